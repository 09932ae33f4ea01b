package com.parse;

import java.util.HashMap;
import java.util.Map;

/**
 * A stand-in for Parse's ParseInstallation (the Parse push service's record of this app
 * install), which no registry serves. There is no Parse server: the installation keeps its fields
 * on the device, and saving them has nowhere to send them.
 */
public class ParseInstallation {

	private static final ParseInstallation current = new ParseInstallation();

	private final Map<String, Object> fields = new HashMap<String, Object>();

	public static ParseInstallation getCurrentInstallation() {
		return current;
	}

	public synchronized void put(String key, Object value) {
		fields.put(key, value);
	}

	/**
	 * Parse would send the fields to its server; this stand-in keeps them where they are.
	 */
	public void saveInBackground() {
	}
}
