package com.jallelin.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.jallelin.server.SurveyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Job: a logged-out start reaches the login screen, and logging in there reaches the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
	SurveyServer server = new SurveyServer();

	@Before
	public void startServer() throws Exception {
		server.start(0);
		MainApplication.baseUrl = server.url();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void loggedOutStartLogsInToTheMainTabs() throws Exception {
		Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		LoginActivity login = (LoginActivity) open(next(launch));

		login.findViewById(ViewIds.login_button).performClick();
		ShadowActivity.IntentForResult form = shadowOf(login).getNextStartedActivityForResult();
		EmailLoginActivity email = (EmailLoginActivity) open(form.intent);
		((EditText) email.findViewById(ViewIds.login_email_edit_text)).setText("ann@example.com");
		((EditText) email.findViewById(ViewIds.login_password_edit_text)).setText("secret1");
		email.findViewById(ViewIds.login_button).performClick();
		shadowOf(login).receiveResult(form.intent, shadowOf(email).getResultCode(), shadowOf(email).getResultIntent());

		MainTabActivity tabs = (MainTabActivity) open(next(login));
		TabHost host = tabs.getTabHost();
		assertEquals("surveys", host.getCurrentTabTag());
		assertNotNull(shadowOf(host).getSpecByTag("earned"));
		assertEquals("1", MainApplication.userId);
	}

	/** The next activity the app starts, running the main looper while the server answers. */
	static Intent next(Activity from) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(from).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("nothing started from " + from);
	}

	static Activity open(Intent intent) throws ClassNotFoundException {
		assertNotNull(intent);
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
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
