/*
 * Stand-in for the Getjar voucher (virtual currency) service. connect() connects at once and
 * disconnect() drops the connection; the earn page needs a connection; a voucher is redeemed
 * unpaid: a non-zero status and no transaction.
 */
package com.getjar.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class GetjarClient {
	private static final String TAG = "GetjarClient";

	private final GetjarConnectionCallbacks connectionCallbacks;
	private boolean connected;

	GetjarClient(GetjarConnectionCallbacks connectionCallbacks) {
		this.connectionCallbacks = connectionCallbacks;
	}

	public void connect() {
		connected = true;
		connectionCallbacks.onConnected();
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public Intent getEarnIntent(String interactionToken) {
		if (!connected)
			throw new IllegalStateException("Getjar client is not connected");
		return new Intent("com.getjar.sdk.EARN").putExtra("interaction_token", interactionToken);
	}

	public void redeemVoucher(String voucherToken, String developerPayload,
			OnGetjarVoucherRedeemedListener listener) {
		Log.i(TAG, "redeemVoucher " + voucherToken + ": unpaid");
		listener.onVoucherRedeemed(1, new GetjarVoucherRedeemedResult(null));
	}

	public void confirmVoucher(String voucherToken) {
		Log.i(TAG, "confirmVoucher " + voucherToken);
	}

	public static class Builder {
		private final GetjarConnectionCallbacks connectionCallbacks;

		public Builder(String appToken, Context context, Intent intent,
				OnGetjarWorkFinishedListener workFinishedListener,
				GetjarConnectionCallbacks connectionCallbacks) {
			this.connectionCallbacks = connectionCallbacks;
		}

		public Builder setAccountPickerTitle(String title) {
			return this;
		}

		public GetjarClient create() {
			return new GetjarClient(connectionCallbacks);
		}
	}
}
