/*
 * Displays a player's statistics from a map keyed by scope index, each entry an array indexed by
 * time span, the two indices chosen by spinners. show() renders the selected Statistics into
 * counter text views and five StatsViewProperty rows; with comparison on, it fetches an average of
 * top users once off the UI thread, caches it and renders it alongside. Picking scope 1 or 2 loads
 * that scope in the background, stores it in the same map and re-renders without comparison, while
 * scope 0 re-renders from data already held. The optimum and extended checkboxes store their state
 * in settings, and re-renders read those settings back.
 */
package net.talvavan.openface.viewgroups.openface;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;
import com.lormetec.lib.dto.RowStats;
import com.lormetec.lib.dto.Statistics;

import java.util.List;
import java.util.Map;

import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.R;
import net.talvavan.openface.droid.DroidAnimation;
import net.talvavan.openface.droid.DroidDialog;
import net.talvavan.openface.droid.DroidHttp;
import net.talvavan.openface.droid.DroidLogger;
import net.talvavan.openface.facade.StatsFacade;
import net.talvavan.openface.facade.UserFacade;
import net.talvavan.openface.pref.SharedPrefSettings_;

@EViewGroup(R.layout.stats_view)
public class StatisticsView extends LinearLayout {

    @Bean
    UserFacade userFacade;

    @Bean
    StatsFacade statsFacade;

    @Bean
    DroidDialog dialog;

    @ViewById
    LinearLayout statsContainer;

    @ViewById
    Spinner statsTimeSpanSpinner;

    @ViewById
    Spinner statScopeSpinner;

    @ViewById
    TextView games;

    @ViewById
    TextView fantasy;

    @ViewById
    TextView scoop;

    @ViewById
    TextView foul;

    @ViewById
    TextView gamesOpponent;

    @ViewById
    TextView fantasyOpponent;

    @ViewById
    TextView scoopOpponent;

    @ViewById
    TextView foulOpponent;

    @ViewById
    ImageView statsHeaderStroke;

    @ViewById
    CheckBox checkOptimum;

    @ViewById
    CheckBox checkExtended;

    @ViewById
    LinearLayout onStatsInfo;

    @ViewById
    BestHandView bestHand;

    @ViewById
    StatsViewProperty score;

    @ViewById
    StatsViewProperty proScore;

    @ViewById
    StatsViewProperty won;

    @ViewById
    StatsViewProperty lost;

    @ViewById
    StatsViewProperty royalty;

    @ViewById
    LinearLayout checkOptimumContainer;

    @Pref
    SharedPrefSettings_ settings;

    /**
     * Key is the scope index, array index the time span; the map is the one passed to show(), and
     * showExtendedStats writes fetched scopes into it.
     */
    private Map<Integer, Statistics[]> data;

    /**
     * Average of the top users, fetched once and reused on later renders while this view lives.
     */
    private Statistics opponentStats;

    private Statistics stats;

    /**
     * Current spinner selections; show() reads both to pick the Statistics to render.
     */
    private int timeSpanIndex = 0;

    private int scopeIndex = 0;

    private final Context context;

    public StatisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * A Spinner reports its initial selection once after layout; these flags drop that first
     * callback so it neither re-renders nor starts a fetch.
     */
    boolean hasFirstRunTimeSpan = false;
    boolean hasFirstRunScope = false;

    /**
     * The context is cast to Activity, so this view must be hosted in an Activity.
     */
    @Click
    void onStatsInfo() {
        dialog.showInfo(R.string.onStatsInfo, null, (Activity) context);
    }

    @AfterViews
    void after() {
        initSpinnerListener();
    }

    /**
     * Runs on a background thread. The first call asks statsFacade; on success the result is
     * cached and passed to showOpponent, which runs on the UI thread. On error nothing is shown
     * and the cache stays null, so the next call asks again.
     */
    @Background
    void getAverageOpponentScoreInBack() {
        if (opponentStats != null) {
            showOpponent(opponentStats);
        } else {
            statsFacade.getAverageFromTopTenUsers(new DroidHttp.ResponseListener<Statistics>() {
                @Override
                public void onSuccess(Statistics result) {
                    opponentStats = result;
                    showOpponent(opponentStats);
                }

                @Override
                public void onError() {
                    DroidLogger.logErrorNoException("ERROR GET AVERAGE STATS");
                }
            });
        }
    }

    /**
     * Checkbox state to restore when scope 0 is selected again; starts true.
     */
    private boolean optimumChecked = true;

    @Click
    void checkOptimum() {
        // The stored preference also drives later re-renders in scope 0 from the spinners and the
        // extended checkbox; scopes 1 and 2 show no comparison.
        if (checkOptimum.isEnabled()) {
            if (checkOptimum.isChecked()) {
                settings.showOpponentStats().put(true);
                show(data, true);
            } else {
                settings.showOpponentStats().put(false);
                show(data, false);
            }
        }
    }

