/*
 * Creates the payment service and calls onStartCommand directly with service bundles built by
 * TestBilling.services, then checks which processor the service holds and what it stores,
 * schedules and reports. The client callback records each report and marks any that arrive off the
 * main thread, so the expected lists also prove the hand-off to the main looper. awaitReports
 * idles the main looper until enough reports arrive, for work begun on other threads.
 */
package mp;

import static mp.TestBilling.services;
import static mp.TestBilling.stored;
import static mp.TestBilling.storedStatus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mp.lib.InputRequest;
import mp.lib.PaymentException;
import mp.lib.model.DcbProcessor;
import mp.lib.model.InputResponse;
import mp.lib.model.OperatorBillingProcessor;
import mp.lib.model.PaymentMessage;
import mp.lib.model.PaymentProcessor;
import mp.lib.model.PaymentRequest;
import mp.lib.model.WebProcessor;

/** The payment service, started and bound as Android and a game script would. */
@RunWith(RobolectricTestRunner.class)
public class MpServiceTest {
	private final MpService service = Robolectric.buildService(MpService.class).create().get();
	private final List<String> reports = new ArrayList<String>();

	/** A bound client's callback: notes each report, and whether it came on the main thread. */
	private final PaymentProcessor.Callback client = new PaymentProcessor.Callback() {
		private void note(String report) {
			// An empty suffix means the report came on the main thread; the expected lists contain
			// no off-main marks.
			reports.add(report + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));
		}

		public void onError(PaymentException pe) {
			note("error " + pe.getMessage());
		}

		public void onInputRequired(InputRequest r) {
			note("input");
			// Answers each input request at once, as a game script would.
			service.deliverResponse(new InputResponse());
		}

		public void onStatusChanged(PaymentRequest request, PaymentMessage message, int status) {
			note("status " + status);
		}

		public void onPaymentProcessed(PaymentMessage message) {
			note("processed " + message.getStatus());
		}
	};

	private void start(Bundle bundle) {
		// Wraps the bundle under the service extra and always uses start id 1.
		service.onStartCommand(new Intent().putExtra("com.fortumo.android.extra.SERVICE", bundle), 0, 1);
	}

	private Object processor() throws Exception {
		// processor is private, so it is read by reflection to see which kind the last start
		// chose.
		Field processor = MpService.class.getDeclaredField("processor");
		processor.setAccessible(true);
		return processor.get(service);
	}

	private void awaitReports(int count) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 5000;
		// Gives up after 5 s without failing; a short list then shows up in the assertions that
		// follow.
		while (reports.size() < count && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void billingTypeChoosesTheProcessorAndAnEmptyBundleKeepsIt() throws Exception {
		// Billing type 1 gives a DcbProcessor, 4 an OperatorBillingProcessor and 2 a WebProcessor.
		start(services(1, 1));
		assertTrue(processor() instanceof DcbProcessor);
		start(services(4, 1));
		assertTrue(processor() instanceof OperatorBillingProcessor);
		start(services(2, 1));
		Object web = processor();
		assertTrue(web instanceof WebProcessor);
		// A bundle with no services, or an intent with no bundle at all, keeps the earlier
		// processor.
		start(services(1, 0));
		assertSame(web, processor());
		service.onStartCommand(new Intent(), 0, 2);
		assertSame(web, processor());
	}

	@Test
	public void requestedPaymentIsStoredPendingAndReportedOnTheMainThread() throws Exception {
		start(services(1, 1));
		service.setCallback(client);
		PaymentMessage message = new PaymentMessage("app", "coins");
		service.requestPayment(message);
		awaitReports(2);

		// One request yields a status report and a processed report, both carrying 1. The stored
		// copy is pending, and a status check is scheduled through the alarm service with counter
		// 0.
		assertTrue(reports.containsAll(List.of("status 1", "processed 1")));
		assertEquals(MpUtils.MESSAGE_STATUS_PENDING, storedStatus(message));
		Intent check = shadowOf(shadowOf(service.getSystemService(AlarmManager.class))
				.getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(StatusUpdateService.class.getName(), check.getComponent().getClassName());
		assertEquals(0, check.getIntExtra("counter", -1));
	}

	@Test
	public void inputRequestIsAnsweredAndErrorsAreReported() throws Exception {
		start(services(1, 1));
		service.setCallback(client);
		// The input request and the error come from a thread of their own, which blocks in
		// onInputRequired. Waiting for the WAITING state ensures the input task is queued before
		// the main looper runs; the client's answer then lets the thread go on to report the
		// error.
		Thread processorThread = new Thread() {
			public void run() {
				service.onInputRequired(new InputRequest());
				service.onError(new PaymentException("declined"));
			}
		};
		processorThread.start();
		while (processorThread.getState() != Thread.State.WAITING)
			Thread.sleep(5);
		awaitReports(2);
		assertEquals(List.of("input", "error declined"), reports);
	}

	@Test
	public void cancelResetsOnlyCarrierPayments() {
		PaymentMessage message = new PaymentMessage("app", "coins");
		start(services(2, 1));
		// Under type 2, cancel leaves a pending payment pending; under type 1, it resets it to not
		// sent.
		message.setStatus(MpUtils.MESSAGE_STATUS_PENDING);
		service.cancelPayment(message);
		assertEquals(MpUtils.MESSAGE_STATUS_PENDING, message.getStatus());
		start(services(1, 1));
		service.cancelPayment(message);
		assertEquals(MpUtils.MESSAGE_STATUS_NOT_SENT, message.getStatus());
	}

	@Test
	public void nonConsumableIsFoundOnlyWhileBilledOrFreshlyPending() {
		// Pending payments sent 2 and 4 hours ago, and a billed one sent 100 hours ago: pending
		// counts at 2 hours but not at 4, while billed counts at any age.
		stored("app", "sword", MpUtils.MESSAGE_STATUS_PENDING, 2 * 60 * 60 * 1000L);
		stored("app", "shield", MpUtils.MESSAGE_STATUS_PENDING, 4 * 60 * 60 * 1000L);
		stored("app", "helmet", MpUtils.MESSAGE_STATUS_BILLED, 100 * 60 * 60 * 1000L);
		assertTrue(service.checkNonConsumable("app", "sword", "sword"));
		assertFalse(service.checkNonConsumable("app", "shield", "shield"));
		assertTrue(service.checkNonConsumable("app", "helmet", "helmet"));
		// Lookups match on app and product, so an unknown product or another app finds nothing.
		assertFalse(service.checkNonConsumable("app", "bow", "bow"));
		assertFalse(service.checkNonConsumable("other", "sword", "sword"));
	}
}
