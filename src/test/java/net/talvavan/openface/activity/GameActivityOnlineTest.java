/*
 * Drives GameActivity in online mode against the in-process server, with a second player played by
 * a websocket client that sends the server's JSON messages itself. Each test starts the activity
 * through start and waits with the base class's waitFor. Then it either lets play drag the app's
 * dealt cards onto rows while the Device places its own, or checks one feature: single mode when
 * alone, challenges, fantasyland tickets, emoticons and a lost connection. Every activity and
 * device a test opens is recorded so it is closed after the test, and the server's user records
 * are read back to check stats.
 */
package net.talvavan.openface.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormetec.lib.dto.Game;
import com.lormetec.lib.dto.User;
import com.lormetec.lib.game.GameFacade;
import com.lormetec.lib.game.enums.LeaderBoard;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.EmoticonGridAdapter;
import net.talvavan.openface.R;
import net.talvavan.openface.ServerTestBase;
import net.talvavan.openface.dragdrop.ImageCell;
import net.talvavan.openface.droid.DroidJson;
import net.talvavan.openface.facade.PersistenceFacade;
import net.talvavan.openface.facade.PersistenceFacade_;
import net.talvavan.openface.gamemode.FantasyMode;
import net.talvavan.openface.gamemode.GameMode;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The online match (viewMode 2) against the stand-in server started in-process. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityOnlineTest extends ServerTestBase {

    /** The row each card goes to, in dealing order: the bottom row first, then middle, then top. */
    private static final int[] ROW_OF = {2, 2, 2, 2, 2, 1, 1, 1, 1, 1, 0, 0, 0};
    /**
     * Ids of the five cells of the opening preview, checked in this order by dealt.
     */
    private static final int[] PREVIEW = {R.id.card0, R.id.card1, R.id.card2, R.id.card3, R.id.card4};

    private Context app;
    private String userId;
    /**
     * Activities and devices are gathered here so the After method closes them even when a test
     * fails.
     */
    private final List<ActivityController<GameActivity_>> activities = new ArrayList<ActivityController<GameActivity_>>();
    private final List<Device> devices = new ArrayList<Device>();

    @Before
    public void createOwnUser() throws Exception {
        app = RuntimeEnvironment.getApplication();
        userId = createUser("this-device");
        DonkeyPokerApp.setUserId(app, userId);
    }

    @After
    public void closeActivitiesAndDevices() {
        for (ActivityController<GameActivity_> activity : activities) {
            // pause, stop and destroy follow the life cycle order.
            activity.pause().stop().destroy();
        }
        for (Device device : devices) {
            device.close();
        }
    }

    @Test
    public void twoPlayersPlayAHandAndBothGetTheSameResultAndARematchKeepsTheOpponent() throws Exception {
        GameActivity a = start(null);
        // Waiting for the game id makes the device below join only after the app is seated.
        awaitGameId(a);
        Device other = new Device(createUser("other-device"), null);

        int opponentCardsSeen = play(a, other);

        // 13 cards make a full hand: three on top, five in the middle and five at the bottom.
        assertEquals(13, opponentCardsSeen);
        assertEquals(13, other.all("k").size());
        // The device's last b message carries the game in x from its own side, so creator and
        // player are swapped against the app's view.
        Game theirs = DroidJson.readObject(new TypeReference<Game>() {
        }, other.last("b").getJSONObject("x").toString());
        assertEquals(theirs.player.hand.totalScore, a.getGame().creator.hand.totalScore);
        assertEquals(theirs.creator.hand.back.handData, a.getGame().player.hand.back.handData);
        assertTrue(a.getResultLayout().isShown());
        // Each user's All leaderboard stats count exactly one game.
        assertEquals(1L, (long) server.user(userId).stats[LeaderBoard.All.getId()].games);
        assertEquals(1L, (long) server.user(other.userId).stats[LeaderBoard.All.getId()].games);

        // the profile is not yet seen after this first hand; the rematch still goes to the same opponent
        a.getFlipPlayerMirrored().findViewById(R.id.onRematch).performClick();
        Intent rematch = shadowOf(a).getNextStartedActivity();
        assertEquals(GameActivity_.class.getName(), rematch.getComponent().getClassName());
        // The rematch names the same opponent rather than looking for a new one.
        assertEquals(other.userId, rematch.getStringExtra("gameActivity.opponentId"));
    }

    @Test
    public void aloneThePlayerGetsSingleModeAndAResult() throws Exception {
        // Shortens the server's wait before it falls back to single mode to 300 ms.
        server.singleModeWaitMillis = 300;
        GameActivity a = start(null);

        play(a, null);

        assertTrue(a.getResultLayout().isShown());
        // With no second player, the opponent's side of the app's game is marked forceFoul.
        assertTrue(a.getGame().player.hand.forceFoul);
        assertEquals(1L, (long) server.user(userId).stats[LeaderBoard.All.getId()].games);
    }

    @Test
    public void aChallengeSeatsTheChosenOpponent() throws Exception {
        // A stranger already waiting for any opponent must not be matched with the challenger.
        Device stranger = new Device(createUser("stranger-device"), null);
        stranger.await("h");
        String chosen = createUser("chosen-device");

        GameActivity a = start(chosen);
        awaitGameId(a);
        // The chosen user joins naming this app's user as its opponent.
        Device opponent = new Device(chosen, userId);

        // Its a message names the app's user in o, and a d message follows.
        assertEquals(userId, opponent.await("a").getString("o"));
        opponent.await("d");
        // The stranger got neither a nor l, so it was left out of the match.
        assertTrue(stranger.all("a").isEmpty() && stranger.all("l").isEmpty());
    }

    @Test
    public void aQualifyingHandGivesAFantasylandHandNext() throws Exception {
        server.singleModeWaitMillis = 300;
        // aces at the bottom, kings in the middle, queens on top
        server.stackNextDeck(49, 50, 51, 52, 1, 45, 46, 47, 48, 2, 41, 42, 3);
        final GameActivity first = start(null);
        play(first, null);
        // the best hand yet: it is saved as the new high score and told
        waitFor(Duration.ofMillis(50), new Callable<Boolean>() {
            public Boolean call() {
                // Only the new_big_hand text in the latest dialog ends the wait.
                Dialog dialog = ShadowDialog.getLatestDialog();
                TextView text = dialog == null ? null : (TextView) dialog.findViewById(R.id.text);
                return text != null && first.getString(R.string.new_big_hand).equals(text.getText().toString());
            }
        });
        // The ticket the app stored, flattened row by row, must equal what the server recorded for
        // the user.
        PersistenceFacade persistence = PersistenceFacade_.getInstance_(app);
        Integer[][] ticket = persistence.getFantasyCards();
        List<Integer> stored = new ArrayList<Integer>();
        for (Integer[] row : ticket) {
            stored.addAll(Arrays.asList(row));
        }
        assertEquals(Arrays.asList(server.fantasyTicket(userId)), stored);

        // the ticket's cards lie on the far board: the user drags each onto its own row
        final GameActivity a = start(null);
        // With the ticket stored, the next game opens in FantasyMode.
        assertTrue(a.getGameMode() instanceof FantasyMode);
        for (int row = 0; row < 3; row++) {
            for (Integer card : ticket[row]) {
                // ROWS[row] takes the ticket's own row index, 0 top to 2 back, as the checks below
                // show.
                GameActivityTest.drag(a, cellOf(a.getFlipPlayerMirrored(), card),
                        a.getFlipCreator().findViewById(GameActivityTest.ROWS[row]));
            }
        }
        // No confirm is clicked and no other cards are played before this wait.
        waitFor(Duration.ofMillis(50), new Callable<Boolean>() {
            public Boolean call() {
                return a.getGameMode().getState() == GameMode.GameModeState.Finished;
            }
        });

        Game result = a.getGame();
        // The app is the result's creator, and its back and top rows hold the ticket's rows in
        // order.
        assertEquals(userId, result.creator.id);
        assertArrayEquals(ticket[2], handRow(result.creator.hand.back.handData));
        assertArrayEquals(ticket[0], handRow(result.creator.hand.top.handData));
        assertTrue(a.getResultLayout().isShown());
    }

    @Test
    public void emoticonsReachTheOtherSideTheFirstOneIncluded() throws Exception {
        GameActivity a = start(null);
        awaitGameId(a);
        Device other = new Device(createUser("other-device"), null);
        // The device's d message shows the game has been dealt before the emoticon is sent.
        other.await("d");

        // ec 0 is the first emoticon, the case the test name stresses.
        other.send("ce", ", \"ec\": 0");
        // The opponent's emoticon shows on the top row of the mirrored board.
        final ImageView shown = (ImageView) a.getFlipPlayerMirrored().findViewById(R.id.cardRowTop)
                .findViewById(R.id.onEmoticon);
        waitFor(Duration.ofMillis(50), new Callable<Boolean>() {
            public Boolean call() {
                return shown.getDrawable() != null;
            }
        });
        // The drawable must come from the first emoticon's resource.
        assertEquals(EmoticonGridAdapter.emoticonDrawableIds[0], shadowOf(shown.getDrawable()).getCreatedFromResId());

        // Tapping the emoticon button on the app's own board opens the grid; picking item 0 sends
        // ce with ec 0 to the device.
        a.getFlipCreator().findViewById(R.id.cardRowTop).findViewById(R.id.onEmoticon).performClick();
        GridView grid = (GridView) a.findViewById(R.id.emoticonGrid);
        assertTrue(grid.isShown());
        grid.performItemClick(null, 0, 0);
        assertEquals(0, other.await("ce").getInt("ec"));
    }

    @Test
    public void aLostConnectionShowsTheDisconnectDialog() throws Exception {
        GameActivity a = start(null);
        awaitGameId(a);

        // Stopping the server cuts the websocket, and the app must answer with a dialog titled
        // dialog_disconnect.
        server.stop();

        final String disconnect = a.getString(R.string.dialog_disconnect);
        waitFor(Duration.ofMillis(50), new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && dialog.isShowing()
                        && disconnect.equals(String.valueOf(shadowOf(dialog).getTitle()));
            }
        });
        // The activity stays open behind the dialog.
        assertFalse(a.isFinishing());
    }

    private GameActivity start(String opponentId) {
        Intent intent = new Intent(app, GameActivity_.class)
                .putExtra("gameActivity.viewMode", GameMode.GameModeEnum.MultiMode.getIndex());
        if (opponentId != null) {
            intent.putExtra("gameActivity.opponentId", opponentId);
        }
        ActivityController<GameActivity_> controller = Robolectric.buildActivity(GameActivity_.class, intent).setup();
        activities.add(controller);
        return controller.get();
    }

    /** Waits until the server has seated the app at a new game ("h"). */
    private static void awaitGameId(final GameActivity a) throws Exception {
        waitFor(Duration.ofMillis(50), new Callable<Boolean>() {
            public Boolean call() {
                return a.getGame().gameId != null;
            }
        });
    }

    /**
     * Drags each card dealt to the app onto its row and confirms where asked, while the other
     * device plays its turns, until both have the result. Returns the most opponent cards the app
     * showed before its result.
     */
    private static int play(final GameActivity a, final Device other) throws Exception {
        // A one-element array lets the anonymous Callable update the count.
        final int[] opponentCards = {0};
        waitFor(Duration.ofMillis(50), new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The device answers its pending deals each round before the app acts, so both
                // sides move on in the same loop.
                if (other != null) {
                    other.play();
                }
                // Once the app has its result, the wait also needs the device's b message when
                // there is a device.
                if (a.getGameMode().getState() == GameMode.GameModeState.Finished) {
                    return other == null || other.last("b") != null;
                }
                // The count is read every round and only its largest value is kept.
                opponentCards[0] = Math.max(opponentCards[0], a.getGame().getTotalCardCount(GameFacade.Player.Player));
                ImageCell card = dealt(a);
                if (card != null) {
                    // The number of cards already on the app's board picks the row, so the sixth
                    // card, with 5 placed, goes to ROW_OF[5], the middle.
                    int placed = a.getGame().getTotalCardCount(GameFacade.Player.Creator);
                    GameActivityTest.drag(a, card, a.getFlipCreator().findViewById(GameActivityTest.ROWS[ROW_OF[placed]]));
                }
                View confirm = a.findViewById(R.id.onConfirmButton);
                // Confirm is clicked only while it is shown and enabled.
                if (confirm.isShown() && confirm.isEnabled()) {
                    confirm.performClick();
                }
                // False keeps waitFor looping.
                return false;
            }
        });
        return opponentCards[0];
    }

    /** A laid-out cell offering the player a card not yet placed: the five of the preview, then the next card. */
    private static ImageCell dealt(GameActivity a) {
        List<ImageCell> offered = new ArrayList<ImageCell>();
        View preview = a.findViewById(R.id.cardPreviewCreator);
        if (preview.isShown()) {
            for (int id : PREVIEW) {
                offered.add((ImageCell) preview.findViewById(id));
            }
        }
        ImageCell next = (ImageCell) a.findViewById(R.id.nextCard);
        if (next.isShown() && !next.isLocked() && next.getPlayer() == GameFacade.Player.Creator) {
            offered.add(next);
        }
        Game g = a.getGame();
        // Semicolons on both ends let contains match a whole card number, so 1 does not match
        // inside 12.
        String board = ";" + g.creator.hand.top.handData + ";" + g.creator.hand.middle.handData + ";"
                + g.creator.hand.back.handData + ";";
        for (ImageCell cell : offered) {
            // Skips empty cells, cells not yet laid out, whose width is 0, and cards already on
            // the board.
            if (!cell.isEmpty() && cell.getWidth() > 0 && !board.contains(";" + cell.getTag() + ";")) {
                return cell;
            }
        }
        return null;
    }

    /** The shown cell under root that holds the card. */
    private static ImageCell cellOf(View root, Integer card) {
        if (root instanceof ImageCell) {
            // A cell ends the search down its branch: it matches only when shown and holding the
            // card, else the search goes on with its siblings.
            return root.isShown() && card.equals(root.getTag()) ? (ImageCell) root : null;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ImageCell cell = cellOf(((ViewGroup) root).getChildAt(i), card);
                if (cell != null) {
                    return cell;
                }
            }
        }
        return null;
    }

    /**
     * Turns semicolon-separated card numbers into an array that compares with a ticket row.
     */
    private static Integer[] handRow(String handData) {
        String[] cards = handData.split(";");
        Integer[] row = new Integer[cards.length];
        for (int i = 0; i < cards.length; i++) {
            row[i] = Integer.valueOf(cards[i]);
        }
        return row;
    }

    private String createUser(String deviceId) throws Exception {
        // The create call returns the new User as JSON; only its id is kept.
        InputStream in = new URL(server.url() + "/rest/json/user/create/" + deviceId).openStream();
        try {
            return new ObjectMapper().readValue(in, User.class).id;
        } finally {
            in.close();
        }
    }

    /** The other device: a plain websocket client that places its cards bottom row first. */
    private class Device extends WebSocketClient {
        final String userId;
        /**
         * Messages are added on the websocket thread, hence the synchronized list, which all reads
         * under its lock.
         */
        private final List<JSONObject> received = Collections.synchronizedList(new ArrayList<JSONObject>());
        /**
         * read counts the messages play has already handled, and placed counts cards placed,
         * indexing ROW_OF.
         */
        private int read;
        private int placed;

        Device(String userId, String opponent) throws Exception {
            // The server's http address with ws in place of http.
            super(URI.create(server.url().replaceFirst("^http", "ws")));
            this.userId = userId;
            devices.add(this);
            // connectBlocking waits for the handshake; the i message then joins, naming an
            // opponent when one is given.
            assertTrue(connectBlocking());
            send("i", opponent == null ? "" : ", \"o\": \"" + opponent + "\"");
        }

        void send(String m, String fields) {
            // Every message carries m and the user id as both u and d; fields is raw JSON text
            // that starts with a comma.
            send("{\"m\": \"" + m + "\", \"u\": \"" + userId + "\", \"d\": \"" + userId + "\"" + fields + "}");
        }

        /** Places the cards dealt since the last call, committing the last one of the turn. */
        void play() throws Exception {
            while (read < received.size()) {
                JSONObject message = received.get(read++);
                String w = message.getString("w");
                // A d message deals several cards in its d array and an e message one card in c;
                // any other message deals none.
                JSONArray cards = "d".equals(w) ? message.getJSONArray("d")
                        : "e".equals(w) ? new JSONArray().put(message.getInt("c")) : new JSONArray();
                for (int i = 0; i < cards.length(); i++) {
                    if (i == cards.length() - 1) {
                        send("cf", "");
                    }
                    // Each p carries the card and its row as a pair.
                    send("p", ", \"p\": [" + cards.getInt(i) + ", " + ROW_OF[placed++] + "]");
                }
            }
        }

        List<JSONObject> all(String w) throws Exception {
            List<JSONObject> found = new ArrayList<JSONObject>();
            synchronized (received) {
                for (JSONObject message : received) {
                    // w is the message kind that all and last match on.
                    if (w.equals(message.getString("w"))) {
                        found.add(message);
                    }
                }
            }
            return found;
        }

        JSONObject last(String w) throws Exception {
            List<JSONObject> found = all(w);
            // null when no message of that kind has come yet.
            return found.isEmpty() ? null : found.get(found.size() - 1);
        }

        JSONObject await(final String w) throws Exception {
            waitFor(Duration.ofMillis(50), new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return last(w) != null;
                }
            });
            return last(w);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
            try {
                // A message that is not JSON throws on the websocket thread.
                received.add(new JSONObject(message));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        /**
         * Errors are ignored; a broken connection shows up as awaited messages never arriving and
         * waitFor timing out.
         */
        @Override
        public void onError(Exception ex) {
        }
    }
}