    /**
     * Both branches render the same way and differ only in the stored flag, which showRow reads
     * back. Comparison stays off outside scope 0.
     */
    @Click
    void checkExtended() {
        if (checkExtended.isChecked()) {
            settings.showExtendedStats().put(true);
            show(data, scopeIndex == 0 && settings.showOpponentStats().get());

        } else {
            settings.showExtendedStats().put(false);
            show(data, scopeIndex == 0 && settings.showOpponentStats().get());
        }
    }

    /**
     * Hides any earlier comparison before filling it again. rows must hold at least three entries,
     * read as top, middle and bottom.
     */
    @UiThread
    void showOpponent(final Statistics stats) {
        hideOpponent();
        fantasyOpponent.setText(DonkeyPokerApp.getPercentage(stats.fantasy, stats.games));
        scoopOpponent.setText(DonkeyPokerApp.getPercentage(stats.scoop, stats.games));
        foulOpponent.setText(DonkeyPokerApp.getPercentage(stats.foul, stats.games));
        DroidAnimation.fadeIn(gamesOpponent, fantasyOpponent, scoopOpponent, foulOpponent);
        final RowStats top = stats.rows[0];
        final RowStats middle = stats.rows[1];
        final RowStats bottom = stats.rows[2];
        showRowOpponent(stats.games, score, stats.score, top.score, middle.score, bottom.score);
        showRowOpponent(stats.games, proScore, stats.proScore, top.proScore, middle.proScore, bottom.proScore);
        showRowOpponent(stats.games, won, stats.won, top.won, middle.won, bottom.won);
        showRowOpponent(stats.games, lost, stats.lost, top.lost, middle.lost, bottom.lost);
        showRowOpponent(stats.games, royalty, stats.royalty, top.royalty, middle.royalty, bottom.royalty);
    }

    private void initSpinnerListener() {
        initTimeSpanListener();
        initScopeListener();
    }

