/*
 * Stand-in for the payments library's request of a non-consumable purchase from its billing
 * server, which is not here: the server finds no purchase, so nothing is stored.
 */
package mp.lib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class NonConsumableStatusRequest {
	public NonConsumableStatusRequest(Context context, SQLiteDatabase db) {
	}

	public void fetch(String appId, String userId, String paymentCode) {
		Logger.log("NonConsumableStatusRequest : no purchase of " + paymentCode + " in " + appId);
	}
}
