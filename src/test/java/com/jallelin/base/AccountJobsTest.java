/*
 * End-to-end Robolectric tests of the account flows. They cover the saved-session start, Facebook
 * login and account linking, password reset, sign-up, updated terms, forced app update, the Play
 * services prompt, password change, logout, the help and terms pages, and the background, re-login
 * and no-connection paths. Each test drives screens by clicks and the AccountSteps helpers, and
 * uses waitFor wherever work happens on background threads. It then checks both MainApplication's
 * static fields and the server's records.
 */
package com.jallelin.base;

import static com.jallelin.base.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.facebook.Session;
import com.jallelin.base.util.GeoBinder;
import com.jallelin.base.util.GeoNotification;

import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs (issue 9), each end to end from the app's start against the stand-in server. */
public class AccountJobsTest extends AppTestBase {
	@After
	public void resetStandIns() {
		// JUnit runs this after each test, whether the test passed or failed.
		resetDevice();
	}

	@Test
	public void savedSessionStartsStraightInTheTabs() throws Exception {
		signIn("ann@example.com", "secret1");
		newProcess(); // the app is closed and opened again: it starts from what it saved
		// setup() takes the activity through create, start and resume, as a real launch would.
		Robolectric.buildActivity(LaunchActivity.class).setup();
		MainTabActivity tabs = tabs();
		// A saved session skips the login screen and opens on the surveys tab, whose list shows
		// two surveys with their payouts.
		assertEquals("surveys", tabs.getTabHost().getCurrentTabTag());
		assertEquals("Shopping Habits\n$1.50\nMedia Check\n$2.00\n", text(Finding.surveys(tabs, 2).listView));
	}

	@Test
	public void facebookLoginRefusedThenWithTheDeviceUser() throws Exception {
		LoginActivity login = loginScreen();
		login.findViewById(ViewIds.facebook_login_button).performClick();
		waitFor(() -> !MainApplication.loadingDialog.isShowing());
		// With no device user set, the Facebook login is refused: the loading dialog closes and no
		// activity starts.
		assertNull(shadowOf(app()).peekNextStartedActivity());

		Session.setDeviceUser("5550001", "Cat", "Fox", "token1");
		login.findViewById(ViewIds.facebook_login_button).performClick();
		tabs();
		assertEquals("Cat", server.user("fb", "5550001").getString("first"));
		// The id the app holds is the one the server ties to its session, so the login really used
		// the new Facebook account.
		assertEquals(MainApplication.userId, server.sessionUser(MainApplication.sessionId).getString("id"));
	}

	@Test
	public void facebookLoginConfirmsTheMergeWithTheSavedAccount() throws Exception {
		// Menu item 3 logs out, as the logout test shows, which leaves the saved account for the
		// link prompt.
		shadowOf(signIn("ann@example.com", "secret1")).clickMenuItem(3);
		LoginActivity login = (LoginActivity) open(started("LoginActivity"));
		Session.setDeviceUser("5550002", "Ann", "Lee", "token2");
		login.findViewById(ViewIds.facebook_login_button).performClick();
		AlertDialog merge = alert("Link Accounts");
		assertTrue(message(merge).startsWith("You already have an account as ann@example.com."));
		merge.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		tabs();
		// The negative button links the accounts here: the Facebook user gets id 1, the id of the
		// account signed in before.
		assertEquals("1", server.user("fb", "5550002").getString("id"));
	}

	@Test
	public void forgotPasswordFromTheLoginScreenAndTheEmailForm() throws Exception {
		LoginActivity login = loginScreen();
		login.findViewById(ViewIds.forgot_button).performClick();
		ForgotActivity forgot = (ForgotActivity) open(started("ForgotActivity"));
		type(forgot, ViewIds.forgot_email, "ann@example.com");
		forgot.findViewById(ViewIds.login_button).performClick();
		// The reset request runs in the background, and the screen finishes once the server has
		// queued the mail.
		waitFor(forgot::isFinishing);
		assertEquals("We sent a reset link to ann@example.com.", ShadowToast.getTextOfLatestToast());
		assertTrue(server.outbox.get(0).startsWith("ann@example.com|Reset your password|"));

		login.findViewById(ViewIds.login_button).performClick();
		// The email form is started for a result; its own forgot button then starts the reset
		// screen for a result with request code 0.
		EmailLoginActivity form = (EmailLoginActivity) open(shadowOf(login).getNextStartedActivityForResult().intent);
		form.findViewById(ViewIds.forgot_button).performClick();
		ShadowActivity.IntentForResult reset = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(0, reset.requestCode);
		forgot = (ForgotActivity) open(reset.intent);
		type(forgot, ViewIds.forgot_email, "bob@example.com");
		forgot.findViewById(ViewIds.login_button).performClick();
		waitFor(forgot::isFinishing);
		// Started for a result, the reset screen returns RESULT_OK, and the outbox now holds a
		// second mail.
		assertEquals(Activity.RESULT_OK, shadowOf(forgot).getResultCode());
		assertEquals(2, server.outbox.size());
	}

