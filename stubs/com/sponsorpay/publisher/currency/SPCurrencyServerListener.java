/* Stand-in for the SponsorPay coin server's listener. */
package com.sponsorpay.publisher.currency;

public interface SPCurrencyServerListener {
	void onSPCurrencyDeltaReceived(SPCurrencyServerSuccesfulResponse response);

	void onSPCurrencyServerError(SPCurrencyServerErrorResponse response);
}
