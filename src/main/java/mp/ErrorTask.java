package mp;

import mp.lib.PaymentException;
import mp.lib.model.PaymentProcessor;

/**
 * Reports a processor's error to the service's callback; posted to the main thread.
 */
class ErrorTask implements Runnable {
	private final MpService service;
	private final PaymentException error;

	ErrorTask(MpService service, PaymentException error) {
		this.service = service;
		this.error = error;
	}

	@Override
	public void run() {
		PaymentProcessor.Callback callback = service.getCallback();
		if (callback != null)
			callback.onError(error);
	}
}
