package net.talvavan.openface.websocket;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;
import com.lormetec.lib.dto.Game;
import com.lormetec.lib.dto.Replay;
import com.lormetec.lib.dto.ReplayCommand;
import com.lormetec.lib.game.GameFacade;
import com.lormetec.lib.game.enums.CardRow;

import net.talvavan.openface.activity.GameActivity;
import net.talvavan.openface.droid.DroidLogger;
import net.talvavan.openface.gamemode.GameMode;

import org.codehaus.jackson.node.ArrayNode;

/**
 * Plays a recorded hand on the game screen, one command per step on the UI thread.
 * Each replayCmd is [name, parameters]: name is a long command name that
 * IncomingMessageReceiver.handleCommand knows (createdGame, drawFiveCards, showPlacedCard,
 * drawSingleCard, drawResults, ...) or "placeCards" for a placement of the recorded user; the
 * parameters are an object with the long keys of readParameter(JsonNode) (opponent_id, card,
 * timer, cards, placement [x, card, row], score, opponentHand, playerHand). The recorded user
 * plays the Creator side.
 */
@EBean
public class ReplayMessageReceiver {

    public static final String PLACE_CARDS = "placeCards";
    /**
     * Handed over by the replay list, read once by GameActivity.
     */
    public static Replay selectedReplay;

    @RootContext
    GameActivity activity;
    @Bean
    IncomingMessageReceiver incomingMsgReceiver;

    private ReplayCommand[] commands;
    private volatile boolean stopped;

    /**
     * Returns at once; the first command follows after one step's delay.
     */
    public void onReceive(Replay replay) {
        commands = replay.getReplayCommands();
        stopped = false;
        playCommand(0);
    }

    @UiThread(delay = 1000)
    void playCommand(int index) {
        if (stopped || activity.isFinishing() || index >= commands.length) {
            return;
        }
        ArrayNode replayCmd = commands[index].replayCmd;
        String cmd = replayCmd.get(0).asText();
        DroidLogger.logDebug("REPLAY " + index + ": " + replayCmd);
        incomingMsgReceiver.readParameter(replayCmd.get(1));
        if (PLACE_CARDS.equals(cmd)) {
            placeOwnCard(incomingMsgReceiver.getPlacement());
        } else {
            incomingMsgReceiver.handleCommand(cmd);
        }
        playCommand(index + 1);
    }

    /**
     * Puts the recorded user's card into its row; the fifth card ends the first-five phase.
     */
    private void placeOwnCard(Integer[] placement) {
        Game game = activity.getGame();
        game.addCard(CardRow.getByIndex(GameFacade.Player.Creator, placement[2]), placement[1], true, true);
        activity.drawAllRows(GameFacade.Player.Creator);
        if (game.isFithCard(GameFacade.Player.Creator)) {
            activity.getGameMode().nextStateOpenFaceBoard(GameMode.GameModeState.IsPlacingSingleCard, activity);
        }
    }

    public void stopReplay() {
        stopped = true;
    }

    public void onDestroy() {
        stopReplay();
        if (incomingMsgReceiver != null) {
            incomingMsgReceiver.onDestroy();
        }
    }
}
