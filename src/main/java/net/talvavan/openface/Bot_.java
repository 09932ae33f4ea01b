/*
 * Subclass of Bot that makes doSingleCard asynchronous: each call posts the parent's move to a
 * Handler, which runs it 300 milliseconds later. Moves chosen through doNextCard are therefore
 * delayed too.
 */
package net.talvavan.openface;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

public final class Bot_ extends Bot {

    private Context context_;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds this object, so that
     * thread decides where moves run.
     */
    private Handler handler_ = new Handler();

    private Bot_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
        }
    }

    public View findViewById(int id) {
        return ((Activity) context_).findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    public static Bot_ getInstance_(Context context) {
        return new Bot_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void doSingleCard() {
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    // A RuntimeException from the move is logged and not rethrown, so the caller
                    // of doSingleCard never sees it.
                    Bot_.super.doSingleCard();
                } catch (RuntimeException e) {
                    Log.e("Bot_", "A runtime exception was thrown while executing code in a runnable", e);
                }

            }

        }, 300);
    }

}
