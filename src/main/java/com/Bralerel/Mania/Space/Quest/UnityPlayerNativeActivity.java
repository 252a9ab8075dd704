/*
 * Hosts a Unity game inside a NativeActivity and bridges it to Getjar, SponsorPay, Flurry and
 * interstitial ads, handing results back to the game through UnitySendMessage to the
 * GetJarReciverManager object. Getjar intents from launch, new intents and the earn page are
 * queued, then drained on a single background thread once the client is connected. Each redeemed
 * voucher is confirmed once before its amount is sent to the game. The activity lifecycle drives
 * the connections: onStart connects Getjar, onStop disconnects it, and onResume starts SponsorPay
 * and polls for coins. A persisted preference flag lets the earn page reopen after a reconnect.
 */
package com.Bralerel.Mania.Space.Quest;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NativeActivity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;
import com.getjar.sdk.GetjarClient;
import com.getjar.sdk.GetjarConnectionCallbacks;
import com.getjar.sdk.GetjarConnectionResult;
import com.getjar.sdk.GetjarVoucherRedeemedResult;
import com.getjar.sdk.OnGetjarVoucherRedeemedListener;
import com.getjar.sdk.OnGetjarWorkFinishedListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.sponsorpay.SponsorPay;
import com.sponsorpay.publisher.SponsorPayPublisher;
import com.sponsorpay.publisher.currency.SPCurrencyServerErrorResponse;
import com.sponsorpay.publisher.currency.SPCurrencyServerListener;
import com.sponsorpay.publisher.currency.SPCurrencyServerSuccesfulResponse;
import com.sponsorpay.publisher.currency.SPVirtualCurrencyConnector;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

public class UnityPlayerNativeActivity extends NativeActivity {
	/**
	 * Created in onCreate; most lifecycle and input overrides forward to it, so it must exist
	 * before they run.
	 */
	protected UnityPlayer mUnityPlayer;
	/**
	 * Filled with the device's ANDROID_ID in onCreate and passed as the user id to
	 * SponsorPay.start on each resume.
	 */
	String UserIDSponzorPay;
	private GetjarClient _getjar;

	private static final int REQUEST_ENSURE_USER = 1;
	private static final int REQUEST_ENSURE_USER_FOR_EARN = 2;
	private static final int REQUEST_EARN = 3;
	/**
	 * One static worker thread, so queued Getjar intents are drained one at a time and in order,
	 * even across activity instances.
	 */
	private static final ExecutorService _ExecutorService = Executors
			.newSingleThreadExecutor();
	/**
	 * Becomes true after a successful connect or a resolvable connection failure; GetJar ignores
	 * calls until then.
	 */
	private boolean canShowOfferPage = false;

	private final Context _context = this;

	/**
	 * Set by onConnectionFailed when Getjar needs a user step; showEarnPage launches it once and
	 * then clears it.
	 */
	private Intent _pendingResolutionIntent = null;

	private final Object _processIntentsLock = new Object();

	/**
	 * Filled from any thread by enqueueGetjarIntent and emptied by the worker in
	 * processReceivedIntents.
	 */
	private LinkedBlockingQueue<GetjarIntentWrapper> _receivedIntents = new LinkedBlockingQueue<GetjarIntentWrapper>();
	/**
	 * Holds the voucher tokens already confirmed by this activity, so a token delivered twice is
	 * forwarded to the game only once.
	 */
	private ConcurrentLinkedQueue<String> _redeemedVouchers = new ConcurrentLinkedQueue<String>();
	private OnGetjarWorkFinishedListener backgroundListener = new OnGetjarWorkFinishedListener() {

		@Override
		public void onWorkFinished(Intent intent) {

			enqueueGetjarIntent(intent);
		}

	};

