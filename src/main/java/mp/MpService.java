/*
 * A started and bound Android service that runs one payment through a processor chosen by billing
 * type. Each start intent carries a service bundle: handleCommand wraps it in ServiceData,
 * replaces any existing processor with a DCB, operator-billing or web processor, and registers
 * this service as that processor's callback. Clients bound through LocalBinder then drive the
 * payment with requestPayment, deliverResponse, applyResults and cancelPayment. Processor
 * callbacks are handed to the main thread as tasks posted on handler. onInputRequired blocks the
 * processor's thread on lock until deliverResponse or applyResults wakes it.
 */
package mp;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.Iterator;
import java.util.Map;

import mp.lib.DeviceInfo;
import mp.lib.InputRequest;
import mp.lib.Logger;
import mp.lib.NonConsumableStatusRequest;
import mp.lib.PaymentException;
import mp.lib.StatusPoller;
import mp.lib.model.InputResponse;
import mp.lib.model.PaymentMessage;
import mp.lib.model.PaymentRequest;
import mp.lib.model.PendingQueue;

public class MpService extends Service implements mp.lib.model.PaymentProcessor.Callback {
	private final Binder binder = new LocalBinder();
	/**
	 * Bound to the main looper, so every posted notify task runs on the UI thread whichever thread
	 * raised the callback.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());
	private mp.lib.model.PaymentProcessor processor = null;
	mp.lib.model.PaymentProcessor.Callback callback = null;
	mp.lib.model.ServiceData request;
	/**
	 * Handed to the processor unchanged by requestPayment; null until setAttributes is called.
	 */
	Map attributes = null;
	/**
	 * Monitor shared by onInputRequired, which waits on it, and deliverResponse and applyResults,
	 * which notify it.
	 */
	Object lock = new Object();
	private Object secondaryLock = new Object();
	/**
	 * Volatile because onStatusChanged writes it from the processor's thread while other threads
	 * may read it.
	 */
	volatile int paymentStatus = 0;

	private void handleCommand(Intent intent) {
		Logger.DEFAULT.debug("service.handleCommand()");
		Bundle extra = intent.getBundleExtra("com.fortumo.android.extra.SERVICE");
		if (extra == null) {
			Logger.DEFAULT.warn("service bundle is null in handleCommand");
			return;
		}
		// The request is replaced even when the bundle lists no services, so cancelPayment then
		// checks the billing type of this latest bundle.
		request = new mp.lib.model.ServiceData(this, extra);

		// An empty service list leaves the current processor and its parameters untouched.
		if(request.getCount() > 0) {
			Logger.DEFAULT.debug("Service is DCB? " + (request.getBillingType() == 1));
			
			// if processor is not null, kill it
			if (processor != null) {
				Logger.DEFAULT.info("handleCommand(): Removed old processor");
				removeProcessor();
			}
			
			// if there is still no processor (killed ones are null too)
			if (processor == null) {
				// billing type is DCB, set the DCB processor
				if (request.getBillingType() == 1)
					processor = new mp.lib.model.DcbProcessor();

				else if(request.getBillingType() == 4)
					processor = new mp.lib.model.OperatorBillingProcessor();
				
				else { // everything else, set the web processor
					processor = new mp.lib.model.WebProcessor();
				}				
				
				Logger.DEFAULT.debug("payment processor: " + processor.getClass().getSimpleName());
				// The processor is fully set up (database, service data, callback) before any
				// client call can reach it through requestPayment.
				processor.init(this,
						mp.lib.DatabaseHelper.getInstance(getApplicationContext()));
				processor.setServiceData(request);
				processor.setCallback(this);
			}
			
			// operator codes are set on every command
			DeviceInfo.Operator operator = DeviceInfo.getOperator(this);
			processor.setParameter("mcc", operator.getMcc());
			processor.setParameter("mnc", operator.getMnc());
		}
	}

	/**
	 * Returns true only when the message is billed, or is still pending or billed after a fresh
	 * poll. For example, a pending message created 2 hours ago is polled, while one created 4
	 * hours ago falls through and returns false.
	 */
	private boolean processMessage(PaymentMessage message, boolean local) {
		if (message != null) {
			
			if (message.getStatus() == MpUtils.MESSAGE_STATUS_BILLED) {
				message.broadcast(this);
				handler.post(new BilledNotifyTask(this, message));
				return true;
			}
			// pending messages are polled only within 3 hours of creation
			if (message.getStatus() == MpUtils.MESSAGE_STATUS_PENDING && System.currentTimeMillis() - message.getTimestamp() < 3 * 60 * 60 * 1000L) {
				mp.lib.DatabaseHelper dbHelper = mp.lib.DatabaseHelper.getInstance(getApplicationContext());
				SQLiteDatabase db = dbHelper.openDatabase();
				new StatusPoller(this, db).poll(message);
									
				// The poll may have changed the status; a message that is now failed or not sent
				// closes the database and returns false.
				if (message.getStatus() == MpUtils.MESSAGE_STATUS_PENDING || message.getStatus() == MpUtils.MESSAGE_STATUS_BILLED) {
					message.broadcast(this);
					handler.post(new PolledNotifyTask(this, message));
					return true;
				}

				dbHelper.closeDatabase();
			} 
		}
		return false;
	}

