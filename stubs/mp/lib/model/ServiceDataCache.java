/*
 * Stand-in for the payments library's cache of fetched service data (its internals are not
 * served): the service bundle of an app, payment code and operator, kept in preferences.
 */
package mp.lib.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.util.Base64;

import mp.lib.DeviceInfo;
import mp.lib.PaymentException;
import mp.lib.PrefsUtils;

public class ServiceDataCache {
	private final Context context;
	private final SharedPreferences prefs;
	private final String key;

	public ServiceDataCache(Context context, String appId, String paymentCode) {
		this.context = context;
		this.prefs = context.getSharedPreferences("mp.lib.ServiceDataCache", Context.MODE_PRIVATE);
		this.key = appId + "|" + paymentCode;
	}

	private String key(DeviceInfo.Operator operator) {
		return key + "|" + operator.getMcc() + "|" + operator.getMnc();
	}

	public void save(ServiceData data, DeviceInfo.Operator operator) {
		Parcel parcel = Parcel.obtain();
		try {
			parcel.writeBundle(data.bundle);
			PrefsUtils.commit(prefs.edit().putString(key(operator),
					Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP)));
		} finally {
			parcel.recycle();
		}
	}

	public ServiceData load(DeviceInfo.Operator operator) throws PaymentException {
		String saved = prefs.getString(key(operator), null);
		if (saved == null)
			throw new PaymentException("no cached service data for " + key(operator));
		byte[] bytes = Base64.decode(saved, Base64.NO_WRAP);
		Parcel parcel = Parcel.obtain();
		try {
			parcel.unmarshall(bytes, 0, bytes.length);
			parcel.setDataPosition(0);
			return new ServiceData(context, parcel.readBundle(getClass().getClassLoader()));
		} finally {
			parcel.recycle();
		}
	}
}
