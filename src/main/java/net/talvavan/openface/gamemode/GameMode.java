/*
 * Contract that each game mode implements. A mode is driven through board states by
 * nextStateOpenFaceBoard, handles the per-card ping, score update, emoticon send and teardown, and
 * reports its current state. GameModeEnum ties each mode to a stable integer index.
 */
package net.talvavan.openface.gamemode;

import com.lormetec.lib.dto.Game;
import com.lormetec.lib.game.GameFacade;

import net.talvavan.openface.activity.GameActivity;
import net.talvavan.openface.pref.SharedPrefOfflineStats_;

public interface GameMode {

    void nextStateOpenFaceBoard(GameModeState state, GameActivity activity);

    void sendEmoticonIdInBack();

    void onPing(GameFacade.Player player, GameActivity activity, int card, int row, boolean doPing);

    void onDestroy();

    void updateScore(SharedPrefOfflineStats_ stats, GameActivity activity, Game game);

    GameModeState getState();

    public static enum GameModeEnum {
        BotMode(0), PvpMode(1), MultiMode(2), Replay(3);
        private final int index;

        private GameModeEnum(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        /**
         * Searches the four constants in order, so 2 gives MultiMode. Any index outside 0 to 3
         * throws IllegalArgumentException rather than returning null.
         */
        public static GameModeEnum getByIndex(int index) {
            for (GameModeEnum gme: values()) {
                if (gme.getIndex() == index) {
                    return gme;
                }
            }
            throw new IllegalArgumentException("invalid index");
        }
    }

    public static enum GameModeState {
        NotStarted, IsPlacingFirstFive, IsPlacingSingleCard, Finished
    }
}
