/*
 * Drives the login, forgot-password, sign-up, change-password and Facebook re-login screens
 * through AccountSteps with refused or failing input, and checks the toast, the button state and
 * what the server kept. Each test starts from loginScreen or signIn, which launch the app and take
 * the started activities. waitFor runs the main looper while the server answers on its own
 * threads. Device flags set by a test are put back after it.
 */
package com.jallelin.base;

import static com.jallelin.base.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.facebook.Session;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths that the account jobs rest on. */
public class AccountRulesTest extends AppTestBase {
	static final String NO_CREDENTIALS = "Please enter your username and password!";

	/**
	 * Session.setDeviceUser and GooglePlayServicesUtil.setAvailable are static, so without this
	 * reset a Facebook user or Play services would carry into the next test.
	 */
	@After
	public void resetStandIns() {
		resetDevice();
	}

	@Test
	public void loginRefusesEmptyFieldsAndShowsTheServersRefusal() throws Exception {
		LoginActivity login = loginScreen();
		// An empty password is refused by the form itself, so it shows the toast and stays open.
		EmailLoginActivity form = emailLogin(login, "ann@example.com", "");
		assertEquals(NO_CREDENTIALS, ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());

		// Blanks pass the form; the login screen trims them and refuses by itself.
		form = emailLogin(login, "ann@example.com", "  ");
		assertTrue(form.isFinishing());
		// Both refusals show the same text, so the test waits for a second toast rather than
		// reading the first one again.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(NO_CREDENTIALS, ShadowToast.getTextOfLatestToast());
		assertFalse(MainApplication.loadingDialog.isShowing());

		// This password passes the form and reaches the server, whose refusal text shows.
		emailLogin(login, "ann@example.com", "wrong1");
		waitFor(() -> "Wrong e-mail or password.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(MainApplication.loadingDialog == null || !MainApplication.loadingDialog.isShowing());
		assertFalse(MainApplication.loggedIn);

		// No connection: the login screen hears of the failure and the connecting dialog goes.
		server.stop();
		emailLogin(login, "ann@example.com", "secret1");
		waitFor(() -> MainApplication.loadingDialog == null || !MainApplication.loadingDialog.isShowing());
		assertFalse(MainApplication.loggedIn);
	}

	@Test
	public void forgotRefusesAShortEmailAndShowsAnUnknownOne() throws Exception {
		loginScreen().findViewById(ViewIds.forgot_button).performClick();
		ForgotActivity forgot = (ForgotActivity) open(started("ForgotActivity"));
		// Five characters fail the screen's own length check.
		type(forgot, ViewIds.forgot_email, "a@b.c");
		forgot.loginButton.performClick();
		assertEquals("Email address length is too short!", ShadowToast.getTextOfLatestToast());

		type(forgot, ViewIds.forgot_email, "zed@example.com");
		forgot.loginButton.performClick();
		// The button stays disabled while the request runs, so waiting for it to come back waits
		// for the server's answer.
		assertFalse(forgot.loginButton.isEnabled());
		waitFor(forgot.loginButton::isEnabled);
		assertEquals("No account uses that e-mail.", ShadowToast.getTextOfLatestToast());
		assertFalse(forgot.isFinishing());
		// No mail goes out for an address that no account uses.
		assertTrue(server.outbox.isEmpty());
	}

	@Test
	public void signUpChecksTheFormAndShowsTheServersRefusal() throws Exception {
		loginScreen().findViewById(ViewIds.signup_button).performClick();
		open(started("SignUpAgreeActivity")).findViewById(ViewIds.sign_iagree_button).performClick();
		SignUpActivity form = (SignUpActivity) open(started("SignUpActivity"));
		String[][] cases = {
				{"ann@x", "secret1", "secret1", "Ann", "Your email address must be more than 6 characters"},
				{"ann@example.com", "abc", "abc", "Ann", "Your password must be more than 5 characters"},
				{"ann@example.com", "secret1", "secret1", "A", "Your first name must be more than 1 character"},
				{"ann@example.com", "secret1", "secret2", "Ann", "Password fields do not match"},
				{"ann@example.com", "secret1", "secret1", "Ann", "An account with that e-mail already exists."}};
		for (String[] c : cases) {
			type(form, ViewIds.sign_email_edittext, c[0]);
			type(form, ViewIds.sign_password_edittext, c[1]);
			type(form, ViewIds.sign_confirm_password_edittext, c[2]);
			type(form, ViewIds.sign_firstname_edittext, c[3]);
			type(form, ViewIds.sign_lastname_edittext, "Lee");
			form.doneButton.performClick();
			// The button check and the text are waited on together, so a server refusal counts
			// only once the request has ended.
			waitFor(() -> form.doneButton.isEnabled() && c[4].equals(ShadowToast.getTextOfLatestToast()));
		}
		// The refused sign-up left the existing account's password as it was.
		assertEquals("secret1", server.user("email", "ann@example.com").getString("pass"));
	}

	@Test
	public void changePasswordChecksTheFieldsAndShowsAWrongOldPassword() throws Exception {
		// Menu item 1 on the tabs opens the change-password screen.
		shadowOf(signIn("ann@example.com", "secret1")).clickMenuItem(1);
		ChangePasswordActivity form = (ChangePasswordActivity) open(started("ChangePasswordActivity"));
		changePassword(form, "secret1", "", "");
		assertEquals("Password fields cannot be blank.", ShadowToast.getTextOfLatestToast());
		changePassword(form, "secret1", "secret8", "secret9");
		assertEquals("New password and verify password do not match.", ShadowToast.getTextOfLatestToast());
		changePassword(form, "secret1", "abc", "abc");
		assertEquals("Your password must be more than 5 characters.", ShadowToast.getTextOfLatestToast());

		// A wrong old password passes every local check, so only the server can refuse it.
		changePassword(form, "secret0", "secret9", "secret9");
		waitFor(() -> form.submitButton.isEnabled());
		assertEquals("Your old password is wrong.", ShadowToast.getTextOfLatestToast());
		assertEquals("secret1", server.user("email", "ann@example.com").getString("pass"));
		assertTrue(MainApplication.loggedIn);
	}

	@Test
	public void aFailedSilentReloginReturnsToTheLoginScreen() throws Exception {
		// With a device user set, the Facebook button signs in without a form.
		Session.setDeviceUser("5550003", "Eve", "Ng", "token3");
		loginScreen().findViewById(ViewIds.facebook_login_button).performClick();
		MainTabActivity tabs = tabs();
		Session.setDeviceUser(null, null, null, null); // Facebook now refuses this device
		// With the session ended, the next tab needs a new one, and the silent Facebook re-login
		// now fails.
		endSession(server);
		TabSteps.tab(tabs, "surveys");
		assertEquals(3, started("LoginActivity").getIntExtra("loginfailed", 0));
		// The default is true, so the check passes only if false was stored under "loggedIn".
		assertFalse(app().getSharedPreferences("login", 0).getBoolean("loggedIn", true));
	}

	@Test
	public void withPlayServicesTheDeviceRegistersAndNoDialogShows() throws Exception {
		// Set before signing in, so the device registration runs during login.
		GooglePlayServicesUtil.setAvailable(true);
		signIn("ann@example.com", "secret1");
		JSONArray devices = server.user("email", "ann@example.com").getJSONArray("devices");
		// Registration arrives after login, so the count is polled rather than read once.
		waitFor(() -> devices.length() == 1);
		assertNull(shown("Google Play Services"));
	}
}
