/*
 * Groups the three card rows of one hand, top, middle and bottom, and passes each command on to
 * them. Most calls fan out to all three rows, while the restart and emoticon callbacks,
 * showRestart and the emoticon display go to the top row only. drawRow and showHandValueAndRoyal
 * pick the target view from the CardRow's row type, so creator and player rows at the same
 * position land on the same view. The rows are bound from the layout, so these methods need
 * inflation to have finished first.
 */
package net.talvavan.openface.viewgroups.openface;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lormetec.lib.dto.Game;
import com.lormetec.lib.dto.Hand;
import com.lormetec.lib.game.GameFacade;
import com.lormetec.lib.game.enums.CardRow;
import com.lormetec.lib.game.enums.VipLevel;

import java.util.ArrayList;
import java.util.List;

import net.talvavan.openface.R;
import net.talvavan.openface.dragdrop.DropTarget;
import net.talvavan.openface.droid.DroidLogger;
import net.talvavan.openface.gamemode.GameMode;

@EViewGroup(R.layout.flip_layout)
public class FlipLayout extends LinearLayout {

    /**
     * Bound by id from the layout; the mirrored subclass casts this field to its own row type.
     */
    @ViewById
    CardRowView cardRowTop;
    @ViewById
    CardRowView cardRowMiddle;
    @ViewById
    CardRowView cardRowBottom;

    public FlipLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRestartCallback(CardRowView.OnRestartCallback callback) {
        // Only the top row receives the callback, matching showRestart, which also goes to the top
        // row alone.
        cardRowTop.setRestartCallback(callback);
    }

    public void setEmoticonCallback(CardRowView.OnEmoticonCallBack callBack) {
        cardRowTop.setEmoticonCallback(callBack);
    }

    public void showCardRows() {
        DroidLogger.logDebug("####\nFlipLayout: fadeInCardRows");
        cardRowTop.setVisibility(VISIBLE);
        cardRowMiddle.setVisibility(VISIBLE);
        cardRowBottom.setVisibility(VISIBLE);
    }

    public void setPlayer(GameFacade.Player player) {
        cardRowTop.setPlayer(player);
        cardRowMiddle.setPlayer(player);
        cardRowBottom.setPlayer(player);
    }

    public void backToInitState() {
        DroidLogger.logDebug("####\nFlipLayout: backToInitState");
        cardRowTop.backToInitState();
        cardRowMiddle.backToInitState();
        cardRowBottom.backToInitState();
    }

    public void drawRow(CardRow cardRow, Game game, final GameMode.GameModeEnum gameMode, String cardStyle, VipLevel vipLevel) {
        DroidLogger.logDebug("####\nFlipLayout: drawRow");
        // A null game draws nothing; otherwise the row type decides which of the three views
        // receives the row's string.
        if (game != null) {
            String rowString = game.getCorrectData(cardRow);
            switch (cardRow.getRowType()) {
                case Top:
                    cardRowTop.drawRow(rowString, gameMode, cardStyle, vipLevel);
                    break;
                case Middle:
                    cardRowMiddle.drawRow(rowString, gameMode, cardStyle, vipLevel);
                    break;
                case Bottom:
                    cardRowBottom.drawRow(rowString, gameMode, cardStyle, vipLevel);
                    break;
                default:
                    break;
            }
        }
    }

    public void showHandValueAndRoyal(CardRow cardRow, Game game) {
        DroidLogger.logDebug("####\nFlipLayout: showHandValueAndRoyal");
        // Creator rows read from this hand and player rows from game.player.hand; in both, the
        // bottom row's values are stored in the back field.
        Hand hand = game.creator.hand;
        String royal = null;
        String handValue = null;

        switch (cardRow) {
            case CreatorTop:
                royal = hand.top.royalty;
                handValue = hand.top.handValue;
                break;
            case CreatorMiddle:
                royal = hand.middle.royalty;
                handValue = hand.middle.handValue;
                break;
            case CreatorBottom:
                royal = hand.back.royalty;
                handValue = hand.back.handValue;
                break;
            case PlayerTop:
                royal = game.player.hand.top.royalty;
                handValue = game.player.hand.top.handValue;
                break;
            case PlayerMiddle:
                royal = game.player.hand.middle.royalty;
                handValue = game.player.hand.middle.handValue;
                break;
            case PlayerBottom:
                royal = game.player.hand.back.royalty;
                handValue = game.player.hand.back.handValue;
                break;
        }

        // The second argument is true exactly when a royalty string exists; for a row without
        // royalty it is false and the royalty passed is null.
        switch (cardRow.getRowType()) {
            case Top:
                cardRowTop.showHandValueAndRoyal(handValue, (royal != null), royal);
                break;
            case Middle:
                cardRowMiddle.showHandValueAndRoyal(handValue, (royal != null), royal);
                break;
            case Bottom:
                cardRowBottom.showHandValueAndRoyal(handValue, (royal != null), royal);
                break;
            default:
                break;
        }
    }

