/*
 * Binds a UserFacade to a Context and moves updateVipLevel onto a background thread. The
 * constructor and rebind store the context and run init_, which sets ctx, creates a new
 * SharedPrefSettings_ and Tracker_ for that context, and sets app only when the context is an
 * Activity. The updateVipLevel override passes the superclass call to BackgroundExecutor, so the
 * caller returns before the request is made.
 */
package net.talvavan.openface.facade;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.lormetec.lib.game.enums.VipLevel;

import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.Tracker_;
import net.talvavan.openface.pref.SharedPrefSettings_;

public final class UserFacade_ extends UserFacade {

    private Context context;

    private UserFacade_( Context context ) {
        this.context = context;
        init_();
    }

    public void afterSetContentView_() {
        // The cast holds because init_ always assigns a Tracker_.
        if ((this.context instanceof Activity)) {
            ((Tracker_) this.tracker).afterSetContentView_();
        }
    }

    public View findViewById( int id ) {
        return ((Activity) this.context).findViewById(id);
    }

    private void init_() {
        if (this.context instanceof Activity) {
            this.app = ((DonkeyPokerApp)((Activity) this.context).getApplication());
        }
        this.settings = new SharedPrefSettings_(this.context);
        this.ctx = this.context;
        this.tracker = Tracker_.getInstance_(this.context);
    }

    public static UserFacade_ getInstance_( Context context ) {
        return new UserFacade_(context);
    }

    public void rebind( Context context ) {
        this.context = context;
        init_();
    }

    public void updateVipLevel( final VipLevel vipLevel, final UserFacade.UpdateCallback callback ) {
        BackgroundExecutor.execute(
                new Runnable() {
                    public void run() {
                        try {
                            // Calling super runs the real request; calling this.updateVipLevel
                            // here would just queue another background task.
                            UserFacade_.super.updateVipLevel(vipLevel, callback);
                            return;
                        } catch (RuntimeException e) {
                            // Runtime exceptions are logged and dropped here, so the callback gets
                            // no call for them; DroidError is already handled inside the
                            // superclass method.
                            Log.e("UserFacade_", "A runtime exception was thrown while executing code in a runnable", e);
                        }
                    }
                }
        );
    }
}
