/*
 * Robolectric tests of StatisticsActivity against the test server of ServerTestBase, which also
 * supplies server, waitFor and url(). The first test checks that a first launch registers this
 * device's user. It then sets that user's statistics directly on the server objects, adds two more
 * users, and checks that a second launch shows the fish level and the daily leaderboard position.
 * The second test stops the server and checks that the connection error dialog is shown and stays
 * after the delayed progress check.
 */
package net.talvavan.openface.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lormetec.lib.dto.Statistics;
import com.lormetec.lib.dto.User;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.FishLevel;
import net.talvavan.openface.R;
import net.talvavan.openface.ServerTestBase;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StatisticsActivityOnlineTest extends ServerTestBase {

	@Test
	public void firstStartCreatesTheUserTheNextFindsItWithFishLevelAndPositions() throws Exception {
		final Context app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(StatisticsActivity_.class).setup();
		// The app stores the user id only after the server has created the user, so this waits for
		// that round trip.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return DonkeyPokerApp.getUserId(app) != null;
			}
		});
		String userId = DonkeyPokerApp.getUserId(app);
		// The only user on the server is the one this device created.
		assertEquals(userId, server.users().get(0).id);

		// hands played meanwhile: 30 points over 12 hands, between two users of other devices
		playedHands(server.user(userId), 12, 30);
		// Scores 50, 30 and 10 put this device's user second, which the rank check below expects.
		playedHands(createUser("other-device-1"), 5, 50);
		playedHands(createUser("other-device-2"), 40, 10);

		StatisticsActivity activity = Robolectric.buildActivity(StatisticsActivity_.class).setup().get();
		final TextView daily = (TextView) activity.findViewById(R.id.leaderBoardPositionDaily);
		// The daily position becoming visible marks that the statistics have loaded.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return daily.getVisibility() == View.VISIBLE;
			}
		});

		// Still three users, so the second launch reused the stored id instead of creating another
		// user.
		assertEquals(3, server.users().size());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.fishLevel).getVisibility());
		String[] levels = activity.getResources().getStringArray(R.array.fish_level_title);
		// The expected title comes from the same 12 hands written to the server.
		assertEquals(FishLevel.currentLvlText(levels, 12),
				((TextView) activity.findViewById(R.id.fishLevelCurrent)).getText().toString());
		// The rank text must follow a line break at the end of the daily position text.
		assertTrue(daily.getText().toString().endsWith("\n" + DonkeyPokerApp.attachRankQualified(2)));
	}

	@Test
	public void unreachableServerShowsTheConnectionErrorAndNoProgressAfterIt() throws Exception {
		// nothing listens where the setting points any more
		server.stop();
		final StatisticsActivity activity = Robolectric.buildActivity(StatisticsActivity_.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// No dialog may exist yet, so both the dialog and its text view are null-checked
				// before comparing.
				Dialog dialog = ShadowDialog.getLatestDialog();
				TextView text = dialog == null ? null : (TextView) dialog.findViewById(R.id.text);
				return text != null && dialog.isShowing()
						&& activity.getString(R.string.toast_connection_error).equals(text.getText().toString());
			}
		});
		assertEquals(View.VISIBLE, activity.findViewById(R.id.playText).getVisibility());

		// past the delayed progress check
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After that second, the latest dialog still shows the connection error, so no progress
		// dialog has replaced it.
		assertEquals(activity.getString(R.string.toast_connection_error),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString());
	}

	/** Counts hands in every time slot of the user's statistics on the server. */
	private static void playedHands(User user, long games, long score) {
		// Writes into the server's own User objects, so the next request sees these numbers in
		// every slot.
		for (Statistics slot : user.stats) {
			slot.games = games;
			slot.leaderboard = score;
		}
	}

	/**
	 * Registers a user through the REST create endpoint, reads its id from the JSON reply with
	 * Jackson, and returns the server's live object for that id. The stream is closed even when
	 * parsing fails.
	 */
	private User createUser(String deviceId) throws Exception {
		InputStream in = new URL(server.url() + "/rest/json/user/create/" + deviceId).openStream();
		try {
			return server.user(new ObjectMapper().readValue(in, User.class).id);
		} finally {
			in.close();
		}
	}
}
