package mp;

import android.content.Context;

import java.util.Map;

import mp.lib.Logger;

/**
 * Usage events of the library's public calls. The analytics server is not here, so the session and
 * its events go to the library's log.
 */
final class Analytics {
	private static long sessionStart;

	private Analytics() {
	}

	static synchronized void start(Context context) {
		sessionStart = System.currentTimeMillis();
		Logger.log("Analytics : session started");
	}

	static void logEvent(String event) {
		Logger.log("Analytics : " + event);
	}

	static void logEventWithParams(String event, Map params) {
		Logger.log("Analytics : " + event + " " + params);
	}

	static synchronized void finish(Context context) {
		Logger.log("Analytics : session finished after " + (System.currentTimeMillis() - sessionStart)
				+ " ms");
	}
}
