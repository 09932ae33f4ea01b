/*
 * Subclass of StatisticsView that supplies its collaborators, inflates the stats_view layout into
 * itself, binds child views to the parent's fields and moves certain calls onto other threads. The
 * constructor fills the settings, dialog and facade fields. onFinishInflate then inflates the
 * layout once, looks up the views, attaches three click handlers, lets the dialog and facades
 * finish their own setup and finally calls after(). showOpponent and showExtendedStats are posted
 * to a Handler, while findExtendedStats and getAverageOpponentScoreInBack run on
 * BackgroundExecutor; all four log and swallow any RuntimeException.
 */
package net.talvavan.openface.viewgroups.openface;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.lormetec.lib.dto.Statistics;

import java.util.List;

import net.talvavan.openface.droid.DroidDialog_;
import net.talvavan.openface.facade.StatsFacade_;
import net.talvavan.openface.facade.UserFacade_;
import net.talvavan.openface.pref.SharedPrefSettings_;

public final class StatisticsView_ extends StatisticsView {
    private Context context_;
    /**
     * Set on the first onFinishInflate so the layout is inflated and views bound only once, even
     * if onFinishInflate is called both by build and by the framework.
     */
    private boolean mAlreadyInflated_ = false;
    /**
     * new Handler() binds to the Looper of the thread that constructs this view, so posted calls
     * run on that thread; construction fails on a thread without a Looper.
     */
    private Handler handler_ = new Handler();

    /**
     * init_ runs in the constructor, so the non-view fields are set before inflation, while the
     * view fields stay null until onFinishInflate.
     */
    public StatisticsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
        }
        settings = new SharedPrefSettings_(context_);
        dialog = DroidDialog_.getInstance_(context_);
        statsFacade = StatsFacade_.getInstance_(context_);
        userFacade = UserFacade_.getInstance_(context_);
    }

    /**
     * findViewById returns null for an id absent from the inflated layout, which leaves that field
     * null; click listeners are attached only when the view exists. The dialog and facades finish
     * their setup before after() runs, so after() sees both bound views and prepared
     * collaborators.
     */
    private void afterSetContentView_() {
        fantasy = ((TextView) (findViewById(net.talvavan.openface.R.id.fantasy)));
        checkOptimumContainer = ((LinearLayout) (findViewById(net.talvavan.openface.R.id.checkOptimumContainer)));
        onStatsInfo = ((LinearLayout) (findViewById(net.talvavan.openface.R.id.onStatsInfo)));
        scoop = ((TextView) (findViewById(net.talvavan.openface.R.id.scoop)));
        gamesOpponent = ((TextView) (findViewById(net.talvavan.openface.R.id.gamesOpponent)));
        proScore = ((StatsViewProperty) (findViewById(net.talvavan.openface.R.id.proScore)));
        foul = ((TextView) (findViewById(net.talvavan.openface.R.id.foul)));
        fantasyOpponent = ((TextView) (findViewById(net.talvavan.openface.R.id.fantasyOpponent)));
        checkOptimum = ((CheckBox) (findViewById(net.talvavan.openface.R.id.checkOptimum)));
        lost = ((StatsViewProperty) (findViewById(net.talvavan.openface.R.id.lost)));
        foulOpponent = ((TextView) (findViewById(net.talvavan.openface.R.id.foulOpponent)));
        statsTimeSpanSpinner = ((Spinner) (findViewById(net.talvavan.openface.R.id.statsTimeSpanSpinner)));
        statsHeaderStroke = ((ImageView) (findViewById(net.talvavan.openface.R.id.statsHeaderStroke)));
        games = ((TextView) (findViewById(net.talvavan.openface.R.id.games)));
        statScopeSpinner = ((Spinner) (findViewById(net.talvavan.openface.R.id.statScopeSpinner)));
        won = ((StatsViewProperty) (findViewById(net.talvavan.openface.R.id.won)));
        score = ((StatsViewProperty) (findViewById(net.talvavan.openface.R.id.score)));
        checkExtended = ((CheckBox) (findViewById(net.talvavan.openface.R.id.checkExtended)));
        statsContainer = ((LinearLayout) (findViewById(net.talvavan.openface.R.id.statsContainer)));
        scoopOpponent = ((TextView) (findViewById(net.talvavan.openface.R.id.scoopOpponent)));
        bestHand = ((BestHandView) (findViewById(net.talvavan.openface.R.id.bestHand)));
        royalty = ((StatsViewProperty) (findViewById(net.talvavan.openface.R.id.royalty)));
        View view_checkExtended = findViewById(net.talvavan.openface.R.id.checkExtended);
        if (view_checkExtended != null) {
            view_checkExtended.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatisticsView_.this.checkExtended();
                }

            });
        }
        View view_onStatsInfo = findViewById(net.talvavan.openface.R.id.onStatsInfo);
        if (view_onStatsInfo != null) {
            view_onStatsInfo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatisticsView_.this.onStatsInfo();
                }

            });
        }
        View view_checkOptimum = findViewById(net.talvavan.openface.R.id.checkOptimum);
        if (view_checkOptimum != null) {
            view_checkOptimum.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatisticsView_.this.checkOptimum();
                }

            });
        }
        ((DroidDialog_) dialog).afterSetContentView_();
        ((StatsFacade_) statsFacade).afterSetContentView_();
        ((UserFacade_) userFacade).afterSetContentView_();
        // Runs last because it may use any field bound or prepared above.
        after();
    }

    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            // Passing this as the root attaches the layout's children directly under this view
            // rather than returning a detached tree.
            inflate(getContext(), net.talvavan.openface.R.layout.stats_view, this);
            afterSetContentView_();
        }
        // Called on every invocation, including repeat calls that skip inflation.
        super.onFinishInflate();
    }

    /**
     * For code that creates the view in Java instead of from XML: the framework calls
     * onFinishInflate only after XML inflation, so build calls it itself before returning.
     */
    public static StatisticsView build(Context context, AttributeSet attrs) {
        StatisticsView_ instance = new StatisticsView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Returns at once; the parent's showOpponent runs later on the Handler's thread, and a
     * RuntimeException there is only logged, so the caller never learns of a failure.
     */
    @Override
    public void showOpponent(final Statistics response) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    StatisticsView_.super.showOpponent(response);
                } catch (RuntimeException e) {
                    Log.e("StatisticsView_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * The list and index are captured as finals and passed unchanged to the parent's
     * implementation when the posted task runs.
     */
    @Override
    public void showExtendedStats(final List<Statistics> response, final int statsIndex) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    StatisticsView_.super.showExtendedStats(response, statsIndex);
                } catch (RuntimeException e) {
                    Log.e("StatisticsView_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * Returns before the work starts; the parent's findExtendedStats runs on BackgroundExecutor,
     * and a RuntimeException is logged, not rethrown.
     */
    @Override
    public void findExtendedStats(final int statsIndex) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    StatisticsView_.super.findExtendedStats(statsIndex);
                } catch (RuntimeException e) {
                    Log.e("StatisticsView_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * Same threading as findExtendedStats: the parent's method runs on BackgroundExecutor and the
     * caller returns immediately.
     */
    @Override
    public void getAverageOpponentScoreInBack() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    StatisticsView_.super.getAverageOpponentScoreInBack();
                } catch (RuntimeException e) {
                    Log.e("StatisticsView_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

}