	@Test
	public void signUpAgreesToTheTermsAndLogsInByItself() throws Exception {
		loginScreen().findViewById(ViewIds.signup_button).performClick();
		SignUpAgreeActivity terms = (SignUpAgreeActivity) open(started("SignUpAgreeActivity"));
		// The terms load in the background, so the test waits until loadDataWithBaseURL has been
		// called.
		waitFor(() -> shadowOf(terms.termsWebView).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(terms.termsWebView).getLastLoadDataWithBaseURL().data.startsWith("<html><body><h3>Terms and Conditions</h3>"));
		terms.findViewById(ViewIds.sign_iagree_button).performClick();
		SignUpActivity form = (SignUpActivity) open(started("SignUpActivity"));
		type(form, ViewIds.sign_firstname_edittext, "Dee");
		type(form, ViewIds.sign_lastname_edittext, "Park");
		type(form, ViewIds.sign_email_edittext, "dee@example.com");
		type(form, ViewIds.sign_password_edittext, "secret4");
		type(form, ViewIds.sign_confirm_password_edittext, "secret4");
		shadowOf(form).setCurrentFocus(form.confirmPasswordEdit); // the field typed in last
		form.doneButton.performClick();
		// Sign-up goes back to the login screen, which then logs in by itself with the new
		// account.
		open(started("LoginActivity"));
		MainTabActivity tabs = tabs();
		assertEquals("Dee", server.user("email", "dee@example.com").getString("first"));
		// The app's user id is the new server user's id, so the automatic login used the
		// credentials just entered.
		assertEquals(MainApplication.userId, server.user("email", "dee@example.com").getString("id"));
		// The first login opens Help once the profile is shown.
		TabSteps.tab(tabs, "profile");
		started("HelpActivity");
	}

	@Test
	public void updatedTermsAreAgreedToAtLogin() throws Exception {
		LoginActivity login = loginScreen();
		emailLogin(login, "bob@example.com", "secret2");
		// The neutral button of the terms prompt opens the terms screen, started for a result.
		choose(alert("Terms & Conditions"), AlertDialog.BUTTON_NEUTRAL);
		ShadowActivity.IntentForResult review = shadowOf(login).getNextStartedActivityForResult();
		SignUpAgreeActivity terms = (SignUpAgreeActivity) open(review.intent);
		terms.findViewById(ViewIds.sign_iagree_button).performClick();
		waitFor(terms::isFinishing);
		// Robolectric does not pass results between activities, so the terms screen's result is
		// handed to the login screen by hand.
		shadowOf(login).receiveResult(review.intent, shadowOf(terms).getResultCode(), shadowOf(terms).getResultIntent());
		tabs();
		// Agreeing sets the user's tac field on the server to 2.
		assertEquals(2, server.user("email", "bob@example.com").getInt("tac"));
		assertEquals("2", MainApplication.userId);
	}

	@Test
	public void outdatedAppIsSentToTheStore() throws Exception {
		LoginActivity login = loginScreen();
		MainApplication.userAgent = "Surveys/0.9 Android 15"; // an older build of the app
		emailLogin(login, "ann@example.com", "secret1");
		AlertDialog update = alert("Update Required");
		assertEquals("Please update Surveys to keep taking surveys.", message(update));
		update.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		started("market://details?id=com.jallelin.surveys");
		// The store page opens and the login is never completed.
		assertFalse(MainApplication.loggedIn);
	}

