/*
 * Shows a user's ranked-hands progress and their position on the daily, weekly, monthly and
 * all-time leaderboards. initValuesAndFadeIn fills the progress views and starts four position
 * requests. Each request runs off the UI thread through the stats facade, and its listener either
 * hides that board's views or shows the absolute rank. When relative display is on, the listener
 * also requests a relative value that selects a chip-stack drawable. Methods marked for the UI
 * thread do all view changes; fields are injected and bound by the annotated subclass after
 * inflation, and header clicks open info dialogs.
 */
package net.talvavan.openface.viewgroups.openface;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;
import com.lormetec.lib.dto.User;
import com.lormetec.lib.game.enums.LeaderBoard;

import java.text.DateFormat;

import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.R;
import net.talvavan.openface.droid.DroidDialog;
import net.talvavan.openface.droid.DroidHttp;
import net.talvavan.openface.droid.DroidLogger;
import net.talvavan.openface.droid.MyToast;
import net.talvavan.openface.facade.StatsFacade;
import net.talvavan.openface.facade.UserFacade;
import net.talvavan.openface.pref.SharedPrefOfflineStats_;

@EViewGroup(R.layout.leaderboard_position_statistics)
public class LeaderBoardPositionStatistics extends LinearLayout {
    /**
     * The click handlers cast this to Activity, so the view must be built with an Activity context
     * or those clicks throw ClassCastException.
     */
    Context activity;

    @ViewById
    LinearLayout onLeaderboardPositionStats;
    @ViewById
    LinearLayout subHeaderAbsolute;
    @ViewById
    TextView timeLeftText;
    @ViewById
    TextView leaderBoardPositionWeekly;
    @ViewById
    TextView leaderBoardPositionAllTime;
    @ViewById
    TextView leaderBoardPositionDaily;
    @ViewById
    TextView rankedHandsText;
    @ViewById
    LinearLayout leaderboardPosHeaderWithRankedHands;
    @ViewById
    ProgressBar rankedHandsBar;
    @ViewById
    TextView leaderBoardPositionMonthly;

    @ViewById
    TextView stackDaily;
    @ViewById
    TextView stackWeekly;
    @ViewById
    TextView stackMonthly;
    @ViewById
    LinearLayout subHeaderRelative;
    @ViewById
    TextView stackAllTime;

    /**
     * Serves both as the progress bar's maximum and as the denominator of the ranked-hands text.
     */
    private static final int MAX_RANKED_HANDS = 100;

    @Pref
    SharedPrefOfflineStats_ score;
    /**
     * False unless set; it is read when each position response arrives, so a change affects
     * responses still pending.
     */
    private boolean showRelativePosition;

    @Bean
    DroidDialog dialog;
    @Bean
    MyToast toast;
    @Bean
    UserFacade userFacade;
    @Bean
    StatsFacade statsFacade;

    public LeaderBoardPositionStatistics(Context activity, AttributeSet attr) {
        super(activity, attr);
        this.activity = activity;
    }

    /**
     * Method names match view ids; the subclass attaches the click listeners by those ids.
     */
    @Click
    public void leaderboardPosHeaderWithRankedHands() {
        dialog.showInfo(R.string.onLeaderboardPositionStats, null, ((Activity) activity));
    }

    @Click
    public void absolutePosWithHeader() {
        dialog.showInfo(R.string.questionHeaderAbsolute, null, ((Activity) activity));
    }

    @Click
    public void subHeaderRelative() {
        dialog.showInfo(R.string.questionHeaderRelative, null, ((Activity) activity));
    }

