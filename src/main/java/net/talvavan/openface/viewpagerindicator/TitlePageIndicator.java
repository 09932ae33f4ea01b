/*
 * Draws one centred line of text, the title of the pager's current page. It becomes the pager's
 * page-change listener and redraws whenever a page is selected.
 */
package net.talvavan.openface.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the title of the pager's current page, taken from the adapter, which must be a
 * TitleProvider.
 */
public class TitlePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float padding;
    private ViewPager viewPager;

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Scaled by screen density: at density 2 the padding is 16 px and the text 36 px.
        padding = 8 * density;
        paint.setTextSize(18 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
        paint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager view) {
        viewPager = view;
        // setOnPageChangeListener keeps a single listener, so this replaces any listener set
        // before.
        viewPager.setOnPageChangeListener(this);
        invalidate();
    }

    private String getCurrentTitle() {
        // The title is empty when there is no pager or adapter, or when the current item is beyond
        // the adapter's count. Otherwise the adapter is cast, so it must be a TitleProvider.
        if (viewPager == null || viewPager.getAdapter() == null
                || viewPager.getCurrentItem() >= viewPager.getAdapter().getCount()) {
            return "";
        }
        return ((TitleProvider) viewPager.getAdapter()).getTitle(viewPager.getCurrentItem());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative, so descent minus ascent is the full text height, plus padding above
        // and below; the width takes the whole offered size.
        int height = (int) (metrics.descent - metrics.ascent + 2 * padding);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Centres the text vertically: height 80, ascent -30 and descent 8 give a baseline at (80
        // + 30 - 8) / 2 = 51.
        float baseline = (getHeight() - metrics.ascent - metrics.descent) / 2;
        canvas.drawText(getCurrentTitle(), getWidth() / 2f, baseline, paint);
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
