/*
 * Central logging that writes to Logcat under LOG_TAG and reports errors to Crittercism, falling
 * back to standard output when those calls throw. The logError overloads always end by throwing a
 * DroidError built from the same message or cause, so callers use them as a log-and-throw step;
 * the logErrorNoException overloads only log. Debug output appears only when Cfg.printDebugLog is
 * on or the caller forces it.
 */
package net.talvavan.openface.droid;

import android.util.Log;

import com.crittercism.app.Crittercism;
import com.lormetec.lib.Cfg;

import java.util.HashMap;

public class DroidLogger {

	public static String LOG_TAG = "DONKEYPOKER";

	/**
	 * Reports the throwable to Crittercism as a handled exception and then writes it to Logcat.
	 */
	public static void logErrorNoException(Throwable e) {
		try {
            Crittercism.logHandledException(e);

            Log.e(LOG_TAG, "", e);
		} catch (Throwable te) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * A plain message reaches Crittercism only as a breadcrumb, not as a handled exception.
	 */
	public static void logErrorNoException(String error) {
		try {
            Crittercism.leaveBreadcrumb(error);
			Log.e(LOG_TAG, error);
		} catch (Throwable te) {
			System.out.println(error);
		}
	}

	public static void logError(String error) throws DroidError {
		try {
            Crittercism.leaveBreadcrumb(error);
			Log.e(LOG_TAG, error);
		} catch (Throwable te) {
			System.out.println(error);
		}

		throw new DroidError(error);

	}

	/**
	 * Records both a breadcrumb and the handled exception; the DroidError thrown afterwards keeps
	 * e as its cause.
	 */
	public static void logError(String error, Throwable e) throws DroidError {
		try {
            HashMap<String, String> userData = new HashMap<>();
            userData.put("description", error);
            Crittercism.leaveBreadcrumb(error);
            Crittercism.logHandledException(e);

            Log.e(LOG_TAG, error, e);
		} catch (Throwable te) {
			System.out.println(error);
			e.printStackTrace();
		}
		throw new DroidError(error, e);
	}

	public static void logError(Throwable e) throws DroidError {
		try {
            Crittercism.logHandledException(e);
			Log.e(LOG_TAG, "", e);
		} catch (Throwable te) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
		throw new DroidError(e);
	}

	/**
	 * The constructors are private, so only DroidLogger's logError methods can create one, and
	 * every DroidError a caller sees has already been logged.
	 */
	public static class DroidError extends Exception {
		private static final long serialVersionUID = 1L;

		private DroidError(String error, Throwable e) {
			super(error, e);
		}

		private DroidError(String error) {
			super(error);
		}

		private DroidError(Throwable e) {
			super(e);
		}
	}

	public static void logDebug(final String message, final boolean force) {
		if (force || Cfg.printDebugLog) {
			try {
				Log.d(LOG_TAG, message);
			} catch (Exception te) {
				System.out.println(message);
			}
		}
	}

	public static void logDebug(final String message) {
		logDebug(message, false);
	}

	/**
	 * A call such as logDebug(msg, true) binds to the boolean overload, not this one, because Java
	 * prefers the match without varargs.
	 */
	public static void logDebug(String message, Object... params) {
		logDebug(message, false, params);
	}

	/**
	 * Each parameter is written with its class and its toString value, on lines following the
	 * message.
	 */
	public static void logDebug(final String message, final boolean force,
			Object... params) {
		if (force || Cfg.printDebugLog) {
			StringBuilder builder = new StringBuilder();
			builder.append("method: ");
			builder.append(message);
			for (Object object : params) {
				builder.append("\n");
				builder.append("paramclass: ");
				builder.append(object.getClass());
				builder.append("paramvalue: ");
				builder.append(object.toString());
				builder.append("\n");
			}

			try {
				Log.d(LOG_TAG, builder.toString());
			} catch (Exception te) {
                System.out.println(builder);
			}
		}
	}
}
