/*
 * Drives the survey-finding screens under Robolectric, and every test starts from the state
 * newProcess sets up. Screens are reached through the Finding helpers and AppTestBase: next takes
 * an intent from a screen and open turns an intent into its activity, so each step follows the
 * app's own navigation. Location comes from fixes simulated on the shadow LocationManager. Alarms
 * and notifications are read back from their shadows, and waitFor polls until background work has
 * landed. Assertions compare rendered text, started intents and static fields of MainApplication.
 */
package com.jallelin.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.jallelin.base.util.GeoNotification;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs: finding surveys (the list, location rows, a code, a geofence notice) and opening them. */
public class FindingJobTest extends AppTestBase {
	/**
	 * Runs before every test, so each one begins from what newProcess sets up rather than from
	 * whatever the previous test left behind.
	 */
	@Before
	public void startAsANewProcess() throws Exception {
		newProcess();
	}

	@Test
	public void theSurveysTabListsTheServersSurveysWithTheirPayout() throws Exception {
		// The second argument to Finding.surveys is the number of rows awaited: 2 for the two
		// plain surveys below.
		NewSurveysActivity list = Finding.surveys(Finding.signedIn(), 2);
		// text flattens each row into newline-ended lines, so each survey shows as its name
		// followed by its payout.
		assertEquals("Shopping Habits\n$1.50\nMedia Check\n$2.00\n", text(list.listView));
	}

	@Test
	public void theDevicesPlaceAddsTheSurveysNearItAsGpsRowsAfterThePlainOnes() throws Exception {
		NewSurveysActivity list = Finding.surveys(Finding.signedIn(), 2);
		// No fix has come in yet, so the loading view still shows the location check.
		assertEquals("Checking Location\n", text(list.loadingView));
		// The provider coming into service before its first fix keeps the request.
		list.locationListener.onStatusChanged(LocationManager.GPS_PROVIDER, LocationProvider.AVAILABLE, null);
		// The fix adds a third row, Store Visit, the survey near this point, after the two plain
		// rows.
		shadowOf(Finding.locations()).simulateLocation(Finding.at(40.7130, -74.0059));
		waitFor(() -> list.listView.getChildCount() == 3);
		assertEquals("Shopping Habits\n$1.50\nMedia Check\n$2.00\nStore Visit\n$0.75\n", text(list.listView));
		// The added row is marked with style gps, which tells it apart from the plain rows at
		// indices 0 and 1.
		assertEquals("gps", list.surveys.get(2).get("style"));
		// The loading text is cleared once the GPS rows arrive.
		assertEquals("", text(list.loadingView));
		// One fix is enough: the request ends with it.
		assertTrue(shadowOf(Finding.locations()).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void tappingASurveyOpensItsIntroAndStartLoadsItsQuestions() throws Exception {
		NewSurveysActivity list = Finding.surveys(Finding.signedIn(), 2);
		// Row 0 is Shopping Habits.
		shadowOf(list.listView).performItemClick(0);
		SurveyIntroActivity intro = (SurveyIntroActivity) open(next(list));
		assertEquals("Shopping Habits", intro.headerText.getText().toString());
		// The $1.50 shown in the list reaches the intro as the float 1.5, compared with zero
		// tolerance.
		assertEquals(1.5f, intro.payout, 0);
		// The description is loaded into a WebView as HTML data, so the check looks inside the
		// last loadDataWithBaseURL call.
		assertTrue(shadowOf(intro.descWebView).getLastLoadDataWithBaseURL().data.contains("How do you shop online? About five minutes."));
		intro.startButton.performClick();
		// Start turns disabled as soon as it is tapped, before the question screen opens.
		assertFalse(intro.startButton.isEnabled());
		QuestionActivity question = (QuestionActivity) open(next(intro));
		assertEquals("Shopping Habits", question.headerText.getText().toString());
		// The count is checked against the server's own copy of survey 101 rather than a fixed
		// number.
		assertEquals(server.survey("101").getJSONArray("questions").length(), question.questionCount);
		assertTrue(question.continueButton.isEnabled());
	}

	@Test
	public void aKnownSurveyCodeOpensItsIntro() throws Exception {
		MainTabActivity main = Finding.signedIn();
		// A code the server knows leads straight to the intro, with no list tap in between.
		Finding.enterCode(main, "SPRING24");
		SurveyIntroActivity intro = (SurveyIntroActivity) open(next(main));
		assertEquals("Spring Promo", intro.headerText.getText().toString());
		// SPRING24 resolves to survey id 104.
		assertEquals("104", intro.surveyId);
	}

	@Test
	public void inTheBackgroundASurveyNearbyBecomesANoticeThatOpensIt() throws Exception {
		MainApplication app = Finding.app();
		// The service is created here and registered as the answer to any bind for its intent, so
		// the app's bind receives this very instance.
		GeoNotification geo = Robolectric.buildService(GeoNotification.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, GeoNotification.class),
				new ComponentName(app, GeoNotification.class), geo.onBind(null));
		ActivityController<NewSurveysActivity> tab = Robolectric.buildActivity(NewSurveysActivity.class,
				Finding.tab(Finding.signedIn(), "surveys")).setup();
		// Pausing and stopping the tab sends the app to the background, and that is when the
		// service gets bound; waitFor sees the same instance in app.geoNotification.
		tab.pause().stop();
		waitFor(() -> app.geoNotification == geo);
		// A fix near Store Visit, the survey that appeared as the GPS row above.
		shadowOf(Finding.locations()).simulateLocation(Finding.at(40.7128, -74.006));
		NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The geofence notice is posted under id 1; the survey reminder below uses id 0.
		waitFor(() -> shadowOf(notices).getNotification(1) != null);
		Notification notice = shadowOf(notices).getNotification(1);
		assertEquals("A survey is available near you: Store Visit", shadowOf(notice).getContentText());

		// Opening the notice's content intent brings back the main tabs with the surveys tab
		// selected.
		MainTabActivity main = (MainTabActivity) open(shadowOf(notice.contentIntent).getSavedIntent());
		assertEquals("surveys", main.getTabHost().getCurrentTabTag());
		// No row is tapped: once the two plain rows load, the list itself starts the intro for the
		// survey in the notice.
		SurveyIntroActivity intro = (SurveyIntroActivity) open(next(Finding.surveys(main, 2)));
		assertEquals("Store Visit", intro.headerText.getText().toString());
		// Back in front, the service is let go and the notices cleared.
		waitFor(() -> app.geoNotification == null);
		// A size of 0 means every notice, id 1 included, has been cancelled.
		assertEquals(0, shadowOf(notices).size());
	}

	@Test
	public void aProcessStartedForTheNoticeServiceLogsInAgainWithNoScreenOpen() throws Exception {
		Finding.signedIn();
		// The Play services prompt not shown yet, as after a sign-up, whose login runs on the login screen.
		Finding.app().getSharedPreferences("settings", 0).edit().remove("displayedGMSAlert").commit();
		newProcess();
		// Only the geofence service runs: no screen and no session, so its call is answered "relogin".
		Robolectric.setupService(GeoNotification.class);
		shadowOf(Finding.locations()).simulateLocation(Finding.at(40.7128, -74.006));
		NotificationManager notices = (NotificationManager) Finding.app().getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(notices).getNotification(1) != null);
		// The notice appearing, with loggedIn then true, shows the service's call went through a
		// fresh login while no activity was open.
		assertTrue(MainApplication.loggedIn);
	}

