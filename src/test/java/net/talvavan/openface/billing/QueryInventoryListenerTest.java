/*
 * Checks that the VIP level shown on the statistics screen follows the purchases the billing
 * helper reports as owned, using the test server. Each test opens StatisticsActivity_ and waits
 * for the user that the first visit creates. It gives that user 4 games and 1 fantasy in every
 * stats slot on the server, then pauses and resumes the screen so it reloads. The @Before executor
 * runs background work inline. @After puts a thread pool back and empties IabHelper.owned, which
 * is static and so outlives a single test.
 */
package net.talvavan.openface.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.lormetec.lib.billing.PurchasableItem;
import com.lormetec.lib.dto.Statistics;
import com.lormetec.lib.dto.User;
import com.lormetec.lib.game.enums.VipLevel;

import java.util.concurrent.Executors;

import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.R;
import net.talvavan.openface.ServerTestBase;
import net.talvavan.openface.activity.StatisticsActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class QueryInventoryListenerTest extends ServerTestBase {

    /**
     * The application context from Robolectric; every DonkeyPokerApp lookup below reads its stored
     * values through it.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void runBackgroundWorkInline() {
        // @Background work runs on the calling thread: once a screen has loaded, the check is done
        BackgroundExecutor.setExecutor(Runnable::run);
    }

    @After
    public void resetBackgroundWorkAndPurchases() {
        // Restores real threads, so later test classes don't inherit the inline executor.
        BackgroundExecutor.setExecutor(Executors.newCachedThreadPool());
        // owned is static. Without clearing it, the Golden purchase would carry over into
        // whichever test runs next.
        IabHelper.owned.clear();
    }

    @Test
    public void freeUserStaysFreeAndSeesNoStatisticsDetails() throws Exception {
        ActivityController<StatisticsActivity_> start = Robolectric.buildActivity(StatisticsActivity_.class).setup();
        User user = firstVisitThenPlayed(start);
        // The stats were changed on the server after the first load, so the screen must reload
        // them on resume.
        StatisticsActivity_ activity = start.pause().resume().get();
        // The fish level turning visible is taken as the sign that the reload has finished.
        waitFor(() -> activity.findViewById(R.id.fishLevel).getVisibility() == View.VISIBLE);

        assertEquals(VipLevel.Free.getId(), user.vipLevel.intValue());
        assertEquals(VipLevel.Free, DonkeyPokerApp.getVipLevelOnline(app));
        assertEquals(View.GONE, activity.findViewById(R.id.statsContainer).getVisibility());
    }

    @Test
    public void ownedGoldenClubMakesUserGoldAndShowsStatisticsDetails() throws Exception {
        // A purchase whose JSON holds only the GOLDEN product id. It must be in owned before the
        // screen starts, so that the first visit already finds it.
        IabHelper.owned.add(new Purchase("{\"productId\":\"" + PurchasableItem.GOLDEN.getId() + "\"}"));
        ActivityController<StatisticsActivity_> start = Robolectric.buildActivity(StatisticsActivity_.class).setup();
        User user = firstVisitThenPlayed(start);
        assertEquals(VipLevel.Gold.getId(), user.vipLevel.intValue());
        // Training slots 0 and 1 get different counts, 7 and 3, so the waits below can tell which
        // slot the spinners picked.
        server.extendedStats(user.id, "training_")[0].games = 7L;
        server.extendedStats(user.id, "training_")[1].games = 3L;

        StatisticsActivity_ activity = start.pause().resume().get();
        TextView topTenFantasy = (TextView) activity.findViewById(R.id.fantasyOpponent);
        waitFor(() -> topTenFantasy.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.statsContainer).getVisibility());
        // the top ten is this user alone: 1 fantasy in 4 games
        assertEquals(DonkeyPokerApp.getPercentage(1, 4), topTenFantasy.getText().toString());

        ((Spinner) activity.findViewById(R.id.statScopeSpinner)).setSelection(1);
        // Scope 1 shows the training counts. The text is stats_total followed by the raw count, so
        // slot 0 gives "…7".
        TextView games = (TextView) activity.findViewById(R.id.games);
        waitFor(() -> games.getText().toString().equals(activity.getString(R.string.stats_total) + 7));

        // training hands are not compared with the top ten, in any time span: their raw counts show
        ((Spinner) activity.findViewById(R.id.statsTimeSpanSpinner)).setSelection(1);
        // Time span 1 moves to slot 1, so the expected text becomes stats_total followed by 3.
        waitFor(() -> games.getText().toString().equals(activity.getString(R.string.stats_total) + 3));
        assertTrue(((TextView) activity.findViewById(R.id.fantasy)).getText().toString().endsWith("]"));
        assertEquals(View.GONE, topTenFantasy.getVisibility());
    }

    /** The first visit creates the user, who then has played 4 hands (1 fantasy) on the server. */
    private User firstVisitThenPlayed(ActivityController<StatisticsActivity_> start) throws Exception {
        // The first visit stores the user id only after its server call returns, so this polls
        // until it is set.
        waitFor(() -> DonkeyPokerApp.getUserId(app) != null);
        User user = server.user(DonkeyPokerApp.getUserId(app));
        // Every slot gets the same 4 games and 1 fantasy, so any time span shows getPercentage(1,
        // 4).
        for (Statistics slot : user.stats) {
            slot.games = 4L;
            slot.fantasy = 1L;
        }
        return user;
    }
}
