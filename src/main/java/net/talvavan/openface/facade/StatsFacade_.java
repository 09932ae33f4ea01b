/*
 * Binds a StatsFacade to a Context: the constructor and rebind store the context and run init_,
 * which sets ctx, creates a MyToast_ for that context, and sets app from the Activity's
 * Application only when the context is an Activity.
 */
package net.talvavan.openface.facade;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.droid.MyToast_;

public final class StatsFacade_ extends StatsFacade {

    private Context context;

    private StatsFacade_( Context context ) {
        this.context = context;
        init_();
    }

    public void afterSetContentView_() {
        // The toast cast holds because init_ always assigns a MyToast_.
        if ((this.context instanceof Activity)) {
            ((MyToast_) this.toast).afterSetContentView_();
        }
    }

    public View findViewById( int id ) {
        return ((Activity) this.context).findViewById(id);
    }

    private void init_() {
        if (this.context instanceof Activity) {
            this.app = ((DonkeyPokerApp)((Activity) this.context).getApplication());
        }
        this.ctx = this.context;
        // Each rebind replaces the toast with a new one for the new context.
        this.toast = MyToast_.getInstance_(this.context);
    }

    public static StatsFacade_ getInstance_( Context context ) {
        return new StatsFacade_(context);
    }

    public void rebind( Context context ) {
        this.context = context;
        init_();
    }
}
