/* Stand-in for the payments library's preference helper (its internals are not served). */
package mp.lib;

import android.content.SharedPreferences;

public final class PrefsUtils {
	private PrefsUtils() {
	}

	public static boolean commit(SharedPreferences.Editor editor) {
		return editor.commit();
	}
}
