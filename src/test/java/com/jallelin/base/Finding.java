package com.jallelin.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import com.jallelin.server.SurveyServer;

import java.net.HttpURLConnection;
import java.net.URL;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;

/** Steps the finding and opening tests share. */
final class Finding {
	/** Ann signed in at the tabs; the started-activity record (a stack, shared by all screens) emptied. */
	static MainTabActivity signedIn() throws Exception {
		MainTabActivity main = AppTestBase.logIn("ann@example.com", "secret1");
		shadowOf(main).clearNextStartedActivities();
		return main;
	}

	static MainApplication app() {
		return (MainApplication) RuntimeEnvironment.getApplication();
	}

	static LocationManager locations() {
		return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
	}

	static Location at(double lat, double lng) {
		Location place = new Location(LocationManager.GPS_PROVIDER);
		place.setLatitude(lat);
		place.setLongitude(lng);
		return place;
	}

	/** The screen of a tab, as the tab host starts it (Robolectric's TabHost starts none itself). */
	static Intent tab(MainTabActivity main, String tag) {
		return ((ShadowTabHost.ShadowTabSpec) Shadow.extract(shadowOf(main.getTabHost()).getSpecByTag(tag))).getContentAsIntent();
	}

	/** The Surveys tab, once its list has come from the server. */
	static NewSurveysActivity surveys(MainTabActivity main, int rows) throws Exception {
		NewSurveysActivity list = (NewSurveysActivity) AppTestBase.open(tab(main, "surveys"));
		AppTestBase.waitFor(() -> list.surveys.size() == rows && list.listView.getChildCount() == rows);
		return list;
	}

	/** Menu "Enter Code", the code typed, "Start Survey". */
	static AlertDialog enterCode(MainTabActivity main, String code) {
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		assertEquals("Enter Code", menu.findItem(6).getTitle());
		main.onOptionsItemSelected(menu.findItem(6));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(ViewIds.email_share_edittext)).setText(code);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return dialog;
	}

	/** The signed-in user ends the survey elsewhere (another device), through the server's own call. */
	static void takenElsewhere(SurveyServer server, String surveyId) throws Exception {
		HttpURLConnection end = (HttpURLConnection) new URL(server.url() + "/api/survey/end/" + surveyId + "?kicked=0&session=" + MainApplication.sessionId).openConnection();
		end.setRequestMethod("POST");
		assertEquals(200, end.getResponseCode());
	}
}
