package net.talvavan.openface;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gameserver.GameServer;

import java.io.FileOutputStream;
import java.io.OutputStream;

import net.talvavan.openface.activity.StatisticsActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as its launcher does, against the stand-in server on this machine: prints the
 * texts of the start screen and saves a screenshot to target/start-screen.png. Run by the README's
 * start command; not a test (surefire runs it only when named).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	@Test
	public void start() throws Exception {
		GameServer server = GameServer.start(0);
		System.setProperty(SrvUri.SERVER_PROPERTY, server.url());
		try {
			StatisticsActivity_ activity = Robolectric.buildActivity(StatisticsActivity_.class).setup().get();
			// loaded: the play prompt or the fish level shows
			View playText = activity.findViewById(R.id.playText);
			View fishLevel = activity.findViewById(R.id.fishLevel);
			for (int i = 0; i < 200 && !playText.isShown() && !fishLevel.isShown(); i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
			View root = activity.getWindow().getDecorView();
			System.out.println("== start screen");
			printTexts(root);
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("== dialog");
				printTexts(dialog.getWindow().getDecorView());
			}
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("== screenshot: target/start-screen.png");
		} finally {
			server.stop();
		}
	}

	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