	@Test
	public void missingPlayServicesOfferTheirInstall() throws Exception {
		LoginActivity login = loginScreen();
		// The login screen's own check finds them missing: its prompt asks for their store page.
		choose(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		// The prompt's positive button opens the store page for Google Play services.
		started("market://details?id=com.google.android.gms");
		emailLogin(login, "ann@example.com", "secret1");
		MainTabActivity tabs = tabs();
		assertNull(shown("Google Play Services")); // never over the login screen
		endSession(server);
		TabSteps.tab(tabs, "surveys"); // its list call finds the session ended: the app logs in again
		// The re-login's check now shows the prompt over the tabs, and its positive button opens
		// the same store page.
		choose(alert("Google Play Services"), AlertDialog.BUTTON_POSITIVE);
		started("market://details?id=com.google.android.gms");
	}

	@Test
	public void changePasswordLogsOut() throws Exception {
		shadowOf(signIn("ann@example.com", "secret1")).clickMenuItem(1);
		ChangePasswordActivity form = (ChangePasswordActivity) open(started("ChangePasswordActivity"));
		changePassword(form, "secret1", "secret9", "secret9");
		open(started("LoginActivity"));
		assertEquals("Your password was changed. Please sign in again.", ShadowToast.getTextOfLatestToast());
		assertEquals("secret9", server.user("email", "ann@example.com").getString("pass"));
		// The saved password is emptied rather than removed, so the lookup returns "" and not the
		// null default.
		assertEquals("", app().getSharedPreferences("login", 0).getString("pass", null));
		assertFalse(MainApplication.loggedIn);
	}

	@Test
	public void logoutEndsTheSessionAndTheNextStartShowsTheLogin() throws Exception {
		MainTabActivity tabs = signIn("ann@example.com", "secret1");
		String session = MainApplication.sessionId;
		shadowOf(tabs).clickMenuItem(3);
		// The login screen is started with FLAG_ACTIVITY_CLEAR_TASK, so back cannot return to the
		// signed-out tabs.
		assertTrue((started("LoginActivity").getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		// Logout ends the server session in the background, so the test waits for it.
		waitFor(() -> server.sessionUser(session) == null);
		assertFalse(app().getSharedPreferences("login", 0).getBoolean("loggedIn", true));
		loginScreen();
	}

	@Test
	public void helpAndTermsLoadTheirPages() throws Exception {
		MainTabActivity tabs = signIn("ann@example.com", "secret1");
		shadowOf(tabs).clickMenuItem(4);
		HelpActivity help = (HelpActivity) open(started("HelpActivity"));
		// The help page is fetched from the server to check that it was rendered for the signed-in
		// user.
		String url = shadowOf((WebView) help.findViewById(ViewIds.help)).getLastLoadedUrl();
		try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
			assertTrue(page.useDelimiter("\\A").next().contains("<p>Signed in as Ann Lee (ann@example.com).</p>"));
		}
		shadowOf(tabs).clickMenuItem(5);
		SignUpAgreeActivity terms = (SignUpAgreeActivity) open(started("SignUpAgreeActivity"));
		// Opened from the menu, the terms screen hides the agree button.
		assertEquals(View.INVISIBLE, terms.agreeButton.getVisibility());
		waitFor(() -> shadowOf(terms.termsWebView).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(terms.termsWebView).getLastLoadDataWithBaseURL().data.contains("<h3>Terms and Conditions</h3>"));
	}

	@Test
	public void backgroundTimeoutComingBackReloginAndNoConnection() throws Exception {
		MainTabActivity tabs = signIn("ann@example.com", "secret1");
		// Robolectric binds no service by itself: the geofence service as Android would bind it.
		shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), GeoNotification.class),
				new GeoBinder(Robolectric.setupService(GeoNotification.class)));
		ActivityController<?> screen = TabSteps.SCREENS.get(TabSteps.tab(tabs, "surveys"));
		away(screen);
		waitFor(() -> {
			Intent service = shadowOf(app()).getNextStartedService();
			return service != null && GeoNotification.class.getName().equals(service.getComponent().getClassName());
		});
		screen.resume(); // the ping
		waitFor(() -> MainApplication.loadingDialog == null);
		waitFor(() -> shadowOf(app()).getNextStoppedService() != null);
		// Once the resume's ping is answered without a re-login, the state manager holds 5.
		assertEquals(5, MainApplication.stateManager.getState());

		away(screen);
		String old = MainApplication.sessionId;
		endSession(server);
		screen.resume();
		// The session ended while away, so the resume's request is answered "relogin": the app
		// logs in silently and gets a new session for user 1.
		waitFor(() -> !old.equals(MainApplication.sessionId) && !MainApplication.loginInProgress);
		assertEquals("1", server.sessionUser(MainApplication.sessionId).getString("id"));
		assertTrue(MainApplication.loggedIn);
		NewSurveysActivity list = (NewSurveysActivity) screen.get();
		waitFor(() -> list.surveys.size() == 2); // its list call, answered "relogin", went out again

		// The session ends again while the app stays in front: the list's next call logs in again.
		String second = MainApplication.sessionId;
		endSession(server);
		// Leaving the surveys tab and coming back sends a new list call, which meets the ended
		// session.
		TabSteps.tab(tabs, "earned");
		TabSteps.tab(tabs, "surveys");
		// The silent re-login gives a new session, and ApiClient sends the waiting list call
		// again, so the list fills.
		waitFor(() -> !second.equals(MainApplication.sessionId) && list.surveys.size() == 2);

		away(screen);
		// With the server stopped, the resume's request gets no response, which ApiClient turns
		// into state 1 and a connection toast.
		server.stop();
		screen.resume();
		waitFor(() -> "Please check your internet connection and try again.".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The app goes to the background: after the timeout it watches for location surveys. */
	static void away(ActivityController<?> screen) throws InterruptedException {
		// Drains the services already recorded as started, so the later check sees only those
		// started after this pause.
		while (shadowOf(app()).getNextStartedService() != null) {
		}
		screen.pause();
		// Returns only once the state manager holds 4.
		waitFor(() -> MainApplication.stateManager.getState() == 4);
	}
}
