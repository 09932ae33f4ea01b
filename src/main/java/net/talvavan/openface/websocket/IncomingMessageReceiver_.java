/*
 * Subclass that fills the injected fields from a Context and moves three methods onto threads.
 * getUserThenShowDetails runs on BackgroundExecutor, while showDetails and
 * showOpponentLeaderBoardPosition are posted to a Handler. A RuntimeException in any of these
 * runnables is logged and not rethrown.
 */
package net.talvavan.openface.websocket;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.lormetec.lib.dto.User;

import net.talvavan.openface.activity.GameActivity;
import net.talvavan.openface.droid.DroidDialog_;
import net.talvavan.openface.droid.MyToast_;
import net.talvavan.openface.facade.PersistenceFacade_;
import net.talvavan.openface.facade.StatsFacade_;
import net.talvavan.openface.facade.UserFacade_;
import net.talvavan.openface.pref.SharedPrefOfflineStats_;

public final class IncomingMessageReceiver_
        extends IncomingMessageReceiver {

    private Context context_;
    /**
     * A Handler built without arguments binds to the Looper of the thread that builds it. So
     * posted UI work runs on the main thread only when the instance is created there.
     */
    private Handler handler_ = new Handler();

    /**
     * Private; instances come from getInstance_.
     */
    private IncomingMessageReceiver_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Forwards the call to every dependency, but only when the context is an Activity.
     */
    public void afterSetContentView_() {
        if ((context_ instanceof Activity)) {
            ((UserFacade_) userFacade).afterSetContentView_();
            ((DroidDialog_) dialog).afterSetContentView_();
            ((MyToast_) toast).afterSetContentView_();
            ((StatsFacade_) statsFacade).afterSetContentView_();
            ((PersistenceFacade_) persistence).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        return ((Activity) context_).findViewById(id);
    }

    /**
     * Each call replaces every dependency with a fresh getInstance_ result. activity is assigned
     * only when the context is a GameActivity.
     */
    private void init_() {
        if ((context_ instanceof Activity)) {
            Activity activity = (Activity) context_;
        }
        offlineStatistics = new SharedPrefOfflineStats_(context_);
        if ((context_ instanceof GameActivity)) {
            activity = ((GameActivity) context_);
        }
        userFacade = UserFacade_.getInstance_(context_);
        dialog = DroidDialog_.getInstance_(context_);
        toast = MyToast_.getInstance_(context_);
        statsFacade = StatsFacade_.getInstance_(context_);
        persistence = PersistenceFacade_.getInstance_(context_);
    }

    /**
     * Builds a new instance on every call, with no caching.
     */
    public static IncomingMessageReceiver_ getInstance_(Context context) {
        return new IncomingMessageReceiver_(context);
    }

    /**
     * Switches to a new context and rebuilds the dependencies, keeping the same handler_.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void showOpponentLeaderBoardPosition(final Double opponentPosition) {
        handler_.post(new Runnable() {
            public void run() {
                try {
                    IncomingMessageReceiver_.super.showOpponentLeaderBoardPosition(opponentPosition);
                } catch (RuntimeException e) {
                    Log.e("IncomingMessageReceiver_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void showDetails(final User opponent) {
        handler_.post(new Runnable() {
            public void run() {
                try {
                    IncomingMessageReceiver_.super.showDetails(opponent);
                } catch (RuntimeException e) {
                    Log.e("IncomingMessageReceiver_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void getUserThenShowDetails(final String userId) {
        // The super method's network callbacks call showDetails and
        // showOpponentLeaderBoardPosition, which this subclass posts back through handler_.
        BackgroundExecutor.execute(new Runnable() {
            public void run() {
                try {
                    IncomingMessageReceiver_.super.getUserThenShowDetails(userId);
                } catch (RuntimeException e) {
                    Log.e("IncomingMessageReceiver_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }
}
