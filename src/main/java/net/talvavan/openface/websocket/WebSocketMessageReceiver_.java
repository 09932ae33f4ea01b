/*
 * Builds a WebSocketMessageReceiver for a Context and gives it its own IncomingMessageReceiver_,
 * built again whenever the context is rebound.
 */
package net.talvavan.openface.websocket;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class WebSocketMessageReceiver_
        extends WebSocketMessageReceiver {

    private Context context_;

    private WebSocketMessageReceiver_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Forwards only for an Activity context; the receiver must be an IncomingMessageReceiver_, as
     * init_ makes it.
     */
    public void afterSetContentView_() {
        if ((context_ instanceof Activity)) {
            ((IncomingMessageReceiver_) incomingMsgReceiver).afterSetContentView_();
        }
    }

    /**
     * Fails the cast for a non-Activity context.
     */
    public View findViewById(int id) {
        return ((Activity) context_).findViewById(id);
    }

    private void init_() {
        incomingMsgReceiver = IncomingMessageReceiver_.getInstance_(context_);
    }

    public static WebSocketMessageReceiver_ getInstance_(Context context) {
        return new WebSocketMessageReceiver_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