	@Test
	public void leavingAnOpenSurveySchedulesTheReminderWhichComingBackCancels() throws Exception {
		MainApplication app = Finding.app();
		MainTabActivity main = Finding.signedIn();
		// Geofencing off in the profile: no location service in the background.
		ProfileActivity profile = (ProfileActivity) open(Finding.tab(main, "profile"));
		profile.gpsToggle.performClick();
		// The read defaults to true, so a missing key would fail this check as well; only a stored
		// false passes.
		assertFalse(app.getSharedPreferences("settings", 0).getBoolean("geofencing", true));
		NewSurveysActivity list = Finding.surveys(main, 2);
		shadowOf(list.listView).performItemClick(0);
		SurveyIntroActivity intro = (SurveyIntroActivity) open(next(list));
		intro.startButton.performClick();
		// The controller is kept so the survey can be paused and resumed by hand.
		ActivityController<QuestionActivity> survey = Robolectric.buildActivity(QuestionActivity.class, next(intro)).setup();

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Pausing the open survey is what schedules the reminder alarm.
		survey.pause();
		waitFor(() -> alarms.peekNextScheduledAlarm() != null);
		// The survey's timeLimit of 30 minutes less 3.
		assertEquals(27, (alarms.peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis()) / 60000.0, 0.1);
		// Nothing is bound while the survey is paused, since geofencing was switched off above.
		assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
		// Resuming cancels the pending alarm, so the scheduled list drains to empty.
		survey.resume();
		waitFor(() -> alarms.getScheduledAlarms().isEmpty());

		// Pausing again schedules the reminder once more, for the delivery check below.
		survey.pause();
		waitFor(() -> alarms.peekNextScheduledAlarm() != null);
		// When it fires, Android hands the broadcast to the receiver it names (Robolectric delivers
		// explicit broadcasts to no receiver from the manifest, so the test does).
		Intent due = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
		((BroadcastReceiver) Class.forName(due.getComponent().getClassName()).getConstructor().newInstance()).onReceive(app, due);
		NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The reminder uses notification id 0, apart from the geofence notice at id 1.
		waitFor(() -> shadowOf(notices).getNotification(0) != null);
		Notification reminder = shadowOf(notices).getNotification(0);
		assertEquals("You have a survey in progress.", shadowOf(reminder).getContentText());
		// Tapping the reminder starts LaunchActivity, not the question screen.
		assertEquals(LaunchActivity.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void withLocationOffTheTabsPromptAndTheirButtonOpensLocationSettings() throws Exception {
		MainTabActivity main = Finding.signedIn();
		// The first start tells that location is off (Robolectric's network provider is).
		assertEquals(main.getString(StringRes.location_disabled_alert_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Location switched off entirely brings up the gps_disabled prompt instead of the message
		// from the first start.
		shadowOf(Finding.locations()).setLocationEnabled(false);
		// The app started again later.
		main = (MainTabActivity) open(next(Robolectric.buildActivity(LaunchActivity.class).setup().get()));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(StringRes.gps_disabled), shadowOf(prompt).getMessage());
		// The positive button starts the location settings screen for a result.
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the click's posted work run before the started activity is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
		assertEquals(235, settings.requestCode);
		// Once a day at most.
		open(next(Robolectric.buildActivity(LaunchActivity.class).setup().get()));
		String gps = main.getString(StringRes.gps_disabled);
		// Across both later starts only one gps_disabled dialog is shown, so the second start on
		// the same day stays silent.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog && gps.equals(shadowOf((AlertDialog) d).getMessage())).count());
	}
}
