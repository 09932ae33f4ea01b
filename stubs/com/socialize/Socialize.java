package com.socialize;

import android.app.Activity;
import android.os.Bundle;

/**
 * A stand-in for the Socialize SDK's entry point (a social sharing and comments service), which
 * no registry serves. There is no Socialize service to start a session with, so onCreate has
 * nothing to do.
 */
public class Socialize {

	public static void onCreate(Activity activity, Bundle savedInstanceState) {
	}
}
