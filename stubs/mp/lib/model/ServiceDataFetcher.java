/*
 * Stand-in for the payments library's fetch of service data (its internals are not served): on its
 * own thread it requests the data, caches it, and hands it to the listener, or null when the
 * request failed.
 */
package mp.lib.model;

import android.content.Context;

import mp.lib.DeviceInfo;
import mp.lib.Logger;
import mp.lib.PaymentException;

public class ServiceDataFetcher {
	public interface Listener {
		void onServiceDataFetched(ServiceData data);
	}

	private final Listener listener;

	public ServiceDataFetcher(Context context, Listener listener) {
		this.listener = listener;
	}

	public void fetch(final Context context, final String appId, final String paymentCode) {
		new Thread("ServiceDataFetcher") {
			@Override
			public void run() {
				ServiceData data = null;
				try {
					DeviceInfo.Operator operator = DeviceInfo.getOperator(context);
					data = new ServiceDataRequest(context, appId, paymentCode, operator).execute();
					new ServiceDataCache(context, appId, paymentCode).save(data, operator);
				} catch (PaymentException e) {
					Logger.DEFAULT.error("ServiceDataFetcher : fetch failed", e);
				}
				listener.onServiceDataFetched(data);
			}
		}.start();
	}
}
