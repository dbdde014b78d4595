package com.jallelin.base.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallelin.base.DrawableIds;
import com.jallelin.base.LaunchActivity;
import com.jallelin.base.StringRes;

/**
 * The reminder AppStatusRunnable schedules while a survey is open and the app is in the
 * background: notification 0, which brings the app back as the launcher would.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent launchIntent = new Intent(context, LaunchActivity.class);
		launchIntent.setAction(Intent.ACTION_MAIN);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(DrawableIds.noti)
				.setContentTitle(context.getString(StringRes.app_name))
				.setContentText("You have a survey in progress.")
				.setContentIntent(PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT))
				.setAutoCancel(true)
				.build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, notification);
	}
}
