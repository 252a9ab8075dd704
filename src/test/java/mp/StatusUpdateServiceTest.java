/*
 * Runs the service's status check directly with a counter extra against payments stored at chosen
 * ages, then reads the stored status, the next check scheduled through the alarm service, and the
 * status broadcasts. Checks act only once payment broadcasting is enabled. A pending payment then
 * stays pending and its next check gets counter plus one, unless it is billed, older than 36
 * hours, or checked at counter 24; each of these ends the checks and broadcasts the final status.
 */
package mp;

import static mp.TestBilling.stored;
import static mp.TestBilling.storedStatus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import mp.lib.model.PaymentMessage;

/** The status checks of pending payments, as their alarms start them. */
@RunWith(RobolectricTestRunner.class)
public class StatusUpdateServiceTest {
	private static final long HOUR = 60 * 60 * 1000L;
	private static final String PERMISSION = "com.Bralerel.Mania.Space.Quest.permissions.PAYMENT_BROADCAST";

	private final StatusUpdateService service = Robolectric.buildService(StatusUpdateService.class)
			.create().get();

	private void check(int counter) {
		// onHandleIntent runs on the test thread, so each check is complete before the assertions.
		service.onHandleIntent(new Intent().putExtra("counter", counter));
	}

	private ShadowAlarmManager.ScheduledAlarm nextCheck() {
		return shadowOf(service.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
	}

	private List<Intent> broadcasts() {
		return shadowOf(service.getApplication()).getBroadcastIntents();
	}

	@Test
	public void nothingIsCheckedWhileBroadcastingIsOff() {
		// A 40-hour-old pending payment would fail if checked, so the absence of both an alarm and
		// a broadcast shows no check ran.
		stored("app", "coins", MpUtils.MESSAGE_STATUS_PENDING, 40 * HOUR);
		check(0);
		assertNull(nextCheck());
		assertTrue(broadcasts().isEmpty());
	}

	@Test
	public void pendingPaymentIsPolledAndTheNextCheckScheduled() {
		MpUtils.enablePaymentBroadcast(service, PERMISSION);
		PaymentMessage message = stored("app", "coins", MpUtils.MESSAGE_STATUS_PENDING, HOUR);
		// Without the Bills shadow the poll leaves the payment pending; counter 3 schedules the
		// next check with counter 4, and nothing is broadcast.
		check(3);
		assertEquals(MpUtils.MESSAGE_STATUS_PENDING, storedStatus(message));
		assertEquals(4, shadowOf(nextCheck().operation).getSavedIntent().getIntExtra("counter", -1));
		assertTrue(broadcasts().isEmpty());
	}

	@Test
	@Config(shadows = TestBilling.Bills.class)
	public void billedPaymentIsSavedAndBroadcast() {
		MpUtils.enablePaymentBroadcast(service, PERMISSION);
		PaymentMessage message = stored("app", "coins", MpUtils.MESSAGE_STATUS_PENDING, HOUR);
		// The Bills shadow marks the payment billed, and that status is saved, broadcast with
		// billing_status, and ends the checks.
		check(0);
		assertEquals(MpUtils.MESSAGE_STATUS_BILLED, storedStatus(message));
		assertEquals(MpUtils.MESSAGE_STATUS_BILLED, broadcasts().get(0).getIntExtra("billing_status", -1));
		assertNull(nextCheck());
	}

	@Test
	public void paymentOlderThan36HoursFailsAndIsBroadcast() {
		MpUtils.enablePaymentBroadcast(service, PERMISSION);
		// 37 hours is past the 36-hour limit, so the payment fails and no further check is
		// scheduled.
		PaymentMessage message = stored("app", "coins", MpUtils.MESSAGE_STATUS_PENDING, 37 * HOUR);
		final List<Intent> received = new ArrayList<Intent>();
		// A receiver registered for the status-changed action with the broadcast permission gets
		// the failure once the main looper is idled.
		service.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				received.add(intent);
			}
		}, new IntentFilter(PaymentMessage.ACTION_PAYMENT_STATUS_CHANGED), PERMISSION, null);
		check(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MpUtils.MESSAGE_STATUS_FAILED, storedStatus(message));
		assertEquals(MpUtils.MESSAGE_STATUS_FAILED, received.get(0).getIntExtra("billing_status", -1));
		assertNull(nextCheck());
	}

	@Test
	public void stillPendingAtTheLastCheckFailsAndIsBroadcast() {
		MpUtils.enablePaymentBroadcast(service, PERMISSION);
		PaymentMessage message = stored("app", "coins", MpUtils.MESSAGE_STATUS_PENDING, HOUR);
		// 24 is the last check, so a payment still pending there fails, is broadcast, and nothing
		// more is scheduled.
		check(24);
		assertEquals(MpUtils.MESSAGE_STATUS_FAILED, storedStatus(message));
		assertEquals(MpUtils.MESSAGE_STATUS_FAILED, broadcasts().get(0).getIntExtra("billing_status", -1));
		assertNull(nextCheck());
	}
}
