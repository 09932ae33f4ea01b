/*
 * Sets a view's background drawable by passing it straight to View.setBackgroundDrawable.
 */
package com.socialize.ui.util;

import android.graphics.drawable.Drawable;
import android.view.View;

public class CompatUtils {

    public static void setBackgroundDrawable(View view, Drawable background) {
        view.setBackgroundDrawable(background);
    }
}
