package mp;

import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;

import com.Bralerel.Mania.Space.Quest.StartTest;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import mp.lib.DatabaseHelper;
import mp.lib.PaymentException;
import mp.lib.StatusPoller;
import mp.lib.model.PaymentMessage;
import mp.lib.model.PaymentProcessor;
import mp.lib.model.ServiceData;
import mp.lib.model.ServiceDataRequest;

/** Test code alone: a billing server that offers services and bills, and the tests' payments. */
final class TestBilling {
	private TestBilling() {
	}

	/** The server offers two services; while it is down its request fails. */
	@Implements(ServiceDataRequest.class)
	public static class Offer {
		static volatile boolean down;

		@Implementation
		protected ServiceData execute() throws PaymentException {
			if (down)
				throw new PaymentException("server down");
			return new ServiceData(RuntimeEnvironment.getApplication(), services(2, 2));
		}
	}

	/** The server answers every poll: billed. */
	@Implements(StatusPoller.class)
	public static class Bills {
		@Implementation
		protected void pollStatus(PaymentMessage message, PaymentProcessor.Callback callback,
				boolean save, int attempts, boolean wait) {
			message.setStatus(MpUtils.MESSAGE_STATUS_BILLED);
		}
	}

	/** A service bundle of that billing type with that many services. */
	static Bundle services(int billingType, int count) {
		Bundle bundle = new Bundle();
		bundle.putInt("billing_type", billingType);
		ArrayList<Bundle> services = new ArrayList<Bundle>();
		for (int i = 1; i <= count; i++) {
			Bundle service = new Bundle();
			service.putString("price", i + ".99");
			service.putString("currency", "EUR");
			services.add(service);
		}
		bundle.putParcelableArrayList("services", services);
		return bundle;
	}

	/** A payment stored with that status, sent that long ago. */
	static PaymentMessage stored(String appId, String paymentCode, int status, long ageMs) {
		PaymentMessage message = new PaymentMessage(appId, paymentCode);
		message.setStatus(status);
		message.setTimestamp(System.currentTimeMillis() - ageMs);
		DatabaseHelper helper = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = helper.openDatabase();
		message.save(db);
		helper.closeDatabase();
		return message;
	}

	static int storedStatus(PaymentMessage message) {
		DatabaseHelper helper = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
		int status = PaymentMessage.findById(helper.openDatabase(), message.getMessageId()).getStatus();
		helper.closeDatabase();
		return status;
	}

	static List<String> log() {
		return StartTest.log("mp");
	}

	/** Runs the main thread's tasks until the library's log holds that line, for 5 s at most. */
	static void awaitLog(String line) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 5000;
		while (!log().contains(line) && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
