/*
 * Subclass that binds ActionBarHelper to a Context: getInstance_ and rebind store the context and,
 * when it is an Activity, copy it into the inherited activity field.
 */
package net.talvavan.openface;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class ActionBarHelper_
    extends ActionBarHelper
{

    private Context context_;

    private ActionBarHelper_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
        }
    }

    /**
     * Assumes the bound context is an Activity; any other context fails the cast with
     * ClassCastException.
     */
    public View findViewById(int id) {
        return ((Activity) context_).findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        }
    }

    public static ActionBarHelper_ getInstance_(Context context) {
        return new ActionBarHelper_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
