/*
 * Subclass that fills BotMode's annotated fields from a Context and runs persistStats off the
 * calling thread. getInstance_ returns a new instance on each call, and init_ fills app, settings,
 * activity, bot and statsFacade. rebind repeats that lookup for a new context.
 */
package net.talvavan.openface.gamemode;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.lormetec.lib.dto.Game;

import net.talvavan.openface.Bot_;
import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.activity.GameActivity;
import net.talvavan.openface.facade.StatsFacade_;
import net.talvavan.openface.pref.SharedPrefSettings_;

public final class BotMode_ extends BotMode {
	private Context context_;

	private BotMode_(Context context) {
		context_ = context;
		init_();
	}

	public void afterSetContentView_() {
		if (context_ instanceof Activity) {
			((Bot_) bot).afterSetContentView_();
			((StatsFacade_) statsFacade).afterSetContentView_();
		}
	}

	public View findViewById(int id) {
		// Casts the context to Activity, so a non-Activity context throws ClassCastException.
		return ((Activity) context_).findViewById(id);
	}

	private void init_() {
		if (context_ instanceof Activity) {
			app = (DonkeyPokerApp) ((Activity) context_).getApplication();
		}
		settings = new SharedPrefSettings_(context_);
		if (context_ instanceof GameActivity) {
			// Set only for a GameActivity context; otherwise activity keeps its earlier value,
			// which is null on the first init.
			activity = ((GameActivity) context_);
		}
		bot = Bot_.getInstance_(context_);
		statsFacade = StatsFacade_.getInstance_(context_);
	}

	public static BotMode_ getInstance_(Context context) {
		return new BotMode_(context);
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

	@Override
	public void persistStats(final Game game) {
		// Returns at once; the work runs on BackgroundExecutor, and a RuntimeException is logged
		// rather than passed to the caller.
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					BotMode_.super.persistStats(game);
				} catch (RuntimeException e) {
					Log.e("BotMode_",
							"A runtime exception was thrown while executing code in a runnable",
							e);
				}
			}
		});
	}

}
