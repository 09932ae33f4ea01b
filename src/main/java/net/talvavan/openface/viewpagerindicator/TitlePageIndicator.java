package net.talvavan.openface.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the title of the pager's current page, taken from the adapter, which must be a
 * TitleProvider. A tap on the left or right third, or a swipe, turns to the neighbouring page.
 */
public class TitlePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float padding;
    private ViewPager viewPager;
    private float downX;

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        padding = 8 * density;
        paint.setTextSize(18 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
        paint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager view) {
        viewPager = view;
        viewPager.setOnPageChangeListener(this);
        invalidate();
    }

    private String getCurrentTitle() {
        if (viewPager == null || viewPager.getAdapter() == null
                || viewPager.getCurrentItem() >= viewPager.getAdapter().getCount()) {
            return "";
        }
        return ((TitleProvider) viewPager.getAdapter()).getTitle(viewPager.getCurrentItem());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int height = (int) (metrics.descent - metrics.ascent + 2 * padding);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseline = (getHeight() - metrics.ascent - metrics.descent) / 2;
        canvas.drawText(getCurrentTitle(), getWidth() / 2f, baseline, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float swipe = event.getX() - downX;
                int current = viewPager.getCurrentItem();
                // A swipe to the right, or a tap on the left third, goes back a page.
                if (swipe > padding * 4 || (Math.abs(swipe) <= padding * 4 && downX < getWidth() / 3f)) {
                    if (current > 0) {
                        viewPager.setCurrentItem(current - 1);
                    }
                } else if (swipe < -padding * 4 || downX > getWidth() * 2 / 3f) {
                    if (current < viewPager.getAdapter().getCount() - 1) {
                        viewPager.setCurrentItem(current + 1);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
