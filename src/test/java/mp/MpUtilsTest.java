/*
 * Calls the library's static entry points against the test application, with payments written
 * straight to the database by TestBilling.stored. Where a test names it, a shadowed server offers
 * two services. Each test checks a result a game script would read: the broadcast setting, prices
 * and operator support, non-consumable status, payment responses, purchase history, and the
 * resource path with its logging.
 */
package mp;

import static mp.TestBilling.awaitLog;
import static mp.TestBilling.log;
import static mp.TestBilling.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import mp.lib.PaymentCodes;
import mp.lib.model.PaymentMessage;

/** The library's public calls, as a game script makes them. */
@RunWith(RobolectricTestRunner.class)
public class MpUtilsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void paymentBroadcastIsEnabledOnce() {
		// On a fresh application, broadcasting stays off until it is enabled.
		assertFalse(MpUtils.isPaymentBroadcastEnabled(context));
		MpUtils.enablePaymentBroadcast(context, "some.PERMISSION");
		assertTrue(MpUtils.isPaymentBroadcastEnabled(context));
	}

	@Test
	public void noOfferGivesNoPricesAndNoSupportedOperator() {
		// With no shadowed offer no service data is cached, so the price list is empty and the
		// operator counts as unsupported.
		assertEquals(List.of(), MpUtils.getFetchedPriceData(context, "app", "coins"));
		assertFalse(MpUtils.isSupportedOperator(context, "app", "coins", 1000));
	}

	@Test
	@Config(shadows = TestBilling.Offer.class)
	public void offerGivesOnePricePerServiceAndIsCachedForWhenTheServerIsDown() throws Exception {
		// With two services offered the operator is supported. fetchPaymentData works in the
		// background, and awaitLog waits for its listener's finished line before the cache is
		// read.
		assertTrue(MpUtils.isSupportedOperator(context, "app", "coins", 1000));
		MpUtils.fetchPaymentData(context, "app", "coins");
		awaitLog("Analytics : fetchPaymentDataFinished");
		TestBilling.Offer.down = true;
		try {
			// With the server down, prices still come from the cache: one per service, price and
			// currency joined by a space. Another product has none.
			assertEquals(List.of("1.99 EUR", "2.99 EUR"), MpUtils.getFetchedPriceData(context, "app", "coins"));
			assertEquals(List.of(), MpUtils.getFetchedPriceData(context, "app", "gems"));
		} finally {
			TestBilling.Offer.down = false;
		}
	}

	@Test
	public void nonConsumableStatusIsTheStoredOneOrNotSent() {
		// The code is stored as built from the product id, so "sword" is found billed both locally
		// and with a user; an unknown product reads as not sent.
		stored("app", PaymentCodes.fromProductId("sword"), MpUtils.MESSAGE_STATUS_BILLED, 0);
		assertEquals(MpUtils.MESSAGE_STATUS_BILLED, MpUtils.getLocalNonConsumablePaymentStatus(context, "app", "sword"));
		assertEquals(MpUtils.MESSAGE_STATUS_BILLED, MpUtils.getNonConsumablePaymentStatus(context, "app", "user", "sword"));
		assertEquals(MpUtils.MESSAGE_STATUS_NOT_SENT, MpUtils.getLocalNonConsumablePaymentStatus(context, "app", "bow"));
		assertEquals(MpUtils.MESSAGE_STATUS_NOT_SENT, MpUtils.getNonConsumablePaymentStatus(context, "app", "user", "bow"));
	}

	@Test
	public void paymentResponseIsTheStoredPaymentOrAnUnknownId() {
		PaymentMessage message = stored("app", "coins", MpUtils.MESSAGE_STATUS_FAILED, 0);
		PaymentResponse response = MpUtils.getPaymentResponse(context, message.getMessageId());
		assertEquals(message.getMessageId(), response.getMessageId());
		assertEquals(MpUtils.MESSAGE_STATUS_FAILED, response.getBillingStatus());
		try {
			// An id with no stored payment throws IllegalArgumentException.
			MpUtils.getPaymentResponse(context, message.getMessageId() + 1);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void purchaseHistoryListsBilledAndPendingPaymentsOfThatApp() {
		long billed = stored("app", "coins", MpUtils.MESSAGE_STATUS_BILLED, 0).getMessageId();
		// The history matches the app id without regard to case, keeps billed and pending
		// payments, and drops failed and not-sent ones and other apps' payments; the later stored
		// payment comes first.
		long pending = stored("APP", "gems", MpUtils.MESSAGE_STATUS_PENDING, 0).getMessageId();
		stored("app", "coins", MpUtils.MESSAGE_STATUS_FAILED, 0);
		stored("app", "coins", MpUtils.MESSAGE_STATUS_NOT_SENT, 0);
		stored("other", "coins", MpUtils.MESSAGE_STATUS_BILLED, 0);
		List<Long> ids = new ArrayList<Long>();
		for (Object response : MpUtils.getPurchaseHistory(context, "app", "user", 10))
			ids.add(((PaymentResponse) response).getMessageId());
		assertEquals(List.of(pending, billed), ids);
	}

	@Test
	public void resourcePathIsStoredAndReloadedAndLoggingCanBeSilenced() {
		MpUtils.setResourcePath(context, "/sdcard/mp");
		// The path is saved under the key spelled resouce_path, and resources are reloaded from it
		// at once.
		assertEquals("/sdcard/mp", context.getSharedPreferences("com.fortumo.android.PREFS",
				Context.MODE_PRIVATE).getString("resouce_path", null));
		assertTrue(log().contains("ResourceLoader : resources reloaded from /sdcard/mp"));

		ShadowLog.clear();
		// After the log is cleared and logging disabled, a second change leaves no library lines;
		// the finally block turns logging back on for later tests.
		MpUtils.setLoggingEnabled(false);
		try {
			MpUtils.setResourcePath(context, "/sdcard/other");
			assertTrue(log().isEmpty());
		} finally {
			MpUtils.setLoggingEnabled(true);
		}
	}
}
