/*
 * Acts on the current code of the shared MainApplication.stateManager, with one branch for each
 * value from 0 to 5; any other value does nothing. 0 starts an automatic login and 1 warns about
 * connectivity. 2 and 3 bring up LoginActivity, and 3 first logs out on the server and locally. 4
 * handles going to the background: it resets session flags, binds the geofencing service if that
 * setting is on, and may schedule a reminder alarm. 5 undoes this on return: it collects notified
 * survey ids, unbinds, cancels the alarm and clears notifications.
 */
package com.jallelin.base;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.jallelin.base.util.AlarmReceiver;
import com.jallelin.base.util.ApiClient;

import java.util.Calendar;

class AppStatusRunnable implements Runnable {
    final MainApplication application;

    AppStatusRunnable(MainApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        // The state is read once, so a change made while this runs takes effect only on the next
        // run.
        int currentStatus = MainApplication.stateManager.getState();
        boolean listening = false;
        if (currentStatus == 0) {
            this.application.autoLogin();
            return;
        } else if (currentStatus == 1) {
            Toast.makeText(application, "Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
            return;
        } else if (currentStatus == 2) {
            Intent intent = new Intent(this.application, LoginActivity.class);
            // NEW_TASK is required because the Application is not an Activity context. CLEAR_TOP
            // drops any activities above an existing LoginActivity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.putExtra("autologin", true);
            this.application.startActivity(intent);
            // firstLoginDone is set only after the launch request; case 4 resets it to false.
            MainApplication.firstLoginDone = true;
            return;
        } else if (currentStatus == 3) {
            // The server logout is fired and its reply ignored. The local logout and the redirect
            // go ahead without waiting for it.
            new ApiClient().post("/api/user/logout", new com.loopj.android.http.RequestParams(), new com.loopj.android.http.AsyncHttpResponseHandler());
            this.application.logout();
            Intent intent = new Intent(this.application, LoginActivity.class);
            // CLEAR_TASK together with NEW_TASK empties the existing task, so LoginActivity is
            // left as the only activity after logout.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.application.startActivity(intent);
            return;
        } else if (currentStatus == 4) {
            MainApplication.inBackground = true;
            MainApplication.firstLoginDone = false;
            MainApplication.loginSource = "";
            // listening is still false on this path, so trackerStarted is always set to false
            // here.
            this.application.trackerStarted = listening;
            // If the geofencing preference was never saved, it counts as off; in that case the
            // cached survey id map is dropped instead.
            if (this.application.getSharedPreferences("settings", 0).getBoolean("geofencing", false)) {
                this.application.bindGeoService();
            } else {
                MainApplication.stringListMap = null;
            }
            if (MainApplication.surveyInProgress) {
                // Minutes until the reminder: a surveyTimeLimit of 0 gives 15, 4 gives 1 and 5 gives
                // 2. Counts of 1 to 3 schedule nothing.
                int backoffFactor = 15;
                if (MainApplication.surveyTimeLimit > 3) {
                    backoffFactor = MainApplication.surveyTimeLimit - 3;
                }
                // reminderScheduled records the alarm so that case 5 knows it has one to cancel.
                if (MainApplication.surveyTimeLimit == 0 || MainApplication.surveyTimeLimit > 3) {
                    // Schedule a reminder broadcast after the given number of minutes
                    MainApplication.reminderScheduled = true;
                    Calendar pendingNotifyTime = Calendar.getInstance();
                    pendingNotifyTime.add(Calendar.MINUTE, backoffFactor);
                    Intent pendingNotifyIntent = new Intent(this.application, AlarmReceiver.class);
                    // Request code 0 with a plain AlarmReceiver intent is the same key that case 5
                    // builds, so the two PendingIntents match and cancel finds this alarm. set
                    // also replaces any earlier alarm for the same PendingIntent.
                    PendingIntent pendingNotifyService = PendingIntent.getBroadcast(this.application.getBaseContext(), 0, pendingNotifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    ((AlarmManager) this.application.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, pendingNotifyTime.getTimeInMillis(), pendingNotifyService);
                    return;
                }
                return;
            }
            return;
        } else if (currentStatus == 5) {
            MainApplication.inBackground = false;
            // geoNotification is set only after the service connection has called back. While it
            // is null, stringListMap keeps its earlier value and listening stays false.
            if (this.application.geoNotification != null) {
                MainApplication.stringListMap = this.application.geoNotification.getNotifiedSurveyIds();
                listening = true;
            }
            // listening is true only when a notification object was present, and that result is
            // handed to unbindGeoService.
            this.application.unbindGeoService(listening);
            if (MainApplication.reminderScheduled) {
                // Cancel the previously scheduled reminder broadcast
                MainApplication.reminderScheduled = false;
                Intent pendingNotifyIntent = new Intent(this.application, AlarmReceiver.class);
                PendingIntent pendingNotifyService = PendingIntent.getBroadcast(this.application.getBaseContext(), 0, pendingNotifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                ((AlarmManager) this.application.getSystemService(Context.ALARM_SERVICE)).cancel(pendingNotifyService);
            }
            this.application.clearNotifications();
            return;
        } else {
            return;
        }
    }
}
