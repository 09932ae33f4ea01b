/*
 * Base activity that shares the injected preferences, app, user facade, menu navigation, tracker
 * and billing-check beans. It also provides a lazily built in-app billing helper and the online
 * menu. Menu selections go to MenuNavigation by item id before the superclass handles them.
 * getUserInBack fetches the user through UserFacade on a background thread and only logs the
 * outcome.
 */
package net.talvavan.openface.activity;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;
import com.lormetec.lib.Cfg;
import com.lormetec.lib.dto.User;

import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.MenuNavigation;
import net.talvavan.openface.R;
import net.talvavan.openface.Tracker;
import net.talvavan.openface.billing.IabHelper;
import net.talvavan.openface.droid.DroidHttp;
import net.talvavan.openface.droid.DroidLogger;
import net.talvavan.openface.facade.CheckInventoryBean;
import net.talvavan.openface.facade.UserFacade;
import net.talvavan.openface.pref.SharedPrefSettings_;

/**
 * The base of the game and start screens: the shared beans, the in-app billing helper and the
 * menu_online menu.
 */
@EActivity
public class DonkeyActivity extends SherlockActivity {

	@Pref
	SharedPrefSettings_ settings;
	@App
	DonkeyPokerApp app;
	@Bean
	UserFacade userFacade;
	@Bean
	MenuNavigation navigation;
	@Bean
	Tracker tracker;
	@Bean
	CheckInventoryBean billingCheck;

	private IabHelper inAppBillingHelper;

	/**
	 * Loads the user from the server, creating him when the server has none.
	 */
	@Background
	public void getUserInBack() {
		// The listener only logs; the fetched user is not kept in this activity.
		userFacade.getUser(new DroidHttp.ResponseListener<User>() {
			@Override
			public void onSuccess(User response) {
				DroidLogger.logDebug("getUserInBack: " + response);
			}

			@Override
			public void onError() {
				DroidLogger.logErrorNoException("getUserInBack onError");
			}
		});
	}

	public IabHelper getInAppBillingHelper() {
		// Created on the first request and reused afterwards, so every caller in this activity
		// gets the same helper.
		if (inAppBillingHelper == null) {
			inAppBillingHelper = new IabHelper(this, Cfg.base64EncodedPublicKey);
		}
		return inAppBillingHelper;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_online, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		navigation.navigate(item.getItemId());
		// Navigation runs first, and the superclass's return value is passed back, so the item is
		// not reported as handled here.
		return super.onOptionsItemSelected(item);
	}
}