    public void showWinner(Game game, GameFacade.Player player) {
        DroidLogger.logDebug("####\nFlipLayout: showWinner");
        // Each row is told the winner for its own position, computed by the game for top, middle
        // and back.
        cardRowTop.showWinner(game.calcWinnerTop(), player);
        cardRowMiddle.showWinner(game.calcWinnerMiddle(), player);
        cardRowBottom.showWinner(game.calcWinnerBack(), player);
    }

    public void showRestart(GameMode.GameModeEnum gameMode) {
        DroidLogger.logDebug("####\nFlipLayout: showRestart");
        cardRowTop.showRestart(gameMode);
    }

    /**
     * The flags act independently, and showMiddleRow adds only the middle row. The list
     * order is top, middle, bottom; for example (true, false, true) yields the top targets
     * followed by the bottom targets.
     */
    public List<DropTarget> getAllDropTargets(boolean showTopRow, boolean showMiddleRow, boolean showBottomRow) {
        List<DropTarget> allDropTargets = new ArrayList<DropTarget>();

        if (showTopRow) {
            allDropTargets.addAll(cardRowTop.getAllDropTargets());
        }

        if (showMiddleRow) {
            allDropTargets.addAll(cardRowMiddle.getAllDropTargets());
        }

        if (showBottomRow) {
            allDropTargets.addAll(cardRowBottom.getAllDropTargets());
        }

        return allDropTargets;
    }

    public void initTouchListener(OnTouchListener touchListener) {
        // The same listener instance is shared by all three rows.
        cardRowTop.initTouchListener(touchListener);
        cardRowMiddle.initTouchListener(touchListener);
        cardRowBottom.initTouchListener(touchListener);
    }

    public void initDropCallback() {
        cardRowTop.initDropSuccessCallback();
        cardRowMiddle.initDropSuccessCallback();
        cardRowBottom.initDropSuccessCallback();
    }

    public void lockLastCard(int cardRowIndex) {
        // Index 0 is top, 1 middle and 2 bottom; any other index, for example 3, matches no case
        // and does nothing.
        switch (cardRowIndex) {
            case 0:
                cardRowTop.lockLastCard();
                break;
            case 1:
                cardRowMiddle.lockLastCard();
                break;
            case 2:
                cardRowBottom.lockLastCard();
                break;
        }
    }

    public void unlockLastCard(int cardRowIndex) {
        // Uses the same 0, 1, 2 mapping as lockLastCard; other values are ignored.
        switch (cardRowIndex) {
            case 0:
                cardRowTop.unlockLastCard();
                break;
            case 1:
                cardRowMiddle.unlockLastCard();
                break;
            case 2:
                cardRowBottom.unlockLastCard();
                break;
        }
    }

    public void lockAllNotEmpty() {
        cardRowTop.lockAllNotEmpty();
        cardRowMiddle.lockAllNotEmpty();
        cardRowBottom.lockAllNotEmpty();
    }

    public void lockAllFollowingCards() {
        cardRowTop.lockAllFollowingCards();
        cardRowMiddle.lockAllFollowingCards();
        cardRowBottom.lockAllFollowingCards();
    }

    public void unlockAllFollowingCards() {
        cardRowTop.unlockAllFollowingCards();
        cardRowMiddle.unlockAllFollowingCards();
        cardRowBottom.unlockAllFollowingCards();
    }

    /**
     * Emoticons are shown and hidden on the top row only.
     */
    public void showEmoticon(int emoType) {
        cardRowTop.showEmoticon(emoType);
    }

    public void hideEmoticon() {
        cardRowTop.hideEmoticon();
    }
}
