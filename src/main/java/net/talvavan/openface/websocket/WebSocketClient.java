package net.talvavan.openface.websocket;

import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.Tracker;
import net.talvavan.openface.activity.GameActivity;
import net.talvavan.openface.droid.DroidDialog;
import net.talvavan.openface.droid.DroidLogger;

import org.apache.http.message.BasicNameValuePair;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game's websocket connection. The transport is a Java-WebSocket client; its callbacks arrive
 * on the socket's own thread and are passed on to the listener there.
 */
public class WebSocketClient {

    public interface WebSocketListener {
        public void onConnect();

        public void onMessage(String message);

        public void onMessage(byte[] data);

        public void onDisconnect(int code, String reason);

        public void onError(Exception error);
    }

    private final URI uri;
    private final WebSocketListener listener;
    private final List<BasicNameValuePair> extraHeaders;

    /**
     * A Java-WebSocket client connects only once, so every connect after a close builds a new one.
     * Null until the first connect and after disconnect().
     */
    private volatile org.java_websocket.client.WebSocketClient socket;

    public WebSocketClient(URI uri, WebSocketListener listener, List<BasicNameValuePair> extraHeaders) {
        this.uri = uri;
        this.listener = listener;
        this.extraHeaders = extraHeaders;
    }

    /**
     * Opens the connection in the background; onConnect follows once it is open. An open or
     * opening connection is kept.
     */
    public void connect(DonkeyPokerApp app, GameActivity activity, DroidDialog dialog, Tracker tracker) {
        if (isOffline(app, activity, dialog, tracker)) {
            return;
        }
        if (socket == null || socket.isClosed()) {
            socket = createSocket();
            socket.connect();
        }
    }

    /**
     * A message sent while the connection is not open is dropped; a connection being opened sends
     * its own first message from onConnect.
     */
    public void send(String message, DonkeyPokerApp app, GameActivity activity, DroidDialog dialog, Tracker tracker) {
        if (isOffline(app, activity, dialog, tracker)) {
            return;
        }
        org.java_websocket.client.WebSocketClient current = socket;
        if (current != null && current.isOpen()) {
            current.send(message);
        } else {
            DroidLogger.logErrorNoException("websocket not open, message dropped:" + message);
            tracker.trackEvent("websocket not open");
        }
    }

    /**
     * Closes without telling the listener: only a connection lost on its own is a disconnect.
     */
    public void disconnect() {
        org.java_websocket.client.WebSocketClient closing = socket;
        socket = null;
        if (closing != null) {
            closing.close();
        }
    }

    private boolean isOffline(DonkeyPokerApp app, final GameActivity activity, DroidDialog dialog, Tracker tracker) {
        if (app.isOnline()) {
            return false;
        }
        tracker.trackEvent("websocket offline");
        dialog.showConnectionError(activity, new DroidDialog.CloseCallback() {

            @Override
            public void onClose() {
                activity.finish();
            }
        });
        return true;
    }

    private org.java_websocket.client.WebSocketClient createSocket() {
        Map<String, String> headers = new HashMap<String, String>();
        if (extraHeaders != null) {
            for (BasicNameValuePair header : extraHeaders) {
                headers.put(header.getName(), header.getValue());
            }
        }
        return new org.java_websocket.client.WebSocketClient(uri, headers) {

            @Override
            public void onOpen(ServerHandshake handshake) {
                listener.onConnect();
            }

            @Override
            public void onMessage(String message) {
                listener.onMessage(message);
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                byte[] data = new byte[bytes.remaining()];
                bytes.get(data);
                listener.onMessage(data);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                // A connection that never opened was already reported through onError, and one
                // closed by disconnect() is no longer the current socket.
                if (this == socket && code != CloseFrame.NEVER_CONNECTED) {
                    listener.onDisconnect(code, reason);
                }
            }

            @Override
            public void onError(Exception error) {
                listener.onError(error);
            }
        };
    }
}
