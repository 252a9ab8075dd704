package mp;

import mp.lib.model.PaymentMessage;

/**
 * Reports a payment found billed in the local store to the service's callback as processed;
 * posted to the main thread.
 */
class BilledNotifyTask extends PaymentProcessedTask {
	BilledNotifyTask(MpService service, PaymentMessage message) {
		super(service, message);
	}
}
