/*
 * Turns a broadcast into a status-bar notification. onReceive reads the message text and
 * notification id from the intent extras. It then builds a notification whose tap reopens
 * UnityPlayerNativeActivity and posts it under that id, catching any exception with a short toast.
 * onReceive2 posts a fixed-text notification under id 1. Both methods store the system
 * NotificationManager in the shared nm field before use.
 */
package com.Bralerel.Mania.Space.Quest;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

public class AlarmReceiver extends BroadcastReceiver {
	NotificationManager nm;

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Log.v("Unity", "  stigla notifikacija");

			// If the intent has no extras, the next line throws and the catch shows the toast; a
			// missing id key reads as 0.
			Bundle extras = intent.getExtras();
			String alarmMessage = extras.getString("alarm_message");
			int notificationId = extras.getInt("idNotification");
			Log.v("Unity", "  stigla notifikacija" + alarmMessage);
			// notification manager
			nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			Intent activityIntent = new Intent(context, UnityPlayerNativeActivity.class);
			// On tap, an already running instance of the activity is reused instead of a new one
			// being stacked on top.
			activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pIntent = PendingIntent.getActivity(context, 0, activityIntent, 0);
			// Build notification
			Notification noti = new Notification(R.drawable.app_icon, alarmMessage, System.currentTimeMillis());

			noti.flags |= Notification.FLAG_AUTO_CANCEL;
			noti.setLatestEventInfo(context, "Sweets", alarmMessage, pIntent);

			// Posting with an id that is already shown replaces that notification.
			nm.notify(notificationId, noti);

			Log.v("Unity", "ZAvrseno  stigla notifikacija" + alarmMessage);

		} catch (Exception e) {
			Toast.makeText(context, "There was an error somewhere, but we still received an alarm",
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

	}

	@SuppressWarnings("deprecation")
	public void onReceive2(Context context, Intent intent) {
		nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
		Notification n = new Notification(R.drawable.app_icon, "Crazy About Android...", System.currentTimeMillis());
		n.setLatestEventInfo(context, "Alex", "Crazy About Android...", pIntent);
		nm.notify(1, n);
	}
}
