/*
 * ImageView that keeps the drawable's aspect ratio by recomputing whichever side the parent did
 * not fix exactly. It first lets ImageView measure, then overwrites one dimension from the other.
 * With no drawable, or when both sides are exact or both are free, ImageView's measurement stands.
 */
package net.talvavan.openface.viewgroups.openface;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class StretchyImageView extends ImageView {

    public StretchyImageView(Context context) {
        super(context);
    }

    public StretchyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StretchyImageView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final Drawable drawable = getDrawable();

        if (drawable != null) {
            final int widthMode = MeasureSpec.getMode(widthMeasureSpec), heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            // Zero or negative intrinsic sizes count as 1 to avoid dividing by zero. Example: a
            // 200x100 drawable gives a ratio of 2.0.
            final float aspectRatio = (float) (intrinsicWidth <= 0 ? 1
                    : intrinsicWidth)
                    / (intrinsicHeight <= 0 ? 1 : intrinsicHeight);
            // A side is adjustable when its spec is not EXACTLY, that is AT_MOST or UNSPECIFIED.
            final boolean matchViewWidth = widthMode != MeasureSpec.EXACTLY, matchViewHeight = heightMode != MeasureSpec.EXACTLY;
            final int paddingLeft = getPaddingLeft(), paddingRight = getPaddingRight(), paddingTop = getPaddingTop(), paddingBottom = getPaddingBottom();
            final int viewWidth = getMeasuredWidth(), viewHeight = getMeasuredHeight();

            // Width follows height. Example: measured height 110, top and bottom padding 5 each,
            // left and right padding 5 each, ratio 2.0 gives (110-10)*2 = 200, plus 10 = 210.
            if (matchViewWidth && !matchViewHeight) {
                intrinsicWidth = (int) ((viewHeight - paddingTop - paddingBottom) * aspectRatio);
                intrinsicWidth += paddingLeft + paddingRight;
                setMeasuredDimension(intrinsicWidth, viewHeight);
            } else if (matchViewHeight && !matchViewWidth) {
                intrinsicHeight = (int) ((viewWidth - paddingLeft - paddingRight) / aspectRatio);
                intrinsicHeight += paddingTop + paddingBottom;
                setMeasuredDimension(viewWidth, intrinsicHeight);
            }
        }
    }
}
