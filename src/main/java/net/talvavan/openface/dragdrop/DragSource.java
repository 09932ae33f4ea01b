package net.talvavan.openface.dragdrop;

import android.view.View;

import com.lormetec.lib.game.GameFacade;

public interface DragSource {
    boolean allowDrag();

    // called on DragSource when the drag has ended; success tells whether the item was dropped
    void onDragCompleted(View target, boolean success);

    /**
     * DragLayer enables every row except this one when a drag starts.
     */
    int getRowIndex();

    GameFacade.Player getPlayer();

    void setPlayer(GameFacade.Player player);

    void setRowIndex(int index);

    /**
     * MyOnTouchDragListener starts no drag from a locked source.
     */
    void lock();

    void unlock();

    boolean isLocked();
}
