/*
 * Drives the media survey end to end: it opens the survey, answers each page with the MediaSteps
 * helpers, submits it, and reads back what the test server recorded. Each proceed is meant to move
 * one page, so each helper call meets the page it expects. The @Before hook prepares the device
 * with the shared server before any survey opens. Answers and media sizes are checked against the
 * server's record of the user's last finished survey.
 */
package com.jallelin.base;

import static com.jallelin.base.MediaSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * Job: the media survey (seed survey 102) opened from the list, each question answered as a user would
 * on the device's camera, media player, recorder and microphone, through Continue; its answers and media
 * files reach the server and the thank-you screen shows.
 */
@Config(shadows = MediaSteps.ShadowLiveSurfaceView.class)
public class MediaSurveyTest extends AppTestBase {
	@Before
	public void device() throws Exception {
		// Runs before every test, so the device setup is in place before openSurvey reaches the
		// media pages.
		MediaSteps.device(server);
	}

	@Test
	public void mediaSurveyIsAnsweredAndSubmittedWithItsMedia() throws Exception {
		QuestionActivity q = openSurvey("Media Check");
		MultipleChoiceQuestionView shelf = (MultipleChoiceQuestionView) page(q);
		// The header image is polled for before its width is read; a width of 48 shows that the
		// question's own image arrived.
		waitFor(() -> shelf.questionHeader.imageView.getDrawable() != null);
		assertEquals(48, shelf.questionHeader.imageView.getDrawable().getIntrinsicWidth());
		choose(q, 0);
		proceed(q);
		viewImage(q);
		proceed(q);
		markCell(q, 10, "milk");
		proceed(q);
		// This page is answered by letting PLAY_MS of playback pass rather than by a tap.
		play(PLAY_MS);
		proceed(q);
		// The video page starts only from its play button, so that button is pressed before the
		// same wait.
		playClip(q, ((VideoQuestionView) page(q)).playButton);
		play(PLAY_MS);
		proceed(q);
		rate(q, 5);
		proceed(q);
		photo(q);
		proceed(q);
		film(q);
		proceed(q);
		// The question's own jingle plays first; only then can the reply be recorded.
		QuestionAudioRecordingView reply = (QuestionAudioRecordingView) page(q);
		assertFalse(reply.recordButton.isEnabled());
		play(PLAY_MS);
		assertTrue(reply.recordButton.isEnabled());
		record(q);
		proceed(q);
		scan(q, "4006381333931");
		proceed(q);
		webSurvey(q, "Finish");
		// The web survey's Finish leads to M12, which is checked before the last Continue submits.
		assertEquals("M12", page(q).getQuestionID());
		proceed(q);
		SubmitSurveyActivity end = submitted(q);
		// Runs of newlines between the texts collapse to one before the end screen's text is
		// compared.
		assertEquals("Thank You!\n$2.00 was added to your earnings.\nDone\n", text((View) end.titleView.getParent()).replaceAll("\n+", "\n"));

		JSONArray done = server.user("email", "ann@example.com").getJSONArray("done");
		// The last entry of the done list is the survey just submitted.
		JSONObject taken = done.getJSONObject(done.length() - 1);
		assertEquals("102", taken.getString("survey"));
		assertEquals("0", taken.getString("kicked"));
		JSONArray answers = taken.getJSONArray("answers");
		// Answers 0, 1 and 3 have fixed values; answer 2 is checked on its own below.
		assertEquals("M1=1 M3=C,2,milk M10=4006381333931", answers.getJSONObject(0).getString("id") + "=" + answers.getJSONObject(0).getString("a") + " "
				+ answers.getJSONObject(1).getString("id") + "=" + answers.getJSONObject(1).getString("a") + " "
				+ answers.getJSONObject(3).getString("id") + "=" + answers.getJSONObject(3).getString("a"));
		// Answer 2 must be 0 followed by one or more ",5" pairs, such as "0,5" or "0,5,5", so a
		// pattern is used instead of a fixed string.
		assertTrue(answers.getJSONObject(2).toString(), answers.getJSONObject(2).getString("a").matches("0(,5)+"));
		JSONObject media = taken.getJSONObject("media");
		// The server stores each media file's byte count under its question id: M8 and M9 must
		// match the source files exactly, while M7 only needs to be non-empty.
		assertEquals(new File(MEDIA + "clip.mp4").length(), media.getLong("M8"));
		assertEquals(new File(MEDIA + "tone.wav").length(), media.getLong("M9"));
		assertTrue(media.getLong("M7") > 0);
	}
}
