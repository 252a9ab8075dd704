/*
 * Stand-in for the payments library's logger (its internals are not served): android.util.Log
 * behind one switch.
 */
package mp.lib;

import android.util.Log;

public class Logger {
	public static final Logger DEFAULT = new Logger("mp");

	private static volatile boolean enabled = true;

	private final String tag;

	private Logger(String tag) {
		this.tag = tag;
	}

	public static void setEnabled(boolean enabled) {
		Logger.enabled = enabled;
	}

	public static void log(String message) {
		DEFAULT.info(message);
	}

	public static void logWarning(String message) {
		DEFAULT.warn(message);
	}

	public void debug(String message) {
		if (enabled)
			Log.d(tag, message);
	}

	public void info(String message) {
		if (enabled)
			Log.i(tag, message);
	}

	public void warn(String message) {
		if (enabled)
			Log.w(tag, message);
	}

	public void error(String message, Throwable t) {
		if (enabled)
			Log.e(tag, message, t);
	}
}
