/* Stand-in for the Getjar service's listener of a voucher redemption. */
package com.getjar.sdk;

public interface OnGetjarVoucherRedeemedListener {
	void onVoucherRedeemed(int statusCode, GetjarVoucherRedeemedResult voucherRedeemedResult);
}
