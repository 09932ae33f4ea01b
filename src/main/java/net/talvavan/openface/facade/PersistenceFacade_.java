/*
 * Supplies PersistenceFacade with its context and preference helper, then runs its after() setup;
 * getInstance_ and rebind both go through init_.
 */
package net.talvavan.openface.facade;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import net.talvavan.openface.pref.SharedPrefOfflineStats_;

public final class PersistenceFacade_
    extends PersistenceFacade
{

    private Context context_;

    private PersistenceFacade_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
        }
    }

    /**
     * Works only with an Activity context; any other Context makes the cast throw
     * ClassCastException.
     */
    public View findViewById(int id) {
        return ((Activity) context_).findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {

            Activity activity = ((Activity) context_);

        }
        prefBestHand = new SharedPrefOfflineStats_(context_);
        // ctx is set before after(), because after() reads ctx to get the default
        // SharedPreferences.
        ctx = context_;
        after();
    }

    public static PersistenceFacade_ getInstance_(Context context) {
        return new PersistenceFacade_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
