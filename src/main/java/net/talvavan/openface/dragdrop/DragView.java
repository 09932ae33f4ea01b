/*
 * Draws a fixed bitmap in a separate sub-panel window and moves that window so the bitmap's
 * registration point stays under a given screen position. show must come before move and remove,
 * since it creates the layout parameters and attaches the window.
 */
package net.talvavan.openface.dragdrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * The floating image of the dragged cell. It lives in its own small window above the activity and
 * follows the finger; the registration point is where the finger touched the cell.
 */
public class DragView extends View {
    private final Bitmap bitmap;
    /**
     * Offset of the registration point from the bitmap's top-left corner; it is subtracted from
     * every touch position.
     */
    private final int registrationX;
    private final int registrationY;
    private final WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    public DragView(Context context, Bitmap bitmap, int registrationX, int registrationY) {
        super(context);
        this.bitmap = bitmap;
        this.registrationX = registrationX;
        this.registrationY = registrationY;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always exactly the bitmap's size, whatever the parent asks.
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    /**
     * Shows the image with its registration point under the given screen position.
     */
    public void show(IBinder windowToken, int touchX, int touchY) {
        // The window is neither touchable nor focusable, so touches and keys keep going to the
        // activity below while the image floats over it. Example: touch (120, 64) with
        // registration (20, 14) places the window at (100, 50).
        layoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                touchX - registrationX, touchY - registrationY,
                WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // A sub-panel needs the token of a window it belongs to; the caller passes the dragged
        // view's.
        layoutParams.token = windowToken;
        windowManager.addView(this, layoutParams);
    }

    public void move(int touchX, int touchY) {
        layoutParams.x = touchX - registrationX;
        layoutParams.y = touchY - registrationY;
        windowManager.updateViewLayout(this, layoutParams);
    }

    public void remove() {
        windowManager.removeView(this);
    }
}
