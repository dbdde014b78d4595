/*
 * Location fixes come from the best enabled provider into onLocationChanged, which posts them to
 * the server. The reply goes to notifySurveys, which checks the listed surveys against the current
 * user's notified ids and calls postNotification for new ones only. The id map lives from onCreate
 * to onDestroy, and MainApplication reads it back through getNotifiedSurveyIds.
 */
package com.jallelin.base.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.jallelin.base.DrawableIds;
import com.jallelin.base.MainApplication;
import com.jallelin.base.MainTabActivity;
import com.jallelin.base.StringRes;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bound by MainApplication while the app is in the background with geofencing on. It follows the
 * device's location, asks the server for surveys near it and posts notification 1 for each survey
 * it has not notified yet. The notified survey ids are kept per user id in the string-list map,
 * which MainApplication holds across binds.
 */
public class GeoNotification extends Service implements LocationListener {

	private Map<String, ArrayList<String>> notifiedSurveyIds;
	private LocationManager locationManager;

	@Override
	public void onCreate() {
		super.onCreate();
		// Reusing MainApplication's map keeps surveys notified during an earlier bind from being
		// notified again. Without that map, the service starts with an empty one.
		notifiedSurveyIds = MainApplication.stringListMap != null ? MainApplication.stringListMap : new HashMap<String, ArrayList<String>>();
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// The true flag limits the choice to enabled providers. When none is enabled, no updates
		// are requested and the service never posts.
		String provider = locationManager.getBestProvider(new Criteria(), true);
		if (provider != null) {
			// A fix arrives at most once every 60000 ms (one minute) and only after a move of at
			// least 100 metres.
			locationManager.requestLocationUpdates(provider, 60000L, 100.0f, this);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new GeoBinder(this);
	}

	@Override
	public void onDestroy() {
		locationManager.removeUpdates(this);
		super.onDestroy();
	}

	public Map<String, ArrayList<String>> getNotifiedSurveyIds() {
		return notifiedSurveyIds;
	}

	@Override
	public void onLocationChanged(Location location) {
		RequestParams params = new RequestParams();
		params.put("lat", Double.toString(location.getLatitude()));
		params.put("long", Double.toString(location.getLongitude()));
		// A new ApiClient per fix adds the session and handles relogin. Only onSuccess is
		// overridden, so a failed request posts no notification.
		new ApiClient().post("/api/survey/location", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				notifySurveys(response);
			}
		});
	}

	final void notifySurveys(String response) {
		// Ids are kept under MainApplication.userId, so another user on the same device is told
		// about the same survey again.
		ArrayList<String> notified = notifiedSurveyIds.get(MainApplication.userId);
		if (notified == null) {
			notified = new ArrayList<String>();
			notifiedSurveyIds.put(MainApplication.userId, notified);
		}
		try {
			JSONArray surveys = new JSONObject(response).getJSONArray("location_surveys");
			for (int i = 0; i < surveys.length(); i++) {
				JSONObject survey = surveys.getJSONObject(i);
				String surveyId = survey.getString("id");
				// Each id is recorded before its notification, so an id listed twice in one reply
				// is notified once.
				if (!notified.contains(surveyId)) {
					notified.add(surveyId);
					postNotification(surveyId, survey.getString("n"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void postNotification(String surveyId, String surveyName) {
		Intent intent = new Intent(this, MainTabActivity.class);
		intent.putExtra("notification", true);
		intent.putExtra("notificationid", surveyId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Every notification uses id 1 and request code 1 with FLAG_UPDATE_CURRENT. A newer survey
		// therefore replaces the one shown, and the tap intent carries the newest survey id.
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(DrawableIds.noti)
				.setContentTitle(getString(StringRes.app_name))
				.setContentText("A survey is available near you: " + surveyName)
				.setContentIntent(PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT))
				.setAutoCancel(true)
				.build();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, notification);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
