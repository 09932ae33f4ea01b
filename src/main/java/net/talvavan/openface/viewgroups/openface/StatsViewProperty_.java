/*
 * Subclass of StatsViewProperty that inflates stats_view_property into itself once and binds the
 * eight TextView fields by id, so the parent's show, showOpponent and hide methods have views to
 * work on. build creates an instance and runs onFinishInflate for code that does not inflate the
 * view from XML.
 */
package net.talvavan.openface.viewgroups.openface;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public final class StatsViewProperty_ extends StatsViewProperty {
    private Context context_;
    /**
     * Keeps the layout from being inflated twice when both build and the framework call
     * onFinishInflate.
     */
    private boolean mAlreadyInflated_ = false;

    public StatsViewProperty_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
        }
    }

    /**
     * Any id missing from the inflated layout leaves its field null.
     */
    private void afterSetContentView_() {
        statBack = ((TextView) (findViewById(net.talvavan.openface.R.id.statBack)));
        statBackOpponent = ((TextView) (findViewById(net.talvavan.openface.R.id.statBackOpponent)));
        statMiddle = ((TextView) (findViewById(net.talvavan.openface.R.id.statMiddle)));
        statTop = ((TextView) (findViewById(net.talvavan.openface.R.id.statTop)));
        statOpponent = ((TextView) (findViewById(net.talvavan.openface.R.id.statOpponent)));
        statTopOpponent = ((TextView) (findViewById(net.talvavan.openface.R.id.statTopOpponent)));
        statMiddleOpponent = ((TextView) (findViewById(net.talvavan.openface.R.id.statMiddleOpponent)));
        stat = ((TextView) (findViewById(net.talvavan.openface.R.id.stat)));
    }

    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), net.talvavan.openface.R.layout.stats_view_property, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * The framework calls onFinishInflate only after XML inflation, so build calls it directly to
     * bind the fields before returning.
     */
    public static StatsViewProperty build(Context context, AttributeSet attrs) {
        StatsViewProperty_ instance = new StatsViewProperty_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

}
