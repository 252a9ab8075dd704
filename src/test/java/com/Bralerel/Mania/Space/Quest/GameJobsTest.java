/*
 * Drives the started game activity through the jobs its scripts call, then checks what the
 * shadowed Android services recorded: alarms and notifications, ad and analytics log lines,
 * activities started for a result, and the messages sent to the game. Two shadows replace the
 * voucher redemption and the coin query, and only the tests that name them in @Config use them.
 * Voucher redemption runs on the activity's worker, so those tests call settle before checking.
 * sentToGame reads the game's messages back from the player's log through StartTest.log.
 */
package com.Bralerel.Mania.Space.Quest;

import static com.Bralerel.Mania.Space.Quest.StartTest.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.getjar.sdk.GetjarClient;
import com.getjar.sdk.GetjarVoucherRedeemedResult;
import com.getjar.sdk.OnGetjarVoucherRedeemedListener;
import com.sponsorpay.publisher.SponsorPayPublisher;
import com.sponsorpay.publisher.currency.SPCurrencyServerListener;
import com.sponsorpay.publisher.currency.SPCurrencyServerSuccesfulResponse;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** The jobs the game's scripts call on the started activity. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
	/** Test code alone: the voucher service answers paid, 50 coins a voucher. */
	@Implements(GetjarClient.class)
	public static class PaidGetjarClient {
		@Implementation
		protected void redeemVoucher(String voucherToken, String developerPayload,
				OnGetjarVoucherRedeemedListener listener) {
			// Answers at once on the calling thread with status 0 and a JSON result that echoes
			// the token with an amount of 50, so the paid test expects the game to receive 50.
			listener.onVoucherRedeemed(0, new GetjarVoucherRedeemedResult("{\"voucher_token\":\""
					+ voucherToken + "\",\"currency_amount\":\"50\"}"));
		}
	}

	/** Test code alone: the offer wall's coin server has 25.5 new coins each time it is asked. */
	@Implements(SponsorPayPublisher.class)
	public static class EarnedCoins {
		@Implementation
		protected static void requestNewCoins(Context context, SPCurrencyServerListener listener) {
			// Every query yields a delta of 25.5, and the expected message to the game carries 25,
			// so only the whole part is sent.
			listener.onSPCurrencyDeltaReceived(new SPCurrencyServerSuccesfulResponse(25.5, "t1"));
		}
	}

	/**
	 * Each test gets a fresh activity that setup has taken through creation up to visible; the
	 * duplicate-voucher test builds its own from a launching intent instead.
	 */
	private final ActivityController<UnityPlayerNativeActivity> controller = Robolectric
			.buildActivity(UnityPlayerNativeActivity.class).setup();
	private final UnityPlayerNativeActivity activity = controller.get();

	/**
	 * Keeps, in order, only the player's log lines that record a message sent to the game, without
	 * their prefix.
	 */
	private static List<String> sentToGame() {
		List<String> sent = new ArrayList<String>();
		for (String message : log("Unity"))
			if (message.startsWith("UnitySendMessage "))
				sent.add(message.substring("UnitySendMessage ".length()));
		return sent;
	}

	/** Waits for the activity's voucher worker, then runs what it handed to the main thread. */
	private static void settle() throws Exception {
		// The worker is a static field, so it is read by reflection. Waiting on an empty task's
		// future blocks until the worker has run that task, and idling the main looper then runs
		// what the worker posted.
		Field worker = UnityPlayerNativeActivity.class.getDeclaredField("_ExecutorService");
		worker.setAccessible(true);
		((ExecutorService) worker.get(null)).submit(new Runnable() {
			public void run() {
			}
		}).get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sets the marker extra and the two extras that GetjarIntentWrapper compares, so two intents
	 * with one token make equal wrappers.
	 */
	private static Intent voucher(String token) {
		return new Intent().putExtra("getjar", true).putExtra("getjar.intent.type", "redeem_voucher")
				.putExtra("getjar.voucher_token", token);
	}

	@Test
	public void notificationIsPostedWhenTheAlarmFires() throws Exception {
		// 60 is taken as seconds, since the alarm is expected 60000 ms from now within a 2 s
		// margin; 7 becomes the notification's id.
		activity.SendNotification("Lives are full", 60, 7);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class))
				.getNextScheduledAlarm();
		assertEquals(System.currentTimeMillis() + 60000, alarm.getTriggerAtMs(), 2000);

		// Fires the alarm's pending intent by hand; idling the main looper then lets the receiver
		// post the notification.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Notification notification = shadowOf(activity.getSystemService(NotificationManager.class))
				.getNotification(7);
		assertEquals("Lives are full", shadowOf(notification).getContentText());
		assertEquals(UnityPlayerNativeActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void alarmWithoutExtrasShowsTheErrorToast() {
		// An intent without the notification extras takes the receiver's error path: a toast and
		// no notification.
		new AlarmReceiver().onReceive(activity, new Intent());
		assertEquals("There was an error somewhere, but we still received an alarm",
				ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications()
				.isEmpty());
	}

	@Test
	public void adsAreShownAndReloadedAndTheExitAdFinishes() {
		activity.ShowAdLives();
		activity.ShowAdMenu();
		activity.ShowAdPause();
		List<String> ads = log("InterstitialAd");
		// For each unit the ad must be shown and then loaded again, so the last load line has to
		// come after the show line.
		for (String unit : new String[] { "LIVES", "MENU", "PAUSE" }) {
			int shown = ads.indexOf("shown YOUR_" + unit + "_AD_UNIT_ID");
			assertTrue(shown >= 0 && ads.lastIndexOf("loaded YOUR_" + unit + "_AD_UNIT_ID") > shown);
		}
		assertFalse(activity.isFinishing());
		// Only the exit ad also finishes the activity; the three earlier ads leave it running.
		activity.ShowAdExit();
		assertTrue(log("InterstitialAd").contains("shown YOUR_EXIT_AD_UNIT_ID"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void analyticsEventsCarryTheirParameters() {
		// The argument splits on '|' into the event name followed by key-value pairs, here level=3
		// and stars=2; a name on its own logs no parameters.
		activity.FlurryAnalytics("level_won|level|3|stars|2");
		activity.FlurryAnalytics("menu_open");
		List<String> events = log("FlurryAgent");
		// The first analytics call opens the session before any event is logged.
		assertEquals("onStartSession YOUR_FLURRY_API_KEY", events.get(0));
		// Either order is accepted, so the test does not rely on the parameter map's iteration
		// order.
		assertTrue(events.contains("logEvent level_won {level=3, stars=2}")
				|| events.contains("logEvent level_won {stars=2, level=3}"));
		assertEquals("logEvent menu_open", events.get(events.size() - 1));
	}

	@Test
	public void sameVoucherIntentIsQueuedOnceAndRedeemedUnpaid() throws Exception {
		ActivityController<UnityPlayerNativeActivity> launched = Robolectric
				.buildActivity(UnityPlayerNativeActivity.class, voucher("v2")).create();
		// The same token arrives twice, once at launch and once as a new intent before start.
		// Equal wrappers mean it is redeemed once, and without the paid shadow that redemption is
		// unpaid, so nothing reaches the game.
		launched.get().onNewIntent(voucher("v2"));
		launched.start();
		settle();
		assertEquals(List.of("redeemVoucher v2: unpaid"), log("GetjarClient"));
		assertTrue(sentToGame().isEmpty());
	}

	@Test
	@Config(shadows = PaidGetjarClient.class)
	public void earnPageVoucherReachesTheGameOncePerToken() throws Exception {
		// Opening the earn page starts an activity for result with request code 3 and sets the
		// show_earn preference.
		activity.GetJar();
		IntentForResult earn = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(3, earn.requestCode);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("prefs.show_earn", false));

		// The voucher comes back twice, as the page's result and as a new intent. The game gets 50
		// coins once, the voucher is confirmed once, and show_earn is cleared.
		shadowOf(activity).receiveResult(earn.intent, Activity.RESULT_OK, voucher("v1"));
		settle();
		controller.newIntent(voucher("v1"));
		settle();
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("prefs.show_earn", true));
		assertEquals(List.of("GetJarReciverManager.ReciveJar(50)"), sentToGame());
		assertEquals(List.of("confirmVoucher v1"), log("GetjarClient"));
	}

	@Test
	public void offerWallResultWithNoNewCoinsSendsNothing() {
		activity.SponsorPay();
		IntentForResult wall = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(879510, wall.requestCode);
		// Without the coin shadow, a successful result from the offer wall brings no new coins, so
		// nothing is sent to the game.
		shadowOf(activity).receiveResult(wall.intent, Activity.RESULT_OK, null);
		assertTrue(sentToGame().isEmpty());
	}

	@Test
	@Config(shadows = EarnedCoins.class)
	public void earnedCoinsReachTheGameOnResumeAndAfterTheOfferWall() {
		activity.SponsorPay();
		IntentForResult wall = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(wall.intent, Activity.RESULT_OK, null);
		// Two sends are expected, one when the activity resumes after the wall and one for the
		// wall's result, each of 25.
		assertEquals(List.of("GetJarReciverManager.ReciveSponsorPay(25)",
				"GetJarReciverManager.ReciveSponsorPay(25)"), sentToGame());
	}
}
