package com.jallelin.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.facebook.Session;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.jallelin.server.SurveyServer;

import java.io.IOException;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** What the account tests do on the app's screens, as a user would. */
final class AccountSteps {
	private AccountSteps() {
	}

	static final Map<Activity, ActivityController<?>> SCREENS = new WeakHashMap<>();

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Waits until the newest activity the app starts names the screen class or the URI (its tail), and takes it. */
	static Intent started(String what) throws InterruptedException {
		AppTestBase.waitFor(() -> {
			Intent i = shadowOf(app()).peekNextStartedActivity();
			String name = i == null ? "" : String.valueOf(i.getComponent() != null ? i.getComponent().getClassName() : i.getData());
			return name.equals(what) || name.endsWith("." + what);
		});
		return shadowOf(app()).getNextStartedActivity();
	}

	/** AppTestBase.open, keeping the screen's controller so that it can pause and resume as Android would. */
	static Activity show(Intent intent) throws ClassNotFoundException {
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		SCREENS.put(screen.get(), screen);
		return screen.get();
	}

	static LoginActivity loginScreen() throws Exception {
		Robolectric.buildActivity(LaunchActivity.class).setup();
		return (LoginActivity) show(started("LoginActivity"));
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** "Login with E-mail": fills in the e-mail form and hands its result back to the login screen. */
	static EmailLoginActivity emailLogin(LoginActivity login, String email, String password) throws Exception {
		login.findViewById(ViewIds.login_button).performClick();
		ShadowActivity.IntentForResult form = shadowOf(login).getNextStartedActivityForResult();
		SCREENS.get(login).pause();
		EmailLoginActivity screen = (EmailLoginActivity) show(form.intent);
		type(screen, ViewIds.login_email_edit_text, email);
		type(screen, ViewIds.login_password_edit_text, password);
		screen.findViewById(ViewIds.login_button).performClick();
		// Back on the login screen (a refused form is left with Back): the result, then onResume.
		SCREENS.get(screen).pause();
		shadowOf(login).receiveResult(form.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		SCREENS.get(login).resume();
		return screen;
	}

	/** AppTestBase.logIn with the login screen paused and resumed around the form, as on a device. */
	static MainTabActivity signIn(String email, String password) throws Exception {
		emailLogin(loginScreen(), email, password);
		return tabs();
	}

	static MainTabActivity tabs() throws Exception {
		return (MainTabActivity) AppTestBase.open(started("MainTabActivity"));
	}

	/** The alert with the title that is showing, or null. */
	static AlertDialog shown(String title) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	static AlertDialog alert(String title) throws InterruptedException {
		AppTestBase.waitFor(() -> shown(title) != null);
		return shown(title);
	}

	/** Presses the dialog's button; its listener runs from the main looper. */
	static void choose(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void changePassword(ChangePasswordActivity form, String old, String password, String verify) {
		type(form, ViewIds.change_password_password, old);
		type(form, ViewIds.new_password_field, password);
		type(form, ViewIds.verify_password_field, verify);
		form.submitButton.performClick();
	}

	/** The server ends the app's session, as when it expires. */
	static void endSession(SurveyServer server) throws IOException {
		new URL(server.url() + "/api/user/logout?session=" + MainApplication.sessionId).openStream().close();
	}

	static String message(AlertDialog dialog) {
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	/** The stand-ins' defaults again: no Facebook user, no Play services. */
	static void resetDevice() {
		Session.setDeviceUser(null, null, null, null);
		GooglePlayServicesUtil.setAvailable(false);
	}
}
