/* Stand-in for the Getjar service's connection callbacks. */
package com.getjar.sdk;

public interface GetjarConnectionCallbacks {
	void onConnected();

	void onConnectionFailed(GetjarConnectionResult result);
}