	private OnGetjarVoucherRedeemedListener redeemListener = new OnGetjarVoucherRedeemedListener() {

		@Override
		public void onVoucherRedeemed(int statusCode,
				GetjarVoucherRedeemedResult voucherRedeemedResult) {
			// Runs on the UI thread, so the duplicate check and the add below execute serially.
			runOnUiThread(new Runnable() {
				public void run() {

					try {
						// Any other status code, or transaction data missing either key, leaves
						// the voucher unconfirmed and sends nothing.
						if (statusCode == 0) {
							JSONObject transactionData = new JSONObject(voucherRedeemedResult
									.getSignedTransactionData());
							String voucherToken = transactionData
									.getString("voucher_token");
							if (!_redeemedVouchers.contains(voucherToken)) {
								_redeemedVouchers.add(voucherToken);
								_getjar.confirmVoucher(voucherToken);
								UnityPlayer.UnitySendMessage(
										"GetJarReciverManager", "ReciveJar",
										transactionData
												.getString("currency_amount"));
								Log.v("GETJAR",
										transactionData
												.getString("currency_amount"));
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});

		}

	};

	private GetjarConnectionCallbacks onConnectionListener = new GetjarConnectionCallbacks() {
		// Because of the post-increment check, failures at counts 0, 1 and 2 store a resolution,
		// so at most three in a row are taken before a successful connect resets the count.
		private final short MAX_RETRIES = 3;
		private short retryCount = 0;

		@Override
		public void onConnected() {

			// Drains intents that were queued while the client was disconnected.
			processReceivedIntents();

			retryCount = 0;

			// Reopens the earn page when the stored flag says it was in progress, for example
			// after the account step requested through REQUEST_ENSURE_USER_FOR_EARN.
			if (shouldStartEarn()) {
				showEarnPage();
			}

			enablePostConnectionWorkUI();
		}

		@Override
		public void onConnectionFailed(GetjarConnectionResult result) {

			// A failure without a resolution, or one past the retry limit, stores nothing and
			// leaves canShowOfferPage unchanged.
			if (result.hasResolution()
					&& (retryCount++ < MAX_RETRIES)) {
				_pendingResolutionIntent = result.getResolutionIntent();

				enablePostConnectionWorkUI();
			}

		}

		private void enablePostConnectionWorkUI() {
			canShowOfferPage = true;
		}
	};

	private void enqueueGetjarIntent(Intent intent) {
		// Only intents carrying a true "getjar" extra are queued, and duplicates are filtered
		// through GetjarIntentWrapper equality. A drain is attempted on every call, so items
		// queued earlier also get a chance to run.
		if (intent.getBooleanExtra("getjar", false)) {
			GetjarIntentWrapper wrappedIntent = new GetjarIntentWrapper(intent);
			if (!_receivedIntents.contains(wrappedIntent))
				_receivedIntents.add(wrappedIntent);
		}

		// Uses _getjar, which is why onCreate enqueues the launch intent only after building the
		// client.
		processReceivedIntents();
	}

	/**
	 * Applies sticky immersive mode to the content view on API 19 and newer; on older devices it
	 * does nothing.
	 */
	@SuppressLint("NewApi")
	private void hideSystemUI() {
		// Set the IMMERSIVE flag.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			View decorView = findViewById(android.R.id.content);
			decorView
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| // hide nav bar
							View.SYSTEM_UI_FLAG_FULLSCREEN
							| // hide status bar
							View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	private void processReceivedIntents() {
		// While disconnected, the queue is left untouched and onConnected retries the drain.
		if (_getjar.isConnected()) {
			_ExecutorService.execute(new Runnable() {

				@Override
				public void run() {
					// The lock covers the whole drain, so two submitted runs never take from the
					// queue at the same time.
					synchronized (_processIntentsLock) {
						while (!_receivedIntents.isEmpty()) {
							Intent intent = _receivedIntents.remove()
									.getIntent();
							String type = intent
									.getStringExtra("getjar.intent.type");

							// Intents of any other type are removed and dropped without action;
							// redemption results arrive asynchronously in redeemListener.
							if (!TextUtils.isEmpty(type)
									&& "redeem_voucher"
											.equals(type)) {
								String voucherToken = intent
										.getStringExtra("getjar.voucher_token");
								_getjar.redeemVoucher(
										voucherToken,
										"A custom string typically used to identify your user and/or transaction",
										redeemListener);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Stores the flag in default shared preferences so it survives the activity being recreated
	 * while the earn screen is open; commit writes synchronously.
	 */
	private void setShowingEarn(boolean showingEarn) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(_context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(Constants.PREFS_SHOW_EARN, showingEarn);
		editor.commit();
	}

	private boolean shouldStartEarn() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(_context);
		return prefs.getBoolean(Constants.PREFS_SHOW_EARN, false);
	}

	/**
	 * With a pending resolution, the user sees that screen first and the earn page follows through
	 * onActivityResult and the next onConnected. Otherwise the earn page opens directly and the
	 * flag is set so a reconnect can reopen it.
	 */
	private void showEarnPage() {
		if (_pendingResolutionIntent != null) {
			startActivityForResult(_pendingResolutionIntent,
					REQUEST_ENSURE_USER_FOR_EARN);
			_pendingResolutionIntent = null;
		} else {
			Intent intent = _getjar
					.getEarnIntent("YOUR_GETJAR_INTERACTION_TOKEN");
			startActivityForResult(intent, REQUEST_EARN);

			setShowingEarn(true);
		}
	}

	/* Flurry */
	void FlurryAnalytics(String str) {

		// Input is an event name followed by key|value pairs; for example,
		// "Level|score|10|mode|hard" logs "Level" with {score=10, mode=hard}.
		String[] extra = str.split("\\|");
		Map<String, String> map = new HashMap<String, String>();
		// With exactly two parts, such as "Level|score", the lone key is ignored and the event is
		// logged without parameters.
		if (extra.length > 2) {
			// The i + 1 bound drops a trailing key that has no value, so "E|a|1|b" yields {a=1}.
			for (int i = 1; i + 1 < extra.length; i = i + 2) {
				map.put(extra[i], extra[i + 1]);
			}

			FlurryAgent.logEvent(extra[0], map);
		} else
			
		{
			FlurryAgent.logEvent(extra[0]);
		}

		return;
	}

	void GetCountryCode() {
	}

	/* Get Jar */
	public void GetJar() {
		Log.v("Unity", "open tegla");
		// Does nothing until a connection attempt has set canShowOfferPage.
		if (canShowOfferPage) {
			try {
				showEarnPage();
			} catch (IllegalStateException ex) {
				_getjar.connect();
			}
		}
	}

	SPCurrencyServerListener requestListener = new SPCurrencyServerListener() {

		@Override
		public void onSPCurrencyDeltaReceived(
				SPCurrencyServerSuccesfulResponse response) {

			Log.d(SPCurrencyServerListener.class.getSimpleName(),
					"Response From Currency Server. Delta of Coins: " + response.getDeltaOfCoins()
							+ ", Latest Transaction Id: " + response.getLatestTransactionId());

			// Only positive deltas reach the game, cast to int and sent as text.
			if (response.getDeltaOfCoins() > 0) {
				UnityPlayer.UnitySendMessage("GetJarReciverManager",
						"ReciveSponsorPay", "" + (int) response.getDeltaOfCoins());
				
				Log.d(SPCurrencyServerListener.class.getSimpleName(),"VCS coins received - "
						+ response.getDeltaOfCoins());
			}

		}

		@Override
		public void onSPCurrencyServerError(
				SPCurrencyServerErrorResponse response) {
			Log.d(SPCurrencyServerListener.class.getSimpleName(),
					"Request or Response Error: " + response.getErrorType());
		}

	};

	public void GetSPCoins() {
		// Disables the connector's toast before requesting new coins; the outcome arrives in
		// requestListener.
		SPVirtualCurrencyConnector.shouldShowToastNotification(false);
		

		Log.v("SPCurrencyServerListener", "dddddddddddddddddddddddd");
		SponsorPayPublisher.requestNewCoins(getApplicationContext(),
				requestListener);

	}

	/* Local Notification for UNITY */
	public void SendNotification(String Message, int sec, int id) {

		Uri uri = Uri.parse("www.google.com");
		Intent intent = new Intent("stopBugging", uri, getApplicationContext(),
				AlarmReceiver.class);
		intent.putExtra("alarm_message", Message);
		intent.putExtra("idNotification", id);
		Log.v("Unity saljem",  "" + (1000L*sec) + " with id: " + id);
		// Using id as the request code gives each notification id its own PendingIntent.
		// Scheduling again with the same id replaces its extras and its alarm, and FLAG_ONE_SHOT
		// lets it fire once.
		PendingIntent pending = PendingIntent.getBroadcast(this, id, intent,
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// 1000L forces long arithmetic, so a sec of 3,000,000 gives 3,000,000,000 ms instead of
		// overflowing int's 2,147,483,647. RTC_WAKEUP fires even while the device sleeps.
		alarmManager.set(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + 1000L*sec, pending);

	}

	private InterstitialAd interstitialAPPPause, interstitialAPPExit,
			interstitialAPPLives, interstitialAPPMenu;
	AdRequest addReqMenu, addReqLives, addReqExit, addReqPause;

	/**
	 * Either shows the exit ad, whose close listener then finishes the activity, or finishes
	 * immediately when the ad is not loaded.
	 */
	void ShowAdExit() {
		Log.v("SHOWADEXIT", "Reklama na izlazu (ShowAdExit)");
		// The ad is shown on the UI thread, as the ads library requires.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (interstitialAPPExit.isLoaded()) {
					interstitialAPPExit.show();
				} else {
					finish();
				}

			}

		});
	}

	/**
	 * A call made before loading completes is skipped without notice; the close listener set in
	 * onCreate reloads the ad for the next call.
	 */
	public void ShowAdLives() {

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (interstitialAPPLives.isLoaded()) {
					interstitialAPPLives.show();
				}

			}
		});

	}

	/**
	 * Behaves like ShowAdLives, but uses the menu ad and its reload-on-close listener.
	 */
	public void ShowAdMenu() {

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (interstitialAPPMenu.isLoaded()) {
					interstitialAPPMenu.show();
				}

			}
		});

	}

	/**
	 * Behaves like ShowAdLives, but uses the pause ad and its reload-on-close listener.
	 */
	public void ShowAdPause() {

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (interstitialAPPPause.isLoaded()) {
					interstitialAPPPause.show();
				}

			}
		});

	}

