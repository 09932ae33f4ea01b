/*
 * Binds MenuNavigation to a context. Each getInstance_ call builds a new object, and init_ copies
 * the given context into the ctx field that navigate starts screens from. rebind swaps in another
 * context later.
 */
package net.talvavan.openface;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class MenuNavigation_
    extends MenuNavigation
{

    private Context context_;

    private MenuNavigation_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return ;
        }
    }

    /**
     * Throws ClassCastException when the context is not an Activity.
     */
    public View findViewById(int id) {
        return ((Activity) context_).findViewById(id);
    }

    private void init_() {
        ctx = context_;
    }

    public static MenuNavigation_ getInstance_(Context context) {
        return new MenuNavigation_(context);
    }

    /**
     * The context set last is the one navigate uses, until the next rebind.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
