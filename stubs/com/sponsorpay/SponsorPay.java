/* Stand-in for the SponsorPay offer-wall service's start; it only notes the start. */
package com.sponsorpay;

import android.app.Activity;
import android.util.Log;

public final class SponsorPay {
	private SponsorPay() {
	}

	public static void start(String appId, String userId, String securityToken, Activity activity) {
		Log.i("SponsorPay", "start " + appId + " for user " + userId);
	}
}
