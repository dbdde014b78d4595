/*
 * Covers the Profile tab through its widgets and the server's stored account: name edits saved on
 * leaving the tab, the first-login question on another brand, the geofencing toggle against the
 * location providers, and Facebook linking. saved reads an account field back from the test
 * server. link logs in, sets a Facebook device user through Session and confirms the link dialog.
 * noFacebookUser clears that user after every test, so no later test inherits it.
 */
package com.jallelin.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.view.View;

import com.facebook.Session;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job: the Profile tab: names, first login's "how did you hear about us", geofencing, linking Facebook. */
public class ProfileJobTest extends AppTestBase {
	@After
	public void noFacebookUser() {
		Session.setDeviceUser(null, null, null, null);
	}

	/** A field of the account on the server. */
	String saved(String email, String key) {
		try {
			return server.user("email", email).getString(key);
		} catch (JSONException e) {
			// JSONException is checked, so it is rethrown unchecked; this lets saved be used
			// inside waitFor conditions and plain expressions.
			throw new AssertionError(e);
		}
	}

	@Test
	public void editedNamesAreSavedOnLeavingTheTab() throws Exception {
		MainTabActivity tabs = logIn("ann@example.com", "secret1");
		ProfileActivity profile = (ProfileActivity) TabSteps.tab(tabs, "profile");
		// The email field is read-only; only the names can be edited.
		assertFalse(profile.emailEdit.isEnabled());
		profile.firstNameEdit.setText("Annie");
		profile.lastNameEdit.setText("Lee Bell");
		// Leaving the tab is what starts the save, and the server update arrives later, so it is
		// polled for.
		TabSteps.tab(tabs, "earned");
		waitFor(() -> saved("ann@example.com", "first").equals("Annie"));
		assertEquals("Lee Bell", saved("ann@example.com", "last"));

		TabSteps.tab(tabs, "profile");
		assertEquals("Annie Lee Bell", profile.firstNameEdit.getText() + " " + profile.lastNameEdit.getText());
		// The second round changes only the last name, and first must still read Annie, so saving
		// one field keeps the other.
		profile.lastNameEdit.setText("Bell");
		TabSteps.tab(tabs, "earned");
		waitFor(() -> saved("ann@example.com", "last").equals("Bell"));
		assertEquals("Annie", saved("ann@example.com", "first"));
	}

	@Test
	public void firstLoginAsksHowTheUserHeardThenOpensHelp() throws Exception {
		// Brands other than surveys/yousay ask on the profile tab, which their first login opens.
		MainApplication.packageName = "com.jallelin.jdpa";
		MainTabActivity tabs = logIn("dan@example.com", "secret4");
		assertEquals("profile", tabs.getTabHost().getCurrentTabTag());
		TabSteps.tab(tabs, "profile");
		AlertDialog heard = TabSteps.titled("How did you hear about us?");
		// Item 1 is saved as "App store", and choosing it also starts the help screen.
		shadowOf(heard).clickOnItem(1);
		assertEquals(HelpActivity.class.getName(), next(tabs).getComponent().getClassName());
		assertEquals("App store", saved("dan@example.com", "heard"));
	}

	@Test
	public void geofencingToggleNeedsLocationToTurnOn() throws Exception {
		ProfileActivity profile = (ProfileActivity) TabSteps.tab(logIn("ann@example.com", "secret1"), "profile");
		assertTrue(profile.gpsToggle.isChecked());
		// Turning the toggle off needs no location: geofencing=false is written at once and the
		// status row hides.
		profile.gpsToggle.performClick();
		assertFalse(profile.getSharedPreferences("settings", 0).getBoolean("geofencing", true));
		assertEquals(View.GONE, profile.gpsStatusLayout.getVisibility());
		// With network on but GPS off, turning it on is refused: the toggle stays off and a
		// Location Alerts dialog shows.
		shadowOf(profile.locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(profile.locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		profile.gpsToggle.performClick();
		assertFalse(profile.gpsToggle.isChecked());
		assertEquals("Location Alerts", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Once GPS is on, the same click sticks: true is written and the status row shows.
		shadowOf(profile.locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		profile.gpsToggle.performClick();
		assertTrue(profile.getSharedPreferences("settings", 0).getBoolean("geofencing", false));
		assertEquals(View.VISIBLE, profile.gpsStatusLayout.getVisibility());
	}

	/** Presses "Link" on the profile and confirms; returns the profile once the link has been answered. */
	ProfileActivity link(String fbid) throws Exception {
		ProfileActivity profile = (ProfileActivity) TabSteps.tab(logIn("ann@example.com", "secret1"), "profile");
		Session.setDeviceUser(fbid, "Ann", "Lee", "token-" + fbid);
		// The latest dialog is kept so newDialog can tell the confirmation apart from any dialog
		// shown before it.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		profile.facebookLinkButton.performClick();
		TabSteps.press(TabSteps.newDialog(before), DialogInterface.BUTTON_POSITIVE);
		// The link call is answered when its progress dialog closes, and only then do callers read
		// the result.
		waitFor(() -> !profile.progressDialog.isShowing());
		return profile;
	}

	@Test
	public void linkingFacebookLinksTheSuppliedUser() throws Exception {
		// This id is accepted: it is stored in the account's fb field, the button hides, and
		// fbLinked is set.
		ProfileActivity profile = link("1000300");
		assertEquals(View.GONE, profile.facebookLinkButton.getVisibility());
		assertEquals("1000300", saved("ann@example.com", "fb"));
		assertTrue(MainApplication.fbLinked);
	}

	@Test
	public void aFacebookUserLinkedElsewhereIsRefused() throws Exception {
		// The server refuses this id as already linked to another account, so the button stays and
		// fb stays empty.
		ProfileActivity profile = link("1000200");
		assertEquals("Could Not Link: That Facebook account is linked to another account.", TabSteps.message(ShadowAlertDialog.getLatestAlertDialog()));
		assertEquals(View.VISIBLE, profile.facebookLinkButton.getVisibility());
		assertEquals("", saved("ann@example.com", "fb"));
	}
}
