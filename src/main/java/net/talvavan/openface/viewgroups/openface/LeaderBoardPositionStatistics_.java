/*
 * Supplies the parent's injected beans and views, and runs its annotated methods on the right
 * threads. The constructor creates the preference wrapper and facade instances. onFinishInflate
 * inflates the layout once, binds every view by id, attaches click listeners to three headers, and
 * only then tells each bean that the content is set. UI methods are reposted to the handler, and
 * loadLeaderBoardPosition runs on BackgroundExecutor. Each wrapper calls the parent's method and
 * logs a RuntimeException instead of rethrowing it.
 */
package net.talvavan.openface.viewgroups.openface;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.lormetec.lib.game.enums.LeaderBoard;

import net.talvavan.openface.R;
import net.talvavan.openface.droid.DroidDialog_;
import net.talvavan.openface.droid.DroidHttp;
import net.talvavan.openface.droid.MyToast_;
import net.talvavan.openface.facade.StatsFacade_;
import net.talvavan.openface.facade.UserFacade_;
import net.talvavan.openface.pref.SharedPrefOfflineStats_;

public final class LeaderBoardPositionStatistics_
    extends LeaderBoardPositionStatistics
{

    private Context context_;
    /**
     * Keeps a repeated onFinishInflate call, as after build, from inflating and binding twice.
     */
    private boolean mAlreadyInflated_ = false;
    /**
     * Bound to the Looper of the thread that constructs the view; every UI wrapper posts its work
     * there.
     */
    private Handler handler_ = new Handler();

    public LeaderBoardPositionStatistics_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        context_ = super.getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        // The beans exist before inflation, so afterSetContentView_ can cast and notify them.
        score = new SharedPrefOfflineStats_(context_);
        dialog = DroidDialog_.getInstance_(context_);
        userFacade = UserFacade_.getInstance_(context_);
        statsFacade = StatsFacade_.getInstance_(context_);
        toast = MyToast_.getInstance_(context_);
    }

    private void afterSetContentView_() {
        onLeaderboardPositionStats = ((LinearLayout) findViewById(R.id.onLeaderboardPositionStats));
        stackWeekly = ((TextView) findViewById(R.id.stackWeekly));
        subHeaderAbsolute = ((LinearLayout) findViewById(R.id.subHeaderAbsolute));
        timeLeftText = ((TextView) findViewById(R.id.timeLeftText));
        leaderBoardPositionWeekly = ((TextView) findViewById(R.id.leaderBoardPositionWeekly));
        leaderBoardPositionAllTime = ((TextView) findViewById(R.id.leaderBoardPositionAllTime));
        leaderBoardPositionDaily = ((TextView) findViewById(R.id.leaderBoardPositionDaily));
        subHeaderRelative = ((LinearLayout) findViewById(R.id.subHeaderRelative));
        rankedHandsText = ((TextView) findViewById(R.id.rankedHandsText));
        leaderboardPosHeaderWithRankedHands = ((LinearLayout) findViewById(R.id.leaderboardPosHeaderWithRankedHands));
        rankedHandsBar = ((ProgressBar) findViewById(R.id.rankedHandsBar));
        leaderBoardPositionMonthly = ((TextView) findViewById(R.id.leaderBoardPositionMonthly));
        stackDaily = ((TextView) findViewById(R.id.stackDaily));
        stackAllTime = ((TextView) findViewById(R.id.stackAllTime));
        stackMonthly = ((TextView) findViewById(R.id.stackMonthly));
        {
            // Each click block looks the id up again and skips the listener if the layout has no
            // such view.
            View view = findViewById(R.id.subHeaderRelative);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LeaderBoardPositionStatistics_.this.subHeaderRelative();
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.absolutePosWithHeader);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LeaderBoardPositionStatistics_.this.absolutePosWithHeader();
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.leaderboardPosHeaderWithRankedHands);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LeaderBoardPositionStatistics_.this.leaderboardPosHeaderWithRankedHands();
                    }

                }
                );
            }
        }
        (((DroidDialog_) dialog)).afterSetContentView_();
        (((UserFacade_) userFacade)).afterSetContentView_();
        (((StatsFacade_) statsFacade)).afterSetContentView_();
        (((MyToast_) toast)).afterSetContentView_();
    }

    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            // Attaches the layout's children to this view as root; every findViewById call below
            // depends on it.
            inflate(getContext(), R.layout.leaderboard_position_statistics, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * For instances made in code: no XML inflation triggers onFinishInflate, so build calls it
     * directly.
     */
    public static LeaderBoardPositionStatistics build(Context context, AttributeSet attrs) {
        LeaderBoardPositionStatistics_ instance = new LeaderBoardPositionStatistics_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public void onErrorGetRelativePos(final TextView stack) {
        // Posts even when the caller is already on the handler's thread, so the update runs after
        // the current message.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    LeaderBoardPositionStatistics_.super.onErrorGetRelativePos(stack);
                } catch (final RuntimeException e) {
                    Log.e("LeaderBoardPositionStatistics_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    public void hideAll(final LeaderBoard board) {
        // Posted, so hiding runs on the handler's thread even when a network callback on another
        // thread triggers it.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    LeaderBoardPositionStatistics_.super.hideAll(board);
                } catch (final RuntimeException e) {
                    Log.e("LeaderBoardPositionStatistics_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    public void onSuccessGetRelativePos(final TextView stack, final Double relativePos) {
        // Posted like the other UI wrappers; stack and relativePos are captured as final for the
        // runnable.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    LeaderBoardPositionStatistics_.super.onSuccessGetRelativePos(stack, relativePos);
                } catch (final RuntimeException e) {
                    Log.e("LeaderBoardPositionStatistics_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    public void showLeaderBoardPositionAbsolute(final LeaderBoard board, final Integer pos) {
        // Posted to the handler, so all four boards update in the order their responses arrive.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    LeaderBoardPositionStatistics_.super.showLeaderBoardPositionAbsolute(board, pos);
                } catch (final RuntimeException e) {
                    Log.e("LeaderBoardPositionStatistics_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    public void loadLeaderBoardPosition(final DroidHttp.ResponseListener<Integer> cb, final LeaderBoard board) {
        // Runs the parent's request off the UI thread; if it throws a RuntimeException, the
        // exception is logged and cb is never called, so that board's views stay unchanged.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    LeaderBoardPositionStatistics_.super.loadLeaderBoardPosition(cb, board);
                } catch (final RuntimeException e) {
                    Log.e("LeaderBoardPositionStatistics_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

}
