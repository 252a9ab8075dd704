package mp;

import mp.lib.InputRequest;
import mp.lib.model.PaymentProcessor;

/**
 * Hands a processor's input request to the service's callback on the main thread; the answer comes
 * back through {@link MpService#deliverResponse} or {@link MpService#applyResults}.
 */
class InputRequestTask implements Runnable {
	private final MpService service;
	private final InputRequest request;

	InputRequestTask(MpService service, InputRequest request) {
		this.service = service;
		this.request = request;
	}

	@Override
	public void run() {
		PaymentProcessor.Callback callback = service.getCallback();
		if (callback != null)
			callback.onInputRequired(request);
	}
}
