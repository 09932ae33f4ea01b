/*
 * Deals cards locally from a CardStack and tracks the game phase. initGame creates a new stack,
 * get5Cards advances through the three five-card phases, and getSingleCard moves on to single
 * cards, then to lastCard and finishedGame. setState lets callers override the phase directly.
 */
package net.talvavan.openface.facade;

import com.lormetec.lib.game.CardStack;
import com.lormetec.lib.game.GameFacade;

import java.util.List;

import net.talvavan.openface.droid.DroidLogger;

public class OfflineFacade implements GameFacade {

    private CardStack cardStack;
    private GameState state = GameState.initGame;

    @Override
    public void initGame(String buddyId) {
        DroidLogger.logDebug("OfflineFacade: initGame");
        // A call in the middle of a game is ignored and keeps the current stack.
        if ( state == GameState.initGame || state == GameState.finishedGame ) {
            cardStack = new CardStack(); state = GameState.fiveCardFirst;
        }
    }

    @Override
    public List<Integer> get5Cards() {
        DroidLogger.logDebug("OfflineFacade: get5Cards");
        // Starting from fiveCardFirst, three calls give fiveCardSecond, fiveCardThird, and then
        // fiveCardThird again; cards are drawn in every state.
        switch(state) {
            case fiveCardFirst: state = GameState.fiveCardSecond; break;
            case fiveCardSecond: state = GameState.fiveCardThird; break;
            default: break;
        }
        return cardStack.get5Cards();
    }

    @Override
    public Integer getSingleCard() {
        DroidLogger.logDebug("OfflineFacade: getSingleCard");
        switch(state) {
            case fiveCardThird: state = GameState.singleCard; break;
            case singleCard: case lastCard: case finishedGame: break;
            // Throws in any phase not listed, such as fiveCardFirst or fiveCardSecond, so single
            // cards require the second five-card draw first.
            default: throw new IllegalStateException();
        }
        // Checked before drawing: when the stack reports 25 used cards, this draw is marked as the
        // last one.
        if( cardStack.getCardStackUsedCards().size() == 25 ) {
            state = GameState.lastCard;
        }
        try {
            return cardStack.getSingleCard();
        } catch (CardStack.GameIsFinished gameIsFinished) {
            // -1 marks an exhausted stack; the phase becomes finishedGame, so initGame can start a
            // new game.
            state = GameState.finishedGame; return -1;
        }
    }

    @Override
    public GameState getState() {
        return state;
    }

    @Override
    public void setState(GameState state) {
        this.state = state;
    }
}
