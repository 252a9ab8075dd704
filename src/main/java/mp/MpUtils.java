package mp;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import mp.lib.DeviceInfo;
import mp.lib.Logger;
import mp.lib.NonConsumableStatusRequest;
import mp.lib.PaymentCodes;
import mp.lib.PaymentException;
import mp.lib.PrefsUtils;
import mp.lib.PurchaseHistoryRequest;
import mp.lib.ResourceLoader;
import mp.lib.StatusPoller;
import mp.lib.model.PaymentMessage;

/**
 * This class provides multiple useful methods.
 */
public final class MpUtils {

	/**
	 * Identifies a payment message that has not been sent.
	 */
	public static final int MESSAGE_STATUS_NOT_SENT = 0;

	/**
	 * Identifies a payment message that is sent previously but not confirmed by
	 * server.
	 */
	public static final int MESSAGE_STATUS_PENDING = 1;

	/**
	 * Indicates the successful completion of a payment.
	 */
	public static final int MESSAGE_STATUS_BILLED = 2;

	/**
	 * Indicates a terminal error occurred during a payment process.
	 */
	public static final int MESSAGE_STATUS_FAILED = 3;

	/**
	 * Indicates the developer should present an alternative payment method to
	 * the user.
	 */
	public static final int MESSAGE_STATUS_USE_ALTERNATIVE_METHOD = 4;

	/**
	 * Utility class with static members only, so it is never instantiated.
	 */
	private MpUtils() {
	}

	/**
	 * Throws IllegalArgumentException when no message matches; callers catch this and treat it as
	 * not sent.
	 */
	private static int getMessageStatus(Context context, SQLiteDatabase db,
			String appId, String paymentCode) {
		final PaymentMessage message = PaymentMessage.find(db, appId, paymentCode);
		if (message != null) {
			return message.getStatus();
		} else {
			throw new IllegalArgumentException("Message with product="
					+ paymentCode + " not found");
		}
	}

