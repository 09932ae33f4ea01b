/*
 * Wires MultiMode's injected fields from a Context and moves its three background methods onto
 * BackgroundExecutor. Both getInstance_ and rebind run init_. init_ builds the stats and settings
 * prefs, takes the context as activity when it is a GameActivity, and fetches the persistence,
 * tracker, user, websocket and dialog beans. afterSetContentView_ passes the same call on to each
 * of those beans when the context is an Activity.
 */
package net.talvavan.openface.gamemode;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;

import net.talvavan.openface.Tracker_;
import net.talvavan.openface.activity.GameActivity;
import net.talvavan.openface.droid.DroidDialog_;
import net.talvavan.openface.facade.PersistenceFacade_;
import net.talvavan.openface.facade.UserFacade_;
import net.talvavan.openface.facade.WebSocketFacade_;
import net.talvavan.openface.pref.SharedPrefOfflineStats_;
import net.talvavan.openface.pref.SharedPrefSettings_;

public final class MultiMode_
    extends MultiMode
{

    private Context context_;

    private MultiMode_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((PersistenceFacade_) persistence).afterSetContentView_();
            ((Tracker_) tracker).afterSetContentView_();
            ((UserFacade_) userFacade).afterSetContentView_();
            ((WebSocketFacade_) websocket).afterSetContentView_();
            ((DroidDialog_) dialog).afterSetContentView_();
        }
    }

    /**
     * Requires the bound context to be an Activity, since it is cast without a check.
     */
    public View findViewById(int id) {
        return ((Activity) context_).findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context = ((Activity) context_);
        }
        stats = new SharedPrefOfflineStats_(context_);
        settings = new SharedPrefSettings_(context_);
        if (context_ instanceof GameActivity) {
            // For a context that is not a GameActivity, activity is left unchanged. The parent's
            // game, websocket and dialog calls all go through this field.
            activity = ((GameActivity) context_);
        }
        persistence = PersistenceFacade_.getInstance_(context_);
        tracker = Tracker_.getInstance_(context_);
        userFacade = UserFacade_.getInstance_(context_);
        websocket = WebSocketFacade_.getInstance_(context_);
        dialog = DroidDialog_.getInstance_(context_);
    }

    public static MultiMode_ getInstance_(Context context) {
        return new MultiMode_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each of these overrides returns immediately and runs the parent's body on an executor
     * thread. A RuntimeException there is logged and dropped, so callers such as
     * nextStateOpenFaceBoard get no failure signal.
     */
    public void reconnectInBack() {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    MultiMode_.super.reconnectInBack();
                } catch (RuntimeException e) {
                    Log.e("MultiMode_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public void sendEmoticonIdInBack() {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    MultiMode_.super.sendEmoticonIdInBack();
                } catch (RuntimeException e) {
                    Log.e("MultiMode_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * Used for the first hand, when the websocket has not yet been initialised; later hands go
     * through reconnectInBack.
     */
    public void initInBack() {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    MultiMode_.super.initInBack();
                } catch (RuntimeException e) {
                    Log.e("MultiMode_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

}
