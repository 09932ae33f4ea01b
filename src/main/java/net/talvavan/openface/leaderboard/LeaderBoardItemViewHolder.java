/*
 * Holds the views of one leaderboard row so a recycled row can be rebound without looking its
 * views up again. The constructor finds the container, the three text views and the flag image,
 * and setItemText, setFlag and the selection methods then work only on those cached references.
 * showSelected saves the current text colors before recoloring, and hideSelected restores them.
 * isSelected keeps the two calls paired. initClickListener sends a tap on any part of the row to a
 * single callback after recording a tracking event.
 */
package net.talvavan.openface.leaderboard;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.FlagGridAdapter;
import net.talvavan.openface.R;
import net.talvavan.openface.Tracker;
import net.talvavan.openface.droid.DroidAnimation;
import net.talvavan.openface.endlesslist.ListItemViewHolder;
import net.talvavan.openface.widget.ScrollingTextView;

public class LeaderBoardItemViewHolder implements ListItemViewHolder<LeaderBoardItemViewHolder.LeaderBoardListItemCallback, Tracker> {

    /**
     * A second showSelected without an intervening hideSelected is ignored, so the highlight color
     * is never saved as the original colors.
     */
    boolean isSelected = false;
    ScrollingTextView title;
    ScrollingTextView itemIndex;
    ScrollingTextView totalScore;
    // root view of the list row
    private final View listItem;

    private static final String LEADERBOARD_LIST_ITEM_CLICK = "LEADERBOARD_LIST_ITEM_CLICK_";
    /**
     * Taken from itemIndex before the first highlight and reused for all three text views. It
     * stays null until showSelected runs.
     */
    private ColorStateList textColors;
    private LinearLayout listItemContainer;
    private ImageView flag;

    public LeaderBoardItemViewHolder(View item) {
        listItem = item;
        initInnerViews(item);
    }

    @Override
    public void doSexyAnimation() {
        DroidAnimation.fadeIn(listItemContainer);
    }

    @Override
    public void showSelected(int color) {
        if (!isSelected) {
            isSelected = true;
            textColors = itemIndex.getTextColors();
            itemIndex.setTextColor(color);
            totalScore.setTextColor(color);
            title.setTextColor(color);
        }
    }

    @Override
    public void hideSelected() {
        if (isSelected) {
            // If no colors were saved, the flag is still cleared and the text keeps its current
            // color.
            if (textColors != null) {
                itemIndex.setTextColor(textColors);
                totalScore.setTextColor(textColors);
                title.setTextColor(textColors);
            }
            isSelected = false;
        }
    }

    @Override
    public void initClickListener(final LeaderBoardListItemCallback callback, final Tracker tracker) {
        // Setting a listener makes each child view clickable, so every child gets the same handler
        // as the row itself. All five handlers record the same event name.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.trackEvent(LEADERBOARD_LIST_ITEM_CLICK);
                callback.doClick();
            }
        });
        itemIndex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.trackEvent(LEADERBOARD_LIST_ITEM_CLICK);
                callback.doClick();
            }
        });
        totalScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.trackEvent(LEADERBOARD_LIST_ITEM_CLICK);
                callback.doClick();
            }
        });
        listItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.trackEvent(LEADERBOARD_LIST_ITEM_CLICK);
                callback.doClick();
            }
        });
        flag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.trackEvent(LEADERBOARD_LIST_ITEM_CLICK);
                callback.doClick();
            }
        });
    }

    @Override
    public void setItemText(String indexText, String titleText, Long totalScoreValue) {
        itemIndex.setText(indexText);
        title.setText(titleText);
        // totalScoreValue must be non-null, because it is unboxed before formatting.
        totalScore.setText(DonkeyPokerApp.convertToSexyLong(totalScoreValue.longValue()));
    }

    public interface LeaderBoardListItemCallback {
        void doClick();
    }

    void initInnerViews(View item) {
        listItemContainer = (LinearLayout) item.findViewById(R.id.listItemContainer);
        title = (ScrollingTextView) item.findViewById(R.id.title);
        itemIndex = (ScrollingTextView) item.findViewById(R.id.itemIndex);
        totalScore = (ScrollingTextView) item.findViewById(R.id.totalScore);
        flag = (ImageView) item.findViewById(R.id.flag);
    }

    public void setFlag(int index) {
        // index selects an entry in FlagGridAdapter.flagDrawableIds and must lie within that
        // array's bounds.
        flag.setImageResource(FlagGridAdapter.flagDrawableIds[index]);
    }
}
