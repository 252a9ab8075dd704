package mp;

import mp.lib.model.PaymentMessage;
import mp.lib.model.PaymentProcessor;

/**
 * Reports a processed payment to the service's callback; posted to the main thread.
 */
class PaymentProcessedTask implements Runnable {
	private final MpService service;
	private final PaymentMessage message;

	PaymentProcessedTask(MpService service, PaymentMessage message) {
		this.service = service;
		this.message = message;
	}

	@Override
	public void run() {
		PaymentProcessor.Callback callback = service.getCallback();
		if (callback != null)
			callback.onPaymentProcessed(message);
	}
}
