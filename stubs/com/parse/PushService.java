package com.parse;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * A stand-in for Parse's PushService (push channel subscriptions), which no registry serves.
 * It keeps the subscribed channels and the screen each opens; no pushes ever arrive, since there
 * is no Parse server.
 */
public class PushService {

	private static final Map<String, Class<? extends Activity>> channels = new HashMap<String, Class<? extends Activity>>();
	private static Class<? extends Activity> defaultPushCallback;

	public static synchronized void subscribe(Context context, String channel, Class<? extends Activity> cls) {
		channels.put(channel, cls);
	}

	public static synchronized void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
		defaultPushCallback = cls;
	}
}