	/**
	 * Enables the sending of payment result broadcast.
	 * 
	 * @param context
	 *            World's context instance. See {@link android.content.Context
	 *            Context}.
	 * @param permission
	 *            A string specifying the name of a
	 *            {@link android.Manifest.permission Permission} that a sender
	 *            must have in order to send the result broadcast.
	 */
	public static void enablePaymentBroadcast(Context context, String permission) {
		// The flag is persisted. StatusUpdateService checks it and stops its retry chain when it
		// is false.
		SharedPreferences settings = context.getSharedPreferences(
				"com.fortumo.android.PREFS", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("broadcast_enabled", true);
		editor.putString("broadcast_permission", permission);
		PrefsUtils.commit(editor);
	}

	/**
	 * With the application id and the payment code provided, fetches the
	 * payment data. After this job is done, the results can be checked with
	 * {@link #getFetchedPriceData(Context, String, String)
	 * getFetchedPriceData}.
	 * 
	 * @param c
	 *            World's context instance. See {@link android.content.Context
	 *            Context}.
	 * @param appId Application id as provided by our system.
	 * @param pc
	 *            The payment code identifies a billing provider.
	 */
	public static void fetchPaymentData(final Context c,
			final String appId, final String pc) {
		Analytics.start(c);
		Analytics.logEvent("fetchPaymentDataStart");
		new mp.lib.model.ServiceDataFetcher(c, new PaymentDataListener(c)).fetch(c, appId, pc);
	}

	/**
	 * Returns the price data of the fetched services. If no prices can be
	 * looked up, an empty list is returned.
	 * 
	 * @param context
	 *            World's context instance. See {@link android.content.Context
	 *            Context}.
	 * @param appId
	 *            Application id as provided by our system.
	 * @param pc
	 *            The payment code identifies a billing provider.
	 * @return List of price data objects.
	 */
	public static List getFetchedPriceData(final Context context,
			String appId, String pc) {
		// The network request is tried first. On PaymentException the cached service data for the
		// current operator is used. A cache failure, a null response or a zero count all return
		// the immutable empty list; otherwise a new ArrayList holding one price entry per service
		// is returned.
		mp.lib.model.ServiceData serverResponse = null;
		List res = new ArrayList();

		try {
			mp.lib.model.ServiceDataRequest fetchRequest = new mp.lib.model.ServiceDataRequest(
					context, appId, pc, DeviceInfo.getOperator(context));
			serverResponse = fetchRequest.execute();
		} catch (PaymentException ce) {
			// fall back to the cached data
			try {
				mp.lib.model.ServiceDataCache cachedRequest = new mp.lib.model.ServiceDataCache(
						context, appId, pc);
				serverResponse = cachedRequest.load(DeviceInfo
						.getOperator(context));
			} catch (PaymentException cce) {
				return Collections.emptyList();
			}
		}

		if (serverResponse != null) {
			int length = serverResponse.getCount();

			if (length > 0) {
				for (int i = 0; i < length; ++i) {
					res.add(serverResponse.get(i).getPriceData());
				}
			} else {
				return Collections.emptyList();
			}

		} else {
			return Collections.emptyList();
		}

		return res;
	}

	/**
	 * Checks local storage for non-consumable purchase as this only returns
	 * status of products billed previously on this device.
	 * 
	 * @param context
	 *            World's context instance. See {@link android.content.Context
	 *            Context}.
	 * @param appId
	 *            Application id as provided by our system.
	 * @param productId
	 *            Product id that was defined for this item.
	 * @return the stored product status, or {@link #MESSAGE_STATUS_NOT_SENT}
	 *         if none is found.
	 */
	public static int getLocalNonConsumablePaymentStatus(Context context,
			String appId, String productId) {
		// The product id is converted to a payment code before the lookup.
		String paymentCode = PaymentCodes.fromProductId(productId);

		int status = MESSAGE_STATUS_NOT_SENT;

		mp.lib.DatabaseHelper dbHelper = mp.lib.DatabaseHelper
				.getInstance(context.getApplicationContext());
		SQLiteDatabase db = dbHelper.openDatabase();
		try {
			// Any failure, including a missing record, keeps the not-sent default.
			status = getMessageStatus(context, db, appId, paymentCode);
		} catch (Exception e) {
			// Just return not sent, we don't want to handle errors here
		} finally {
			dbHelper.closeDatabase();
		}
		return status;
	}

	/**
	 * Checks status of known non-consumable purchase. This some times
	 * communicates with servers so it is recommended to call this method in a
	 * background thread.
	 * 
	 * @param context
	 *            World's context instance. See {@link android.content.Context
	 *            Context}.
	 * @param appId
	 *            Application id as provided by our system.
	 * @param userId
	 *            Unique user ID that was defined for the user this item was
	 *            purchased.
	 * @param productId
	 *            Product id that was defined for this item.
	 * @return product status One of the following constants:
	 *         {@link #MESSAGE_STATUS_NOT_SENT},
	 *         {@link #MESSAGE_STATUS_PENDING}, {@link #MESSAGE_STATUS_BILLED},
	 *         {@link #MESSAGE_STATUS_FAILED}.
	 */
	public static int getNonConsumablePaymentStatus(Context context,
			String appId, String userId, String productId) {
		String paymentCode = PaymentCodes.fromProductId(productId);

		// First try to look into local database
		int status = getLocalNonConsumablePaymentStatus(context, appId, paymentCode);

		// If status unknown or pending we need to poll the newest status
		if (status == MESSAGE_STATUS_NOT_SENT
				|| status == MESSAGE_STATUS_PENDING) {

			mp.lib.DatabaseHelper dbHelper = mp.lib.DatabaseHelper
					.getInstance(context.getApplicationContext());
			SQLiteDatabase db = dbHelper.openDatabase();

			try {
				NonConsumableStatusRequest poll = new NonConsumableStatusRequest(
						context, db);
				// The fetch stores its result in the database, so the status is read again from
				// there. Any error reports not sent, even if the local status was pending.
				poll.fetch(appId, userId, paymentCode);
				status = getMessageStatus(context, db, appId, paymentCode);
			} catch (Exception e) {
				Logger.DEFAULT.error("Error while polling payments status.", e);
				status = MESSAGE_STATUS_NOT_SENT;
			} finally {
				dbHelper.closeDatabase();
			}
		}

		return status;
	}

	/**
	 * Gets the last payment response for a specific ID provided. If no payment
	 * with provided ID can be found {@link IllegalArgumentException} is thrown.
	 * 
	 * @param context
	 *            World's context instance. See {@link android.content.Context
	 *            Context}.
	 * @param id
	 *            Identification which unique to every billing attempt.
	 * @return object containing all the info of last payment response.
	 * @throws IllegalArgumentException
	 *             if payment with ID provided is unable to found.
	 */
	public static PaymentResponse getPaymentResponse(Context context, long id) {
		mp.lib.DatabaseHelper dbHelper = mp.lib.DatabaseHelper.getInstance(
				context.getApplicationContext());
		SQLiteDatabase db = dbHelper.openDatabase();
		PaymentMessage message = null;
		try {
			// Only not-sent and pending messages are polled; other statuses are returned as
			// stored. If polling throws, the local message is still returned. A missing id throws
			// inside the try; the catch sees message as null and throws again, so the caller
			// always gets IllegalArgumentException.
			message = PaymentMessage.findById(db, id);

			if (message != null) {
				if (message.getStatus() == MESSAGE_STATUS_NOT_SENT || message.getStatus() == MESSAGE_STATUS_PENDING) {
					StatusPoller poll = new StatusPoller(
							context, db);
					poll.poll(message);
				}
			} else {
				throw new IllegalArgumentException("Message with id=" + id
						+ " not found");
			}
		} catch (Exception e) {
			// Just return already fetched local status
			if (message == null) {
				throw new IllegalArgumentException("Message with id=" + id
						+ " not found");
			}
		} finally {
			dbHelper.closeDatabase();
		}
		return message.toPaymentResponse();
	}

	/**
	 * Gets the list of purchase responses stored on the current device. If
	 * application id and user id are given, purchases are first fetched from
	 * the server.
	 * <p>
	 * <b>NOTE:</b> As this method may take some time to fetch purchases, it
	 * is recommended to be called from a background thread.
	 * </p>
	 * 
	 * @param context
	 *            World's context instance. See {@link android.content.Context
	 *            Context}.
	 * @param appId
	 *            Application id as provided by our system.
	 * @param userId
	 *            Unique user ID that was defined for the user this item was
	 *            purchased.
	 * @param maxResults
	 *            passed to the server query for purchases
	 * @return List containing responses that are fetched.
	 */
	public static List getPurchaseHistory(Context context,
			String appId, String userId, int maxResults) {
		mp.lib.DatabaseHelper dbHelper = mp.lib.DatabaseHelper.getInstance(
				context.getApplicationContext());
		SQLiteDatabase db = dbHelper.openDatabase();

		try {
			// polling if available
			if (appId != null && userId != null) {
				PurchaseHistoryRequest historyRequest = new PurchaseHistoryRequest(
						context, appId, userId,
						DeviceInfo.getDeviceId(context),
						DeviceInfo.getSubscriberId(context), db);
				historyRequest.fetch(maxResults);
			}

			List messages = PaymentMessage.findAll(db);
			List results = new ArrayList(
					messages.size());

			for (PaymentMessage message : (List<PaymentMessage>) messages) {
				// Not-sent (0) and failed (3) messages, and messages without an app id, are
				// excluded. App ids are compared ignoring case, and a null appId matches nothing,
				// giving an empty list.
				if (message.getStatus() != MESSAGE_STATUS_NOT_SENT
						&& message.getStatus() != MESSAGE_STATUS_FAILED && message.getAppId() != null) {
					if (message.getAppId().equalsIgnoreCase(appId)) {
						results.add(new PaymentResponse(message));
					}
				}
			}
			return results;
		} catch (Exception e) {
			Logger.DEFAULT.error("getPurchaseHistory", e);
			return Collections.emptyList();
		} finally {
			dbHelper.closeDatabase();
		}
	}

	/**
	 * Checks if payment result broadcast is enabled.
	 * 
	 * @param context
	 *            World's context instance. See {@link android.content.Context
	 *            Context}.
	 * @return <code>true</code> if payment broadcast is enabled;
	 *         <code>false</code> otherwise.
	 */
	public static boolean isPaymentBroadcastEnabled(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				"com.fortumo.android.PREFS", Context.MODE_PRIVATE);
		return settings.getBoolean("broadcast_enabled", false);
	}

