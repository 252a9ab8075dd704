/*
 * Stand-in for the payments library's request of service data from its billing server, which is
 * not here: the server offers no service.
 */
package mp.lib.model;

import android.content.Context;
import android.os.Bundle;

import mp.lib.DeviceInfo;
import mp.lib.Logger;
import mp.lib.PaymentException;

public class ServiceDataRequest {
	private final Context context;
	private final String appId;

	public ServiceDataRequest(Context context, String appId, String paymentCode,
			DeviceInfo.Operator operator) {
		this.context = context;
		this.appId = appId;
	}

	public ServiceData execute() throws PaymentException {
		Logger.log("ServiceDataRequest : no service offered to " + appId);
		return new ServiceData(context, new Bundle());
	}
}
