package net.talvavan.openface.dragdrop;

import android.view.MotionEvent;
import android.view.View;

public class MyOnTouchDragListener implements View.OnTouchListener {
    private final DragController dragController;

    public MyOnTouchDragListener(DragController dc) {
        dragController = dc;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN on an unlocked DragSource starts a drag. Anything else returns false,
        // so the view handles it normally.
        if (event.getAction() != MotionEvent.ACTION_DOWN || !(v instanceof DragSource) || ((DragSource) v).isLocked()) {
            return false;
        }
        // The drag begins at finger-down, and returning true consumes the gesture.
        return startDrag(v);
    }

    /**
     * @param v     View that can be dragged
     * @return always true
     */
    public boolean startDrag(View v) {
        // The view itself is the drag source.
        DragSource dragSource = (DragSource) v;
        // We are starting a drag by touch.
        // Let the DragController initiate a new drag.
        dragController.startDrag(v, dragSource, dragSource, DragController.DRAG_ACTION_MOVE);
        return true;
    }

}