    /**
     * Position 0 re-renders from data already held and restores the checkbox; any other position
     * shows a progress dialog, starts a fetch for that scope and disables the checkbox, since
     * those scopes render without comparison.
     */
    private void initScopeListener() {
        statScopeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                if (hasFirstRunScope) {
                    scopeIndex = position;

                    if (position != 0) {
                        dialog.showProgress(R.string.loading, (Activity) context, true);
                        findExtendedStats(position);
                        disableCheckOptimum();
                    } else {
                        enableCheckOptimum();
                        show(data, settings.showOpponentStats().get());
                    }
                } else hasFirstRunScope = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void disableCheckOptimum() {
        // Save the checked state before it is forced to false, or the saved value would always be
        // false. Already disabled (scope 1 to 2), it holds the forced false and is not saved.
        if (checkOptimum.isEnabled()) {
            optimumChecked = checkOptimum.isChecked();
        }
        checkOptimum.setEnabled(false);
        checkOptimum.setChecked(false);
        DroidAnimation.fadeToLowAlpha(checkOptimumContainer);
    }

    /**
     * Restores the state saved by disableCheckOptimum and removes the faded look by clearing the
     * container's animation.
     */
    private void enableCheckOptimum() {
        checkOptimum.setEnabled(true);
        checkOptimum.setChecked(optimumChecked);
        checkOptimumContainer.clearAnimation();
    }

    /**
     * The response listener hands the list to showExtendedStats, which also hides the progress
     * dialog shown by the scope listener.
     */
    @Background
    void findExtendedStats(final int position) {
        statsFacade.findExtended(getKey(position), new Response.Listener<List<Statistics>>() {
            @Override
            public void onResponse(List<Statistics> result) {
                showExtendedStats(result, position);
            }
        });
    }

    /**
     * The list is copied into an array and stored under the scope position, replacing any earlier
     * result, so data must already be set by an earlier show(). The array's order then serves as
     * the time span index.
     */
    @UiThread
    void showExtendedStats(List<Statistics> result, int position) {
        dialog.hideProgress();
        data.put(position, result.toArray(new Statistics[result.size()]));
        show(data, false);
    }

    /**
     * Maps scope positions 1 and 2 to request keys; any other position throws, and the scope
     * listener only reaches this path for non-zero positions.
     */
    public String getKey(int position) {
        switch (position) {
            case 1:
                return "training_";
            case 2:
                return "fantasy_";
            default:
                throw new RuntimeException();
        }
    }

    /**
     * Keeps the current scope and turns comparison on only in scope 0 with the stored setting on.
     */
    private void initTimeSpanListener() {
        statsTimeSpanSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (hasFirstRunTimeSpan) {
                    timeSpanIndex = position;
                    StatisticsView.this.show(data, scopeIndex == 0 && settings.showOpponentStats().get());
                } else {
                    hasFirstRunTimeSpan = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Precondition: data holds an array for scopeIndex with more than timeSpanIndex entries, and
     * that entry's rows has at least three entries. withOpponent false adds the raw count after
     * each percentage (showMore) and hides the comparison; true fetches or reuses the cached
     * opponent average.
     */
    public void show(final Map<Integer, Statistics[]> data, boolean withOpponent) {
        hideStats();
        this.data = data;
        stats = data.get(scopeIndex)[timeSpanIndex];
        statsContainer.setVisibility(VISIBLE);
        games.setText(context.getString(R.string.stats_total) + stats.games);
        fantasy.setText(formatCounter(R.string.stats_fantasy, stats.fantasy, !withOpponent));
        scoop.setText(formatCounter(R.string.stats_scoop, stats.scoop, !withOpponent));
        foul.setText(formatCounter(R.string.stats_foul, stats.foul, !withOpponent));
        DroidAnimation.fadeIn(games, fantasy, scoop, foul);
        final RowStats top = stats.rows[0];
        final RowStats middle = stats.rows[1];
        final RowStats bottom = stats.rows[2];
        showRow(score, R.string.stats_avg_points, stats.score, top.score, middle.score, bottom.score, false, !withOpponent);
        showRow(proScore, R.string.stats_pro_avg, stats.proScore, top.proScore, middle.proScore, bottom.proScore, false, !withOpponent);
        showRow(won, R.string.stats_won, stats.won, top.won, middle.won, bottom.won, true, !withOpponent);
        showRow(lost, R.string.stats_lost, stats.lost, top.lost, middle.lost, bottom.lost, true, !withOpponent);
        showRow(royalty, R.string.stats_royalty, stats.royalty, top.royalty, middle.royalty, bottom.royalty, true, !withOpponent);
        bestHand.showBestHand(stats.bestHand);
        if (withOpponent) {
            getAverageOpponentScoreInBack();
        } else {
            hideOpponent();
        }
    }

    /**
     * Builds the title, the percentage of value over stats.games, and " [value]" when showMore;
     * with showMore true and value 12 the text ends with " [12]". It reads the stats field, so
     * show() must set it first.
     */
    private String formatCounter(final int title, final Long value, boolean showMore) {
        return context.getString(title) + DonkeyPokerApp.getPercentage(value, stats.games) + (showMore ? formatCounter(value) : "");
    }

    private String formatCounter(final Long value) {
        return " [" + value + "]";
    }

    /**
     * Each Long is unboxed to double when a provider method runs, not when the row is built.
     */
    private void showRowOpponent(final Long games, final StatsViewProperty prop, final Long stat, final Long top, final Long middle, final Long bottom) {
        prop.showOpponent(games, new StatsViewProperty.StatsPropertyDataProvider() {
            @Override
            public double statTop() {
                return top;
            }

            @Override
            public double statMiddle() {
                return middle;
            }

            @Override
            public double statBack() {
                return bottom;
            }

            @Override
            public double stat() {
                return stat;
            }
        });
    }

    /**
     * The game count comes from the current data selection, the same Statistics show() just
     * picked. isPercentage is true for won, lost and royalty and false for the two average scores;
     * the extended flag is read from settings on each call.
     */
    private void showRow(final StatsViewProperty prop, final int resource, final Long stat, final Long top, final Long middle, final Long bottom, boolean isPercentage, boolean showMore) {
        prop.show(data.get(scopeIndex)[timeSpanIndex].games, resource, new StatsViewProperty.StatsPropertyDataProvider() {
            @Override
            public double statTop() {
                return top;
            }

            @Override
            public double statMiddle() {
                return middle;
            }

            @Override
            public double statBack() {
                return bottom;
            }

            @Override
            public double stat() {
                return stat;
            }
        }, isPercentage, settings.showExtendedStats().get(), showMore);
    }

    /**
     * Only the own-side views; the container and the comparison views keep their state.
     */
    public void hideStats() {
        games.setVisibility(GONE);
        fantasy.setVisibility(GONE);
        scoop.setVisibility(GONE);
        foul.setVisibility(GONE);
        score.hideAll();
        proScore.hideAll();
        won.hideAll();
        lost.hideAll();
        royalty.hideAll();
    }

    private void hideOpponent() {
        gamesOpponent.setVisibility(GONE);
        fantasyOpponent.setVisibility(GONE);
        scoopOpponent.setVisibility(GONE);
        foulOpponent.setVisibility(GONE);
        score.hideOpponent();
        proScore.hideOpponent();
        won.hideOpponent();
        lost.hideOpponent();
        royalty.hideOpponent();
    }

    /**
     * Unlike hideStats, also hides the container and the comparison views.
     */
    public void hideAll() {
        statsContainer.setVisibility(GONE);
        hideStats();
        hideOpponent();
    }

    /**
     * The indices are reset before the spinners move; once the first-run flags are set,
     * setSelection may fire the listeners, which then render with index 0.
     */
    public void resetSpinner() {
        timeSpanIndex = 0;
        scopeIndex = 0;
        statsTimeSpanSpinner.setSelection(0);
        statScopeSpinner.setSelection(0);
    }
}