	// stops the current processor and clears it
	private void removeProcessor() {
		if (processor != null) {
			processor.stop();
			processor.setCallback(null);
			processor = null;
		}
	}

	public mp.lib.model.PaymentProcessor.Callback getCallback() {
		return this.callback;
	}

	public synchronized void setAttributes(Map map) {
		this.attributes = map;
	}

	public class LocalBinder extends Binder {
		public MpService getService() {
			return MpService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		Logger.DEFAULT.debug("service.onCreate");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.DEFAULT.debug("service.onDestroy");

		// removing processor
		removeProcessor();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		handleCommand(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handleCommand(intent);
		// Not sticky, so the system does not restart the service with a null intent, which
		// handleCommand would dereference.
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onError(PaymentException pe) {
		handler.post(new ErrorTask(this, pe));
	}

	@Override
	public void onInputRequired(InputRequest r) {
		// The caller is blocked until the posted InputRequestTask has been answered. It must not
		// be the main thread, because the task itself runs there and could never run. An interrupt
		// ends the wait without a response.
		handler.post(new InputRequestTask(this, r));

		// wait until the answer is delivered
		synchronized (lock) {
			try {
				lock.wait();
			} catch (InterruptedException e) {
			}
		}
	}

	public void deliverResponse(InputResponse r) {
		// The response is set on the processor before notify, so the thread woken in
		// onInputRequired finds it already in place.
		this.processor.setInputResponse(r);
		synchronized (lock) {
			lock.notify();
		}
	}

	@Override
	public void onStatusChanged(PaymentRequest request, PaymentMessage message, int paymentStatus) {
		this.paymentStatus = paymentStatus;
		// The status is stored first, then further handling moves to a new thread so the
		// processor's thread returns at once.
		new StatusChangeThread(this, message, request, paymentStatus).start();
	}

	@Override
	public void onPaymentProcessed(PaymentMessage message) {
		Logger.DEFAULT.debug("MpService : onPaymentProcessed");
		message.broadcast(this);
		// if there is something in pending queue, schedule an update
		PendingQueue queue = new PendingQueue(this);
		queue.refresh();
		if(queue.size() > 0) {
			StatusUpdateService.scheduleFirstCheck(this);
		}
		
		handler.post(new PaymentProcessedTask(this, message));
	}

	public synchronized void setCallback(mp.lib.model.PaymentProcessor.Callback callback) {
		this.callback = callback;
	}
	
	/**
	 * Looks in the local database first. Only when no row exists does it ask the server, which
	 * stores its answer in the same database, and then reads the row again.
	 */
	public boolean checkNonConsumable(String appId, String paymentCode, String productId) {		
		mp.lib.DatabaseHelper dbHelper = mp.lib.DatabaseHelper.getInstance(getApplicationContext());
		SQLiteDatabase db = dbHelper.openDatabase();
		Logger.DEFAULT.debug("Asking local db about non-consumable purchase");
		PaymentMessage payment = PaymentMessage.find(db, appId, paymentCode);
		if(payment != null) {
			Logger.DEFAULT.debug("Non-consumable found in local db");
			dbHelper.closeDatabase();
			return processMessage(payment, true);
		}
		Logger.DEFAULT.debug("Asking server about non-consumable purchase");
		new NonConsumableStatusRequest(this, db).fetch(appId, productId, paymentCode);
		payment = PaymentMessage.find(db, appId, paymentCode);
		dbHelper.closeDatabase();
		return processMessage(payment, false);
	}
	
	public void applyResults(Map results) {
		Iterator it = results.keySet().iterator();
		while(it.hasNext()) {
			String key = (String) it.next();
			// Every key and value must be a String, since both are cast before being set as
			// processor parameters.
			this.processor.setParameter(key, (String) results.get(key));
		}
		
		// Wakes the thread blocked in onInputRequired once all results are applied.
		synchronized (lock) {
			lock.notify();
		}
	}

	public void requestPayment(PaymentMessage message) {
		this.processor.process(message, this.attributes);
	}

	public void cancelPayment(PaymentMessage message) {
	
		// clean up
		synchronized (message) {
			// The request comes from the last handleCommand that had a bundle. Only billing types
			// 1 and 4 reset the message to not sent, under the message's own lock.
			if(request.getBillingType() == 1 || request.getBillingType() == 4) {
				// message cancel if internal directcharge
				message.setStatus(MpUtils.MESSAGE_STATUS_NOT_SENT);		
			}
		}
		
		// Only the DCB and operator-billing processors get an abort before stop; a web processor
		// is only stopped.
		if(processor != null) {
			if(processor instanceof mp.lib.model.DcbProcessor) {
				((mp.lib.model.DcbProcessor)processor).abort();
			}else if(processor instanceof mp.lib.model.OperatorBillingProcessor) {
				((mp.lib.model.OperatorBillingProcessor)processor).abort();
			}
			
			processor.stop();
		}
	}
}
