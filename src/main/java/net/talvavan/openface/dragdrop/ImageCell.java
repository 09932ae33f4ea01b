/*
 * A board cell image that can be dragged only while it holds content. It records an empty flag, a
 * lock, its owning player and its row, and after a successful drop it resets itself to the
 * placeholder shape drawable.
 */
package net.talvavan.openface.dragdrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.lormetec.lib.game.GameFacade;

import net.talvavan.openface.R;

public class ImageCell extends ImageView implements DragSource {
	private boolean empty = true;
    private boolean isLocked = false;
    /**
     * -1 marks a cell whose row has not been set yet.
     */
    private int rowIndex = -1;
    private GameFacade.Player player;

    @Override
    public boolean hasOverlappingRendering() {
        // Reporting no overlapping content lets the view apply alpha without an offscreen buffer.
        return false;
    }

	public ImageCell(Context context) {
		super(context);
	}

	public ImageCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    @Override
    public boolean allowDrag() {
        return !empty;
    }

    @Override
    public void onDragCompleted(View target, boolean success) {
		// A failed drop leaves the cell full, so its content stays where it was.
		if (success) {
			empty = true;
			setImageDrawable(getResources().getDrawable(R.drawable.shape));
		}
	}

    public boolean isEmpty() {
		return empty;
	}

	public void setEmptyTrue() {
		empty = true;
	}

	public void setHasContent() {
		empty = false;
	}

	@Override
	public boolean performClick() {
		// Empty cells swallow clicks and report them as unhandled, so the click listener is never
		// invoked for them; performLongClick below does the same for long clicks.
		return !empty && super.performClick();
	}

	@Override
	public boolean performLongClick() {
		return !empty && super.performLongClick();
	}

    @Override
    public boolean isLocked() {
        return isLocked;
    }

    @Override
    public void lock() {
        isLocked = true;
    }

    @Override
    public void unlock() {
        isLocked = false;
    }

    @Override
    public GameFacade.Player getPlayer() {
        return player;
    }

    @Override
    public int getRowIndex() {
        return rowIndex;
    }

    @Override
    public void setPlayer(GameFacade.Player player) {
        this.player = player;
    }

    @Override
    public void setRowIndex(int index) {
        this.rowIndex = index;
    }
}
