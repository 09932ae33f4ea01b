/*
 * Wires a ReplayMessageReceiver to a Context and runs each playCommand on the UI thread after a
 * one-second delay. Because the base method calls playCommand for the next index, each step
 * schedules the next one through this override, giving one command per second.
 */
package net.talvavan.openface.websocket;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import net.talvavan.openface.activity.GameActivity;

/**
 * Subclass that builds the receiver's bean from a Context and posts playCommand to the UI thread.
 */
public final class ReplayMessageReceiver_
        extends ReplayMessageReceiver {

    private Context context_;
    /**
     * Bound to the Looper of the thread that builds this object, the UI thread.
     */
    private Handler handler_ = new Handler();

    private ReplayMessageReceiver_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if ((context_ instanceof Activity)) {
            ((IncomingMessageReceiver_) incomingMsgReceiver).afterSetContentView_();
        }
    }

    /**
     * Only works for an Activity context; any other Context fails the cast.
     */
    public View findViewById(int id) {
        return ((Activity) context_).findViewById(id);
    }

    private void init_() {
        if ((context_ instanceof Activity)) {
            Activity activity = (Activity) context_;
        }
        if ((context_ instanceof GameActivity)) {
            activity = ((GameActivity) context_);
        }
        // Each init and rebind builds a new IncomingMessageReceiver_ for the current context.
        incomingMsgReceiver = IncomingMessageReceiver_.getInstance_(context_);
    }

    public static ReplayMessageReceiver_ getInstance_(Context context) {
        return new ReplayMessageReceiver_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void playCommand(final int index) {
        handler_.postDelayed(new Runnable() {
            public void run() {
                try {
                    // A RuntimeException is logged and swallowed. Since the next step is scheduled
                    // at the end of the base method, a failing command ends the replay.
                    ReplayMessageReceiver_.super.playCommand(index);
                } catch (RuntimeException e) {
                    Log.e("ReplayMessageReceiver_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }, 1000);
    }
}
