/*
 * Robolectric tests that play whole hands of GameActivity with no network, using an unreachable
 * server address. Each test starts the activity with a view-mode extra: 0 in the bot training
 * test, 1 in the pass-and-play tests. playHand then repeatedly finds a card on screen and drags it
 * with synthetic touch events to the lowest row that still has room. It presses Confirm whenever
 * that button is usable and idles the main looper after each step. The tests then check the result
 * screen, the stored running totals, the confirm dialogs and where Back and Restart lead.
 */
package net.talvavan.openface.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lormetec.lib.dto.Game;
import com.lormetec.lib.game.GameFacade;
import com.lormetec.lib.game.enums.CardRow;

import java.time.Duration;

import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.R;
import net.talvavan.openface.dragdrop.ImageCell;
import net.talvavan.openface.gamemode.GameMode;
import net.talvavan.openface.pref.SharedPrefOfflineStats_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Indexed 0 top, 1 middle, 2 bottom, the same index playHand passes to CardRow.getByIndex, so
     * a row index picks both the game row and its view.
     */
    static final int[] ROWS = {R.id.cardRowTop, R.id.cardRowMiddle, R.id.cardRowBottom};

    /**
     * Runs before each test: nothing is expected to answer on port 1 of the loopback address, and
     * a null active network makes the connectivity manager report no network at all.
     */
    @Before
    public void offline() {
        System.setProperty("openface.server", "http://127.0.0.1:1");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @After
    public void clear() {
        // Removing the property keeps this address from reaching other test classes run later in
        // the same JVM.
        System.clearProperty("openface.server");
    }

    /**
     * setup() takes the activity through create, start and resume. The following idle runs
     * whatever the activity posted within the first second.
     */
    private static GameActivity start(int viewMode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity_.class)
                .putExtra("gameActivity.viewMode", viewMode);
        GameActivity activity = Robolectric.buildActivity(GameActivity_.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // The paused main looper's clock moves one second forward, and every task due within that
        // time runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void touch(GameActivity a, int action, int[] at) {
        // Down time and event time are both 0 and meta state is 0; the event is recycled once
        // dispatch returns.
        MotionEvent ev = MotionEvent.obtain(0, 0, action, at[0], at[1], 0);
        a.dispatchTouchEvent(ev);
        ev.recycle();
    }

    /**
     * getLocationOnScreen gives the top-left corner. For example, a view at (100, 200) sized
     * 80×120 yields (140, 260).
     */
    private static int[] centre(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        at[0] += v.getWidth() / 2;
        at[1] += v.getHeight() / 2;
        return at;
    }

    /** A finger drag from a card cell to a row, through the activity's touch dispatch. */
    static void drag(GameActivity a, View from, View to) {
        touch(a, MotionEvent.ACTION_DOWN, centre(from));
        touch(a, MotionEvent.ACTION_MOVE, centre(to));
        touch(a, MotionEvent.ACTION_MOVE, centre(to));
        touch(a, MotionEvent.ACTION_UP, centre(to));
    }

    /**
     * Returns the first shown, non-empty cell among card0 to card4. Returns null when the row
     * itself is hidden or every cell is empty.
     */
    private static ImageCell fullCell(View row) {
        if (row.isShown()) {
            for (int id : new int[]{R.id.card0, R.id.card1, R.id.card2, R.id.card3, R.id.card4}) {
                ImageCell cell = (ImageCell) row.findViewById(id);
                if (cell.isShown() && !cell.isEmpty()) {
                    return cell;
                }
            }
        }
        return null;
    }

    /**
     * Every handData of both players is joined between ';' separators, and the card's text is
     * searched with a ';' on each side. A card therefore matches only a whole ;-delimited entry,
     * not part of a longer one.
     */
    private static boolean onBoard(Game g, Object card) {
        return (";" + g.creator.hand.top.handData + ";" + g.creator.hand.middle.handData + ";" + g.creator.hand.back.handData
                + ";" + g.player.hand.top.handData + ";" + g.player.hand.middle.handData + ";" + g.player.hand.back.handData
                + ";").contains(";" + card + ";");
    }

    /** Places every card the screen offers (bottom row first), pressing Confirm when it shows. */
    private static void playHand(GameActivity a) {
        // At most 80 rounds, so a stalled game ends in the assertions below instead of looping
        // forever. A card is taken from the creator preview first, then the player preview, then
        // the next-card cell. The next card counts only if its tag is not already on the board.
        // The row search starts at the bottom (2) and moves up while that row's maximum is
        // exceeded, so with the bottom row full the card goes to the middle row. The player's own
        // flip view decides where the drop lands.
        for (int i = 0; i < 80 && a.getGameMode().getState() != GameMode.GameModeState.Finished; i++) {
            ImageCell source = fullCell(a.findViewById(R.id.cardPreviewCreator));
            if (source == null) {
                source = fullCell(a.findViewById(R.id.cardPreviewPlayer));
            }
            ImageCell next = (ImageCell) a.findViewById(R.id.nextCard);
            if (source == null && next.isShown() && !next.isEmpty() && !onBoard(a.getGame(), next.getTag())) {
                source = next;
            }
            if (source != null) {
                GameFacade.Player player = source.getPlayer();
                View flip = player == GameFacade.Player.Creator ? a.getFlipCreator() : a.getFlipPlayerMirrored();
                int row = 2;
                while (a.getGame().maxExceeded(CardRow.getByIndex(player, row))) {
                    row--;
                }
                drag(a, source, flip.findViewById(ROWS[row]));
            }
            View confirm = a.findViewById(R.id.onConfirmButton);
            if (confirm.isShown() && confirm.isEnabled()) {
                confirm.performClick();
            }
            idle();
        }
        assertEquals(GameMode.GameModeState.Finished, a.getGameMode().getState());
        // A finished hand must leave 13 cards on each player's board.
        assertEquals(13, a.getGame().getTotalCardCount(GameFacade.Player.Creator));
        assertEquals(13, a.getGame().getTotalCardCount(GameFacade.Player.Player));
    }

    private static String text(GameActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The result screen shows the winner's total, or both totals after a foul. */
    private static void assertResultShown(GameActivity a) {
        assertTrue(a.getResultLayout().isShown());
        int creator = a.getGame().creator.hand.totalScore;
        int player = a.getGame().player.hand.totalScore;
        // The two totals must cancel out. When they are equal (both 0) no win text is checked;
        // otherwise the higher total, formatted by convertToSexyInt, must appear in that side's
        // win text. Only the creator's foul text is checked.
        assertEquals(0, creator + player);
        if (creator != player) {
            assertEquals(DonkeyPokerApp.convertToSexyInt(Math.max(creator, player)),
                    text(a, creator > player ? R.id.winTextCreator : R.id.winTextPlayer));
        }
        if (a.getGame().creator.hand.isFoul) {
            assertEquals(a.getString(R.string.foul_loose), text(a, R.id.foulTextCreator));
        }
    }

    @Test
    public void trainingHandAgainstTheBot() {
        GameActivity a = start(0);
        playHand(a);
        assertResultShown(a);

        // Restart must finish this activity and start a new GameActivity_ with the same view mode.
        // The -1 default makes a missing extra fail the last assertion.
        a.getFlipCreator().findViewById(R.id.onRestartGame).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertTrue(a.isFinishing());
        assertEquals(GameActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("gameActivity.viewMode", -1));
    }

    @Test
    public void passAndPlayAddsTheHandToTheRunningTotals() {
        // Stored totals are seeded as 10 and -10 before the hand. The expected creator total is 10
        // plus this hand's score, for example a hand of -6 gives 4 and -4. The player's total is
        // its negation, and both must be stored and shown.
        SharedPrefOfflineStats_ stats = new SharedPrefOfflineStats_(RuntimeEnvironment.getApplication());
        stats.sumPvpCreator().put(10);
        stats.sumPvpPlayer().put(-10);
        DonkeyPokerApp.showEveryTenHandsCounter = 0;
        GameActivity a = start(1);
        a.findViewById(R.id.onContinueLastGame).performClick();
        idle();
        playHand(a);
        assertResultShown(a);

        int creator = 10 + a.getGame().creator.hand.totalScore;
        assertEquals(creator, stats.sumPvpCreator().get());
        assertEquals(-creator, stats.sumPvpPlayer().get());
        assertEquals(DonkeyPokerApp.convertToSexyInt(creator), text(a, R.id.scoreTextCreator));
        assertEquals(DonkeyPokerApp.convertToSexyInt(-creator), text(a, R.id.scoreTextPlayer));
    }

    @Test
    public void passAndPlayStartNewClearsTheTotalsAfterAsking() {
        SharedPrefOfflineStats_ stats = new SharedPrefOfflineStats_(RuntimeEnvironment.getApplication());
        stats.sumPvpCreator().put(4);
        stats.sumPvpPlayer().put(-4);
        DonkeyPokerApp.showEveryTenHandsCounter = 0;
        GameActivity a = start(1);
        // The first click only asks; the assertion below shows the totals are untouched until the
        // dialog's positive button is pressed.
        a.findViewById(R.id.onStartNewGame).performClick();
        idle();
        assertEquals(4, stats.sumPvpCreator().get());

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, stats.sumPvpCreator().get());
        assertEquals(0, stats.sumPvpPlayer().get());
        // Confirming also restarts the hand, back at placing the first five cards.
        assertEquals(GameMode.GameModeState.IsPlacingFirstFive, a.getGameMode().getState());
    }

    @Test
    public void backAsksDuringAHandAndGoesToTheStartScreenAfterIt() {
        // During a hand, Back asks with the really_exit dialog, and its negative button must start
        // nothing. Once the hand is finished, Back goes straight to StatisticsActivity_ with
        // FLAG_ACTIVITY_CLEAR_TOP set.
        GameActivity a = start(0);
        a.onBackPressed();
        idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.really_exit), shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());

        playHand(a);
        a.onBackPressed();
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(StatisticsActivity_.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
