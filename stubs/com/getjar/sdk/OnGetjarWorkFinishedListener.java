/* Stand-in for the Getjar service's listener of its background work. */
package com.getjar.sdk;

import android.content.Intent;

public interface OnGetjarWorkFinishedListener {
	void onWorkFinished(Intent intent);
}
