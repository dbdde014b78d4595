/*
 * Covers the refusal and empty paths around finding surveys: an empty list, refused starts, an
 * unknown code, and a notice for a survey no longer active. Every test begins from newProcess and
 * signs in through Finding. Finding.takenElsewhere marks surveys on the test server as taken
 * before the app asks for them. Outcomes are read from toasts, alert dialogs, started intents and
 * MainApplication's static notice fields.
 */
package com.jallelin.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths under finding and opening surveys. */
public class FindingRulesTest extends AppTestBase {
	@Before
	public void startAsANewProcess() throws Exception {
		newProcess();
	}

	@Test
	public void withEverySurveyTakenAndLocationOffTheTabShowsItsEmptyView() throws Exception {
		MainTabActivity main = Finding.signedIn();
		// Both plain surveys are taken, and with location off no GPS rows can be added, so nothing
		// is left to list.
		Finding.takenElsewhere(server, "101");
		Finding.takenElsewhere(server, "102");
		shadowOf(Finding.locations()).setLocationEnabled(false);
		// Zero rows are awaited here.
		NewSurveysActivity list = Finding.surveys(main, 0);
		waitFor(() -> list.listView.getEmptyView() != null);
		assertEquals("No surveys are available right now. Please check back later.\n", text(list.listView.getEmptyView()));
		// The list view is hidden while its empty view shows.
		assertEquals(View.GONE, list.listView.getVisibility());
		// With location off, no location request is left registered.
		assertTrue(shadowOf(Finding.locations()).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void startIsRefusedForNoQuestionsAnErrorReplyOrANeededCamera() throws Exception {
		MainTabActivity main = Finding.signedIn();
		// Each pair is a code and the toast its Start must produce.
		String[][] refusals = {{"SOON6", "No questions, please select another survey!"},
				{"SPRING24", "You have already taken this survey."},
				{"PHOTO5", "Sorry, this survey requires a device with a camera."}};
		for (String[] refusal : refusals) {
			Finding.enterCode(main, refusal[0]);
			SurveyIntroActivity intro = (SurveyIntroActivity) open(next(main));
			// SPRING24 is marked taken only after its intro has loaded, so the refusal comes from
			// the start reply and not from the code lookup, which succeeded in FindingJobTest.
			if (refusal[0].equals("SPRING24")) {
				Finding.takenElsewhere(server, intro.surveyId);
			}
			intro.startButton.performClick();
			// The reply arrives asynchronously, so the test polls until the latest toast matches.
			waitFor(() -> refusal[1].equals(ShadowToast.getTextOfLatestToast()));
			// Errors close the intro; the camera refusal leaves it open.
			assertEquals(!refusal[0].equals("PHOTO5"), intro.isFinishing());
			// None of the three refusals starts a question screen.
			assertNull(shadowOf(intro).getNextStartedActivity());
		}
	}

	@Test
	public void anUnknownCodeGivesTheNoSurveyDialog() throws Exception {
		MainTabActivity main = Finding.signedIn();
		AlertDialog codeDialog = Finding.enterCode(main, "WINTER99");
		// The code dialog stays the latest until the server answers; the wait ends when a newer
		// dialog takes its place.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != codeDialog);
		assertEquals("No Survey", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		assertEquals("Sorry, there is no survey for the code you typed.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aNoticeForASurveyNoLongerActiveGivesTheDialogOnce() throws Exception {
		Finding.signedIn();
		Finding.takenElsewhere(server, "103");
		// The notification and notificationid extras mark this start as coming from a notice for
		// survey 103, which was just taken.
		MainTabActivity main = (MainTabActivity) open(new Intent(Finding.app(), MainTabActivity.class)
				.putExtra("notification", true).putExtra("notificationid", "103"));
		NewSurveysActivity list = Finding.surveys(main, 2);
		// The dialog is awaited by its title because the location alert can appear first.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "No Survey".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		assertEquals("Sorry, this survey is no longer active.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(list).getNextStartedActivity());
		// Both notice fields are reset after the dialog, so the same notice does not raise it
		// again.
		assertFalse(MainApplication.notificationSurveyPending);
		assertEquals("", MainApplication.notificationSurveyId);
	}
}
