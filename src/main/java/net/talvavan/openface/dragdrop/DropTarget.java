package net.talvavan.openface.dragdrop;

import android.graphics.Rect;

/**
 * A view that can receive a drop. DragController finds it by its place on the screen, so the view
 * methods below (which every View already has) are part of the contract.
 */
public interface DropTarget {

    /**
     * Called after source.onDragCompleted when acceptDrop said yes.
     */
    void onDropSuccess(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

    void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

    void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

    void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

    boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

    Rect estimateDropLocation(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo, Rect recycle);

    // View methods used to hit-test the target
    boolean isShown();

    void getLocationOnScreen(int[] location);

    int getWidth();

    int getHeight();
}
