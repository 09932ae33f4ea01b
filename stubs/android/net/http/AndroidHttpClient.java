package android.net.http;

import org.apache.http.client.HttpClient;

/**
 * A stand-in for Android's AndroidHttpClient, which left the platform (it is not in android-all
 * 35) and which no Maven jar serves apart from the whole old platform. DroidHttp only asks
 * whether its client is one and closes it; closing shuts down the connections.
 */
public abstract class AndroidHttpClient implements HttpClient {

	public void close() {
		getConnectionManager().shutdown();
	}
}
