/*
 * Builds a ReplayFacade bound to a given Context: the constructor and rebind both store the
 * context and run init_, which sets ctx and sets app from the Activity's Application only when the
 * context is an Activity.
 */
package net.talvavan.openface.facade;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import net.talvavan.openface.DonkeyPokerApp;

public final class ReplayFacade_ extends ReplayFacade {

    private Context context;

    private ReplayFacade_( Context context ) {
        this.context = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(this.context instanceof Activity)) {
        }
    }

    public View findViewById( int id ) {
        // The cast is unchecked, so this must only be called while bound to an Activity or it
        // throws ClassCastException.
        return ((Activity) this.context).findViewById(id);
    }

    private void init_() {
        if (this.context instanceof Activity) {
            // With a non-Activity context, app keeps whatever value it already had.
            this.app = ((DonkeyPokerApp)((Activity) this.context).getApplication());
        }
        this.ctx = this.context;
    }

    public static ReplayFacade_ getInstance_( Context context ) {
        return new ReplayFacade_(context);
    }

    public void rebind( Context context ) {
        this.context = context;
        init_();
    }
}
