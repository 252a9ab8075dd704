package com.Bralerel.Mania.Space.Quest;

import android.content.Intent;

/**
 * Wraps a Getjar intent for the received-intents queue. Two wrappers are equal when their intents
 * carry the same voucher extras, so one intent is queued once.
 */
public class GetjarIntentWrapper {
	private final Intent intent;

	public GetjarIntentWrapper(Intent intent) {
		this.intent = intent;
	}

	public Intent getIntent() {
		return intent;
	}

	private String key() {
		return intent.getStringExtra("getjar.intent.type") + "|"
				+ intent.getStringExtra("getjar.voucher_token");
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GetjarIntentWrapper
				&& key().equals(((GetjarIntentWrapper) o).key());
	}

	@Override
	public int hashCode() {
		return key().hashCode();
	}
}
