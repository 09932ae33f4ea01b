/*
 * Inflates layouts for list adapters, reusing a recycled row view when one is passed in and
 * inflating a fresh one only when convertView is null.
 */
package net.talvavan.openface.droid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class DroidInflater {

    public static View getListItem(View convertView, int layout, Context context) {
        View returnView = convertView;
        if (convertView == null) {
            returnView = inflateView(context, layout);
        }
        return returnView;
    }


    public static View inflateView(Context context, int layout) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(layout, null, true);
    }
}
