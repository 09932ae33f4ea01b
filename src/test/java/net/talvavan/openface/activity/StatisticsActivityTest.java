/*
 * A single Robolectric test that starts StatisticsActivity with no network and an unreachable
 * server address. It checks that the better-with-online info dialog is showing and that the play
 * prompt and the Play and Tutorial buttons are visible. The server property is set before the test
 * and cleared after it.
 */
package net.talvavan.openface.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import net.talvavan.openface.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StatisticsActivityTest {

	@Before
	public void offline() {
		// no network, and no server where the setting points
		System.setProperty("openface.server", "http://127.0.0.1:1");
		Context app = RuntimeEnvironment.getApplication();
		// A null active network makes the connectivity manager report no network.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@After
	public void clear() {
		// Cleared so the unreachable address does not carry into later test classes in the same
		// JVM.
		System.clearProperty("openface.server");
	}

	@Test
	public void startOfflineShowsBetterOnlineInfoAndPlayPrompt() {
		StatisticsActivity activity = Robolectric.buildActivity(StatisticsActivity_.class).setup().get();
		// Runs the tasks already posted to the main looper without moving its clock.
		shadowOf(Looper.getMainLooper()).idle();

		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info.isShowing());
		assertEquals(activity.getString(R.string.better_with_online),
				((TextView) info.findViewById(R.id.text)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.playText).getVisibility());
		assertTrue(activity.findViewById(R.id.onPlayNow).isShown());
		assertTrue(activity.findViewById(R.id.onTutorial).isShown());
	}
}
