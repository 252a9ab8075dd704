/*
 * Carries one status change from a processor's thread to the main thread: run only posts a task to
 * the service's handler, so the callback is looked up when that task runs rather than when the
 * thread is built.
 */
package mp;

import mp.lib.model.PaymentMessage;
import mp.lib.model.PaymentProcessor;
import mp.lib.model.PaymentRequest;

/**
 * Hands a processor's status change over to the main thread, where it reaches the service's
 * callback.
 */
class StatusChangeThread extends Thread {
	private final MpService service;
	private final PaymentMessage message;
	private final PaymentRequest request;
	private final int paymentStatus;

	StatusChangeThread(MpService service, PaymentMessage message, PaymentRequest request,
			int paymentStatus) {
		this.service = service;
		this.message = message;
		this.request = request;
		this.paymentStatus = paymentStatus;
	}

	@Override
	public void run() {
		service.handler.post(new Runnable() {
			@Override
			public void run() {
				// If no callback is set at delivery time, the status change is dropped without any
				// report.
				PaymentProcessor.Callback callback = service.getCallback();
				if (callback != null)
					callback.onStatusChanged(request, message, paymentStatus);
			}
		});
	}
}
