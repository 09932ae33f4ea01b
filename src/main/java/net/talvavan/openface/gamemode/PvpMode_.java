/*
 * Wires PvpMode from a Context. init_, run by the private constructor and by rebind, builds the
 * settings prefs and takes the context as activity when it is a GameActivity. afterSetContentView_
 * has no beans to forward to and does nothing.
 */
package net.talvavan.openface.gamemode;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import net.talvavan.openface.activity.GameActivity;
import net.talvavan.openface.pref.SharedPrefSettings_;

public final class PvpMode_
    extends PvpMode
{

    private Context context_;

    private PvpMode_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
        }
    }

    public View findViewById(int id) {
        // Requires an Activity context, since the cast is unchecked.
        return ((Activity) context_).findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context = ((Activity) context_);
        }
        settings = new SharedPrefSettings_(context_);
        if (context_ instanceof GameActivity) {
            activity = ((GameActivity) context_);
        }
    }

    public static PvpMode_ getInstance_(Context context) {
        return new PvpMode_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
