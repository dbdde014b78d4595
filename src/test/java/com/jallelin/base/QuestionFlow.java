package com.jallelin.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jallelin.server.SurveyServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Opening a seeded survey from the list and answering its pages, shared by the Question tests. */
class QuestionFlow {
	static final String REFUSED = "Please answer the question before you go on.";

	/** Ann signs in, taps the survey's row on the Surveys tab's screen, then Start on its intro. */
	static ActivityController<QuestionActivity> launch(String surveyId) throws Exception {
		// As at a fresh start of the app.
		MainApplication.allowLogin = true;
		MainApplication.surveyTimedOut = false;
		AppTestBase.logIn("ann@example.com", "secret1");
		NewSurveysActivity list = Robolectric.buildActivity(NewSurveysActivity.class).setup().get();
		shadowOf(list).clearNextStartedActivities();
		int[] row = {-1};
		AppTestBase.waitFor(() -> {
			for (int i = 0; i < list.surveys.size(); i++) {
				row[0] = surveyId.equals(list.surveys.get(i).get("survey_id")) ? i : row[0];
			}
			return row[0] >= 0;
		});
		shadowOf(list.listView).performItemClick(row[0]);
		SurveyIntroActivity intro = (SurveyIntroActivity) AppTestBase.open(started(list));
		intro.startButton.performClick();
		return Robolectric.buildActivity(QuestionActivity.class, started(intro)).setup();
	}

	static QuestionActivity start(String surveyId) throws Exception {
		return launch(surveyId).get();
	}

	/** The next screen the app starts from this one (the record of started screens is then emptied). */
	static Intent started(Activity from) throws InterruptedException {
		Intent found = AppTestBase.next(from);
		shadowOf(from).clearNextStartedActivities();
		return found;
	}

	/** A question of a seeded survey as the server holds it, to be reseeded before the survey starts. */
	static JSONObject seeded(SurveyServer server, String surveyId, String qid) throws Exception {
		JSONArray questions = server.survey(surveyId).getJSONArray("questions");
		for (int i = 0; ; i++) {
			if (questions.getJSONObject(i).getString("qid").equals(qid)) {
				return questions.getJSONObject(i);
			}
		}
	}

	static QuestionBase page(QuestionActivity q) {
		return q.questionManager.getCurrentQuestion();
	}

	static String qid(QuestionActivity q) {
		return page(q).getQuestionID();
	}

	/** What the page shows. */
	static String shown(QuestionActivity q) {
		return AppTestBase.text(q.backgroundLayout);
	}

	/** Taps Continue and waits for the server round trips it starts. */
	static void cont(QuestionActivity q) throws InterruptedException {
		q.continueButton.performClick();
		AppTestBase.waitFor(() -> q.isFinishing() || q.continueButton.isEnabled() && q.loadingBar.getVisibility() != View.VISIBLE);
	}

	/** Continue is refused with the app's toast and the page stays. */
	static void refused(QuestionActivity q) throws InterruptedException {
		ShadowToast.reset();
		String at = qid(q);
		cont(q);
		assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
		assertEquals(at, qid(q));
	}

	/** Taps a matrix row, then a column on the chooser it opens. */
	static void rate(QuestionActivity q, int row, int column) throws Exception {
		((MatrixQuestionView) page(q)).listLayout.getChildAt(row).performClick();
		Intent choose = started(q);
		MatrixChoiceActivity chooser = Robolectric.buildActivity(MatrixChoiceActivity.class, choose).setup().get();
		chooser.optionsLayout.getChildAt(column).performClick();
		shadowOf(q).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
	}

	/** Answers each page with the first choice (or a plain text) until the page qid shows. */
	static void walkTo(QuestionActivity q, String qid) throws Exception {
		while (!qid(q).equals(qid)) {
			QuestionBase p = page(q);
			List<android.widget.CompoundButton> boxes = all(p, android.widget.CompoundButton.class);
			if (!boxes.isEmpty() && !(p instanceof MultiShortAnswerQuestion)) {
				boxes.get(0).performClick();
			}
			for (EditText box : p instanceof QuestionDate ? new ArrayList<EditText>() : all(p, EditText.class)) {
				box.setText(p instanceof MultiWayQuestionView ? (box.getTag().equals("1") ? "100" : "") : "Ann");
			}
			if (p instanceof IntensityScaleView) {
				IntensityScaleView scale = (IntensityScaleView) p;
				if (scale.radioMode) {
					scale.radioButtons.get(0).performClick();
				} else {
					scale.seekBar.setProgress(70);
				}
			}
			for (int i = 0; p instanceof MatrixQuestionView && i < ((MatrixQuestionView) p).listLayout.getChildCount(); i++) {
				rate(q, i, 0);
			}
			if (p instanceof QuestionDate) {
				((QuestionDate) p).datePicker.updateDate(2026, 10, 20);
			}
			cont(q);
		}
	}

	static <T extends View> List<T> all(View view, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found.addAll(all(((ViewGroup) view).getChildAt(i), type));
		}
		return found;
	}

	/** The end screen the finished survey opens, once its submission is answered. */
	static SubmitSurveyActivity ending(QuestionActivity q) throws Exception {
		SubmitSurveyActivity end = Robolectric.buildActivity(SubmitSurveyActivity.class, started(q)).setup().get();
		AppTestBase.waitFor(() -> end.doneButton.getVisibility() == View.VISIBLE);
		return end;
	}

	/** The end screen's title and message. */
	static String screen(SubmitSurveyActivity end) {
		return end.titleView.getText() + "|" + end.messageView.getText().toString().trim();
	}

	/** Ann's last survey as the server recorded it. */
	static JSONObject taken(SurveyServer server) throws Exception {
		JSONArray done = server.user("email", "ann@example.com").getJSONArray("done");
		return done.getJSONObject(done.length() - 1);
	}

	static Map<String, String> answers(JSONObject taken) throws Exception {
		Map<String, String> answers = new TreeMap<String, String>();
		for (int i = 0; i < taken.getJSONArray("answers").length(); i++) {
			JSONObject answer = taken.getJSONArray("answers").getJSONObject(i);
			answers.put(answer.getString("id"), answer.getString("a"));
		}
		return answers;
	}
}
