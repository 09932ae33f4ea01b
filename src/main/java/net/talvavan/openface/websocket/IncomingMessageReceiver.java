/*
 * Turns incoming websocket messages into changes on the game screen, in two steps for each
 * message. readParameter parses the message's JSON, either org.json or a Jackson tree, into the
 * fields of this object. handleCommand then matches a command code and drives the GameActivity,
 * its opponent panel, dialogs and toasts from those fields. A field is overwritten only when a
 * message carries its key, so a command may use a value left over from an earlier message.
 * Opponent lookups run off the UI thread and hand their results back through the UiThread methods.
 */
package net.talvavan.openface.websocket;

import com.android.volley.VolleyError;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;
import com.lormetec.lib.dto.Game;
import com.lormetec.lib.dto.Player;
import com.lormetec.lib.dto.User;
import com.lormetec.lib.game.CardStack;
import com.lormetec.lib.game.GameFacade;
import com.lormetec.lib.game.enums.CardRow;
import com.lormetec.lib.game.enums.LeaderBoard;
import com.lormetec.lib.game.enums.VipLevel;

import net.talvavan.openface.DonkeyIntents;
import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.R;
import net.talvavan.openface.activity.GameActivity;
import net.talvavan.openface.droid.DroidDialog;
import net.talvavan.openface.droid.DroidHttp;
import net.talvavan.openface.droid.DroidJson;
import net.talvavan.openface.droid.DroidLogger;
import net.talvavan.openface.droid.MyToast;
import net.talvavan.openface.facade.PersistenceFacade;
import net.talvavan.openface.facade.StatsFacade;
import net.talvavan.openface.facade.UserFacade;
import net.talvavan.openface.gamemode.GameMode;
import net.talvavan.openface.pref.SharedPrefOfflineStats_;
import net.talvavan.openface.viewgroups.openface.FlipLayoutMirrored;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONException;
import org.json.JSONObject;

@EBean
public class IncomingMessageReceiver {
    /**
     * Set as a GameActivity from the root context; every command branch and dialog callback goes
     * through it.
     */
    @RootContext
    GameActivity activity;
    @Bean
    StatsFacade statsFacade;
    @Bean
    DroidDialog dialog;
    @Bean
    MyToast toast;
    @Bean
    UserFacade userFacade;
    @Pref
    SharedPrefOfflineStats_ offlineStatistics;
    @Bean
    PersistenceFacade persistence;

    /**
     * Single card value. drawSingleCard draws it on the Creator side and waitSingleCard draws it
     * on the Player side.
     */
    private Integer card;
    /**
     * Copied into the activity's Game by createdGame and joinedGame.
     */
    private String gameId;
    private String opponentId;
    /**
     * Time bank value that handleCommand passes to startTimebank.
     */
    private Integer timer;
    /**
     * Opening cards given to drawFirstFiveCards; the Jackson overload always fills exactly five.
     */
    private Integer[] cards;
    /**
     * On resetState this hand is drawn on the Creator side and opponentHand on the Player side;
     * countArrayLength of both decides the fantasy-match check.
     */
    private Integer[][] playerHand;
    private Integer[][] opponentHand;
    /**
     * Thirteen cards in the Jackson overload; when non-null at drawResults outside Replay they are
     * saved as a fantasy and the fantasy dialog is shown.
     */
    private Integer[] fantasyCards;
    /**
     * Three values. showPlacedCard uses index 2 as the row index and passes index 1 to addCard;
     * index 0 is not read here.
     */
    private Integer[] placement;
    /**
     * Result of the game, read by drawResults. It may be switched in place so that its creator is
     * the local user.
     */
    private Game score;
    /**
     * Primitive, so it is 0 until a message sets it; only the JSONObject overload reads it.
     */
    private int emoticonId;
    private String dialogParameter;
    /**
     * errorText and errorCode are set only by the JSONObject overload and are read through their
     * getters.
     */
    private String errorText;
    private int errorCode;

    /**
     * The value of dialogParameter that selects the free-fantasy wording in showFantasyDialog.
     */
    public static class DialogParameter {
        public static final String DIALOG_FREE_FANTASY = "ff";
    }

