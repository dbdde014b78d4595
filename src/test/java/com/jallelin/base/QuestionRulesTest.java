/*
 * Tests survey rules against the test server by driving QuestionActivity through the QuestionFlow
 * helpers, often after editing a seeded question with seeded before start, so the change reaches
 * the app. passTermination and post call the server's HTTP API directly, as a second device would,
 * to fill a termination quota before the app's own run. Other tests change MainApplication statics
 * or SharedPreferences to imitate a lost network or elapsed time. They then check the end screen
 * and the server's record of the last finished survey.
 */
package com.jallelin.base;

import static com.jallelin.base.QuestionFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules a survey rests on: skip logic and group limits, piped text, server checks, demo mode, Back, the time limit, links, a failed submit. */
public class QuestionRulesTest extends AppTestBase {
	/** A respondent on another device signs in and reaches Q15, the termination point of survey 101. */
	String passTermination(String email, String password) throws Exception {
		// Logs in through the API to get a session id, then asks the server to check termination
		// at Q15 for that session.
		String session = new JSONObject(post("/api/user/login", "user=" + email + "&pass=" + password)).getString("session_id");
		return post("/api/survey/checkterminate/101", "qid=Q15&session=" + session);
	}

	String post(String path, String form) throws Exception {
		// setDoOutput makes this a POST with the form as its body; reading the input stream runs
		// the request and returns the reply text.
		HttpURLConnection call = (HttpURLConnection) new URL(server.url() + path).openConnection();
		call.setDoOutput(true);
		call.getOutputStream().write(form.getBytes("UTF-8"));
		return new String(call.getInputStream().readAllBytes(), "UTF-8");
	}

	@Test
	public void skipLogicPassesOverQuestionsAndAFullTerminationQuotaEndsTheSurvey() throws Exception {
		// Q12 is reseeded before start so the app receives the change; it then refuses Continue
		// until both a date and a time are set.
		seeded(server, "101", "Q12").put("pickertype", 2);
		// Q15's quota of two is filled by earlier respondents.
		assertEquals("{\"result\":1}", passTermination("bob@example.com", "secret2"));
		// Two earlier passes fill the quota, so the app's own arrival at Q15 is terminated.
		assertEquals("{\"result\":1}", passTermination("ann@example.com", "secret1"));
		QuestionActivity q = start("101");
		walkTo(q, "Q3");
		((MultipleChoiceQuestionView) page(q)).radioButtons.get(1).performClick();
		cont(q);
		((MultipleSelectionQuestion) page(q)).checkBoxes.get(0).performClick();
		((MultipleSelectionQuestion) page(q)).checkBoxes.get(3).performClick();
		cont(q);
		// Nothing bought: Q5's ranking is skipped.
		assertEquals("Q6", qid(q));
		walkTo(q, "Q8");
		((IntensityScaleView) page(q)).seekBar.setProgress(20);
		cont(q);
		walkTo(q, "Q12");
		QuestionDate when = (QuestionDate) page(q);
		// Continue is refused twice: first with no date, then with a date but no time.
		refused(q);
		when.datePicker.updateDate(2026, 10, 20);
		refused(q);
		when.timePicker.setHour(9);
		when.timePicker.setMinute(30);
		cont(q);
		((ShortAnswerQuestion) page(q)).answerEdit.setText("I would like faster delivery");
		// A low trust rating reaches Q15, where the server terminates.
		cont(q);
		// A terminated survey is still submitted, with kicked 1 and earnings 0.
		SubmitSurveyActivity end = ending(q);
		assertEquals("Survey Closed|Sorry, you don't fit this survey. Thanks for your time.", screen(end));
		JSONObject taken = taken(server);
		assertEquals("1", taken.getString("kicked"));
		assertEquals(0, taken.getDouble("earned"), 0);
		// Q7's value is cut from the string because the test does not fix it; TreeMap's string
		// order puts Q11 to Q14 before Q2.
		assertEquals("{Q11=1_1:2_1, Q12=2026-11-20 09:30:00, Q13=light, Q14=I would like faster delivery, Q2=Ann, Q3=2, Q4=4, Q6=Ann|Ann|Ann, Q8=2, Q9=1}",
				answers(taken).toString().replaceAll(", Q7=[^,]*", ""));
	}

