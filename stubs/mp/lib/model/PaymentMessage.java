/*
 * Stand-in for the payments library's payment message (its internals are not served): one payment
 * attempt, kept in the payments table of mp.lib.DatabaseHelper.
 */
package mp.lib.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import mp.MpUtils;
import mp.PaymentResponse;

public class PaymentMessage {
	public static final String ACTION_PAYMENT_STATUS_CHANGED = "mp.info.PAYMENT_STATUS_CHANGED";

	private static final String TABLE = "payments";

	private long messageId;
	private final String paymentId;
	private final String appId;
	private final String paymentCode;
	private int status;
	private long timestamp;

	public PaymentMessage(String appId, String paymentCode) {
		this(0, UUID.randomUUID().toString(), appId, paymentCode, MpUtils.MESSAGE_STATUS_NOT_SENT,
				System.currentTimeMillis());
	}

	private PaymentMessage(long messageId, String paymentId, String appId, String paymentCode,
			int status, long timestamp) {
		this.messageId = messageId;
		this.paymentId = paymentId;
		this.appId = appId;
		this.paymentCode = paymentCode;
		this.status = status;
		this.timestamp = timestamp;
	}

	private static List<PaymentMessage> query(SQLiteDatabase db, String selection, String[] args,
			String limit) {
		List<PaymentMessage> messages = new ArrayList<PaymentMessage>();
		Cursor c = db.query(TABLE, new String[] { "_id", "payment_id", "app_id", "payment_code",
				"status", "timestamp" }, selection, args, null, null, "_id DESC", limit);
		try {
			while (c.moveToNext())
				messages.add(new PaymentMessage(c.getLong(0), c.getString(1), c.getString(2),
						c.getString(3), c.getInt(4), c.getLong(5)));
		} finally {
			c.close();
		}
		return messages;
	}

	private static PaymentMessage first(List<PaymentMessage> messages) {
		return messages.isEmpty() ? null : messages.get(0);
	}

	/** The latest message of that app and payment code, or null. */
	public static PaymentMessage find(SQLiteDatabase db, String appId, String paymentCode) {
		return first(query(db, "app_id = ? AND payment_code = ?", new String[] { appId, paymentCode },
				"1"));
	}

	public static PaymentMessage findById(SQLiteDatabase db, long id) {
		return first(query(db, "_id = ?", new String[] { String.valueOf(id) }, "1"));
	}

	/** All messages, latest first. */
	public static List<PaymentMessage> findAll(SQLiteDatabase db) {
		return query(db, null, null, null);
	}

	public void save(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("payment_id", paymentId);
		values.put("app_id", appId);
		values.put("payment_code", paymentCode);
		values.put("status", status);
		values.put("timestamp", timestamp);
		if (messageId == 0)
			messageId = db.insertOrThrow(TABLE, null, values);
		else
			db.update(TABLE, values, "_id = ?", new String[] { String.valueOf(messageId) });
	}

	/** Sends the payment's status to the stored permission, only while broadcasting is enabled. */
	public void broadcast(Context context) {
		if (!MpUtils.isPaymentBroadcastEnabled(context))
			return;
		Intent intent = new Intent(ACTION_PAYMENT_STATUS_CHANGED);
		intent.putExtra("message_id", messageId);
		intent.putExtra("payment_code", paymentCode);
		intent.putExtra("billing_status", status);
		context.sendBroadcast(intent, context.getSharedPreferences("com.fortumo.android.PREFS",
				Context.MODE_PRIVATE).getString("broadcast_permission", null));
	}

	public PaymentResponse toPaymentResponse() {
		return new PaymentResponse(this);
	}

	public long getMessageId() {
		return messageId;
	}

	public String getPaymentId() {
		return paymentId;
	}

	public String getAppId() {
		return appId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
