/* Stand-in for the SponsorPay coin server's error answer. */
package com.sponsorpay.publisher.currency;

public class SPCurrencyServerErrorResponse {
	private final String errorType;

	public SPCurrencyServerErrorResponse(String errorType) {
		this.errorType = errorType;
	}

	public String getErrorType() {
		return errorType;
	}
}