	@Test
	public void anExclusiveBoxTheServerScreensOutIsSubmittedAsKickedOnceARetryGoesThrough() throws Exception {
		// Q6 gets an option with id 9, and the survey's screenout list names 9 for Q6, so choosing
		// it ends the survey at Continue.
		seeded(server, "101", "Q6").put("o", new JSONArray("[{\"id\": \"9\", \"on\": \"I have no favourites\"}]"));
		server.survey("101").getJSONObject("screenout").put("Q6", new JSONArray("[\"9\"]"));
		QuestionActivity q = start("101");
		walkTo(q, "Q6");
		MultiShortAnswerQuestion stores = (MultiShortAnswerQuestion) page(q);
		for (EditText box : stores.editTexts) {
			box.setText("Mart");
		}
		// The box puts the texts aside; unticking it brings them back.
		stores.checkBoxes.get(0).performClick();
		// Ticking the box clears and disables the text boxes.
		assertEquals("", stores.editTexts.get(0).getText().toString());
		assertFalse(stores.editTexts.get(0).isEnabled());
		stores.checkBoxes.get(0).performClick();
		// The texts were kept aside, so the third box shows Mart again.
		assertEquals("Mart", stores.editTexts.get(2).getText().toString());
		// The box is ticked again for the final answer.
		stores.checkBoxes.get(0).performClick();
		cont(q);
		assertTrue(q.isFinishing());

		// The network is down when the answers go out.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			MainApplication.baseUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + closed.getLocalPort();
		}
		SubmitSurveyActivity end = ending(q);
		assertEquals("Network Weakness", end.titleView.getText().toString());
		assertEquals(View.VISIBLE, end.retryView.getVisibility());
		// The failed submit left no record of survey 101 on the server.
		assertFalse(taken(server).getString("survey").equals("101"));
		MainApplication.baseUrl = server.url();
		// With the base URL restored, the done button sends the answers again and the kicked
		// result arrives.
		end.doneButton.performClick();
		waitFor(() -> end.titleView.getText().toString().equals("Survey Closed"));
		JSONObject taken = taken(server);
		assertEquals("1", taken.getString("kicked"));
		// Q6 is submitted as the option's id alone.
		assertEquals("9", answers(taken).get("Q6"));
	}

	@Test
	public void demoModeShowsTerminationsAndSkipsInsteadOfEndingTheSurvey() throws Exception {
		server.survey("101").put("demo", "1");
		QuestionActivity q = start("101");
		walkTo(q, "Q3");
		List<android.widget.RadioButton> often = ((MultipleChoiceQuestionView) page(q)).radioButtons;
		// The fourth option on Q3 would terminate the survey; in demo mode a dialog says so and
		// the page stays.
		often.get(3).performClick();
		cont(q);
		AlertDialog demo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Demo Mode", shadowOf(demo).getTitle().toString());
		assertEquals("You have been terminated", shadowOf(demo).getMessage().toString());
		assertEquals("Q3", qid(q));
		// Dismissing the dialog leaves the respondent on Q3 to pick another option.
		demo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		often.get(0).performClick();
		cont(q);
		// Groceries alone leaves nothing to rank.
		((MultipleSelectionQuestion) page(q)).checkBoxes.get(0).performClick();
		cont(q);
		// In demo mode a skip is announced by a toast.
		assertEquals("Question Q5 was skipped", ShadowToast.getTextOfLatestToast());
		assertEquals("Q6", qid(q));
		// Demo mode submitted nothing for survey 101.
		assertFalse(taken(server).getString("survey").equals("101"));
	}

	@Test
	public void backReturnsToTheQuestionBeforeWhoseNewAnswerIsPiped() throws Exception {
		QuestionActivity q = start("101");
		assertEquals(View.VISIBLE, q.backButton.getVisibility());
		// Back is shown on the first question, but there it only shows a toast.
		q.backButton.performClick();
		assertEquals("You are at the first question", ShadowToast.getTextOfLatestToast());
		walkTo(q, "Q3");
		q.backButton.performClick();
		assertEquals("Q2", qid(q));
		((ShortAnswerQuestion) page(q)).answerEdit.setText("Bea");
		cont(q);
		// Q3's text pipes Q2's answer, so the new name appears once Continue reaches Q3 again.
		assertTrue(shown(q).startsWith("How often do you shop online, Bea?\n"));
	}

	@Test
	public void backOutOfALimitedGroupKeepsItsLimitAndAComparisonReadsOnlyTheAnswer() throws Exception {
		// A numeric id, as many surveys have, also written in the value it is compared with.
		seeded(server, "101", "Q8").put("qid", "8");
		// The rule "8<8" names question 8 and also the number 8; only the left side is read as an
		// answer, so the slider's 7 gives 7<8 and Q12 is reached.
		seeded(server, "101", "Q12").put("le", new JSONArray("[[\"8<8\"], \"?\"]"));
		QuestionActivity q = start("101");
		// Back from the group's first question, and later from its second one to before the group.
		walkTo(q, "8");
		// Back from the group's first question goes to Q7, the question before the group.
		q.backButton.performClick();
		assertEquals("Q7", qid(q));
		walkTo(q, "Q9");
		// Two Backs from Q9 go to before the group; walking forward again must still keep the
		// group's limit.
		q.backButton.performClick();
		q.backButton.performClick();
		walkTo(q, "Q9");
		((IntensityScaleView) page(q)).radioButtons.get(0).performClick();
		cont(q);
		// Two of group "rate" were answered, the slider at 7.
		assertEquals("Q11", qid(q));
		// After Q9 the next page is Q11, since the group already has its two answers; both matrix
		// rows need a column before Continue.
		rate(q, 0, 0);
		rate(q, 1, 0);
		cont(q);
		assertEquals("Q12", qid(q));
	}

	@Test
	public void pipedTextNamesTheTopRankAndKeepsABraceThatOpensNoToken() throws Exception {
		// The brace in ":-}" opens no token and stays as text, while {Q2} and {Q5} become the name
		// and the top-ranked item.
		seeded(server, "101", "Q16").getJSONArray("qp").getJSONObject(0).put("name", "Thanks {Q2} :-} Your top pick is {Q5}.");
		QuestionActivity q = start("101");
		walkTo(q, "Q16");
		assertEquals("Thanks Ann :-} Your top pick is Groceries.\n", shown(q));
	}

	@Test
	public void aMediaFileGoneBeforeTheSubmitLeavesTheOthersToBeSent() throws Exception {
		MediaSteps.device(server);
		// keep is given M7 and M9; the survey then runs the photo, playback and recording pages
		// before submitting.
		MediaSteps.keep(server, "M7", "M9");
		QuestionActivity q = start("102");
		MediaSteps.photo(q);
		// The photo's path is read before Continue leaves its page.
		java.io.File photo = new java.io.File(((QuestionImageCapture) page(q)).mediaPath);
		cont(q);
		MediaSteps.play(MediaSteps.PLAY_MS);
		MediaSteps.record(q);
		// The photo is removed from the device's storage.
		photo.delete();
		cont(q);
		assertEquals("Thank You!|$2.00 was added to your earnings.", screen(ending(q)));
		// Only M9 is left in the media record: the missing photo was skipped and the submit still
		// succeeded.
		assertEquals("[M9]", taken(server).getJSONObject("media").names().toString().replace("\"", ""));
	}

	@Test
	public void aSurveyLeftLongerThanItsTimeLimitClosesOnReturn() throws Exception {
		ActivityController<QuestionActivity> survey = launch("101");
		SharedPreferences settings = survey.get().getSharedPreferences("settings", 0);
		survey.pause();
		// A pause stamped 29 minutes back keeps the survey open, and one stamped 31 minutes back
		// closes it on resume, so the limit lies between the two.
		settings.edit().putLong("surveyPause", System.currentTimeMillis() - 29 * 60000L).commit();
		survey.resume();
		assertFalse(survey.get().isFinishing());
		survey.pause();
		settings.edit().putLong("surveyPause", System.currentTimeMillis() - 31 * 60000L).commit();
		survey.resume();
		assertTrue(survey.get().isFinishing());
	}

	@Test
	public void aLinkInTheQuestionOpensTheInAppBrowserWhichUnlocksItOrTheSystemBrowser() throws Exception {
		// browserRequired locks Q2's answer until its link is opened; browserOpenExternally sends
		// Q3's link to the system browser.
		seeded(server, "101", "Q2").put("q", "What is your first name? <a href=\"http://www.example.com/why\">Why we ask</a>").put("browserRequired", 1);
		seeded(server, "101", "Q3").put("q", "How often? <a href=\"http://www.example.com/help\">Help</a>").put("browserOpenExternally", 1);
		QuestionActivity q = start("101");
		walkTo(q, "Q2");
		ShortAnswerQuestion name = (ShortAnswerQuestion) page(q);
		assertFalse(name.answerEdit.isEnabled());
		// Tapping the link unlocks the answer at once and starts the in-app browser.
		tapLink(name.questionText.textView);
		assertTrue(name.answerEdit.isEnabled());
		BrowserActivity browser = (BrowserActivity) open(started(q));
		assertEquals("http://www.example.com/why", shadowOf(browser.webView).getLastLoadedUrl());
		browser.findViewById(ViewIds.close_button).performClick();
		assertTrue(browser.isFinishing());
		name.answerEdit.setText("Ann");
		cont(q);
		tapLink(((MultipleChoiceQuestionView) page(q)).questionHeader.textView);
		Intent view = started(q);
		// Q3's link instead starts an ACTION_VIEW intent carrying the link's URL.
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.example.com/help", view.getDataString());
	}

	/**
	 * Clicks the first ClickableSpan in the text, which is where the question's <a> link lands; a
	 * text with no span throws.
	 */
	static void tapLink(TextView text) {
		((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
	}
}