	/**
	 * Checks if operator is supported for mobile payments.
	 * <p>
	 * <b>NOTE:</b> This method waits up to 12 seconds for a direct respond from
	 * the servers.
	 * </p>
	 * 
	 * @param context
	 *            World's context instance. See {@link android.content.Context
	 *            Context}.
	 * @param appId
	 *            Application id as provided by our system.
	 * @param paymentCode
	 *            The payment code identifies a billing provider.
	 * @return <code>true</code> if operator is supported; <code>false</code>
	 *         otherwise.
	 */
	public static boolean isSupportedOperator(Context context, String appId,
			String paymentCode) {
		return isSupportedOperator(context, appId, paymentCode, 12 * 1000);
	}

	/**
	 * Checks if operator is supported for mobile payments.
	 * <p>
	 * <b>NOTE:</b> Caller thread waits for a direct respond from the servers
	 * for maximum time provided.
	 * </p>
	 * 
	 * @param context
	 *            World's context instance. See {@link android.content.Context
	 *            Context}.
	 * @param appId
	 *            Application id as provided by our system.
	 * @param paymentCode
	 *            The payment code identifies a billing provider.
	 * @param timeout
	 *            Maximum timeout in milliseconds, at least 1000.
	 */
	public static boolean isSupportedOperator(final Context context,
			String appId, String paymentCode, long timeout) {
		Analytics.start(context);

		Hashtable h = new Hashtable();
		h.put("service id", appId);
		h.put("timeout", String.valueOf(timeout));
		Analytics.logEventWithParams("isSupportedOperatorStarted", h);

		final ResultHolder result = new ResultHolder();

		// The timeout is clamped after it is logged, so analytics records the raw value. For
		// example, 500 is logged, but the wait lasts 1000 ms.
		if (timeout < 1000)
			timeout = 1000;

		mp.lib.model.ServiceDataFetcher fetcher = new mp.lib.model.ServiceDataFetcher(context,
				new OperatorCheckListener(result));
		fetcher.fetch(context, appId, paymentCode);

		// Waits for a notify on result or for the timeout. If neither the listener nor the timeout
		// sets supported, it stays false. An interrupt is logged as a timeout.
		synchronized (result) {
			try {
				result.wait(timeout);
			} catch (InterruptedException e) {
				Logger.log("Timed out");
			}
		}

		Analytics.finish(context);
		return result.supported;
	}

	/**
	 * Enables/disables library logging.
	 * 
	 * @param enabled
	 *            <code>true</code> enables, <code>false</code> disables
	 *            logging.
	 */
	public static void setLoggingEnabled(boolean enabled) {
		Logger.setEnabled(enabled);
	}

	/**
	 * Sets the path where fetched resource files will be put.
	 * 
	 * @param context
	 *            World's context instance. See {@link android.content.Context
	 *            Context}.
	 * @param path
	 *            Path for favorite resource directory.
	 */
	public static void setResourcePath(Context context, String path) {
		SharedPreferences settings = context.getSharedPreferences(
				"com.fortumo.android.PREFS", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();
		editor.putString("resouce_path", path);

		PrefsUtils.commit(editor);

		ResourceLoader.reload(context);
	}

	/**
	 * Holds the result of the operator check.
	 */
	static class ResultHolder {
		/**
		 * Whether the users operator is supported
		 */
		public volatile boolean supported;

		/**
		 * Creates a default instance.
		 */
		private ResultHolder() {
			this.supported = false;
		}
	}
}
