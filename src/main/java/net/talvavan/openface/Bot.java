/*
 * Plays the computer side of a game by asking a GameFacade for cards and letting a bot style place
 * them into a Game. doNextCard picks the move from the facade's state. The first move in a
 * five-card state places a starting hand, and later moves place one card each. Each move reports
 * through BotCallback, and when the facade has no card left the bot drops its facade, game and
 * callback.
 */
package net.talvavan.openface;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.UiThread;
import com.lormetec.lib.dto.Game;
import com.lormetec.lib.game.GameFacade;
import com.lormetec.lib.game.bot.BotStyleEasy;
import com.lormetec.lib.game.bot.BotStyleMedium;

import net.talvavan.openface.droid.DroidLogger;

@EBean
public class Bot {

    private Game game;
    private BotStyleEasy botStyle;
    /**
     * Set once the starting hand is placed; only backToInitState clears it.
     */
    private boolean hasFiveCards;

    GameFacade gameFacade;

    BotCallback callback;

    public interface BotCallback {
        void botHasPutLastCard();

        void botHasPutFiveCards();

        void botHasPutSingleCard();
    }

    public Bot() {
        // botStyle is declared as BotStyleEasy but holds a BotStyleMedium, which must therefore
        // extend it.
        botStyle = new BotStyleMedium();
    }

    public void doNextCard() {
        if (BuildConfig.DEBUG) {
            DroidLogger.logDebug("++++\nBot doNextCard");
        }

        // States not listed here leave the bot idle.
        switch (gameFacade.getState()) {
            case fiveCardFirst:
            case fiveCardSecond:
            case fiveCardThird:
                if (hasFiveCards) {
                    doSingleCard();
                } else {
                    doFiveCard();
                }
                break;
            case lastCard:
            case singleCard:
                doSingleCard();
                break;
        }
    }

    private void doFiveCard() {
        if (BuildConfig.DEBUG) {
            DroidLogger.logDebug("++++\nBot doFiveCard");
        }

        // This is set before the callback runs, so a doNextCard made from inside the callback
        // already takes the single-card branch.
        hasFiveCards = true;
        game = botStyle.putStartingHand(game, gameFacade.get5Cards());
        callback.botHasPutFiveCards();
    }

    @UiThread(delay=300)
    void doSingleCard() {
        if (BuildConfig.DEBUG) {
            DroidLogger.logDebug("++++\nBot doSingleCard");
        }

        Integer singleCard = gameFacade.getSingleCard();

        // -1 means no more cards are left
        if (singleCard == -1) {
            callback.botHasPutLastCard();
            gameIsFinishedDoCleanUp();
        } else {
            game = botStyle.putBestRow(game, singleCard);
            callback.botHasPutSingleCard();
        }
    }

    /**
     * hasFiveCards and botStyle survive this, so another game needs backToInitState, and
     * setGameFacade, setCallback and setGame again, before startBot.
     */
    private void gameIsFinishedDoCleanUp() {
        if (BuildConfig.DEBUG) {
            DroidLogger.logDebug("++++\nBot gameIsFinishedDoCleanUp");
        }

        gameFacade = null;
        game = null;
        callback = null;
    }

    public void startBot() {
        if (BuildConfig.DEBUG) {
            DroidLogger.logDebug("++++\nBot startBot");
        }

        // Assumes setGameFacade and setCallback were called; the facade is initialised under a
        // fixed id before the first move.
        gameFacade.initGame("botId");
        doNextCard();
    }

    public void setGame(Game game) {
        this.game = game;
    }

    public void setCallback(BotCallback callback) {
        this.callback = callback;
    }

    public void backToInitState() {
        if (BuildConfig.DEBUG) {
            DroidLogger.logDebug("++++\nBot backToInitState");
        }

        hasFiveCards = false;
        botStyle = new BotStyleMedium();
    }

    public void setGameFacade(GameFacade gameFacade) {
        this.gameFacade = gameFacade;
    }
}