    /**
     * Command codes. handleCommand accepts each received code or its long name. INIT_GAME and
     * ENTERED_SINGLE_MODE share the value "i", and an incoming "i" is handled as
     * enteredSingleMode.
     */
    public static class WebSocketCmds {
        public static final String CMD = "w";
        public static final String INIT_GAME = "i";
        public static final String HANDLE_ERROR = "g";
        public static final String CONFIRM_FIRST_FIVE = "cf";
        public static final String CHANGE_EMOTICON = "ce";
        public static final String PLACE_CARDS = "p";
        public static final String SHOW_PLACED_OPPONENT = "j";
        //RECEIVE
        private static final String CREATED_GAME = "h";
        private static final String JOINED_GAME = "a";
        private static final String OPPONENT_JOINED = "l";
        private static final String DRAW_FIVE_CARDS = "d";
        private static final String WAIT_FIVE_CARDS = "c";
        private static final String SHOW_PLACED_CARD = "k";
        private static final String DRAW_SINGLE_CARD = "e";
        private static final String WAIT_SINGLE_CARD = "f";
        private static final String DRAW_RESULTS = "b";
        private static final String KICKED = "m";
        private static final String OPPONENT_KICKED = "n";
        private static final String ENTERED_SINGLE_MODE = "i";
        private static final String RESET_STATE = "o";
    }

    /**
     * JSON keys of a message. Several short keys also have long-name forms that only the Jackson
     * overload accepts.
     */
    public static class WebSocketParameter {
        public static final String TOKEN = "tok";
        public static final String VERSION = "ver";
        public static final String DIALOG = "dialog";
        public static final String ERROR = "error";
        public static final String ERROR_CODE = "code";
        public static final String EMOTICON = "ec";
        public static final String FANTASY_CARDS = "fan";
        private static final String GAME_ID = "g";
        private static final String OPPONENT_ID = "o";
        private static final String TIMER = "t";
        private static final String CARDS = "d";
        private static final String PLACEMENT = "p";
        private static final String CARD = "c";
        private static final String SCORE = "x";
        private static final String OPPONENT_HAND = "y";
        private static final String PLAYER_HAND = "z";
    }

    /**
     * The subclass runs this on a background thread. The opponent is fetched, added as a buddy for
     * Gold VIP users, then its daily leaderboard position is requested and its details shown. A
     * failed fetch shows details with null, while a null user id or a null opponent is only logged
     * and shows nothing.
     */
    @Background
    void getUserThenShowDetails(String userId) {
        if (userId == null) {
            DroidLogger.logErrorNoException("getUserThenShowDetails userId is null");
        } else {
            userFacade.getOpponent(userId, true, new DroidHttp.ResponseListener<User>() {
                @Override
                public void onSuccess(User opponent) {
                    if (opponent == null) {
                        DroidLogger.logErrorNoException("getUserThenShowDetails opponent is null");
                    } else {
                        if (DonkeyPokerApp.getVipLevelOnline(activity) == VipLevel.Gold) {
                            persistence.addBuddy(opponent.id, opponent.nick);
                        }
                        loadRelativeLeaderboardPosition(opponent);
                        showDetails(opponent);
                    }
                }

                @Override
                public void onError() {
                    showDetails(null);
                }
            });
        }
    }