    /**
     * Shows the ranked hands progress of the user and starts loading
     * the position on every leaderboard.
     */
    public void initValuesAndFadeIn(User user) {
        onLeaderboardPositionStats.setVisibility(VISIBLE);
        leaderboardPosHeaderWithRankedHands.setVisibility(VISIBLE);
        // For handsCounter 37 this gives "37/100 " followed by the localized label.
        rankedHandsText.setText(user.handsCounter + "/" + MAX_RANKED_HANDS
                + " " + getResources().getString(R.string.rankedHandsText));
        rankedHandsText.setVisibility(VISIBLE);

        // Zero means no reset time is known, so the reset text stays in its layout state;
        // otherwise lastReset is formatted as milliseconds in the short time style.
        if (user.lastReset != 0L) {
            timeLeftText.setText(getResources().getString(R.string.resetTimeText)
                    + DateFormat.getTimeInstance(DateFormat.SHORT).format(user.lastReset));
            timeLeftText.setVisibility(VISIBLE);
        }
        rankedHandsBar.setVisibility(VISIBLE);
        rankedHandsBar.setMax(MAX_RANKED_HANDS);
        // Values above 100 are clamped by ProgressBar to its maximum.
        rankedHandsBar.setProgress(user.handsCounter.intValue());

        // The four requests are independent; callbacks can arrive in any order, and each touches
        // only its own board's views.
        loadLeaderBoardPositionAndFadeInOnFinish(LeaderBoard.Daily);
        loadLeaderBoardPositionAndFadeInOnFinish(LeaderBoard.Weekly);
        loadLeaderBoardPositionAndFadeInOnFinish(LeaderBoard.Monthly);
        loadLeaderBoardPositionAndFadeInOnFinish(LeaderBoard.All);
    }

    private void loadLeaderBoardPositionAndFadeInOnFinish(final LeaderBoard board) {
        loadLeaderBoardPosition(new DroidHttp.ResponseListener<Integer>() {
            @Override
            public void onSuccess(Integer pos) {
                // The relative request is started before the absolute rank is shown, but both
                // finish asynchronously.
                if (showRelativePosition) {
                    getRelativeLeaderboardPosition(board, pos);
                }
                showLeaderBoardPositionAbsolute(board, pos);
            }

            @Override
            public void onError() {
                // Only the failing board is hidden; the other boards and the headers keep their
                // state.
                hideAll(board);
                DroidLogger.logErrorNoException("ERROR loadLeaderBoardPositionAndFadeInOnFinish");
            }
        }, board);
    }

    /**
     * If board is null all stats are hidden, otherwise only the stats of the given board.
     */
    @UiThread
    public void hideAll(LeaderBoard board) {
        // A null board hides the whole block, including the progress views and both sub-headers.
        if (board == null) {
            onLeaderboardPositionStats.setVisibility(GONE);
            rankedHandsBar.setVisibility(GONE);
            rankedHandsText.setVisibility(GONE);
            stackDaily.setVisibility(GONE);
            stackWeekly.setVisibility(GONE);
            stackMonthly.setVisibility(GONE);
            stackAllTime.setVisibility(GONE);
            subHeaderRelative.setVisibility(GONE);
            subHeaderAbsolute.setVisibility(GONE);
            leaderBoardPositionMonthly.setVisibility(GONE);
            leaderBoardPositionWeekly.setVisibility(GONE);
            leaderBoardPositionDaily.setVisibility(GONE);
            leaderBoardPositionAllTime.setVisibility(GONE);
            leaderboardPosHeaderWithRankedHands.setVisibility(GONE);
        } else {
            // Without a default case, a board outside these four constants leaves every view
            // unchanged.
            switch (board) {
                case All:
                    leaderBoardPositionAllTime.setVisibility(GONE);
                    stackAllTime.setVisibility(GONE);
                    break;
                case Daily:
                    leaderBoardPositionDaily.setVisibility(GONE);
                    stackDaily.setVisibility(GONE);
                    break;
                case Monthly:
                    leaderBoardPositionMonthly.setVisibility(GONE);
                    stackMonthly.setVisibility(GONE);
                    break;
                case Weekly:
                    leaderBoardPositionWeekly.setVisibility(GONE);
                    stackWeekly.setVisibility(GONE);
            }
        }
    }

