package net.talvavan.openface;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class AvatarLoader_
    extends AvatarLoader
{

    private Context context_;

    private AvatarLoader_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
        }
    }

    /**
     * Throws ClassCastException when the context is not an Activity.
     */
    public View findViewById(int id) {
        return ((Activity) context_).findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        // ctx is set for any context type, so bitmaps decode from non-Activity contexts too.
        // rebind replaces it.
        ctx = context_;
    }

    public static AvatarLoader_ getInstance_(Context context) {
        return new AvatarLoader_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
