/*
 * Stand-in for the payments library's device facts (its internals are not served): the network
 * operator's mcc and mnc, the device id and the subscriber id, from the telephony service.
 */
package mp.lib;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class DeviceInfo {
	private DeviceInfo() {
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** The network operator's code is the 3-digit mcc followed by the mnc; none gives empty codes. */
	public static Operator getOperator(Context context) {
		String code = telephony(context).getNetworkOperator();
		if (code == null || code.length() < 4)
			return new Operator("", "");
		return new Operator(code.substring(0, 3), code.substring(3));
	}

	@SuppressWarnings("deprecation")
	public static String getDeviceId(Context context) {
		return telephony(context).getDeviceId();
	}

	public static String getSubscriberId(Context context) {
		return telephony(context).getSubscriberId();
	}

	public static class Operator {
		private final String mcc;
		private final String mnc;

		Operator(String mcc, String mnc) {
			this.mcc = mcc;
			this.mnc = mnc;
		}

		public String getMcc() {
			return mcc;
		}

		public String getMnc() {
			return mnc;
		}
	}
}
