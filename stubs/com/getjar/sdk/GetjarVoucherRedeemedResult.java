/* Stand-in for the Getjar service's answer to a redeemed voucher. */
package com.getjar.sdk;

public class GetjarVoucherRedeemedResult {
	private final String signedTransactionData;

	public GetjarVoucherRedeemedResult(String signedTransactionData) {
		this.signedTransactionData = signedTransactionData;
	}

	public String getSignedTransactionData() {
		return signedTransactionData;
	}
}
