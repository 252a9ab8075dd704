/*
 * Stand-in for the payments library's status poll of its billing server, which is not here: the
 * server answers each message's status as it stands, so a poll leaves it as it is.
 */
package mp.lib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import mp.lib.model.PaymentMessage;
import mp.lib.model.PaymentProcessor;

public class StatusPoller {
	private final SQLiteDatabase db;
	private boolean background;

	public StatusPoller(Context context, SQLiteDatabase db) {
		this.db = db;
	}

	public void setBackground(boolean background) {
		this.background = background;
	}

	public void poll(PaymentMessage message) {
		pollStatus(message, null, true, 1, false);
	}

	public void pollStatus(PaymentMessage message, PaymentProcessor.Callback callback, boolean save,
			int attempts, boolean wait) {
		Logger.log((background ? "background " : "") + "poll of message " + message.getMessageId()
				+ ": status " + message.getStatus());
		if (save)
			message.save(db);
	}
}
