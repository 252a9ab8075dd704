/*
 * Stand-in for the payments library's payment processor; its billing server is not here and
 * answers unpaid. From its own thread a processed payment is saved as pending and reported to the
 * callback: the status change, then the processed payment.
 */
package mp.lib.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

import mp.MpUtils;
import mp.lib.DatabaseHelper;
import mp.lib.InputRequest;
import mp.lib.Logger;
import mp.lib.PaymentException;

public abstract class PaymentProcessor {
	public interface Callback {
		void onError(PaymentException pe);

		void onInputRequired(InputRequest r);

		void onStatusChanged(PaymentRequest request, PaymentMessage message, int paymentStatus);

		void onPaymentProcessed(PaymentMessage message);
	}

	private final Map<String, String> parameters = new HashMap<String, String>();
	private DatabaseHelper database;
	private ServiceData serviceData;
	private InputResponse inputResponse;
	private volatile Callback callback;
	private volatile boolean stopped;

	public void init(Context context, DatabaseHelper database) {
		this.database = database;
	}

	public void setServiceData(ServiceData serviceData) {
		this.serviceData = serviceData;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void setParameter(String key, String value) {
		parameters.put(key, value);
	}

	public void setInputResponse(InputResponse inputResponse) {
		this.inputResponse = inputResponse;
	}

	public void process(final PaymentMessage message, final Map attributes) {
		stopped = false;
		new Thread(getClass().getSimpleName()) {
			@Override
			public void run() {
				Logger.log(getName() + " : payment " + message.getPaymentId() + " of billing type "
						+ serviceData.getBillingType() + " with " + parameters + " is pending");
				message.setStatus(MpUtils.MESSAGE_STATUS_PENDING);
				message.setTimestamp(System.currentTimeMillis());
				SQLiteDatabase db = database.openDatabase();
				try {
					message.save(db);
				} finally {
					database.closeDatabase();
				}
				Callback c = callback;
				if (!stopped && c != null) {
					c.onStatusChanged(new PaymentRequest(), message, message.getStatus());
					c.onPaymentProcessed(message);
				}
			}
		}.start();
	}

	/** A stopped processor reports nothing more. */
	public void stop() {
		stopped = true;
	}

	/** Ends the payment in progress with the billing server, which is not here. */
	public void abort() {
		Logger.log(getClass().getSimpleName() + " : payment aborted");
	}
}
