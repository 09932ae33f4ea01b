/*
 * Hosts the drag-and-drop area. Key, touch and unhandled-move events go to the DragController.
 * While a drag runs, this layer tells the activity which rows may accept the dragged item and
 * registers its stored drop targets with the controller, then removes them all when the drag ends.
 * setDragController and setActivity must be called before a drag starts, and without a controller
 * every event is reported as unhandled.
 */
package net.talvavan.openface.dragdrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import net.talvavan.openface.activity.GameActivity;

public class DragLayer extends FrameLayout implements DragController.DragListener {
    DragController mDragController;
    private GameActivity activity;
    List<DropTarget> allDropTargets = new ArrayList<>();

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragController(DragController dragController) {
        mDragController = dragController;
    }

    public void setActivity(GameActivity gameActivity) {
        activity = gameActivity;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // The controller sees key events first, and the FrameLayout handles them only when it
        // declines; with no controller nothing is dispatched and false is returned.
        return mDragController != null && (mDragController.dispatchKeyEvent(event) || super.dispatchKeyEvent(event));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragController != null && mDragController.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mDragController != null && mDragController.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        return mDragController != null && mDragController.dispatchUnhandledMove(focused, direction);
    }

    @Override
    public void onDragStart(DragSource source, Object info, int dragAction) {
        if (mDragController != null) {
            // Enables every row except the source's own, so a source in row 1 gives (true, false,
            // true); a source outside rows 0 to 2, such as an unset -1, enables all three.
            activity.enableDrop(source.getPlayer(), source.getRowIndex() != 0, source.getRowIndex() != 1, source.getRowIndex() != 2);
            // Add all drop targets
            if (allDropTargets != null) {
                // Targets are registered only for the length of one drag; onDragEnd clears them
                // from the controller while allDropTargets keeps them for the next drag.
                for (DropTarget target : allDropTargets) {
                    mDragController.addDropTarget(target);
                }
            }
        }
    }

    @Override
    public void onDragEnd() {
        if (mDragController != null) {
            mDragController.removeAllDropTargets();
        }
    }

    public void setAllDropTargets(List<DropTarget> allDropTargets) {
        this.allDropTargets = allDropTargets;
    }

    public void addDropTargets(List<DropTarget> dropTargets) {
        this.allDropTargets.addAll(dropTargets);
    }

    public void addDropTarget(DropTarget dt) {
        this.allDropTargets.add(dt);
    }

    public void removeDropTarget(DropTarget dt) {
        this.allDropTargets.remove(dt);
    }

}
