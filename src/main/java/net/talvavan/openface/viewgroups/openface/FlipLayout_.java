/*
 * Inflates the flip layout into this view and binds its top, middle and bottom card rows by id.
 * onFinishInflate inflates and binds only on its first call, and build constructs an instance and
 * triggers that step for views created in code.
 */
package net.talvavan.openface.viewgroups.openface;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import net.talvavan.openface.R;

public final class FlipLayout_
    extends FlipLayout
{

    /**
     * Stops a second onFinishInflate call, such as the framework's after build, from inflating a
     * duplicate set of children.
     */
    private boolean mAlreadyInflated_ = false;
    private Context context_;

    public FlipLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        context_ = super.getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    private void afterSetContentView_() {
        // Valid only after inflate has attached the layout's children.
        cardRowTop = ((CardRowView) findViewById(R.id.cardRowTop));
        cardRowBottom = ((CardRowView) findViewById(R.id.cardRowBottom));
        cardRowMiddle = ((CardRowView) findViewById(R.id.cardRowMiddle));
    }

    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.flip_layout, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    public static FlipLayout build(Context context, AttributeSet attrs) {
        FlipLayout_ instance = new FlipLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

}
