/*
 * Wraps FantasyMode so that its context-bound fields are filled from a Context and its two send
 * methods run off the calling thread. Both the private constructor and rebind store the context
 * and then call init_. init_ builds the settings prefs, sets activity only when the context is a
 * GameActivity, and fetches the persistence and websocket facades for that context. getInstance_
 * is the only way to create an instance, and afterSetContentView_ forwards to the two facades when
 * the context is an Activity.
 */
package net.talvavan.openface.gamemode;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;

import net.talvavan.openface.activity.GameActivity;
import net.talvavan.openface.facade.PersistenceFacade_;
import net.talvavan.openface.facade.WebSocketFacade_;
import net.talvavan.openface.pref.SharedPrefSettings_;

public final class FantasyMode_
    extends FantasyMode
{

    private Context context_;

    private FantasyMode_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((PersistenceFacade_) persistence).afterSetContentView_();
            ((WebSocketFacade_) websocket).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        return ((Activity) context_).findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context = ((Activity) context_);
        }
        settings = new SharedPrefSettings_(context_);
        // When the context is not a GameActivity, activity keeps its previous value, which is null
        // on the first init.
        if (context_ instanceof GameActivity) {
            activity = ((GameActivity) context_);
        }
        persistence = PersistenceFacade_.getInstance_(context_);
        websocket = WebSocketFacade_.getInstance_(context_);
    }

    public static FantasyMode_ getInstance_(Context context) {
        return new FantasyMode_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void sendFantasy() {
        // Returns at once while the inherited sendFantasy runs on a BackgroundExecutor thread. Any
        // RuntimeException it throws is logged under the class tag and never reaches the caller.
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    FantasyMode_.super.sendFantasy();
                } catch (RuntimeException e) {
                    Log.e("FantasyMode_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public void sendEmoticonIdInBack() {
        // Uses the same pattern as sendFantasy: the inherited emoticon send runs in the
        // background, and runtime failures are only logged.
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    FantasyMode_.super.sendEmoticonIdInBack();
                } catch (RuntimeException e) {
                    Log.e("FantasyMode_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

}
