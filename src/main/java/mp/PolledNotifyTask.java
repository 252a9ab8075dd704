package mp;

import mp.lib.model.PaymentMessage;
import mp.lib.model.PaymentProcessor;

/**
 * Reports the status of a polled payment to the service's callback; posted to the main thread.
 */
class PolledNotifyTask implements Runnable {
	private final MpService service;
	private final PaymentMessage message;

	PolledNotifyTask(MpService service, PaymentMessage message) {
		this.service = service;
		this.message = message;
	}

	@Override
	public void run() {
		PaymentProcessor.Callback callback = service.getCallback();
		if (callback != null)
			callback.onStatusChanged(null, message, message.getStatus());
	}
}
