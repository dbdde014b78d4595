package com.jallelin.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;

import org.junit.Test;

/** Job: a logged-out start reaches the login screen, and logging in there reaches the main tabs. */
public class LoginJobTest extends AppTestBase {
	@Test
	public void loggedOutStartLogsInToTheMainTabs() throws Exception {
		TabHost host = logIn("ann@example.com", "secret1").getTabHost();
		assertEquals("surveys", host.getCurrentTabTag());
		assertNotNull(shadowOf(host).getSpecByTag("earned"));
		assertEquals("1", MainApplication.userId);
	}
}
