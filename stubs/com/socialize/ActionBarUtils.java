package com.socialize;

import android.app.Activity;
import android.view.View;

import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;

/**
 * A stand-in for the Socialize SDK's ActionBarUtils, which no registry serves. Socialize would
 * wrap the screen's layout with its sharing bar; without the service there is no bar, so this
 * hands back the screen's own layout.
 */
public class ActionBarUtils {

	public static View showActionBar(Activity activity, int layout, Entity entity, ActionBarOptions options) {
		return activity.getLayoutInflater().inflate(layout, null);
	}
}
