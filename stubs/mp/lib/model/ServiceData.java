/*
 * Stand-in for the payments library's service data (its internals are not served), read from the
 * service bundle: "billing_type" and "services", a list of bundles each with "price" and
 * "currency".
 */
package mp.lib.model;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

public class ServiceData {
	final Bundle bundle;
	private final ArrayList<Bundle> services;

	public ServiceData(Context context, Bundle bundle) {
		this.bundle = bundle;
		ArrayList<Bundle> services = bundle.getParcelableArrayList("services");
		this.services = services != null ? services : new ArrayList<Bundle>();
	}

	public int getCount() {
		return services.size();
	}

	public int getBillingType() {
		return bundle.getInt("billing_type");
	}

	public Service get(int index) {
		return new Service(services.get(index));
	}

	public static class Service {
		private final Bundle service;

		Service(Bundle service) {
			this.service = service;
		}

		public String getPriceData() {
			return service.getString("price") + " " + service.getString("currency");
		}
	}
}
