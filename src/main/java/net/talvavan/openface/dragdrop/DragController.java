/*
 * Keeps one drag at a time in fields that startDrag fills and endDrag clears. The finger-down
 * point recorded by onInterceptTouchEvent has to arrive before startDrag, which turns it into an
 * offset inside the dragged view. Each move then repositions the floating image and sends enter,
 * over and exit calls to the registered targets. A release resolves the drop, and a release or
 * cancel ends the drag. One int[2] buffer serves every screen-location lookup.
 */
package net.talvavan.openface.dragdrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a drag that MyOnTouchDragListener starts on finger-down: DragLayer hands it the touch events
 * (it intercepts them while a drag runs), the DragView follows the finger, and on release the drop
 * target under the finger gets onDragExit and acceptDrop; then the source gets onDragCompleted and,
 * when accepted, the target onDropSuccess. Coordinates are screen coordinates.
 */
public class DragController {
    public static final int DRAG_ACTION_MOVE = 0;

    public interface DragListener {
        void onDragStart(DragSource source, Object info, int dragAction);

        void onDragEnd();
    }

    private final Context context;
    /**
     * Scratch buffer for screen locations and target-relative points; its contents hold only until
     * the next lookup.
     */
    private final int[] coordinatesTemp = new int[2];
    /**
     * Kept in registration order; findDropTarget scans from the end, so a later target wins where
     * targets overlap.
     */
    private final List<DropTarget> dropTargets = new ArrayList<DropTarget>();
    private DragListener listener;

    private boolean dragging;
    /**
     * Raw position of the latest ACTION_DOWN seen by onInterceptTouchEvent; startDrag reads it, so
     * the down must be intercepted first.
     */
    private float motionDownX;
    private float motionDownY;
    private int touchOffsetX;
    private int touchOffsetY;
    private DragSource dragSource;
    private Object dragInfo;
    private DragView dragView;
    /**
     * The target that got the last enter or over call; null while the finger is over none.
     */
    private DropTarget lastDropTarget;

    public DragController(Context context) {
        this.context = context;
    }

    public void setDragListener(DragListener listener) {
        this.listener = listener;
    }

    /**
     * Example: a finger down at raw (300, 500) on a view whose screen origin is (250, 420) gives
     * offsets (50, 80), so the image first appears at (250, 420), exactly over the view. A source
     * that refuses leaves all state untouched.
     */
    public void startDrag(View v, DragSource source, Object dragInfo, int dragAction) {
        if (!source.allowDrag()) {
            return;
        }
        int[] location = coordinatesTemp;
        v.getLocationOnScreen(location);
        touchOffsetX = (int) motionDownX - location[0];
        touchOffsetY = (int) motionDownY - location[1];

        // Bitmap.createBitmap throws for a zero width or height, so the view must already be laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));

        if (listener != null) {
            listener.onDragStart(source, dragInfo, dragAction);
        }
        dragging = true;
        dragSource = source;
        this.dragInfo = dragInfo;
        lastDropTarget = null;
        dragView = new DragView(context, bitmap, touchOffsetX, touchOffsetY);
        dragView.show(v.getWindowToken(), (int) motionDownX, (int) motionDownY);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return dragging;
    }

    public boolean dispatchUnhandledMove(View focused, int direction) {
        return false;
    }

    /**
     * Returning true claims the gesture for onTouchEvent; after a release or cancel dragging is
     * already false, so that event is not claimed.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                motionDownX = ev.getRawX();
                motionDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    drop(ev.getRawX(), ev.getRawY());
                }
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
            default:
                break;
        }
        return dragging;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return false;
        }
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                dragView.move(x, y);
                int[] c = coordinatesTemp;
                DropTarget target = findDropTarget(x, y, c);
                if (target != null) {
                    // The same target as before gets onDragOver; a new one first makes the
                    // previous target exit, then gets onDragEnter, and gets onDragOver only from
                    // the next move.
                    if (target == lastDropTarget) {
                        target.onDragOver(dragSource, c[0], c[1], touchOffsetX, touchOffsetY, dragView, dragInfo);
                    } else {
                        if (lastDropTarget != null) {
                            lastDropTarget.onDragExit(dragSource, c[0], c[1], touchOffsetX, touchOffsetY, dragView, dragInfo);
                        }
                        target.onDragEnter(dragSource, c[0], c[1], touchOffsetX, touchOffsetY, dragView, dragInfo);
                    }
                } else if (lastDropTarget != null) {
                    lastDropTarget.onDragExit(dragSource, c[0], c[1], touchOffsetX, touchOffsetY, dragView, dragInfo);
                }
                lastDropTarget = target;
                break;
            case MotionEvent.ACTION_UP:
                drop(x, y);
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
            default:
                break;
        }
        return true;
    }

    public void addDropTarget(DropTarget target) {
        dropTargets.add(target);
    }

    public void removeAllDropTargets() {
        dropTargets.clear();
    }

    /**
     * Exit always comes before acceptDrop. With no target under the point, the source hears of a
     * failed drop with a null target. Each target must be a View, since it is cast to one here.
     */
    private void drop(float x, float y) {
        int[] c = coordinatesTemp;
        DropTarget target = findDropTarget((int) x, (int) y, c);
        if (target == null) {
            dragSource.onDragCompleted(null, false);
            return;
        }
        target.onDragExit(dragSource, c[0], c[1], touchOffsetX, touchOffsetY, dragView, dragInfo);
        if (target.acceptDrop(dragSource, c[0], c[1], touchOffsetX, touchOffsetY, dragView, dragInfo)) {
            // the source blanks its cell first, then the target redraws the rows from the game
            dragSource.onDragCompleted((View) target, true);
            target.onDropSuccess(dragSource, c[0], c[1], touchOffsetX, touchOffsetY, dragView, dragInfo);
        } else {
            dragSource.onDragCompleted((View) target, false);
        }
    }

    /**
     * Guarded by dragging, so repeated calls do nothing and onDragEnd fires once per drag.
     */
    private void endDrag() {
        if (dragging) {
            dragging = false;
            if (listener != null) {
                listener.onDragEnd();
            }
            if (dragView != null) {
                dragView.remove();
                dragView = null;
            }
        }
    }

    /**
     * The last registered shown target whose screen rectangle holds (x, y); dropCoordinates then
     * hold the point relative to that target.
     */
    private DropTarget findDropTarget(int x, int y, int[] dropCoordinates) {
        // Example: a target at screen (100, 200) sized 50 by 40 holds raw (120, 210), which
        // becomes (20, 10); x = 150 misses, because the right and bottom edges are exclusive.
        for (int i = dropTargets.size() - 1; i >= 0; i--) {
            DropTarget target = dropTargets.get(i);
            if (!target.isShown()) {
                continue;
            }
            target.getLocationOnScreen(dropCoordinates);
            int left = dropCoordinates[0];
            int top = dropCoordinates[1];
            if (x >= left && x < left + target.getWidth() && y >= top && y < top + target.getHeight()) {
                dropCoordinates[0] = x - left;
                dropCoordinates[1] = y - top;
                return target;
            }
        }
        return null;
    }
}
