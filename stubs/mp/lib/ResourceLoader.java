/*
 * Stand-in for the payments library's loader of fetched resource files (its internals are not
 * served): reload takes up the stored resource path; no resource files are fetched here.
 */
package mp.lib;

import android.content.Context;

public final class ResourceLoader {
	private ResourceLoader() {
	}

	public static void reload(Context context) {
		String path = context.getSharedPreferences("com.fortumo.android.PREFS", Context.MODE_PRIVATE)
				.getString("resouce_path", null);
		Logger.log("ResourceLoader : resources reloaded from " + path);
	}
}
