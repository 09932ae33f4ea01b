/*
 * Plays online against the in-process server, stops the server in mid-game and accepts the dialog
 * that the disconnect brings up. The test then checks that a purchase failure was logged and that
 * the user is still Free, both in the app and in the server's record. Both waits move the looper
 * clock on by 50 ms each round, so posts made with a delay also run.
 */
package net.talvavan.openface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.lormetec.lib.game.enums.VipLevel;

import java.time.Duration;

import net.talvavan.openface.activity.GameActivity_;
import net.talvavan.openface.activity.StatisticsActivity_;
import net.talvavan.openface.droid.DroidLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DonkeyIntentsTest extends ServerTestBase {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void clubOfferAfterALostConnectionBuysNothingAndTheUserStaysFree() throws Exception {
		StatisticsActivity_ start = Robolectric.buildActivity(StatisticsActivity_.class).setup().get();
		// The start screen gets its user id only after some looper rounds.
		waitFor(Duration.ofMillis(50), () -> DonkeyPokerApp.getUserId(app) != null);
		String userId = DonkeyPokerApp.getUserId(app);
		// Play Now starts GameActivity; the intent it sends is captured and used to build that
		// activity.
		start.findViewById(R.id.onPlayNow).performClick();
		ActivityController<GameActivity_> game = Robolectric.buildActivity(GameActivity_.class,
				shadowOf(start).getNextStartedActivity()).setup();
		// A game id shows that the server has seated the app.
		waitFor(Duration.ofMillis(50), () -> game.get().getGame().gameId != null);

		// Stopping the server drops the connection; the wait then matches the dialog by its
		// disconnect title.
		server.stop();
		String offer = app.getString(R.string.dialog_disconnect);
		waitFor(Duration.ofMillis(50), () -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.isShowing() && offer.equals(String.valueOf(shadowOf(dialog).getTitle()));
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work the click posted before the log is read.
		shadowOf(Looper.getMainLooper()).idle();

		boolean answered = false;
		// Any line under the app's tag that starts with Purchase failed shows that the offer was
		// tried and failed.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(DroidLogger.LOG_TAG)) {
			answered |= item.msg.startsWith("Purchase failed");
		}
		assertTrue(answered);
		assertEquals(VipLevel.Free, DonkeyPokerApp.getVipLevelOnline(app));
		assertEquals(VipLevel.Free.getId(), server.user(userId).vipLevel.intValue());
		// The game activity is torn down here, since the base class only stops the server.
		game.pause().stop().destroy();
	}
}
