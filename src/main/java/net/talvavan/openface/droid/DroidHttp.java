/*
 * Wraps HTTP access in two styles: blocking calls that run through one shared Apache HttpClient
 * built on first use, and asynchronous JSON GETs queued on a Volley RequestQueue. The blocking
 * path goes through doRequest. It builds the client under the class lock, executes the request,
 * and turns any status other than 200 or 204, or any failure, into a DroidError via
 * DroidLogger.logError. Callers then read the body with parseResponseToString or DroidJson and
 * must release the response with closeResponse. In both styles, path parameters from
 * createUrlPathParams are appended to the base address, and closeHttpClient drops the shared
 * client so the next blocking request builds a new one.
 */
package net.talvavan.openface.droid;

import static net.talvavan.openface.droid.DroidLogger.logDebug;
import static net.talvavan.openface.droid.DroidLogger.logError;

import android.net.Uri;
import android.net.http.AndroidHttpClient;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lormetec.lib.Cfg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.List;

import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.droid.DroidLogger.DroidError;


import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.type.TypeReference;

public class DroidHttp {

    /**
     * Fetches url with a blocking GET and copies the body into file, replacing its contents. A
     * non-200/204 status makes doRequest throw before the file is opened. A copy failure becomes a
     * DroidError, and the finally block closes both the file and the response whether or not the
     * copy finished, so after an error the file may hold only part of the body.
     */
    public static void doStreamToFile(File file, String url) throws DroidError {

        HttpResponse resp = doRequest(new HttpGet(url));

        FileOutputStream fileOutputStream = null;
        try {
            HttpEntity entity = resp.getEntity();

            InputStream data = entity.getContent();
            fileOutputStream = new FileOutputStream(file);
            IOUtils.copy(data, fileOutputStream);

        } catch (IOException e) {
            logError("IOUtils.copy(data, new FileOutputStream(file));", e);
        } finally {
            IOUtils.closeQuietly(fileOutputStream);
            closeResponse(resp);
        }

    }