	// SPONSORPAY
	private static final int OFFERWALL_REQUEST_CODE = 879510;

	/**
	 * Opens the offer wall for a result, so onActivityResult can poll for earned coins when the
	 * user returns.
	 */
	void SponsorPay() {
		Log.v("Unity", "dddddd12122112");
		Intent i = SponsorPayPublisher.getIntentForOfferWallActivity(
				getApplicationContext(), true);

		Log.v("Unity", "dddddd333333");

		startActivityForResult(i, OFFERWALL_REQUEST_CODE);
	}

	/**
	 * Reapplies the full immersive flags whenever the status bar reappears; onCreate installs this
	 * listener only on API 19 and newer.
	 */
	@SuppressLint("NewApi")
	public void UiChangeListener() {
		final View decorView = getWindow().getDecorView();
		decorView
				.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						// Go back to immersive full screen once the status bar shows again
						if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
							decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
									| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
									| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
									| View.SYSTEM_UI_FLAG_FULLSCREEN);
						}

					}
				});
	}

	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Multi-character key events go straight to the Unity player; all others take the normal
		// dispatch path.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.onKeyMultiple(event.getKeyCode(),
					event.getRepeatCount(), event);

		return super.dispatchKeyEvent(event);
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		Log.v("SHOWADEXIT", "Mozda ovaj broj (onActivityResult) treba da se proveri "+ requestCode);
		// Each branch either returns early or reaches the shared super call at the end.
		switch (requestCode) {
		case OFFERWALL_REQUEST_CODE:
			GetSPCoins();
			Log.v("SPCurrencyServerListener", "ActivityCoins");
			break;

		// Finishes on RESULT_OK and returns without the final super call.
		case 111:
			if (resultCode ==RESULT_OK)
			{
				finish();
			}

			return;
		// Passed to super and returned, so it is not forwarded a second time.
		case 64206:
			super.onActivityResult(requestCode, resultCode, intent);
			return;
			
		case REQUEST_ENSURE_USER:
			// After the user step, reconnecting lets onConnected handle the rest.
			_getjar.connect();
			break;
		case REQUEST_ENSURE_USER_FOR_EARN:
			// Setting the flag before connecting makes onConnected open the earn page.
			setShowingEarn(true);
			_getjar.connect();
			break;
		case REQUEST_EARN:
			// Clearing the flag stops a later connect from reopening the page; only a successful
			// result is queued for redemption.
			setShowingEarn(false);
			if (resultCode == RESULT_OK) {
				enqueueGetjarIntent(intent);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	public void onAppExitFinished()
	{
		finish();
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		// Comes before super.onCreate and any content, because window features cannot be requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Releases the surface NativeActivity claims, so the Unity view renders into the window.
		getWindow().takeSurface(null);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		getWindow().setFormat(PixelFormat.RGB_565);
		mUnityPlayer = new UnityPlayer(this);
		// The window goes fullscreen unless the player settings turn it off; gles_mode defaults to
		// 1.
		if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
		mUnityPlayer.init(glesMode, false);
		View playerView = mUnityPlayer.getView();
		setContentView(playerView);
		playerView.requestFocus();

		// The client receives the launch intent and both listeners; the launch intent is then
		// queued too, so a voucher in it is redeemed once connected.
		_getjar = new GetjarClient.Builder(Constants.APP_TOKEN, _context,
				this.getIntent(), backgroundListener, onConnectionListener)
				.setAccountPickerTitle(
						"Please pick an account to use with Getjar").create();
		enqueueGetjarIntent(getIntent());
		
		
		UserIDSponzorPay = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);

		interstitialAPPPause = new InterstitialAd(this);
		interstitialAPPPause.setAdUnitId("YOUR_PAUSE_AD_UNIT_ID");
		interstitialAPPMenu = new InterstitialAd(this);
		interstitialAPPMenu.setAdUnitId("YOUR_MENU_AD_UNIT_ID");

		interstitialAPPLives = new InterstitialAd(this);
		interstitialAPPLives.setAdUnitId("YOUR_LIVES_AD_UNIT_ID");

		interstitialAPPExit = new InterstitialAd(this);
		interstitialAPPExit.setAdUnitId("YOUR_EXIT_AD_UNIT_ID");

		addReqExit = new AdRequest.Builder().build();
		addReqLives = new AdRequest.Builder().build();
		addReqMenu = new AdRequest.Builder().build();
		addReqPause = new AdRequest.Builder().build();

		// Each ad starts loading here. The listeners below reload lives, menu and pause after each
		// close, while closing the exit ad ends the activity.
		interstitialAPPLives.loadAd(addReqLives);
		interstitialAPPExit.loadAd(addReqExit);
		interstitialAPPPause.loadAd(addReqPause);
		interstitialAPPMenu.loadAd(addReqMenu);
		interstitialAPPLives.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				interstitialAPPLives.loadAd(addReqLives);
			}

		});

		interstitialAPPMenu.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {

				interstitialAPPMenu.loadAd(addReqMenu);
			}

		});

		interstitialAPPPause.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {

				interstitialAPPPause.loadAd(addReqPause);

			}

		});

		interstitialAPPExit.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {

				finish();

			}

		});
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			UiChangeListener();

		}

	}

	protected void onDestroy()
	{
		// Shuts Unity down before the activity's own teardown.
		mUnityPlayer.quit();
		super.onDestroy();
	}

	public void onError(String key) {
	}

	protected void onNewIntent(Intent intent)
	{
		// Intents delivered to the running activity are queued like the launch intent.
		enqueueGetjarIntent(intent);
		super.onNewIntent(intent);
	}

	protected void onPause()
	{
		super.onPause();
		// The view is hidden while paused; onWindowFocusChanged shows it again once focus returns.
		mUnityPlayer.getView().setVisibility(View.GONE);
		mUnityPlayer.pause();
	}

	@SuppressLint("NewApi")
	protected void onResume() {
		super.onResume();

		mUnityPlayer.resume();
		try {
			// Starts SponsorPay on every resume, then polls for coins; a RuntimeException from
			// either call is logged and the game continues.
			SponsorPay.start("YOUR_SPONSORPAY_APP_ID", UserIDSponzorPay, "YOUR_SPONSORPAY_SECURITY_TOKEN", this);
			GetSPCoins();
		} catch (RuntimeException runtimeException) {
			Log.d("SPCurrencyServerListener", runtimeException.getLocalizedMessage());
		}

	}

	protected void onStart() {
		// Each start connects, pairing with the disconnect in onStop; the connection callbacks
		// then drain queued intents.
		_getjar.connect();
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	
	
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		_getjar.disconnect();
	}

	/**
	 * Starts false and is set true only by onSuccessfullyLoad.
	 */
	boolean reklameUcitane = false;

	public void onSuccessfullyLoad() {
		reklameUcitane = true;

	}

	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Restores the view hidden in onPause once focus is back, before passing the focus change
		// to Unity.
		if (hasFocus && mUnityPlayer.getView().getVisibility() == View.GONE) {
			mUnityPlayer.getView().setVisibility(View.VISIBLE);
		}
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

}
