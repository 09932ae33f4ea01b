package net.talvavan.openface;

import com.googlecode.androidannotations.annotations.EBean;

import net.talvavan.openface.droid.DroidLogger;

/**
 * Records what the user does. There is no analytics service, so the events go to the debug log.
 */
@EBean
public class Tracker {

	public void trackEvent(String event) {
		DroidLogger.logDebug("TRACK: " + event);
	}
}
