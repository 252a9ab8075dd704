package mp;

import mp.lib.model.ServiceData;
import mp.lib.model.ServiceDataFetcher;

/**
 * Sets whether the operator is supported, that is whether any service is offered, and wakes the
 * caller of {@link MpUtils#isSupportedOperator(android.content.Context, String, String, long)}.
 */
class OperatorCheckListener implements ServiceDataFetcher.Listener {
	private final MpUtils.ResultHolder result;

	OperatorCheckListener(MpUtils.ResultHolder result) {
		this.result = result;
	}

	@Override
	public void onServiceDataFetched(ServiceData data) {
		synchronized (result) {
			result.supported = data != null && data.getCount() > 0;
			result.notifyAll();
		}
	}
}
