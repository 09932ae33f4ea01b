/*
 * Counts screen openings in private shared preferences and shows a three-button rating dialog once
 * the count reaches ten, unless a flag says never to ask again. The buttons either set that flag
 * or reset the count.
 */
package net.talvavan.openface.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.lormetec.lib.Cfg;

import net.talvavan.openface.R;

/**
 * Asks the user to rate the app once the screen has been opened often enough: rate now (opens the
 * store page), later (asks again after as many openings) or never.
 */
public class AppRateDialog {

	private static final String PREFS = "appRate";
	private static final String KEY_OPENINGS = "openings";
	private static final String KEY_DONT_SHOW_AGAIN = "dontShowAgain";
	private static final int OPENINGS_UNTIL_PROMPT = 10;

	private final Activity activity;
	private final SharedPreferences prefs;

	public AppRateDialog(Activity activity) {
		this.activity = activity;
		this.prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Counts one opening and asks when the count is reached.
	 */
	public void init() {
		if (prefs.getBoolean(KEY_DONT_SHOW_AGAIN, false)) {
			return;
		}
		// Each opening is written at once with commit. Example: the tenth call stores 10 and asks;
		// dismissing the dialog without a button leaves the count at 10 or more, so every
		// following opening asks again.
		int openings = prefs.getInt(KEY_OPENINGS, 0) + 1;
		prefs.edit().putInt(KEY_OPENINGS, openings).commit();
		// No dialog is shown for a finishing activity, but the opening still counts.
		if (openings >= OPENINGS_UNTIL_PROMPT && !activity.isFinishing()) {
			show();
		}
	}

	private void show() {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.rate_title)
				.setMessage(R.string.rate_text)
				.setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Set before the store page opens, so the user is not asked again even if
						// they never rate.
						prefs.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).commit();
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Cfg.OPENFACE_APP_URL)));
					}
				})
				.setNeutralButton(R.string.rate_later, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Back to zero, so the dialog returns after ten more openings.
						prefs.edit().putInt(KEY_OPENINGS, 0).commit();
					}
				})
				.setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).commit();
					}
				})
				.show();
	}
}
