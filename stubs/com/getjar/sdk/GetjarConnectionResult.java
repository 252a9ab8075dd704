/* Stand-in for a failed Getjar connection, with the intent that may resolve it. */
package com.getjar.sdk;

import android.content.Intent;

public class GetjarConnectionResult {
	private final Intent resolutionIntent;

	public GetjarConnectionResult(Intent resolutionIntent) {
		this.resolutionIntent = resolutionIntent;
	}

	public boolean hasResolution() {
		return resolutionIntent != null;
	}

	public Intent getResolutionIntent() {
		return resolutionIntent;
	}
}
