package com.jallelin.base;

import android.app.Activity;

import com.jallelin.server.SurveyServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (mvn -q test -Dtest=StartApp): the stand-in server on the port the app's setting names,
 * and LaunchActivity under Robolectric; prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		SurveyServer server = new SurveyServer();
		server.start(8765);
		try {
			Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
			Activity screen = AppTestBase.open(AppTestBase.next(launch));
			System.out.println(screen.getClass().getSimpleName() + " (server " + MainApplication.baseUrl + ")\n" + AppTestBase.text(screen.getWindow().getDecorView()));
		} finally {
			server.stop();
		}
	}
}
