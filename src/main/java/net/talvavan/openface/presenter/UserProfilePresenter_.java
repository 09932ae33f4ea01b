/*
 * Wires UserProfilePresenter's toast and facade from a Context and moves updateProfile onto
 * BackgroundExecutor, so callers obtain instances only through getInstance_ and return at once
 * from updates.
 */
package net.talvavan.openface.presenter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;

import net.talvavan.openface.droid.MyToast_;
import net.talvavan.openface.facade.UserFacade_;

public final class UserProfilePresenter_
    extends UserProfilePresenter
{

    private Context context_;

    private UserProfilePresenter_(Context context_) {
        this.context_ = context_;
        // Dependencies are resolved here, so both fields are set before the instance is returned.
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((MyToast_) toast).afterSetContentView_();
            ((UserFacade_) userFacade).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        // Casts without checking, so it throws ClassCastException when the context is not an
        // Activity.
        return ((Activity) context_).findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        toast = MyToast_.getInstance_(context_);
        userFacade = UserFacade_.getInstance_(context_);
    }

    public static UserProfilePresenter_ getInstance_(Context context) {
        return new UserProfilePresenter_(context);
    }

    /**
     * Replaces the context and fetches both beans again for the new one.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void updateProfile(final String nick, final int flagIndex, final int fantasyIndex, final int avatar, final boolean emoticons, final boolean vibrate, final boolean notification, final boolean sounds, final boolean confirm) {
        // The superclass method runs on the executor's thread; a RuntimeException from it is
        // logged rather than propagated, so the caller never sees it.
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    UserProfilePresenter_.super.updateProfile(nick, flagIndex, fantasyIndex, avatar, emoticons, vibrate, notification, sounds, confirm);
                } catch (RuntimeException e) {
                    Log.e("UserProfilePresenter_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

}
