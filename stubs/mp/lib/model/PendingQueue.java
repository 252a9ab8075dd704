/* Stand-in for the payments library's queue of pending payments: those of the store. */
package mp.lib.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import mp.MpUtils;
import mp.lib.DatabaseHelper;

public class PendingQueue {
	private final Context context;
	private final List<PaymentMessage> pending = new ArrayList<PaymentMessage>();

	public PendingQueue(Context context) {
		this.context = context;
		refresh();
	}

	public synchronized void refresh() {
		DatabaseHelper helper = DatabaseHelper.getInstance(context);
		SQLiteDatabase db = helper.openDatabase();
		try {
			pending.clear();
			for (PaymentMessage message : PaymentMessage.findAll(db))
				if (message.getStatus() == MpUtils.MESSAGE_STATUS_PENDING)
					pending.add(message);
		} finally {
			helper.closeDatabase();
		}
	}

	public synchronized int size() {
		return pending.size();
	}

	public synchronized PaymentMessage[] toArray() {
		return pending.toArray(new PaymentMessage[0]);
	}
}
