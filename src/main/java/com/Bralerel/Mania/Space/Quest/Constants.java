/*
 * Shared string keys for a currency and a preference, plus an app token that code can reassign.
 */
package com.Bralerel.Mania.Space.Quest;

public class Constants {
	protected final static String CURRENCY_KEY = "webelinx.sweetsmania_sweetscoins";
	protected final static String PREFS_SHOW_EARN = "prefs.show_earn";

	protected static String APP_TOKEN = "YOUR_APP_TOKEN";

}
