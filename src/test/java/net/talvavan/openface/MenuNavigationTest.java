/*
 * Opens the start screen with no network and a server address that nothing answers, builds its
 * options menu and clicks each entry in turn. Each click is checked for the activity it starts
 * and, for the two game entries, for the view mode passed as an int extra.
 */
package net.talvavan.openface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import net.talvavan.openface.activity.GameActivity_;
import net.talvavan.openface.activity.StatisticsActivity_;
import net.talvavan.openface.activity.UserProfileActivity_;
import net.talvavan.openface.buddies.BuddyListActivity_;
import net.talvavan.openface.leaderboard.LeaderBoardActivity_;
import net.talvavan.openface.replay.ReplayListActivity_;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MenuNavigationTest {

	@After
	public void clear() {
		// Clears the server setting so it does not reach later tests in the same JVM.
		System.clearProperty("openface.server");
	}

	@Test
	public void eachMenuEntryOpensItsScreen() {
		// Points the app at a loopback port where no server is expected, so nothing loads from a
		// server.
		System.setProperty("openface.server", "http://127.0.0.1:1");
		Context app = RuntimeEnvironment.getApplication();
		// A null active network makes the device look offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		StatisticsActivity_ activity = Robolectric.buildActivity(StatisticsActivity_.class).setup().get();
		// Runs the posts queued during setup before the menu is built.
		shadowOf(Looper.getMainLooper()).idle();
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		ShadowActivity screen = shadowOf(activity);

		// Each row holds an item id, the activity it must start, and the expected viewMode extra,
		// or null to skip that check.
		Object[][] expected = {
				{ R.id.menuAwards, StatisticsActivity_.class, null },
				{ R.id.menuLeaderboard, LeaderBoardActivity_.class, null },
				{ R.id.menuReplay, ReplayListActivity_.class, null },
				{ R.id.menuBuddies, BuddyListActivity_.class, null },
				{ R.id.menuProfile, UserProfileActivity_.class, null },
				{ R.id.menuTutorial, GameActivity_.class, 0 },
				{ R.id.menuPassAndPlay, GameActivity_.class, 1 },
				{ android.R.id.home, StatisticsActivity_.class, null } };
		// android.R.id.home is the action bar's up button, not an item in the menu, hence one
		// fewer than the rows.
		assertEquals(expected.length - 1, menu.size());
		for (Object[] entry : expected) {
			screen.clickMenuItem((Integer) entry[0]);
			// A click that starts nothing leaves this null, and the next line fails the test with
			// a NullPointerException.
			Intent started = screen.getNextStartedActivity();
			assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
			if (entry[2] != null) {
				// -1 is the default, so a missing extra fails the comparison.
				assertEquals(entry[2], started.getIntExtra("gameActivity.viewMode", -1));
			}
		}
	}
}