    /**
     * Requests the opponent's daily relative leaderboard position. The response text is parsed as
     * a number, so "12" shows as 12.0. Non-numeric text and request errors are only logged, and
     * then nothing is shown.
     */
    private void loadRelativeLeaderboardPosition(final com.lormetec.lib.dto.User opponent) {
        com.android.volley.Response.Listener<String> positionListener = new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String position) {
                try {
                    showOpponentLeaderBoardPosition(new Double(position));
                } catch (NumberFormatException e) {
                    DroidLogger.logErrorNoException("ERROR PARSING RELATIVE POSITION");
                }
            }
        };
        com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DroidLogger.logErrorNoException("ERROR GET OPPONENT LEADERBOARD POSITION");
            }
        };
        statsFacade.getRelativeLeaderboardPosition(opponent.id, LeaderBoard.Daily.getId(), positionListener, errorListener);
    }

    /**
     * Runs on the UI thread through the subclass. A null opponent is passed on unchanged to
     * opponentConnected, as happens after a failed lookup.
     */
    @UiThread
    void showDetails(com.lormetec.lib.dto.User opponent) {
        activity.getFlipPlayerMirrored().opponentConnected(opponent);
    }

    /**
     * Runs on the UI thread through the subclass, so the network callback never touches the view
     * directly.
     */
    @UiThread
    void showOpponentLeaderBoardPosition(Double opponentPosition) {
        activity.getFlipPlayerMirrored().showOpponentLeaderBoardPosition(opponentPosition);
    }

    /**
     * Expects readParameter to have run first for the same message. cmd must not be null, because
     * the first condition tolerates null but the cmd.equals calls that follow would throw. Every
     * received code is distinct, so at most one branch runs per call, and only drawSingleCard can
     * return early.
     */
    public void handleCommand(String cmd) {
        DroidLogger.logDebug("HANDLECOMMAND" + cmd);
        // The activity's current Game; the branches below change its state and read its card
        // counts.
        Game entity = activity.getGame();

        if (WebSocketCmds.CHANGE_EMOTICON.equals(cmd)) {
            // A negative id is logged and ignored. With no emoticon read yet the id is 0, which is
            // shown.
            if (emoticonId < 0) {
                DroidLogger.logErrorNoException("EMOTICON IS <0:" + emoticonId);
            } else {
                activity.showEmoticonOpponent(emoticonId);
            }
        }

        //HANDLE READ COMMANDS (long name or short code)
        if ("createdGame".equals(cmd)
                || cmd.equals(WebSocketCmds.CREATED_GAME)) {
            // True marks this side as the one that created the game and false as the one that
            // joined. Both store the game id.
            entity.isPlayerButton = true;
            entity.gameId = gameId;
        }
        if ("joinedGame".equals(cmd)
                || cmd.equals(WebSocketCmds.JOINED_GAME)) {
            entity.isPlayerButton = false;
            entity.gameId = gameId;
            // Joining and an opponent joining both start the background opponent lookup with the
            // last opponentId read.
            getUserThenShowDetails(opponentId);
        }
        if ("opponentJoined".equals(cmd)
                || cmd.equals(WebSocketCmds.OPPONENT_JOINED)) {
            getUserThenShowDetails(opponentId);
        }
        // Fetched once here and shared by every branch below.
        FlipLayoutMirrored flipOpponent = activity.getFlipPlayerMirrored();
        if ("drawFiveCards".equals(cmd)
                || cmd.equals(WebSocketCmds.DRAW_FIVE_CARDS)) {
            activity.hideOpponentLoading();

            flipOpponent.showPlaceYourCards();
            dialog.hideInfo();
            activity.drawFirstFiveCards(cards);

            activity.startTimebank(timer);
            // The opponent panel is refreshed only if the Player side already holds two or more
            // cards.
            if (entity.getTotalCardCount(GameFacade.Player.Player) > 1) {
                flipOpponent.opponentHasCards(entity);
            }
        }
        if ("waitFiveCards".equals(cmd)
                || cmd.equals(WebSocketCmds.WAIT_FIVE_CARDS)) {
            activity.stopTimebank();
            // The waiting dialog is shown only while the Player side has no cards yet.
            if (entity.getTotalCardCount(GameFacade.Player.Player) < 1) {
                dialog.showInfo(R.string.waitFiveCards, null, activity);
            }
        }
        if ("showPlacedCard".equals(cmd)
                || cmd.equals(WebSocketCmds.SHOW_PLACED_CARD)) {
            dialog.hideInfo();
            // The count is taken before the new card is added. At 4 cards, loading is shown, the
            // card makes 5, and the check below hides loading again and refreshes the panel.
            if (entity.getTotalCardCount(GameFacade.Player.Player) >= 0 && entity.getTotalCardCount(GameFacade.Player.Player) < 5) {
                activity.showOpponentLoading();
            }
            if (flipOpponent.hasSeenProfile()) {
                flipOpponent.opponentHasCards(entity);
                flipOpponent.resetHasSeenProfile();
            }
            // Uses placement from this or an earlier message and needs at least three elements.
            entity.addCard(CardRow.getByIndex(GameFacade.Player.Player, placement[2]), placement[1],
                    true, true);
            activity.drawAllRows(GameFacade.Player.Player);

            if (entity.getTotalCardCount(GameFacade.Player.Player) >= 5) {
                activity.hideOpponentLoading();
                flipOpponent.opponentHasCards(entity);
            }
        }
        if ("drawSingleCard".equals(cmd)
                || cmd.equals(WebSocketCmds.DRAW_SINGLE_CARD)) {
            activity.hideOpponentLoading();
            dialog.hideInfo();
            activity.drawNextCard(card, GameFacade.Player.Creator);
            // Outside Replay, auto-drop may place the card itself. It then returns, which skips
            // the vibration, unlock, time bank and panel refresh.
            if (activity.getGameModeEnum() != GameMode.GameModeEnum.Replay) {
                if (activity.autoDropIfJustOneRowLeft(entity, card, GameFacade.Player.Creator)) {
                    return;
                }
            }
            if (activity.getGameModeEnum() != GameMode.GameModeEnum.Replay) {
                activity.vibrate(20, false);
            }

            activity.unlockNextCard();
            activity.startTimebank(timer);
            if (entity.getTotalCardCount(GameFacade.Player.Player) >= 1) {
                flipOpponent.opponentHasCards(entity);
            }
        }
        if ("waitSingleCard".equals(cmd)
                || cmd.equals(WebSocketCmds.WAIT_SINGLE_CARD)) {
            // Stops the local time bank, shows the opponent as busy and locks the local next card
            // before drawing the card on the Player side.
            activity.stopTimebank();
            activity.showOpponentLoading();
            activity.lockNextCard();
            activity.drawNextCard(card, GameFacade.Player.Player);
        }
        if ("drawResults".equals(cmd)
                || cmd.equals(WebSocketCmds.DRAW_RESULTS)) {
            // setCurrentPlayerAsCreator must run before showFantasyDialog and finishGame, because
            // both read score with its creator as the local user.
            activity.stopTimebank();

            setCurrentPlayerAsCreator();

            // Outside Replay, an existing fantasy ticket is consumed before any new fantasy from
            // this message is saved.
            if (persistence.hasFantasy() && activity.getGameModeEnum() != GameMode.GameModeEnum.Replay) {
                persistence.consumeFantasylandTicket();
            }
            if (fantasyCards != null && activity.getGameModeEnum() != GameMode.GameModeEnum.Replay) {
                persistence.saveFantasy(CardStack.convertFantasy(fantasyCards));
                showFantasyDialog();
            }
            activity.finishGame(score);
        }
        if ("resetState".equals(cmd)
                || cmd.equals(WebSocketCmds.RESET_STATE)) {
            // Each hand is redrawn only if some message has carried it.
            if (playerHand != null) {
                activity.drawWebSocketHand(GameFacade.Player.Creator, activity, playerHand);
            }
            if (opponentHand != null) {
                activity.drawWebSocketHand(GameFacade.Player.Player, activity, opponentHand);
            }
            // Five or more cards on the Creator side move the board straight to single-card
            // placement.
            if (activity.getGame().getTotalCardCount(GameFacade.Player.Creator) >= 5) {
                activity.getGameMode().nextStateOpenFaceBoard(GameMode.GameModeState.IsPlacingSingleCard, activity);
            }
            if (entity.getTotalCardCount(GameFacade.Player.Player) >= 5) {
                flipOpponent.opponentHasCards(entity);
            }
            int opponentHandCount = countArrayLength(opponentHand);
            int playerHandCount = countArrayLength(playerHand);
            // For example, opponentHand rows of 3, 5 and 5 cards total 13, and playerHand null
            // counts 0, so a fantasy match is shown.
            if (opponentHandCount == 13 && playerHandCount == 0) {
                activity.showIsFantasyMatch();
            }
        }
        if ("kicked".equals(cmd)
                || cmd.equals(WebSocketCmds.KICKED)) {
            dialog.hideInfo();
            // The kicked message is the default. Outside Replay, while the time bank is not down,
            // the bad-connection text is used instead.
            int messageId = R.string.dialog_you_got_kicked;
            if (activity.getGameModeEnum() != GameMode.GameModeEnum.Replay
                    && !activity.isTimeBankDown()) {
                messageId = R.string.badConnectionDelay;
            }
            dialog.showInfo(messageId, new DroidDialog.CloseCallback() {
                @Override
                public void onClose() {
                    // Closing the dialog ends the activity, and in MultiMode it also opens the
                    // statistics screen.
                    activity.finish();
                    if (activity.getGameModeEnum() == GameMode.GameModeEnum.MultiMode) {
                        DonkeyIntents.statistics(activity);
                    }
                }
            }, activity);
        }
        if ("opponentKicked".equals(cmd)
                || cmd.equals(WebSocketCmds.OPPONENT_KICKED)) {
            toast.showToast(R.string.dialog_opponent_was_kicked);
            flipOpponent.opponentWasKicked();
            toast.showToast(R.string.dialog_opponent_was_kicked);
        }
        if ("enteredSingleMode".equals(cmd)
                || cmd.equals(WebSocketCmds.ENTERED_SINGLE_MODE)) {
            toast.showToast(R.string.dialog_single_mode);
            flipOpponent.opponentNeverConnected(entity);
        }
    }

    /**
     * Chooses the fantasy text. "ff" selects the free-fantasy wording, with the rank built from
     * score.creator.rankedHandCount, and Free VIP users get their own variant of it. Any other
     * value gives the plain qualified text.
     */
    private void showFantasyDialog() {
        String dialogMessage;
        if (DialogParameter.DIALOG_FREE_FANTASY.equals(dialogParameter)) {
            String rank = DonkeyPokerApp.attachRankQualified(score.creator.rankedHandCount);
            if (DonkeyPokerApp.getVipLevelOnline(activity) == VipLevel.Free) {
                dialogMessage = activity.getString(R.string.isFantasyQualifiedFreeFantasyFreeClub, rank);
            } else {
                dialogMessage = activity.getString(R.string.isFantasyQualifiedFreeFantasy, rank);
            }
        } else {
            dialogMessage = activity.getString(R.string.isFantasyQualified);
        }
        dialog.showInfo(dialogMessage, null, activity);
    }

    /**
     * Needs score to be set. In Replay the sides are swapped when the creator scored less, so
     * creator 3 against player 7 switches while a tie does not. Otherwise they are swapped when
     * the creator id differs from the local user id, and a missing id is logged with score left as
     * it is.
     */
    private void setCurrentPlayerAsCreator() {
        DroidLogger.logDebug("SCORE:" + score);
        String userId = DonkeyPokerApp.getUserId(activity);
        Player creator = score.getCreator();
        Player player = score.getPlayer();
        if (activity.getGameModeEnum() == GameMode.GameModeEnum.Replay) {
            if (creator.hand.totalScore < player.hand.totalScore) {
                score.switchCreator();
                DroidLogger.logDebug("REPLAY SWITCHED:" + score);
            }
        } else {
            if (userId == null || creator == null || creator.getId() == null) {
                DroidLogger.logErrorNoException("userId IS NULL ON DRAWRESULTS:" + userId);
            } else {
                if (!creator.getId().equals(userId)) {
                    score.switchCreator();
                    DroidLogger.logDebug("SWITCHED:" + score);
                }
            }
        }
    }

    /**
     * Counts every element across the rows, including null elements, and skips null rows. A null
     * array gives 0, and {{1,2,3},null,{4,5}} gives 5.
     */
    private int countArrayLength(Integer[][] array) {
        int arrayLength = 0;
        if (array == null) {
            return arrayLength;
        }
        for (Integer[] row : array) {
            if (row != null) {
                for (Integer item : row) {
                    arrayLength++;
                }
            }
        }
        return arrayLength;
    }

    public void readParameter(JSONObject jsonObject) {
        // Each key is read in its own try block, so a missing or mistyped value is ignored and
        // that field keeps its previous value.
        try {
            opponentId = jsonObject.getString(WebSocketParameter.OPPONENT_ID);
            // Only a non-blank id is passed to the activity, but the field takes the value either
            // way.
            if (opponentId != null && opponentId.trim().length() != 0) {
                activity.setOpponentId(opponentId);
            }
        } catch (JSONException e) {
        }
        try {
            card = jsonObject.getInt(WebSocketParameter.CARD);
        } catch (JSONException e) {
        }
        try {
            emoticonId = jsonObject.getInt(WebSocketParameter.EMOTICON);
        } catch (JSONException e) {
        }
        try {
            gameId = jsonObject.getString(WebSocketParameter.GAME_ID);
        } catch (JSONException e) {
        }
        try {
            dialogParameter = jsonObject.getString(WebSocketParameter.DIALOG);
        } catch (JSONException e) {
        }
        try {
            timer = jsonObject.getInt(WebSocketParameter.TIMER);
        } catch (JSONException e) {
        }
        String cardString = null;
        try {
            cardString = jsonObject.getString(WebSocketParameter.CARDS);
        } catch (JSONException e) {
        }
        // Array values are taken as text and parsed with DroidJson; the same pattern repeats for
        // placement, fantasy cards, score and both hands.
        if (cardString != null) {
            cards = DroidJson.readObject(new TypeReference<Integer[]>() {
            }, cardString);
        }
        String placementString = null;
        try {
            placementString = jsonObject.getString(WebSocketParameter.PLACEMENT);
        } catch (JSONException e) {
        }
        if (placementString != null) {
            placement = DroidJson.readObject(new TypeReference<Integer[]>() {
            }, placementString);
        }
        String fantasyString = null;
        try {
            fantasyString = jsonObject.getString(WebSocketParameter.FANTASY_CARDS);
        } catch (JSONException e) {
        }
        if (fantasyString != null) {
            fantasyCards = DroidJson.readObject(new TypeReference<Integer[]>() {
            }, fantasyString);
        }
        String scoreString = null;
        try {
            scoreString = jsonObject.getString(WebSocketParameter.SCORE);
        } catch (JSONException e) {
        }
        if (scoreString != null) {
            score = DroidJson.readObject(new TypeReference<Game>() {
            }, scoreString);
        }
        String opponentHandString = null;
        try {
            opponentHandString = jsonObject.getString(WebSocketParameter.OPPONENT_HAND);
        } catch (JSONException e) {
        }
        if (opponentHandString != null) {
            opponentHand = DroidJson.readObject(new TypeReference<Integer[][]>() {
            }, opponentHandString);
        }
        String playerHandString = null;
        try {
            playerHandString = jsonObject.getString(WebSocketParameter.PLAYER_HAND);
        } catch (JSONException e) {
        }
        if (playerHandString != null) {
            playerHand = DroidJson.readObject(new TypeReference<Integer[][]>() {
            }, playerHandString);
        }
        try {
            errorText = jsonObject.getString(WebSocketParameter.ERROR);
        } catch (JSONException e) {
        }
        try {
            errorCode = jsonObject.getInt(WebSocketParameter.ERROR_CODE);
        } catch (JSONException e) {
        }
    }


    // Accepts both the short keys and the long key names
    public void readParameter(JsonNode jsonObject) {
        // Unlike the JSONObject overload, this one never reads the emoticon, game id or error
        // fields, and dialog and fantasy cards have no long-name fallback.
        DroidLogger.logDebug("READPARAMRAREADPARAMRAREADPARAMRAREADPARAMRA" + jsonObject.toString());
        JsonNode opponentId = jsonObject.get(WebSocketParameter.OPPONENT_ID);
        if (opponentId == null) {
            opponentId = jsonObject.get("opponent_id");
        }
        if (opponentId != null) {
            this.opponentId = opponentId.asText();
            if (this.opponentId != null && this.opponentId.trim().length() != 0) {
                activity.setOpponentId(this.opponentId);
            }
        }

        JsonNode cardNode = jsonObject.get(WebSocketParameter.CARD);
        if (cardNode == null) {
            cardNode = jsonObject.get("card");
        }
        if (cardNode != null) {
            card = cardNode.asInt();
        }

        JsonNode dialogNode = jsonObject.get(WebSocketParameter.DIALOG);
        if (dialogNode != null) {
            dialogParameter = dialogNode.asText();
        }

        JsonNode timerNode = jsonObject.get(WebSocketParameter.TIMER);
        if (timerNode == null) {
            timerNode = jsonObject.get("timer");
        }
        if (timerNode != null) {
            timer = timerNode.asInt();
        }

        // A cards value that is not an array makes the cast throw. An array shorter than five also
        // fails, because get(i) returns null past the end and asInt is then called on it.
        ArrayNode cardsNode = (ArrayNode) jsonObject.get(WebSocketParameter.CARDS);
        if (cardsNode == null) {
            cardsNode = (ArrayNode) jsonObject.get("cards");
        }
        if (cardsNode != null) {
            cards = new Integer[5];
            for (int i = 0; i < cards.length; i++) {
                cards[i] = cardsNode.get(i).asInt();
                DroidLogger.logDebug("cards.length:" + cards[i]);
            }
        }

        ArrayNode fantasyCardsNode = (ArrayNode) jsonObject.get(WebSocketParameter.FANTASY_CARDS);
        if (fantasyCardsNode != null) {
            // Exactly 13 values are copied, so the array must hold at least 13.
            fantasyCards = new Integer[13];
            for (int i = 0; i < fantasyCards.length; i++) {
                fantasyCards[i] = fantasyCardsNode.get(i).asInt();
                DroidLogger.logDebug("fantasyCards.length:" + fantasyCards[i]);
            }
        }

        JsonNode placementNode = jsonObject.get(WebSocketParameter.PLACEMENT);
        if (placementNode == null) {
            placementNode = jsonObject.get("placement");
        }
        if (placementNode != null) {
            // Exactly three values are copied into a new array, which replaces the previous
            // placement.
            placement = new Integer[3];
            for (int i = 0; i < placement.length; i++) {
                placement[i] = placementNode.get(i).asInt();
                DroidLogger.logDebug("placement.length:" + placement[i]);
            }
        }

        JsonNode score = jsonObject.get(WebSocketParameter.SCORE);
        if (score == null) {
            score = jsonObject.get("score");
        }

        if (score != null) {
            DroidLogger.logDebug("score:" + score);
            // The whole Game is replaced by the converted tree.
            this.score = DroidJson.convertValue(score, new TypeReference<Game>() {
            });
        }

        JsonNode opponentHand = jsonObject.get(WebSocketParameter.OPPONENT_HAND);
        if (opponentHand == null) {
            opponentHand = jsonObject.get("opponentHand");
        }
        if (opponentHand != null) {
            DroidLogger.logDebug("opponentHandNode:" + opponentHand);
            // Both hands are converted as nested arrays and replace the stored hand as a whole.
            this.opponentHand = DroidJson.convertValue(opponentHand, new TypeReference<Integer[][]>() {
            });
        }

        JsonNode playerHand = jsonObject.get(WebSocketParameter.PLAYER_HAND);
        if (playerHand == null) {
            playerHand = jsonObject.get("playerHand");
        }

        if (playerHand != null) {
            DroidLogger.logDebug("playerHandNode:" + playerHand);

            this.playerHand = DroidJson.convertValue(playerHand, new TypeReference<Integer[][]>() {
            });
        }
    }

    /**
     * Returns the stored array itself, so a caller's changes are seen by later commands.
     */
    public Integer[] getPlacement() {
        return placement;
    }

    /**
     * Passes destruction on to the dialog helper when one was injected.
     */
    public void onDestroy() {
        if (dialog != null) {
            dialog.onDestroy();
        }
    }

    public String getErrorText() {
        return errorText;
    }

    /**
     * Returns 0 until a JSONObject message carries the error code key.
     */
    public int getErrorCode() {
        return errorCode;
    }
}
