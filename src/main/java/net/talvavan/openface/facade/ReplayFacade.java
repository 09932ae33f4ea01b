/*
 * Fetches the current user's replays from the server one page at a time through the app's Volley
 * request queue, delivering either the JSON array or the error to the caller's listeners.
 */
package net.talvavan.openface.facade;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.lormetec.lib.Cfg;

import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.SrvUri;
import net.talvavan.openface.droid.DroidHttp;

import org.json.JSONArray;

@EBean
public class ReplayFacade {

    @RootContext
    Context ctx;

    @App
    DonkeyPokerApp app;

    /**
     * Requests one page of the current user's replays.
     */
    public void findAll(Integer replaysId, int offset, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        RequestQueue reqQueue = app.getReqQueue();
        // The path carries the user id read from ctx, replaysId, offset and the page size
        // Cfg.LIST_CHUNK_SIZE; DroidHttp decides how they are encoded.
        String urlPathParams = DroidHttp.createUrlPathParams(DonkeyPokerApp.getUserId(ctx), replaysId, offset, Cfg.LIST_CHUNK_SIZE);
        JsonArrayRequest jsonArrayReq = new JsonArrayRequest(SrvUri.ReplayUri.findAll() + urlPathParams, listener, errorListener);
        // Uses the retry policy from DonkeyPokerApp instead of Volley's default.
        jsonArrayReq.setRetryPolicy(DonkeyPokerApp.getRetryPolicy());
        // Sending is asynchronous. Volley calls listener or errorListener later on the main thread, never before this
        // method returns.
        reqQueue.add(jsonArrayReq);
    }

}
