/*
 * Tests the Earned tab: the total and the rows, payout through the button or the "Pay Now" menu
 * item, the server's refusal below the minimum, and the Share then "Rate Us" dialogs. The tab is
 * opened through TabSteps.tab, and loaded waits until no payout or earnings request is running
 * before anything is read. Each new alert is found with newDialog against the latest alert taken
 * before the action, so an older dialog is not mistaken for the answer. server.outbox shows
 * whether the server sent anything for a payout.
 */
package com.jallelin.base;

import static com.jallelin.base.TabSteps.message;
import static com.jallelin.base.TabSteps.newDialog;
import static com.jallelin.base.TabSteps.press;
import static com.jallelin.base.TabSteps.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs: the Earned tab, payout (button and "Pay Now" menu), and sharing the payout then "Rate Us". */
public class EarningsJobTest extends AppTestBase {
	static EarnedActivity earned(MainTabActivity tabs) throws Exception {
		return loaded((EarnedActivity) TabSteps.tab(tabs, "earned"));
	}

	/** Once no payout or earnings request is under way. */
	static EarnedActivity loaded(EarnedActivity earned) throws InterruptedException {
		// Both are checked because the flag and the loading bar each cover a different request.
		waitFor(() -> !earned.payoutInProgress && earned.findViewById(ViewIds.earnedLoadingBar).getVisibility() != View.VISIBLE);
		return earned;
	}

	@Test
	public void earnedTabShowsTheTotalAndTheSurveyJustSubmitted() throws Exception {
		MainTabActivity tabs = logIn("ann@example.com", "secret1");
		// The end of survey 104 as QuestionActivity hands it to the submit screen.
		Intent end = new Intent(tabs, SubmitSurveyActivity.class).putExtra("surveyId", "104").putExtra("kicked", "0")
				.putExtra("answerJsonArray", "[{\"id\":\"S1\",\"a\":\"2\"},{\"id\":\"S2\",\"a\":\"4\"}]").putExtra("mediaAnswers", "{}")
				.putExtra("title", "Thank You!").putExtra("message", "<p>$1.00 was added to your earnings.</p>");
		// The submit screen is built directly with the extras that the survey's end would carry.
		SubmitSurveyActivity submit = Robolectric.buildActivity(SubmitSurveyActivity.class, end).setup().get();
		// The done button appears only once the submission has finished.
		waitFor(() -> submit.doneButton.getVisibility() == View.VISIBLE);
		assertEquals("Thank You!", submit.titleView.getText().toString());
		submit.doneButton.performClick();
		EarnedActivity earned = earned(tabs);
		// The total matches the three rows: 0.50 + 1.00 + 1.00 = 2.50.
		assertEquals("Total Cash Earned: $2.50", earned.totalEarnedText.getText().toString());
		assertEquals("Welcome Survey\nPaid $0.50\nCoffee Break\n$1.00\nSpring Promo\n$1.00\n", rows(earned.surveyList));
	}

	@Test
	public void payNowMenuPaysOutOnceShowsTheMessageAndRefreshes() throws Exception {
		// An e-mail with a plus sign reaches the server as it is.
		server.user("email", "cat@example.com").put("email", "cat+pay@example.com");
		// The stored e-mail is rewritten before login, so the login and the payout use the address
		// with the plus sign.
		MainTabActivity tabs = logIn("cat+pay@example.com", "secret3");
		EarnedActivity earned = earned(tabs);
		// The tabs fill a RoboMenu as Android would, and item 7 is "Pay Now".
		RoboMenu menu = new RoboMenu(tabs);
		tabs.onCreateOptionsMenu(menu);
		assertEquals("Pay Now", menu.findItem(7).getTitle());
		Dialog before = ShadowAlertDialog.getLatestAlertDialog();
		tabs.onOptionsItemSelected(menu.findItem(7));
		// The first selection disables the payout button, so the second selection right after it
		// must do nothing.
		assertFalse(earned.payoutButton.isEnabled());
		tabs.onOptionsItemSelected(menu.findItem(7));
		AlertDialog paid = newDialog(before);
		assertEquals("$2.50 was sent to cat+pay@example.com.", message(paid));
		loaded(earned);
		assertEquals("Total Cash Earned: $2.50", earned.totalEarnedText.getText().toString());
		// After the payout the single row reads as paid for the whole $2.50.
		assertEquals("Welcome Survey\nPaid $2.50\n", rows(earned.surveyList));
		// Two selections led to one send.
		assertEquals(1, server.outbox.size());
		// The second press sent nothing, or its refusal ("Not Enough Yet") would show.
		assertNull(TabSteps.titled("Not Enough Yet"));
		// OK offers "Rate Us"; "Not Now" gives the button back.
		press(paid, DialogInterface.BUTTON_NEUTRAL);
		AlertDialog rate = newDialog(paid);
		assertEquals("Rate Us: ", message(rate));
		// "Not Now" closes the prompt and gives the payout button back.
		press(rate, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(earned.payoutButton.isEnabled());
	}

	@Test
	public void payoutBelowTheMinimumShowsTheServersReasonAndEnablesTheButtonAgain() throws Exception {
		MainTabActivity tabs = logIn("ann@example.com", "secret1");
		EarnedActivity earned = earned(tabs);
		Dialog before = ShadowAlertDialog.getLatestAlertDialog();
		earned.payoutButton.performClick();
		AlertDialog refused = newDialog(before);
		// Ann's $1.00 is below the server's $2.00 minimum.
		assertEquals("Not Enough Yet: You have $1.00; payouts start at $2.00.", message(refused));
		// The button stays disabled until the refusal is dismissed.
		assertFalse(earned.payoutButton.isEnabled());
		press(refused, DialogInterface.BUTTON_NEUTRAL);
		assertTrue(earned.payoutButton.isEnabled());
		assertTrue(server.outbox.isEmpty());
	}

	@Test
	public void sharingThePayoutOnFacebookThenRateUsOpensTheStorePage() throws Exception {
		MainTabActivity tabs = logIn("cat@example.com", "secret3");
		EarnedActivity earned = earned(tabs);
		AlertDialog rate = shareThePayout(earned, "Share");
		assertEquals("Facebook message posted", ShadowToast.getTextOfLatestToast());
		press(rate, DialogInterface.BUTTON_POSITIVE);
		// The store page is started from the tabs, not from the Earned screen.
		Intent store = shadowOf(tabs).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.jallelin.surveys", store.getDataString());
		assertTrue(earned.payoutButton.isEnabled());
	}

	@Test
	public void cancellingTheFacebookShareStillOffersRateUs() throws Exception {
		EarnedActivity earned = earned(logIn("cat@example.com", "secret3"));
		// The helper still checks that "Rate Us" follows a cancelled share.
		shareThePayout(earned, "Cancel");
		assertEquals("Publish cancelled", ShadowToast.getTextOfLatestToast());
	}

	/** Pays out with the button, presses "Share" and the feed dialog's button; returns the "Rate Us" prompt. */
	static AlertDialog shareThePayout(EarnedActivity earned, String button) throws Exception {
		Dialog before = ShadowAlertDialog.getLatestAlertDialog();
		earned.payoutButton.performClick();
		AlertDialog paid = newDialog(before);
		// The positive button of the payout message is "Share", which opens the Facebook feed
		// dialog.
		press(paid, DialogInterface.BUTTON_POSITIVE);
		TabSteps.feedDialog(button);
		AlertDialog rate = newDialog(paid);
		assertEquals("Rate Us: ", message(rate));
		return rate;
	}
}
