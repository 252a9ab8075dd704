package mp;

import mp.lib.model.PaymentMessage;

/**
 * The outcome of one billing attempt, as the library gives it to its callers.
 */
public class PaymentResponse {
	private final long messageId;
	private final int billingStatus;

	public PaymentResponse(PaymentMessage message) {
		this.messageId = message.getMessageId();
		this.billingStatus = message.getStatus();
	}

	/**
	 * @return the id of the billing attempt, as {@link MpUtils#getPaymentResponse} takes it.
	 */
	public long getMessageId() {
		return messageId;
	}

	/**
	 * @return one of the MESSAGE_STATUS constants of {@link MpUtils}.
	 */
	public int getBillingStatus() {
		return billingStatus;
	}
}
