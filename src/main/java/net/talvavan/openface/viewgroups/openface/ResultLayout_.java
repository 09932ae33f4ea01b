/*
 * Wires ResultLayout to its layout and preferences: the constructor creates the
 * SharedPrefOfflineStats_ instance, and onFinishInflate inflates result_layout into this view and
 * looks up each TextView field by id. build() creates the view from code and runs that inflation
 * step by hand.
 */
package net.talvavan.openface.viewgroups.openface;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import net.talvavan.openface.R;
import net.talvavan.openface.pref.SharedPrefOfflineStats_;

public final class ResultLayout_
        extends ResultLayout {

    private Context context_;

    /**
     * Makes onFinishInflate add the layout's children and bind the fields only on its first call,
     * however often it is called.
     */
    private boolean mAlreadyInflated_ = false;

    public ResultLayout_(Context context, AttributeSet attributes) {
        super(context, attributes);
        init_();
    }

    private void init_() {
        context_ = this.getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        score = new SharedPrefOfflineStats_(context_);
    }

    /**
     * Must run after inflation; until then the fields stay null and the show methods of
     * ResultLayout cannot work.
     */
    private void afterSetContentView_() {
        scoopTextCreator = ((TextView) findViewById(R.id.scoopTextCreator));
        winTextPlayer = ((TextView) findViewById(R.id.winTextPlayer));
        winTextCreator = ((TextView) findViewById(R.id.winTextCreator));
        foulTextCreator = ((TextView) findViewById(R.id.foulTextCreator));
        scoopTextPlayer = ((TextView) findViewById(R.id.scoopTextPlayer));
        foulTextPlayer = ((TextView) findViewById(R.id.foulTextPlayer));
        scoreTextPlayer = ((TextView) findViewById(R.id.scoreTextPlayer));
        scoreTextCreator = ((TextView) findViewById(R.id.scoreTextCreator));
    }


    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.result_layout, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    public static ResultLayout build(Context context, AttributeSet attrs) {
        ResultLayout_ instance = new ResultLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

}
