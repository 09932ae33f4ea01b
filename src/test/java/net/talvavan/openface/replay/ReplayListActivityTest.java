/*
 * Records hands on the test server by playing them over its websocket as the app would, then
 * checks ReplayListActivity_. Tab 0 lists all players' replays by score, tab 1 the own user's by
 * score, and tab 2 the own user's newest first. A tap on a row opens GameActivity_ in replay mode,
 * which puts down the 13 cards at most one per second of looper time and ends on the stored score.
 * @Before sets the server's single-mode wait to 0 and creates the device's own user. Row scores
 * are compared as convertToSexyLong of each replay's total_score.
 */
package net.talvavan.openface.replay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lormetec.lib.dto.Replay;
import com.lormetec.lib.dto.User;
import com.lormetec.lib.game.ConvertCards;
import com.lormetec.lib.game.GameFacade;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.R;
import net.talvavan.openface.ServerTestBase;
import net.talvavan.openface.activity.GameActivity;
import net.talvavan.openface.activity.GameActivity_;
import net.talvavan.openface.activity.StatisticsActivity_;
import net.talvavan.openface.gamemode.GameMode;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReplayListActivityTest extends ServerTestBase {

    /** Dealing order: five cards, then the single cards; ROWS says where each one goes. */
    private static final String FLUSH_HAND = "Ac;Kc;Qc;7c;7d;2c;3d;5h;9h;Ts;Jc;8c;4c";
    private static final String PAIR_HAND = "Ac;Ad;Kh;7c;7d;2c;3d;5h;9h;Ts;Jc;Qs;4c";
    private static final String STRAIGHT_HAND = "9c;Tc;Jd;7c;7d;2c;3d;5h;9h;Ts;Jc;Qs;Kh";
    /**
     * For FLUSH_HAND, row 2 gets indices 0, 1, 2, 11 and 12: Ac Kc Qc 8c 4c, all clubs. Row 1 gets
     * 7c 7d 9h Ts Jc, and row 0 gets 2c 3d 5h.
     */
    private static final int[] ROWS = {2, 2, 2, 1, 1, 0, 0, 0, 1, 1, 1, 2, 2};
    private static final ObjectMapper JSON = new ObjectMapper();

    private User user;

    @Before
    public void createOwnUser() throws Exception {
        // Set to 0 before any hand is played, since each playAlone waits at most 10 seconds for
        // each server message.
        server.singleModeWaitMillis = 0;
        Context app = RuntimeEnvironment.getApplication();
        user = createUser(DonkeyPokerApp.getDeviceId(app));
        DonkeyPokerApp.setUserId(app, user.id);
    }

    @Test
    public void eachTabListsTheRecordedHandsInItsOrder() throws Exception {
        playAlone(user, FLUSH_HAND);
        // Separates the two own hands in time, since tab 2 orders by newest first.
        Thread.sleep(5);
        playAlone(user, PAIR_HAND);
        User other = createUser("other-device");
        playAlone(other, STRAIGHT_HAND);
        Replay flush = server.replays().get(0);
        Replay pair = server.replays().get(1);
        Replay straight = server.replays().get(2);
        // The expected row orders below rely on flush > straight > pair by total score.
        assertTrue(flush.total_score > straight.total_score && straight.total_score > pair.total_score);

        ReplayListActivity activity = Robolectric.buildActivity(ReplayListActivity_.class).setup().get();
        // all players' replays by score, each row named by its player
        assertRows(activity, 0, flush, straight, pair);
        // Row 1 of tab 0 is the straight, played by the other user, so its title must be that
        // user's nick.
        assertEquals(other.nick, text(waitForRows(activity, 0, 3).getChildAt(1), R.id.title));
        // the user's own by score, then the user's own latest first
        swipeToTab(activity, 1);
        assertRows(activity, 1, flush, pair);
        swipeToTab(activity, 2);
        assertRows(activity, 2, pair, flush);
    }

    @Test
    public void tapOnRowPlaysTheHandCardByCardToItsResult() throws Exception {
        playAlone(user, FLUSH_HAND);
        Replay replay = server.replays().get(0);
        ReplayListActivity list = Robolectric.buildActivity(ReplayListActivity_.class).setup().get();
        waitForRows(list, 0, 1).getChildAt(0).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        // The -1 default makes a missing extra fail the comparison.
        assertEquals(GameMode.GameModeEnum.Replay.getIndex(), started.getIntExtra("gameActivity.viewMode", -1));

        GameActivity game = Robolectric.buildActivity(GameActivity_.class, started).setup().get();
        int cards = 0;
        // At most 40 one-second steps. Each step may add one card at most, which proves the hand
        // is dealt card by card.
        for (int step = 0; step < 40 && game.getGameMode().getState() != GameMode.GameModeState.Finished; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            int now = game.getGame().getTotalCardCount(GameFacade.Player.Creator);
            assertTrue(now == cards || now == cards + 1);
            cards = now;
        }
        assertEquals(GameMode.GameModeState.Finished, game.getGameMode().getState());
        assertEquals(13, cards);
        assertEquals(replay.total_score.longValue(), game.getGame().creator.hand.totalScore.longValue());
        assertEquals(View.VISIBLE, game.findViewById(R.id.resultLayout).getVisibility());

        // Leaving a finished replay starts the statistics screen.
        game.onBackPressed();
        assertEquals(StatisticsActivity_.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    private User createUser(String deviceId) throws Exception {
        InputStream in = new URL(server.url() + "/rest/json/user/create/" + deviceId).openStream();
        try {
            // Returns the user parsed from the create answer, not the server's own object.
            return JSON.readValue(in, User.class);
        } finally {
            in.close();
        }
    }

    /** Plays a hand alone as this user, through the stand-in's websocket like the app does. */
    private void playAlone(User user, String hand) throws Exception {
        // ConvertCards turns the card names into numeric ids joined by ";". The server is told to
        // deal them in this order.
        String[] cards = ConvertCards.convert(hand).split(";");
        Integer[] deck = new Integer[cards.length];
        for (int i = 0; i < cards.length; i++) {
            deck[i] = Integer.valueOf(cards[i]);
        }
        server.stackNextDeck(deck);
        final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
        // The websocket address is the server URL with its leading "http" replaced by "ws".
        WebSocketClient socket = new WebSocketClient(new URI(server.url().replaceFirst("^http", "ws"))) {
            public void onOpen(ServerHandshake handshake) {
            }

            public void onMessage(String message) {
                received.add(message);
            }

            public void onClose(int code, String reason, boolean remote) {
            }

            public void onError(Exception e) {
            }
        };
        // Waits for the handshake, so the first send cannot go out before the connection is open.
        socket.connectBlocking();
        send(socket, user, "i", null);
        int placed = 0;
        while (true) {
            // Each server message must arrive within 10 seconds. A missing answer fails with the
            // message below.
            String message = received.poll(10, TimeUnit.SECONDS);
            assertTrue("no answer from the server", message != null);
            JsonNode command = JSON.readTree(message);
            String w = command.get("w").asText();
            // "d" asks for five placements and "e" for one. "b" ends the loop, and other messages
            // are ignored.
            if (w.equals("d") || w.equals("e")) {
                int turn = w.equals("d") ? 5 : 1;
                for (int i = 0; i < turn; i++, placed++) {
                    // "cf" is sent just before the last "p" of each turn. The "p" payload is [card
                    // id, row], and placed walks deck and ROWS in step.
                    if (i == turn - 1) {
                        send(socket, user, "cf", null);
                    }
                    send(socket, user, "p", "[" + deck[placed] + ", " + ROWS[placed] + "]");
                }
            } else if (w.equals("b")) {
                break;
            }
        }
        socket.closeBlocking();
    }

    private static void send(WebSocketClient socket, User user, String m, String p) {
        // Sends fields m, u and d ("test"), plus p as raw JSON when given. Example: {"m": "p",
        // "u": "<id>", "d": "test", "p": [n, 2]}.
        socket.send("{\"m\": \"" + m + "\", \"u\": \"" + user.id + "\", \"d\": \"test\""
                + (p == null ? "" : ", \"p\": " + p) + "}");
    }

    /** Turns the pager to the tab, as a swipe does. */
    private static void swipeToTab(ReplayListActivity activity, int tab) {
        activity.getViewPager().setCurrentItem(tab);
        // One second of looper time lets the page change and its fragment's load run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void assertRows(ReplayListActivity activity, int tab, Replay... replays) throws Exception {
        // Confirms the pager really is on the tab whose rows are being checked.
        assertEquals(tab, activity.getViewPager().getCurrentItem());
        ListView list = waitForRows(activity, tab, replays.length);
        for (int i = 0; i < replays.length; i++) {
            assertEquals(DonkeyPokerApp.convertToSexyLong(replays[i].total_score), text(list.getChildAt(i), R.id.totalScore));
        }
    }

    private static ListView waitForRows(ReplayListActivity activity, int tab, int rows) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // The tab index is also the fragment index, so each tab is polled in its own list.
            View page = activity.getFragments().get(tab).getView();
            ListView list = page == null ? null : (ListView) page.findViewById(android.R.id.list);
            if (list != null && list.getChildCount() == rows) {
                return list;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
