/*
 * Stand-in for the payments library's request of a user's purchases from its billing server, which
 * is not here: the server finds no purchase, so nothing is stored.
 */
package mp.lib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class PurchaseHistoryRequest {
	private final String appId;

	public PurchaseHistoryRequest(Context context, String appId, String userId, String deviceId,
			String subscriberId, SQLiteDatabase db) {
		this.appId = appId;
	}

	public void fetch(int maxResults) {
		Logger.log("PurchaseHistoryRequest : no purchases of " + appId);
	}
}
