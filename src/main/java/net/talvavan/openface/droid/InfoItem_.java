/*
 * Builds ready-to-use InfoItem rows. build creates the instance and calls onFinishInflate, which
 * inflates info_item into this view, looks up the value and label TextViews, and then runs
 * afterViews to fill them.
 */
package net.talvavan.openface.droid;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

public final class InfoItem_ extends InfoItem {

    private Context context_;
    private boolean mAlreadyInflated_ = false;

    /**
     * The texts reach the superclass before any inflation, so afterViews already sees them.
     */
    public InfoItem_(Context context, String labelText, String valueText) {
        super(context, labelText, valueText);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = (Activity) context_;
        }
    }

    private void afterSetContentView_() {
        value = ((TextView) findViewById(net.talvavan.openface.R.id.value));
        label = ((TextView) findViewById(net.talvavan.openface.R.id.label));
        afterViews();
    }

    @Override
    public void onFinishInflate() {
        // The flag limits inflation to one run, so a second call (for example through
        // finishInflate) does not add the layout's children again.
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), net.talvavan.openface.R.layout.info_item, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    public static InfoItem build(Context context, String labelText, String valueText) {
        InfoItem_ instance = new InfoItem_(context, labelText, valueText);
        instance.onFinishInflate();
        return instance;
    }

}