    @UiThread
    void showLeaderBoardPositionAbsolute(LeaderBoard board, Integer pos) {
        // isShown also reflects hidden ancestors, so the header is made visible on the first
        // successful board.
        if (!subHeaderAbsolute.isShown())
            subHeaderAbsolute.setVisibility(VISIBLE);
        switch (board) {
            case All:
                setRankText(board, pos, leaderBoardPositionAllTime);
                leaderBoardPositionAllTime.setVisibility(VISIBLE);
                break;
            case Daily:
                setRankText(board, pos, leaderBoardPositionDaily);
                leaderBoardPositionDaily.setVisibility(VISIBLE);
                break;
            case Monthly:
                setRankText(board, pos, leaderBoardPositionMonthly);
                leaderBoardPositionMonthly.setVisibility(VISIBLE);
                break;
            case Weekly:
                setRankText(board, pos, leaderBoardPositionWeekly);
                leaderBoardPositionWeekly.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Compares for exact equality with 1000 and only picks the format; the rank text itself comes
     * from setRank.
     */
    private void setRankText(LeaderBoard board, Integer pos, TextView view) {
        // a position of 1000 is shown as ">1000"
        if (pos.intValue() == 1000) {
            setRank(board, pos, view, "%s\n>%s");
        } else {
            setRank(board, pos, view, "%s\n%s");
        }
    }

    /**
     * The first placeholder gets the board name, taken from the leaderboards string array at
     * board.getId(), so that array's order must match the ids. The second gets the qualified rank.
     * For example, the daily board at position 5 shows the daily name, a line break, then the
     * qualified form of 5.
     */
    private void setRank(LeaderBoard board, Integer pos, TextView view, String format) {
        view.setText(String.format(format, activity.getResources().getStringArray(R.array.leaderboards)[board.getId()],
                DonkeyPokerApp.attachRankQualified(pos)));
    }

    /**
     * Called through the subclass on a background thread; the facade's listeners only parse the
     * body or forward the failure to cb.
     */
    @Background
    void loadLeaderBoardPosition(final DroidHttp.ResponseListener<Integer> cb, LeaderBoard board) {
        statsFacade.findLeaderBoardPosition(board, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                cb.onSuccess(Integer.valueOf(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cb.onError();
            }
        });
    }

    @UiThread
    void onErrorGetRelativePos(TextView view) {
        // Logs the stack view's current text to identify which board failed, then hides that view.
        DroidLogger.logErrorNoException("ERROR GET BOARD SIZE stack:" + view.getText().toString());
        view.setVisibility(GONE);
    }

    @UiThread
    void onSuccessGetRelativePos(TextView view, Double progress) {
        if (!subHeaderRelative.isShown()) {
            subHeaderRelative.setVisibility(VISIBLE);
        }
        int drawable = DonkeyPokerApp.getRelativeChipStackDrawable(progress);
        // The value-selected drawable resource goes in the top slot, above the text; zeros leave
        // the other sides empty.
        view.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
        view.setVisibility(VISIBLE);
    }

    /**
     * The user id and board id identify the request; a body that is not a number is logged and the
     * stack view is left unchanged.
     */
    private void getRelativeLeaderboardPosition(final LeaderBoard board, Integer pos) {
        statsFacade.getRelativeLeaderboardPosition(DonkeyPokerApp.getUserId(activity), board.getId(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            successGetRelativePos(board, Double.valueOf(response));
                        } catch (NumberFormatException e) {
                            DroidLogger.logErrorNoException(e);
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorGetRelativePos(board);
                    }
                });

    }

    /**
     * Maps each board to its chip-stack view so the UI-thread method hides the right one.
     */
    private void errorGetRelativePos(LeaderBoard board) {
        switch (board) {
            case All:
                onErrorGetRelativePos(stackAllTime);
                break;
            case Daily:
                onErrorGetRelativePos(stackDaily);
                break;
            case Monthly:
                onErrorGetRelativePos(stackMonthly);
                break;
            case Weekly:
                onErrorGetRelativePos(stackWeekly);
                break;
        }
    }

    /**
     * Same board-to-view mapping as errorGetRelativePos, used for the success path.
     */
    private void successGetRelativePos(LeaderBoard board, Double relativePos) {
        switch (board) {
            case All:
                onSuccessGetRelativePos(stackAllTime, relativePos);
                break;
            case Daily:
                onSuccessGetRelativePos(stackDaily, relativePos);
                break;
            case Monthly:
                onSuccessGetRelativePos(stackMonthly, relativePos);
                break;
            case Weekly:
                onSuccessGetRelativePos(stackWeekly, relativePos);
                break;
        }
    }

    /**
     * Set before the position responses arrive so they also request relative positions.
     */
    public void setShowRelativePosition(boolean showRelativePosition) {
        this.showRelativePosition = showRelativePosition;
    }
}
