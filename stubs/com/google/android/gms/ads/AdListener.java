/* Stand-in for the ad service's listener of an interstitial ad. */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}
}
