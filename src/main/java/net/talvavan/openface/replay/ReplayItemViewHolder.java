/*
 * Binds one replay row: it holds the row's three text views and container, fills them with rank,
 * label and score, highlights them on a tap and restores them afterwards. The owning adapter
 * creates one holder per row view and calls initClickListener and setItemText on each bind. A tap
 * calls showSelected and later hideSelected, and the colors saved by showSelected are the ones
 * hideSelected puts back.
 */
package net.talvavan.openface.replay;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.LinearLayout;

import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.R;
import net.talvavan.openface.Tracker;
import net.talvavan.openface.droid.DroidAnimation;
import net.talvavan.openface.endlesslist.ListItemViewHolder;
import net.talvavan.openface.widget.ScrollingTextView;

public class ReplayItemViewHolder implements ListItemViewHolder<ReplayItemViewHolder.ReplayListItemCallback, Tracker> {

    private static final String REPLAY_LIST_ITEM_CLICK = "Replay ListItem Click";
    ScrollingTextView itemIndex;
    ScrollingTextView title;
    ScrollingTextView totalScore;
    LinearLayout listItemContainer;
    /**
     * The original colors are taken from itemIndex on the first showSelected, and all three views
     * get them back in hideSelected.
     */
    private ColorStateList textColors;
    boolean isSelected = false;
    private final View listItem;

    public interface ReplayListItemCallback {
        void doClick();
    }

    public ReplayItemViewHolder(final View listItem) {
        this.listItem = listItem;
        initInnerViews(this.listItem);
    }

    @Override
    public void doSexyAnimation() {
        DroidAnimation.fadeIn(this.listItemContainer);
    }

    @Override
    public void showSelected(int color) {
        // The guard stops a second tap from saving the highlight color as the original, so
        // hideSelected brings back the colors from before the highlight.
        if(!isSelected) {
            isSelected = true;
            this.textColors = itemIndex.getTextColors();
            itemIndex.setTextColor(color);
            title.setTextColor(color);
            totalScore.setTextColor(color);
        }
    }

    @Override
    public void hideSelected() {
        // Before any showSelected this is null, and only the flag is reset.
        if(this.textColors != null) {
            itemIndex.setTextColor(textColors);
            title.setTextColor(textColors);
            totalScore.setTextColor(textColors);
        }
        isSelected = false;
    }

    @Override
    public void initClickListener(final ReplayListItemCallback callback, final Tracker tracker) {
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tracker.trackEvent(REPLAY_LIST_ITEM_CLICK);
                callback.doClick();
            }
        });
        itemIndex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tracker.trackEvent(REPLAY_LIST_ITEM_CLICK);
                callback.doClick();
            }
        });
        totalScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tracker.trackEvent(REPLAY_LIST_ITEM_CLICK);
                callback.doClick();
            }
        });
        listItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tracker.trackEvent(REPLAY_LIST_ITEM_CLICK);
                callback.doClick();
            }
        });
    }

    @Override
    public void setItemText(String index, String title, Long amount) {
        this.itemIndex.setText(index);
        this.title.setText(title);
        // A null score shows "0" rather than being formatted.
        if(amount != null) {
            this.totalScore.setText(DonkeyPokerApp.convertToSexyLong(amount));
        } else {
            this.totalScore.setText("0");
        }
    }

    /**
     * These are looked up once per row view. The layout must contain all four ids with these
     * widget types, or the casts fail.
     */
    void initInnerViews(View view) {
        listItemContainer = (LinearLayout) view.findViewById(R.id.listItemContainer);
        title = (ScrollingTextView) view.findViewById(R.id.title);
        itemIndex = (ScrollingTextView) view.findViewById(R.id.itemIndex);
        totalScore = (ScrollingTextView) view.findViewById(R.id.totalScore);
    }

}
