/*
 * Shows the outcome of a finished hand for two sides, a creator and a player, in text views for
 * win, foul, scoop and score. The show methods read each side's hand from the Game (isScoop,
 * totalScore) and set text plus a green, red or white background. hideResults puts the win, foul
 * and scoop views back to white and empty. The show methods only touch the views they change, so
 * without hideResults in between, views from an earlier hand keep their text and colour. The view
 * fields are bound by the ResultLayout_ subclass after inflation, so no method here may run before
 * that.
 */
package net.talvavan.openface.viewgroups.openface;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;
import com.lormetec.lib.dto.Game;

import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.R;
import net.talvavan.openface.droid.DroidLogger;
import net.talvavan.openface.pref.SharedPrefOfflineStats_;

@EViewGroup(R.layout.result_layout)
public class ResultLayout extends LinearLayout {

    @Pref
    SharedPrefOfflineStats_ score;

    @ViewById
    TextView winTextPlayer, winTextCreator;

    @ViewById
    TextView foulTextPlayer, foulTextCreator;

    @ViewById
    TextView scoopTextPlayer, scoopTextCreator;

    @ViewById
    TextView scoreTextPlayer, scoreTextCreator;

    /**
     * The constructor's context, used to load strings and the rotation animation.
     */
    Context activity;

