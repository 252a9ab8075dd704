/*
 * Stand-in for the SponsorPay offer wall and its coin server: the coin server answers at once that
 * no coins were earned (a delta of 0, no transaction).
 */
package com.sponsorpay.publisher;

import android.content.Context;
import android.content.Intent;

import com.sponsorpay.publisher.currency.SPCurrencyServerListener;
import com.sponsorpay.publisher.currency.SPCurrencyServerSuccesfulResponse;

public final class SponsorPayPublisher {
	private SponsorPayPublisher() {
	}

	public static Intent getIntentForOfferWallActivity(Context context, Boolean shouldStayOpen) {
		return new Intent("com.sponsorpay.OFFER_WALL").putExtra("stay_open", shouldStayOpen);
	}

	public static void requestNewCoins(Context context, SPCurrencyServerListener listener) {
		listener.onSPCurrencyDeltaReceived(new SPCurrencyServerSuccesfulResponse(0, null));
	}
}