    /**
     * Queues an asynchronous GET for address plus the encoded path parameters and parses the body
     * into T when Volley delivers it. Parse failures, network errors and exceptions thrown by
     * listener.onSuccess itself all end in listener.onError. A blank body reaches onSuccess as
     * null, because the String overload of DroidJson.readObject returns null for it.
     */
    public static <T> void doGetObject(final TypeReference<T> type, final String address, final ResponseListener<T> listener, RequestQueue queue, Object... pathparams) {
        DroidLogger.logDebug("doGetObject:" + address);
        String urlPathParams = createUrlPathParams(pathparams);

        String url = address + urlPathParams;
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    T obj = DroidJson.readObject(type, response);
                    listener.onSuccess(obj);
                } catch (Exception e) {
                    DroidLogger.logErrorNoException(e);
                    listener.onError();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley may hand over a null error; onError is still called so the listener hears
                // of the failure either way.
                if (error != null) {
                    DroidLogger.logErrorNoException(error);
                }
                listener.onError();
            }
        });
        // Both doGetObject overloads use the app-wide retry policy, so their timeouts and retries
        // match.
        request.setRetryPolicy(DonkeyPokerApp.getRetryPolicy());
        queue.add(request);
    }

    /**
     * errorListener receives Volley errors and, wrapped in a VolleyError, an exception thrown by
     * DroidJson.readObject while parsing. A blank body reaches onSuccess as null.
     */
    public static <T> void doGetObject(final TypeReference<T> type, String address, final ResponseListener<T> listener, final Response.ErrorListener errorListener, DonkeyPokerApp app, Object... pathparams) {
        DroidLogger.logDebug("doGetObject:" + address);
        RequestQueue queue = app.getReqQueue();
        String urlPathParams = createUrlPathParams(pathparams);

        String url = address + urlPathParams;
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                T obj;
                try {
                    obj = DroidJson.readObject(type, response);
                } catch (RuntimeException e) {
                    errorListener.onErrorResponse(new VolleyError(e));
                    return;
                }
                listener.onSuccess(obj);
            }
        }, errorListener);
        request.setRetryPolicy(DonkeyPokerApp.getRetryPolicy());
        queue.add(request);
    }

    /**
     * Callback pair for the first doGetObject overload; onError carries no detail, since the cause
     * is only logged.
     */
    public static interface ResponseListener<T> {
        void onSuccess(T response);

        void onError();
    }

    public static class NoContent extends Exception {
        private static final long serialVersionUID = 1L;
    }

    /**
     * Reads the response body as a UTF-8 string and closes the response.
     *
     * @param resp
     * @param checkjustfordebugging must be CHECK
     * @return
     * @throws DroidError
     */
    public static String parseResponseToString(HttpResponse resp, int checkjustfordebugging) throws DroidError {

        // Demands the CHECK token so a caller must opt in deliberately; any other value fails with
        // an unchecked RuntimeException rather than a DroidError.
        if (checkjustfordebugging != CHECK) {
            throw new RuntimeException("do you know that you should only use this method with a custom httpclient? " +
                    "if so, check code is 78, DONT FORGET TO CALL DroidHttp.closeResponse in finally block");
        }
        String string = null;
        try {
            try {
                // A decoding failure is rethrown as DroidError by logError, but the finally block
                // still closes the response before the exception reaches the caller.
                string = EntityUtils.toString(resp.getEntity(), "utf-8");
            } catch (Exception e) {
                logError("string = EntityUtils.toString(resp.getEntity(), utf-8);", e);
            }
        } finally {
            closeResponse(resp);
        }
        // The force flag puts the body in Logcat whenever HTTP printing is on, regardless of
        // Cfg.printDebugLog.
        if (Cfg.printHttpRequests) {
            logDebug("parseResponseToString: result:" + string, true);
        }
        return string;
    }

    /**
     * Token that parseResponseToString requires; it is private, so only this class can name it.
     */
    private static final int CHECK = 78;

    /**
     * Shared client. doRequest creates and reads it under the DroidHttp.class lock, which is also
     * the lock the static synchronized closeHttpClient holds. Null means the next doRequest builds
     * a fresh client.
     */
    private static HttpClient httpClient;

    /**
     * Closing the entity's content stream lets the pooled connection be reused. A null response is
     * skipped, and any failure, such as a response without an entity, is swallowed, so this can be
     * called from finally blocks after the body was already read.
     */
    public static void closeResponse(HttpResponse resp) {
        try {
            if (resp != null) {
                IOUtils.closeQuietly(resp.getEntity().getContent());
            }
        } catch (Exception e) {

        }
    }

    /**
     * Closes the client, or shuts down its connection manager, and drops the reference; the next
     * doRequest builds a new client.
     */
    public static synchronized void closeHttpClient() {
        if (httpClient != null) {
            if (httpClient instanceof AndroidHttpClient) {
                ((AndroidHttpClient) httpClient).close();
            } else {
                httpClient.getConnectionManager().shutdown();
            }
            httpClient = null;
        }
    }

    /**
     * Blocking GET that returns the body as a UTF-8 string; parseResponseToString closes the
     * response, so no finally block is needed here.
     */
    public static String doGetContentAsString(String url) throws DroidError {
        HttpResponse resp = doRequest(new HttpGet(url));
        return parseResponseToString(resp, CHECK);
    }

    /**
     * Sends data as a browser-compatible multipart POST with a single part named "data" that
     * carries filename, and returns the reply body as a string. A status other than 200 or 204
     * surfaces as DroidError from doRequest.
     */
    public static String doPostBytes(byte[] data, String url, String filename) throws DroidError {
        HttpPost post = new HttpPost(url);

        MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        ByteArrayBody byteArrayBody = new ByteArrayBody(data, filename);

        multipartEntity.addPart("data", byteArrayBody);
        post.setEntity(multipartEntity);

        HttpResponse resp = doRequest(post);
        return parseResponseToString(resp, CHECK);
    }

    /**
     * A serialisation failure escapes as the RuntimeException thrown by DroidJson.toJson, not as a
     * DroidError.
     */
    private static HttpPost createRequestAttachObject(String url, Object obj) throws DroidError {
        String inputJson = DroidJson.toJson(obj);
        return createPostAttachJSON(url, inputJson);
    }

    /**
     * Returns only responses with status 200 or 204. Every other outcome is logged and rethrown as
     * DroidError, because logError always throws. The caller owns the returned response and must
     * close it.
     */
    private static HttpResponse doRequest(HttpUriRequest httpUriRequest) throws DroidError {
        if (Cfg.printHttpRequests) {
            DroidLogger.logDebug(httpUriRequest.getRequestLine().toString(), true);
        }

        String logText = "";
        HttpResponse response = null;

        try {
            HttpClient client;
            // The client reference is taken under the class lock so that racing threads build only
            // one client. execute runs outside the lock, so requests proceed in parallel up to the
            // pool limits.
            synchronized (DroidHttp.class) {
                if (httpClient == null) {

                    DroidLogger.logDebug("createNewHttpClient");
                    createNewHttpClient();
                }
                client = httpClient;
            }

            response = client.execute(httpUriRequest);
            if (Cfg.printHttpRequests) {

                DroidLogger.logDebug(httpUriRequest.getURI().toString() + " REQUEST FINISHED" , true );
            }

            // logError throws here, so a null response never reaches getStatusLine; the catch
            // below rethrows it as a DroidError with the still-empty log text.
            if (response == null) {
                logError("executeHttpRequestQuitly, response == null");
            }

            StatusLine statusline = response.getStatusLine();
            int httpstatuscode = statusline.getStatusCode();

            logText = "\n" + "statusline:" + statusline.toString() + "\n" + "URI:" + httpUriRequest.getURI();

            // 204 is accepted alongside 200, so callers that read a body must cope with an empty
            // one. A 404, for example, becomes an HttpResponseException carrying the status line
            // and URI, which the catch turns into a DroidError.
            switch (httpstatuscode) {
                case HttpStatus.SC_NO_CONTENT:
                case HttpStatus.SC_OK:
                    break;
                default:
                    throw new HttpResponseException(httpstatuscode, logText);
            }
        } catch (Exception e) {
            // The response is closed before logging because logError throws and the response is
            // never returned to a caller who could close it.
            closeResponse(response);
            logError(logText, e);
        }

        return response;
    }

    private static HttpResponse doGet(String path, Object... pathparams) throws DroidError {
        String urlPathParams = createUrlPathParams(pathparams);
        String url = path + urlPathParams;
        logDebug("get:" + url);
        return doRequest(new HttpGet(url));
    }

    /**
     * Builds a DefaultHttpClient over a thread-safe pooled connection manager for plain http on
     * port 80 and https on 443. The pool allows at most 10 connections in total and 5 per route,
     * with 30-second connect and read timeouts, an 8192-byte socket buffer and stale-connection
     * checks turned off. doRequest calls it under the class lock when no client exists.
     */
    public static void createNewHttpClient() {
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        final HttpParams params = new BasicHttpParams();
        ConnManagerParams.setMaxTotalConnections(params, 10);
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(5));

        final ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setSocketBufferSize(params, 8192);

        HttpProtocolParams.setUserAgent(params, "CHAT/1.0");
        HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
        HttpConnectionParams.setSoTimeout(params, 30 * 1000);

        httpClient = new DefaultHttpClient(cm, params);
    }

    /**
     * Posts o as JSON and ignores any reply body; the null type makes the overload skip parsing.
     */
    public static void doPostObj(Object o, String path, Object... pathparams) throws DroidError {
        doPostObj(null, o, path, pathparams);
    }

    /**
     * POSTs o as a JSON body to path plus the encoded parameters and, when returnType is given,
     * parses the reply into it. The result is null when returnType is null, and also when Jackson
     * cannot parse the body, because the stream overload of readObject logs the error and returns
     * null. The finally block closes the response on every path, including the early return.
     */
    public static <T> T doPostObj(TypeReference<T> returnType, Object o, String path, Object... pathparams) throws DroidError {
        T returnValue = null;
        String urlPathParams = createUrlPathParams(pathparams);
        HttpResponse response = null;
        try {
            HttpPost request = createRequestAttachObject(path + urlPathParams, o);
            response = doRequest(request);
            int statusCode = response.getStatusLine().getStatusCode();
            // doRequest has already rejected every status except 200 and 204, so both are a
            // success here.
            if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_NO_CONTENT) {

            } else {
                logError("Error inserting Entity statusline:" + response.getStatusLine());
            }

            if (returnType == null) {
                return returnValue;
            } else {
                try {
                    returnValue = DroidJson.readObject(returnType, response.getEntity().getContent());
                } catch (Exception e) {
                    logError("DroidJson.readObject(returnType, response.getEntity().getContent()); statusline:" + response.getStatusLine());
                }
            }

        } finally {
            closeResponse(response);
        }

        return returnValue;
    }

    /**
     * Wraps the JSON text in a UTF-8 StringEntity typed application/json; the catch never falls
     * through to the null entity, because logError always throws.
     */
    private static HttpPost createPostAttachJSON(String path, String recordAsJson) throws DroidError {
        HttpPost httprequest = new HttpPost(path);

        StringEntity input = null;
        try {
            input = new StringEntity(recordAsJson, "utf-8");
            logDebug("createPostAttachJSON" + recordAsJson);
        } catch (UnsupportedEncodingException e) {
            logError("insertRecordEntity, input = new StringEntity(recordAsJson);", e);
        }
        input.setContentType("application/json");
        httprequest.setEntity(input);
        return httprequest;
    }

    public static String readUrlParamValue(String url, String paramName) {
        List<NameValuePair> params = URLEncodedUtils.parse(URI.create(url), "utf-8");
        String returnVal = "";
        for (NameValuePair nameValuePair : params) {
            returnVal = nameValuePair.getName().equals(paramName) ? nameValuePair.getValue() : returnVal;
        }
        return returnVal;
    }

    /**
     * Each value becomes "/" plus its URL-encoded string form: ("x", 5) gives "/x/5", "a&b" gives
     * "/a%26b", "a b" gives "/a%20b", a null element gives "/null". A null array gives "".
     */
    public static String createUrlPathParams(Object... pathparams) {
        String urlPathParams = "";
        if (pathparams == null) {
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            for (Object object : pathparams) {
                stringBuilder.append("/").append(Uri.encode(String.valueOf(object)));
            }
            urlPathParams = stringBuilder.toString();
        }
        return urlPathParams;
    }


    /**
     * Because doRequest throws DroidError for every status except 200 and 204, the returned value
     * is one of those two; other statuses arrive as exceptions, not as return values.
     */
    public static int doGetStatusCode(String baseUrl, Object... pathparams) throws DroidError {
        HttpResponse resp = null;
        try {
            resp = doGet(baseUrl, pathparams);
            return resp.getStatusLine().getStatusCode();
        } finally {
            closeResponse(resp);
        }
    }


    /**
     * Identical to doGetStatusCode; TLS is used only if baseUrl itself uses the https scheme.
     */
    public static int doGetStatusCodeSsl(String baseUrl, Object... pathparams) throws DroidError {
        return doGetStatusCode(baseUrl, pathparams);
    }
}
