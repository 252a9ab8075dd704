/* Stand-in for the SponsorPay coin connector's setting; the stand-in shows no toast either way. */
package com.sponsorpay.publisher.currency;

public final class SPVirtualCurrencyConnector {
	private SPVirtualCurrencyConnector() {
	}

	public static void shouldShowToastNotification(boolean shouldShowNotification) {
	}
}
