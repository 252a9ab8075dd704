package mp;

import android.content.Context;

import mp.lib.model.ServiceData;
import mp.lib.model.ServiceDataFetcher;

/**
 * Ends the analytics session that {@link MpUtils#fetchPaymentData(Context, String, String)}
 * started, once the fetched data is cached.
 */
class PaymentDataListener implements ServiceDataFetcher.Listener {
	private final Context context;

	PaymentDataListener(Context context) {
		this.context = context;
	}

	@Override
	public void onServiceDataFetched(ServiceData data) {
		Analytics.logEvent(data != null ? "fetchPaymentDataFinished" : "fetchPaymentDataFailed");
		Analytics.finish(context);
	}
}
