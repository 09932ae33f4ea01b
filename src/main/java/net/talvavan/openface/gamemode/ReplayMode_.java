/*
 * Wires ReplayMode from a Context. init_, run by the private constructor and by rebind, builds the
 * settings prefs, takes the context as activity when it is a GameActivity, and fetches the user
 * and dialog beans. afterSetContentView_ forwards to those two beans only when the context is an
 * Activity.
 */
package net.talvavan.openface.gamemode;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import net.talvavan.openface.activity.GameActivity;
import net.talvavan.openface.droid.DroidDialog_;
import net.talvavan.openface.facade.UserFacade_;
import net.talvavan.openface.pref.SharedPrefSettings_;

public final class ReplayMode_
    extends ReplayMode
{

    private Context context_;

    private ReplayMode_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((UserFacade_) userFacade).afterSetContentView_();
            ((DroidDialog_) dialog).afterSetContentView_();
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
        if (context_ instanceof GameActivity) {
            // When rebinding to a context that is not a GameActivity, activity keeps the previous
            // one, which onRestartClick would then finish.
            activity = ((GameActivity) context_);
        }
        userFacade = UserFacade_.getInstance_(context_);
        dialog = DroidDialog_.getInstance_(context_);
    }

    public static ReplayMode_ getInstance_(Context context) {
        return new ReplayMode_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
