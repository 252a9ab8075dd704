/*
 * An IntentService that re-checks pending payments on an alarm-driven backoff schedule.
 * scheduleFirstCheck sets a wakeup alarm that starts this service with counter 0. Each run polls
 * every pending message in PendingQueue and saves and broadcasts those that become billed or
 * failed. If any stay pending, it schedules the next run with counter + 1, and the schedule ends
 * after the last RETRY_DELAYS slot. Nothing runs while payment broadcast is disabled.
 */
package mp;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import java.sql.Time;

import mp.lib.Logger;
import mp.lib.StatusPoller;
import mp.lib.model.PaymentMessage;
import mp.lib.model.PendingQueue;

public class StatusUpdateService extends IntentService {

	/**
	 * Delay before check n, indexed by counter, 25 slots: six of 1 minute, three of 3, three of
	 * 10, one of 15, then twelve of 3 hours. The first 13 slots add up to 6 + 9 + 30 + 15 = 60
	 * minutes.
	 */
	private static final long[] RETRY_DELAYS = new long[] {
		1 * 60 * 1000,
		1 * 60 * 1000,
		1 * 60 * 1000,
		1 * 60 * 1000,
		1 * 60 * 1000,
		1 * 60 * 1000,
		3 * 60 * 1000,
		3 * 60 * 1000,
		3 * 60 * 1000,
		10 * 60 * 1000,
		10 * 60 * 1000,
		10 * 60 * 1000,
		15 * 60 * 1000,
		3 * 60 * 60 * 1000,
		3 * 60 * 60 * 1000,
		3 * 60 * 60 * 1000,
		3 * 60 * 60 * 1000,
		3 * 60 * 60 * 1000,
		3 * 60 * 60 * 1000,
		3 * 60 * 60 * 1000,
		3 * 60 * 60 * 1000,
		3 * 60 * 60 * 1000,
		3 * 60 * 60 * 1000,
		3 * 60 * 60 * 1000,
		3 * 60 * 60 * 1000 
	};
	

	public StatusUpdateService() {
		super("mp.StatusUpdateService");
	}

	public static void scheduleFirstCheck(Context c) {
		scheduleStatusCheck(c, 0);
	}
	
	private static void scheduleStatusCheck(Context c, int counter) {
		// Counters outside 0..24 schedule nothing, which is what ends the retry chain.
		if(counter < 0 | counter >= RETRY_DELAYS.length) return;
		long next = System.currentTimeMillis() + RETRY_DELAYS[counter];
		Logger.log("StatusUpdateService : billing status check scheduled to " + new Time(next));
		Intent intent = new Intent();
		intent.setClass(c, StatusUpdateService.class);
		intent.putExtra("counter", counter);
		
		// The fixed request code and FLAG_UPDATE_CURRENT reuse one PendingIntent, so a new
		// schedule updates the counter extra and replaces any alarm already set for it.
		PendingIntent pi = PendingIntent.getService(c, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    AlarmManager alarm = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
	    alarm.set(AlarmManager.RTC_WAKEUP, next, pi);
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		Logger.DEFAULT.debug("StatusUpdateService : onHandleIntent");

		// Broadcasting is disabled. No way to continue
		if(!MpUtils.isPaymentBroadcastEnabled(this)) {
			Logger.logWarning("Broadcast is disabled, there is no sense, to countinue.");
			return;
		}
		
		// An intent without a counter gets Integer.MAX_VALUE. Then counter + 1 overflows to
		// Integer.MIN_VALUE, which scheduleStatusCheck rejects, so such a run never reschedules.
		int counter = intent.getIntExtra("counter", Integer.MAX_VALUE);
		Logger.DEFAULT.debug("counter = " + counter);
		
		// if there are pending payments
		PendingQueue queue = new PendingQueue(this);
		Logger.DEFAULT.debug("Pending Queue size: " + queue.size());
		if(queue.size() > 0) {
			mp.lib.DatabaseHelper dbHelper = mp.lib.DatabaseHelper.getInstance(getApplicationContext());
			SQLiteDatabase db = dbHelper.openDatabase();
			
			PaymentMessage[] messages = queue.toArray();
			
			long now = System.currentTimeMillis();
			for(PaymentMessage message : messages) {
				if(message.getStatus() == MpUtils.MESSAGE_STATUS_PENDING) {	
					// Pending messages older than 36 hours are failed without polling; one created
					// 37 hours ago is marked failed here.
					if(now - (message.getTimestamp() + 36 * 60 * 60 * 1000) > 0) {
						// more than 36 hours, give up;	
						message.setStatus(MpUtils.MESSAGE_STATUS_FAILED);
					}else {
						try {
							Logger.log("Checking payment status for message: " + message.getMessageId());
							StatusPoller poll = new StatusPoller(this, db);
							poll.setBackground(true);
							poll.pollStatus(message, null, true, 1, false);
						} catch (Exception e) {
							Logger.DEFAULT.error("Error while polling payments status.", e);
						}
					}	
					
					// Only final states are persisted and broadcast; messages still pending are
					// left unsaved for a later run.
					boolean needReport = (message.getStatus() == MpUtils.MESSAGE_STATUS_BILLED) ||
										(message.getStatus() == MpUtils.MESSAGE_STATUS_FAILED);
					
					if(needReport) {
						Logger.DEFAULT.debug("StatusUpdateService broadcasting...");
						message.save(db);
						message.broadcast(this);
					}
					
					// At the last delay slot (index 24), a message that is still pending is marked
					// failed, saved and broadcast.
					boolean billingFailed = (counter == RETRY_DELAYS.length - 1 && message.getStatus() == MpUtils.MESSAGE_STATUS_PENDING);
					
					if(billingFailed) {
						message.setStatus(MpUtils.MESSAGE_STATUS_FAILED);
						message.save(db);
						message.broadcast(this);
					}
				} else {
					Logger.log("Payment " + message.getPaymentId() + " is already in final state.");
				}
			}
			
			dbHelper.closeDatabase();
			
			// refresh queue
			queue.refresh();
			
			// if still pending payments
			if(queue.size() > 0) {
				// schedule new update !
				scheduleStatusCheck(this, counter + 1);
			}
		}
	}
}
