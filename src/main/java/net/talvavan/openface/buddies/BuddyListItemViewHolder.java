/*
 * Holds the child views of one buddy row, looked up once in the constructor. It switches the name
 * and score colours for selection, fills in the text and wires every clickable part to a
 * BuddyListItemCallback. Each click also sends a tracker event whose name starts with
 * BUDDY_LIST_ITEM_.
 */
package net.talvavan.openface.buddies;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.R;
import net.talvavan.openface.Tracker;
import net.talvavan.openface.droid.DroidAnimation;
import net.talvavan.openface.endlesslist.ListItemViewHolder;
import net.talvavan.openface.widget.ScrollingTextView;

public class BuddyListItemViewHolder implements ListItemViewHolder<BuddyListItemViewHolder.BuddyListItemCallback, Tracker> {

    private static final String BUDDY_LIST_ITEM_PREFIX = "BUDDY_LIST_ITEM_";
    /**
     * Guards showSelected so the saved colours are captured only on the first highlight.
     */
    boolean isSelected = false;
    private LinearLayout listItemContainer;
    Button doReset;
    Button doDelete;
    ScrollingTextView name;
    ScrollingTextView score;

    private final View listItem;

    /**
     * Remember the original item text colors so when they change back we get them right.
     */
    private ColorStateList textColors;

    public BuddyListItemViewHolder(View listItem) {
        this.listItem = listItem;
        initInnerViews(listItem);
    }

    @Override
    public void showSelected(final int color) {
        // Repeated calls are ignored. Otherwise the second call would save the highlight colour
        // and the restore would never return to the real one.
        if (!isSelected) {
            isSelected = true;
            // The colours saved and later restored come from the delete button, not from name or
            // score themselves.
            textColors = doDelete.getTextColors();
            score.setTextColor(color);
            name.setTextColor(color);
        }
    }

    @Override
    public void hideSelected() {
        // If the row was never highlighted, textColors is null and the colours are left alone, but
        // the flag is still cleared.
        if (textColors != null) {
            score.setTextColor(textColors);
            name.setTextColor(textColors);
        }
        isSelected = false;
    }

    @Override
    public void doSexyAnimation() {
        DroidAnimation.fadeIn(listItemContainer);
    }

    @Override
    public void initClickListener(final BuddyListItemCallback callback, final Tracker tracker) {
        doReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the event BUDDY_LIST_ITEM_RESET; the delete button sends
                // BUDDY_LIST_ITEM_DELETE.
                tracker.trackEvent(BUDDY_LIST_ITEM_PREFIX + "RESET");
                callback.doReset();
            }
        });

        doDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tracker.trackEvent(BUDDY_LIST_ITEM_PREFIX + "DELETE");
                callback.doDelete();
            }
        });
        // Name, score and the whole row all send the same CLICK event and call doClick.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tracker.trackEvent(BUDDY_LIST_ITEM_PREFIX + "CLICK");
                callback.doClick();
            }
        });
        score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tracker.trackEvent(BUDDY_LIST_ITEM_PREFIX + "CLICK");
                callback.doClick();
            }
        });
        listItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tracker.trackEvent(BUDDY_LIST_ITEM_PREFIX + "CLICK");
                callback.doClick();
            }
        });
        // Each view gets its own listener instance, and each one reports LONGCLICK and calls
        // doLongClick.
        doDelete.setOnLongClickListener(new LongClickListener(callback, tracker));
        name.setOnLongClickListener(new LongClickListener(callback, tracker));
        score.setOnLongClickListener(new LongClickListener(callback, tracker));
        listItem.setOnLongClickListener(new LongClickListener(callback, tracker));
    }

    @Override
    public void setItemText(String buddyId, String buddyName, Long buddyScore) {
        name.setText(buddyName);
        // The score goes Long to String to Integer, so buddyScore must be non-null and fit in an
        // int; 2147483648, for example, throws NumberFormatException.
        score.setText(DonkeyPokerApp.convertToSexyInt(Integer.valueOf(buddyScore.toString())));
    }

    /**
     * The casts assume these ids in the row layout are a LinearLayout, two Buttons and two
     * ScrollingTextViews.
     */
    void initInnerViews(View view_buddy_list_item) {
        listItemContainer = (LinearLayout) view_buddy_list_item.findViewById(R.id.listItemContainer);
        doReset = (Button) view_buddy_list_item.findViewById(R.id.doReset);
        doDelete = (Button) view_buddy_list_item.findViewById(R.id.doDelete);
        name = (ScrollingTextView) view_buddy_list_item.findViewById(R.id.name);
        score = (ScrollingTextView) view_buddy_list_item.findViewById(R.id.score);
    }

    /**
     * Implemented by whatever handles row actions; each method matches one tracked event.
     */
    static public interface BuddyListItemCallback {
        void doClick();

        void doReset();

        void doDelete();

        void doLongClick();
    }

    public static class LongClickListener implements View.OnLongClickListener {

        private final BuddyListItemCallback callback;
        private final Tracker tracker;

        public LongClickListener(BuddyListItemCallback callback, Tracker tracker) {
            this.callback = callback;
            this.tracker = tracker;
        }

        @Override
        public boolean onLongClick(View view) {
            tracker.trackEvent(BUDDY_LIST_ITEM_PREFIX + "LONGCLICK");
            callback.doLongClick();
            // Returning true marks the long press as consumed, so Android does not also deliver a
            // normal click for it.
            return true;
        }

    }
}
