/*
 * A LinearLayout row that shows one statistic for the player and, beside it, for the opponent,
 * optionally split into top, middle and back values. show fills the player texts and stores the
 * percentage and row-split flags; showOpponent reuses those flags, so show must run first for the
 * opponent's format and rows to match. Values come from a StatsPropertyDataProvider and are
 * formatted against the game count through DonkeyPokerApp, either as a percentage or as an
 * average. Newly filled texts fade in, and hideAll and hideOpponent collapse views with GONE.
 */
package net.talvavan.openface.viewgroups.openface;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.R;
import net.talvavan.openface.droid.DroidAnimation;

/**
 * The ViewById fields are assigned by StatsViewProperty_ after it inflates stats_view_property;
 * before that they are null.
 */
@EViewGroup(R.layout.stats_view_property)
public class StatsViewProperty extends LinearLayout {
    @ViewById
    TextView stat;
    @ViewById
    TextView statTop;
    @ViewById
    TextView statMiddle;
    @ViewById
    TextView statBack;
    @ViewById
    TextView statOpponent;
    @ViewById
    TextView statTopOpponent;
    @ViewById
    TextView statMiddleOpponent;
    @ViewById
    TextView statBackOpponent;

    /**
     * Set by show and read later by showOpponent and both fade methods, so the opponent side
     * follows the player's row layout.
     */
    private boolean withRowStats;

    public StatsViewProperty(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set by show; chooses percentage or average formatting for every later formatWithoutLabel
     * call, including those from showOpponent.
     */
    private boolean isPercentage;

    /**
     * When withRowStats is false the top, middle and back texts are left unchanged and are not
     * faded in.
     */
    public void show(long games, int statId, StatsPropertyDataProvider props, boolean isPercentage, boolean withRowStats, boolean withCounter) {
        this.withRowStats = withRowStats;
        setVisibility(VISIBLE);
        this.isPercentage = isPercentage;
        stat.setText(attachCounter(statId, props.stat(), games, withCounter));
        if (withRowStats) {
            statTop.setText(attachCounter(R.string.stats_top, props.statTop(), games, withCounter));
            statMiddle.setText(attachCounter(R.string.stats_middle, props.statMiddle(), games, withCounter));
            statBack.setText(attachCounter(R.string.stats_back, props.statBack(), games, withCounter));
        }
        fadeIn();
    }

    /**
     * Example: label "Score: " (a string resource), counter 12.7 and withCounter true give the
     * formatted value followed by " [12]".
     */
    private String attachCounter(int statId, double counter, long games, boolean withCounter) {
        return format(statId, counter, games) + (withCounter ? formatCounter(counter) : "");
    }

    private String formatCounter(double counter) {
        // The int cast truncates toward zero, so 12.7 shows as 12 and -3.9 as -3.
        return " [" + (int) counter + "]";
    }

    private String format(int statId, double stat, long games) {
        return getString(statId) + formatWithoutLabel(stat, games);
    }

    private String formatWithoutLabel(double stat, long games) {
        return isPercentage ? getPercentage(stat, games) : getAverage(stat, games);
    }

    /**
     * No label resource is prepended here, and the row split depends on the withRowStats value
     * from the last show call.
     */
    public void showOpponent(long games, StatsPropertyDataProvider props) {
        statOpponent.setText(formatWithoutLabel(props.stat(), games));
        if (withRowStats) {
            statTopOpponent.setText(formatWithoutLabel(props.statTop(), games));
            statMiddleOpponent.setText(formatWithoutLabel(props.statMiddle(), games));
            statBackOpponent.setText(formatWithoutLabel(props.statBack(), games));
        }
        fadeInOpponent();
    }

    private void fadeIn() {
        List<View> list = new ArrayList<View>();
        list.add(stat);
        if (withRowStats) {
            list.add(statTop);
            list.add(statMiddle);
            list.add(statBack);
        }
        DroidAnimation.fadeIn(list);
    }

    private void fadeInOpponent() {
        List<View> list = new ArrayList<View>();
        list.add(statOpponent);
        if (withRowStats) {
            list.add(statTopOpponent);
            list.add(statMiddleOpponent);
            list.add(statBackOpponent);
        }
        DroidAnimation.fadeIn(list);
    }

    private String getPercentage(double value, long games) {
        return DonkeyPokerApp.getPercentage(value, games);
    }

    private String getAverage(double value, long games) {
        return DonkeyPokerApp.getAverage(value, games);
    }

    private String getString(int id) {
        return getResources().getString(id);
    }

    /**
     * Hides the row itself and every child; hideOpponent leaves the row and player texts visible.
     */
    public void hideAll() {
        setVisibility(GONE);
        stat.setVisibility(GONE);
        statTop.setVisibility(GONE);
        statMiddle.setVisibility(GONE);
        statBack.setVisibility(GONE);
        statOpponent.setVisibility(GONE);
        statTopOpponent.setVisibility(GONE);
        statMiddleOpponent.setVisibility(GONE);
        statBackOpponent.setVisibility(GONE);
    }

    public void hideOpponent() {
        statOpponent.setVisibility(GONE);
        statTopOpponent.setVisibility(GONE);
        statMiddleOpponent.setVisibility(GONE);
        statBackOpponent.setVisibility(GONE);
    }


    /**
     * Supplies the raw player or opponent totals; formatting against the game count happens in
     * show and showOpponent.
     */
    public interface StatsPropertyDataProvider {
        public double stat();

        public double statTop();

        public double statMiddle();

        public double statBack();
    }
}
