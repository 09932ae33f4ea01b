/*
 * Runs a two-player game on one device: both boards live in the same activity, and turns pass
 * between Player and Creator. nextStateOpenFaceBoard sets up the board for each state. onPing
 * reads the game facade state to decide whether to hand over the turn, deal the next single card
 * to the other side, or finish the game. Running totals for both sides are kept in the offline
 * stats prefs and shown after each game.
 */
package net.talvavan.openface.gamemode;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.lormetec.lib.dto.Game;
import com.lormetec.lib.game.GameFacade;

import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.activity.GameActivity;
import net.talvavan.openface.droid.DroidLogger;
import net.talvavan.openface.pref.SharedPrefOfflineStats_;

@EBean
public class PvpMode extends AbstractOpenFaceChineseMode {

    @RootContext
    GameActivity activity;

    public PvpMode() {
    }

    public void nextStateOpenFaceBoard(final GameModeState state, GameActivity activity) {
        DroidLogger.logDebug("PvpMode nextStateOpenFaceBoard state:" + state);
        // Here the state is stored before results are calculated and before super runs, so super
        // already sees the new state.
        this.state = state;
        if (state == GameModeState.Finished) {
            activity.calcGameResults();
        }
        super.nextStateOpenFaceBoard(state, activity);
        switch (state) {
            case Finished:
                activity.showRestartPlayer();
                break;
            case IsPlacingFirstFive:

                final Game game = activity.getGame();
                this.activity.getFlipPlayerMirrored().opponentHasCards(game);
                // The creator side takes this device's id.
                game.creator.id = DonkeyPokerApp.getDeviceId(activity);
                activity.unlockAllDrag();
                // isPlayerButton picks which side gets the first preview and initialisation:
                // Player when set, otherwise Creator.
                if (activity.getGame().isPlayerButton) {
                    showUiElementsAndInitGame(activity, GameFacade.Player.Player);
                } else {
                    showUiElementsAndInitGame(activity, GameFacade.Player.Creator);
                }
                break;
            case IsPlacingSingleCard:
                activity.hideCardPreview(GameFacade.Player.Player);
                break;
        }
    }

    /**
     * Hides the opposite side's preview before showing this side's, then starts this side's turn.
     */
    private void showUiElementsAndInitGame(GameActivity activity, GameFacade.Player player) {
        activity.hideCardPreview(player.getOpposite());
        activity.showCardPreview(player);
        activity.initGamePvpAndBotMode(player);
    }

    public void onPing(final GameFacade.Player player, final GameActivity activity, int card, int row, boolean doPing) {
        DroidLogger.logDebug("PvpMode pingPong player:" + player);
        // Acts only when the pinging side has just completed its fifth card or a single-card draw.
        // The facade state then selects the step: fiveCardSecond swaps the previews and starts the
        // other side's first five. fiveCardThird switches the facade to single cards, deals to the
        // opposite side and enters IsPlacingSingleCard. singleCard deals the next card to the
        // opposite side, and lastCard finishes the game. Any other facade state does nothing.
        if (activity.getGame().isFithCard(player) || activity.getGame().isSingleCardDraw(player)) {
            switch (activity.getGameFacade().getState()) {
                case fiveCardThird:
                    activity.getGameFacade().setState(GameFacade.GameState.singleCard);
                    activity.drawNextCard(activity.getGameFacade().getSingleCard(), player.getOpposite());
                    nextStateOpenFaceBoard(GameModeState.IsPlacingSingleCard, activity);
                    break;
                case fiveCardSecond: {
                    if (activity.getGame().isPlayerButton) {
                        activity.hideCardPreview(GameFacade.Player.Player);
                        activity.showCardPreview(GameFacade.Player.Creator);
                    } else {
                        activity.hideCardPreview(GameFacade.Player.Creator);
                        activity.showCardPreview(GameFacade.Player.Player);
                    }
                    activity.initGamePvpAndBotMode(player.getOpposite());
                    break;
                }
                case singleCard: {
                    activity.drawNextCard(activity.getGameFacade().getSingleCard(), player.getOpposite());
                    break;
                }
                case lastCard:
                    activity.finishGame(activity.getGame());
                    break;
            }
        }

    }

    public void updateScore(SharedPrefOfflineStats_ stats, GameActivity activity, Game game) {
        DroidLogger.logDebug("PvpMode showScore");


        // Each game's hand totals are added to the stored sums before display, so the view shows
        // running totals across games.
        int creatorScore = game.creator.hand.totalScore;
        int playerScore = game.player.hand.totalScore;

        stats.sumPvpCreator().put(creatorScore + stats.sumPvpCreator().get());
        stats.sumPvpPlayer().put(playerScore + stats.sumPvpPlayer().get());
        // The Player's running sum goes on the left and the Creator's on the right.
        String left = DonkeyPokerApp.convertToSexyInt(stats.sumPvpPlayer().get());
        String right = DonkeyPokerApp.convertToSexyInt(stats.sumPvpCreator().get());
        activity.getResultLayout().showScore(left, right);
    }

    /**
     * Nothing is released here, since this mode holds no socket or dialog.
     */
    public void onDestroy() {

    }

    @Override
    public void sendEmoticonIdInBack() {
        //NOOP
    }
}
