package com.jallelin.base;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jallelin.server.SurveyServer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The stand-in server on a free loopback port, the app pointed at it, and what the job tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	SurveyServer server = new SurveyServer();

	/** MainApplication's statics as the app's start leaves them, taken in the sandbox's first test, before its login. */
	static Map<Field, Object> firstStatics;

	@Before
	public void startServer() throws Exception {
		if (firstStatics == null) {
			firstStatics = new HashMap<>();
			for (Field field : MainApplication.class.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					firstStatics.put(field, field.get(null));
				}
			}
		}
		server.start(0);
		MainApplication.baseUrl = server.url();
	}

	/** The app's process ends and a new one starts: its statics are back at their first values, its preferences stay. */
	void newProcess() throws Exception {
		for (Map.Entry<Field, Object> first : firstStatics.entrySet()) {
			first.getKey().set(null, first.getValue() instanceof ArrayList ? new ArrayList<Object>((ArrayList<?>) first.getValue()) : first.getValue());
		}
		((MainApplication) RuntimeEnvironment.getApplication()).onCreate();
		MainApplication.baseUrl = server.url();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, while the server answers on its own threads. */
	static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	/** The next activity the app starts from this one. */
	static Intent next(Activity from) throws InterruptedException {
		Intent[] found = new Intent[1];
		waitFor(() -> (found[0] = shadowOf(from).getNextStartedActivity()) != null);
		return found[0];
	}

	static Activity open(Intent intent) throws ClassNotFoundException {
		assertNotNull(intent);
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/** From a logged-out start, logs in through the login screen and returns the main tabs. */
	static MainTabActivity logIn(String email, String password) throws Exception {
		LoginActivity login = (LoginActivity) open(next(Robolectric.buildActivity(LaunchActivity.class).setup().get()));
		login.findViewById(ViewIds.login_button).performClick();
		ShadowActivity.IntentForResult form = shadowOf(login).getNextStartedActivityForResult();
		shadowOf(login).getNextStartedActivity();
		EmailLoginActivity emailLogin = (EmailLoginActivity) open(form.intent);
		((EditText) emailLogin.findViewById(ViewIds.login_email_edit_text)).setText(email);
		((EditText) emailLogin.findViewById(ViewIds.login_password_edit_text)).setText(password);
		emailLogin.findViewById(ViewIds.login_button).performClick();
		shadowOf(login).receiveResult(form.intent, shadowOf(emailLogin).getResultCode(), shadowOf(emailLogin).getResultIntent());
		return (MainTabActivity) open(next(login));
	}

	/** The texts that a screen shows, one a line. */
	static String text(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		String out = "";
		if (view instanceof TextView) {
			CharSequence shown = ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
			out = shown == null || shown.length() == 0 ? "" : shown + "\n";
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			out += text(((ViewGroup) view).getChildAt(i));
		}
		return out;
	}
}
