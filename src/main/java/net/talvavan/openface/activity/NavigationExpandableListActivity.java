/*
 * Base expandable-list activity that injects the app, tracker and menu navigation and inflates the
 * online menu. Each chosen menu item id is passed to MenuNavigation and then to the superclass,
 * whose result is returned.
 */
package net.talvavan.openface.activity;

import com.actionbarsherlock.app.SherlockExpandableListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;

import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.MenuNavigation;
import net.talvavan.openface.R;
import net.talvavan.openface.Tracker;

/**
 * An expandable list screen with the menu_online menu.
 */
@EActivity
public class NavigationExpandableListActivity extends SherlockExpandableListActivity {

	@App
	DonkeyPokerApp app;
	@Bean
	Tracker tracker;
	@Bean
	MenuNavigation navigation;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_online, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Same handling as DonkeyActivity, so a menu id leads to the same screen from either base.
		navigation.navigate(item.getItemId());
		return super.onOptionsItemSelected(item);
	}
}