    public ResultLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = context;
    }

    /**
     * The creator is checked first, so if both hands are marked as scoop, only the creator's view
     * is shown as won. When neither side scooped, both scoop views are cleared to white and empty.
     */
    public void showScoopResult(final Game game) {
        DroidLogger.logDebug("ResultsLayout: showScoopResult");
        if (game.creator.hand.isScoop) {
            setScooped(scoopTextCreator);
        } else if (game.player.hand.isScoop) {
            setScooped(scoopTextPlayer);
        } else {
            hideScoopGfx();
        }
    }

    private void setScooped(TextView textView) {
        textView.setBackgroundResource(R.drawable.resulttext_green);
        textView.setText(R.string.scoop_win);
    }

    /**
     * Resets the win and foul views, then the scoop views; the score views keep their text and
     * visibility.
     */
    public void hideResults() {
        DroidLogger.logDebug("ResultsLayout: hideResults");
        hideTextResult();
        hideScoopGfx();
    }

    private void hideTextResult() {
        DroidLogger.logDebug("ResultsLayout: hideTextResult");
        resetBackground(foulTextCreator);
        resetBackground(foulTextPlayer);
        resetBackground(winTextCreator);
        resetBackground(winTextPlayer);
        foulTextCreator.setText("");
        foulTextPlayer.setText("");
        winTextCreator.setText("");
        winTextPlayer.setText("");
    }

    private void resetBackground(TextView textView) {
        DroidLogger.logDebug("ResultsLayout: ");
        textView.setBackgroundResource(R.drawable.resulttext_white);
    }

    private void hideScoopGfx() {
        DroidLogger.logDebug("ResultsLayout: hideScoopGfx");
        scoopTextCreator.setText("");
        resetBackground(scoopTextCreator);
        scoopTextPlayer.setText("");
        resetBackground(scoopTextPlayer);
    }

    /**
     * The tie test uses intValue() so the two boxed totals are compared by value and not by
     * reference; totals 5 and 5 give the tie text on white in both views. Otherwise only the
     * higher side's view turns green and shows its total formatted by convertToSexyInt, e.g.
     * creator 3 and player 7 fills winTextPlayer, and the other side's view is left as it was.
     */
    public void showWinnerResult(final Game game) {
        DroidLogger.logDebug("ResultsLayout: showWinnerResult");
        final String creatorScore = DonkeyPokerApp.convertToSexyInt(game.creator.hand.totalScore);
        final String playerScore = DonkeyPokerApp.convertToSexyInt(game.player.hand.totalScore);
        if (game.creator.hand.totalScore.intValue() == game.player.hand.totalScore.intValue()) {
            winTextCreator.setBackgroundResource(R.drawable.resulttext_white);
            winTextPlayer.setBackgroundResource(R.drawable.resulttext_white);
            winTextCreator.setText(R.string.tie);
            winTextPlayer.setText(R.string.tie);
        } else if (game.creator.hand.totalScore < game.player.hand.totalScore) {
            winTextPlayer.setBackgroundResource(R.drawable.resulttext_green);
            winTextPlayer.setText(playerScore);
        } else {
            winTextCreator.setBackgroundResource(R.drawable.resulttext_green);
            winTextCreator.setText(creatorScore);
        }
    }

    /**
     * Both win views first get a total: the formatted total when above zero, otherwise the literal
     * "0", so a total of -4 shows as 0. Then the flags pick the foul views: both set paints both
     * red with the lose text; foulCreator alone turns the creator's foul and win views green with
     * the win text and the player's foul view red; foulPlayer alone is the mirror image. With
     * neither flag the foul views are not touched.
     */
    public void showFoulResult(boolean foulCreator, boolean foulPlayer, final Game game) {
        final String playerScore = DonkeyPokerApp.convertToSexyInt(game.player.hand.totalScore);
        final String creatorScore = DonkeyPokerApp.convertToSexyInt(game.creator.hand.totalScore);
        DroidLogger.logDebug("ResultsLayout: showFoulResult");
        if (game.creator.hand.totalScore > 0) {
            winTextCreator.setText(creatorScore);
        } else {
            winTextCreator.setText("0");
        }
        if (game.player.hand.totalScore > 0) {
            winTextPlayer.setText(playerScore);
        } else {
            winTextPlayer.setText("0");
        }
        if (foulCreator && foulPlayer) {
            foulTextCreator.setBackgroundResource(R.drawable.resulttext_red);
            foulTextPlayer.setBackgroundResource(R.drawable.resulttext_red);
            foulTextCreator.setText(activity.getString(R.string.foul_loose));
            foulTextPlayer.setText(activity.getString(R.string.foul_loose));
        } else if (foulCreator) {
            foulTextCreator.setBackgroundResource(R.drawable.resulttext_green);
            winTextCreator.setBackgroundResource(R.drawable.resulttext_green);
            foulTextCreator.setText(activity.getString(R.string.foul_win));
            foulTextPlayer.setText(activity.getString(R.string.foul_loose));
            foulTextPlayer.setBackgroundResource(R.drawable.resulttext_red);
        } else if (foulPlayer) {
            foulTextPlayer.setBackgroundResource(R.drawable.resulttext_green);
            winTextPlayer.setBackgroundResource(R.drawable.resulttext_green);
            foulTextPlayer.setText(activity.getString(R.string.foul_win));
            foulTextCreator.setText(activity.getString(R.string.foul_loose));
            foulTextCreator.setBackgroundResource(R.drawable.resulttext_red);
        }
    }

    /**
     * One Animation instance is loaded and started on each player-side result view; the score view
     * is included only when the flag is true. The parameter named score hides the preference field
     * of the same name inside this method.
     */
    public void rotatePlayerResultsToMirrored(boolean score) {
        DroidLogger.logDebug("ResultsLayout: rotatePlayerScore");
        Animation rotation = AnimationUtils.loadAnimation(activity, R.anim.rotation_180_instant);
        if (score) {
            scoreTextPlayer.startAnimation(rotation);
        }
        scoopTextPlayer.startAnimation(rotation);
        winTextPlayer.startAnimation(rotation);
        foulTextPlayer.startAnimation(rotation);
    }

    /**
     * A null player score shows as empty text, while the creator score is set as given; both score
     * views are then made visible.
     */
    public void showScore(String scorePlayer, String scoreCreator) {
        if (scorePlayer == null) {
            scoreTextPlayer.setText("");
        } else {
            scoreTextPlayer.setText(scorePlayer);
        }
        scoreTextCreator.setText(scoreCreator);
        scoreTextCreator.setVisibility(VISIBLE);
        scoreTextPlayer.setVisibility(VISIBLE);
    }
}
