/*
 * Checks the rules of the media questions on survey 102. Each test cuts the survey down with keep
 * to only the question ids it needs, then opens it through openSurvey. The shadows in Config do
 * three things: the SurfaceView gets a surface once made, the camera throws while
 * ShadowHeldCamera.held is true, and the recorder's start and stop can fail. Before each test,
 * device() installs a camera app and the media info the player needs. play idles the main looper
 * to advance playback, proceed taps Continue, and lastTaken reads back what the server recorded.
 */
package com.jallelin.base;

import static com.jallelin.base.MediaSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The rules the media questions rest on, each on the media survey cut down to the questions it needs. */
@Config(shadows = {MediaSteps.ShadowLiveSurfaceView.class, MediaSteps.ShadowHeldCamera.class, MediaSteps.ShadowDeviceRecorder.class})
public class MediaRulesTest extends AppTestBase {
	@Before
	public void device() throws Exception {
		// This resets held to false and registers the jingle's URL and the clip's bytes with the
		// media player, each lasting PLAY_MS.
		MediaSteps.device(server);
	}

	/** Continue is refused, with the app's toast, while the page is not done. */
	static void refused(QuestionActivity q, String qid) throws InterruptedException {
		// The toasts are cleared first, so the check reads the toast raised by this Continue and
		// not an older one.
		ShadowToast.reset();
		proceed(q);
		assertEquals(q.getString(StringRes.survey_cant_go_on), ShadowToast.getTextOfLatestToast());
		// The page must still be the same question after the refused Continue.
		assertEquals(qid, page(q).getQuestionID());
	}

	JSONObject lastTaken() throws Exception {
		// The latest entry in the user's done list on the server is the survey just submitted.
		JSONArray done = server.user("email", "ann@example.com").getJSONArray("done");
		return done.getJSONObject(done.length() - 1);
	}

	@Test
	public void audioAndVideoMustPlayToTheEndAndTheRatedVideoNeedsARatingAndPlaysOnce() throws Exception {
		keep(server, "M4", "M5", "M6");
		QuestionActivity q = openSurvey("Media Check");
		// The jingle has not played yet, so Continue is refused on M4.
		refused(q, "M4");
		// PLAY_MS, 3000 ms, is the length registered for both the jingle and the clip, so idling
		// that long plays either one to the end.
		play(PLAY_MS);
		proceed(q);
		refused(q, "M5");
		playClip(q, ((VideoQuestionView) page(q)).playButton);
		play(PLAY_MS);
		proceed(q);
		// Watched without moving the slider: only zeros, no rating.
		playClip(q, MomentQuestionView.playButton);
		play(PLAY_MS);
		refused(q, "M6");
		// A second tap on the moment video's button is answered with a toast instead of playing.
		MomentQuestionView.playButton.performClick();
		assertEquals("This video can only be played once.", ShadowToast.getTextOfLatestToast());
	}

	/** The jingle breaks off midway (once: the event is then taken away) and the app's Error Downloading dialog is answered with the button. */
	static void breaksOff(ShadowMediaPlayer.MediaInfo jingle, ShadowMediaPlayer.MediaEvent breakOff, int button) {
		// Idling the full PLAY_MS runs into the error scheduled at the halfway point, and that
		// error raises the dialog.
		play(PLAY_MS);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Error Downloading: An error occurred while downloading. Please Retry.", shadowOf(error).getTitle() + ": " + shadowOf(error).getMessage());
		// The event is removed before the button is pressed, so the retried play does not break at
		// the same offset.
		jingle.removeEvent(breakOff);
		error.getButton(button).performClick();
		// Idles 1500 ms, half of PLAY_MS, after the button.
		play(PLAY_MS / 2);
	}

	@Test
	public void aJingleThatBreaksOffOffersRetryOrCancelAndThenPlaysToTheEnd() throws Exception {
		keep(server, "M4", "M9");
		ShadowMediaPlayer.MediaInfo jingle = ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource(server.url() + "/media/tone.wav"));
		// The error sits at 1500 ms into the jingle's URL, with MEDIA_ERROR_IO as its extra.
		ShadowMediaPlayer.MediaEvent once = jingle.scheduleErrorAtOffset(PLAY_MS / 2, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		QuestionActivity q = openSurvey("Media Check");
		breaksOff(jingle, once, AlertDialog.BUTTON_POSITIVE);
		// Retry alone has not finished the jingle, so Continue stays refused until it plays
		// through below.
		refused(q, "M4");
		play(PLAY_MS);
		// The error is scheduled again before moving on, so M9's own jingle breaks as well.
		ShadowMediaPlayer.MediaEvent again = jingle.scheduleErrorAtOffset(PLAY_MS / 2, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		proceed(q);
		// The question's own jingle: Cancel, then its Play button loads it again.
		QuestionAudioRecordingView reply = (QuestionAudioRecordingView) page(q);
		breaksOff(jingle, again, AlertDialog.BUTTON_NEGATIVE);
		reply.questionText.playButton.performClick();
		// Idling twice PLAY_MS, 6000 ms, leaves room for the whole reloaded jingle.
		play(2 * PLAY_MS);
		// Record is enabled once the question's jingle has played.
		assertTrue(reply.recordButton.isEnabled());
	}

	@Test
	public void aJinglePlaysAgainOnItsPageAfterADemoTerminationReturnsThere() throws Exception {
		// With demo set to 1, the term question does not end the survey and returns to the jingle
		// page.
		server.survey("102").put("demo", "1");
		// T1 is a term question appended after M4, with termlimit 0.
		keep(server, "M4").put(new JSONObject().put("t", "term").put("qid", "T1").put("q", "").put("qp", new JSONArray()).put("le", "").put("termlimit", 0));
		QuestionActivity q = openSurvey("Media Check");
		play(PLAY_MS);
		proceed(q);
		assertEquals("Demo Mode", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		((QuestionAudioView) page(q)).playButton.performClick();
		// mediaPlayer is static on QuestionAudioView, so the check reads the player the page uses.
		assertTrue(QuestionAudioView.mediaPlayer.isPlaying());
	}

	@Test
	public void aBarcodeQuestionWithoutItsTextOrItsCameraAndAJingleWithoutItsFileStillOpen() throws Exception {
		JSONArray kept = keep(server, "M10", "M4");
		// M10 loses its qp key and M4 its f key, and both pages must still open.
		kept.getJSONObject(0).remove("qp");
		kept.getJSONObject(1).remove("f");
		QuestionActivity q = openSurvey("Media Check");
		// Another app holds the camera: the scanner closes at once.
		ShadowHeldCamera.held = true;
		((BarcodeQuestionView) page(q)).scanButton.performClick();
		// started opens the scanner that the question requested, and with the camera held it
		// finishes at once.
		assertTrue(started(q).isFinishing());
		ShadowHeldCamera.held = false;
		// With the camera free, the scan presents an EAN-13 code, which answers M10.
		scan(q, "4006381333931");
		proceed(q);
		// Without its file, the jingle page still shows its question text.
		assertEquals("Listen to this jingle\n", text(((QuestionAudioView) page(q)).questionText));
	}

	@Test
	public void aVideoThatFailsToDownloadCannotBePlayed() throws Exception {
		JSONObject ad = keep(server, "M5").getJSONObject(0);
		// Pointing the clip at gone.mp4 makes its download fail.
		ad.put("f", ad.getString("f").replace("clip.mp4", "gone.mp4"));
		QuestionActivity q = openSurvey("Media Check");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("There was a problem downloading the file. Please restart the survey.", ShadowToast.getTextOfLatestToast());
		// The play button stays invisible, so the clip cannot be played and Continue stays
		// refused.
		assertEquals(View.INVISIBLE, ((VideoQuestionView) page(q)).playButton.getVisibility());
		refused(q, "M5");
	}

	@Test
	public void theWebSurveysTerminatePageEndsTheSurveyTerminated() throws Exception {
		keep(server, "M11", "M12");
		QuestionActivity q = openSurvey("Media Check");
		// Tapping the page's Leave link ends the survey from the partner page.
		webSurvey(q, "Leave");
		SubmitSurveyActivity end = submitted(q);
		// The title's parent holds the screen's texts; runs of newlines are squeezed to one before
		// comparing.
		assertEquals("Survey Closed\nThanks for your time.\nDone\n", text((View) end.titleView.getParent()).replaceAll("\n+", "\n"));
		// The server's record shows kicked=1 and nothing earned for the terminated survey.
		assertEquals("102 kicked=1 earned=0.0", lastTaken().getString("survey") + " kicked=" + lastTaken().getString("kicked") + " earned=" + lastTaken().getDouble("earned"));
	}

	@Test
	public void aWebSurveyForTheBrowserOpensItThenGoesOnOrClosesTheSurvey() throws Exception {
		JSONArray questions = keep(server, "M12", "M11", "M11");
		questions.getJSONObject(1).put("externalBrowser", 1);
		// M12 comes first, then two copies of M11 opened in the browser, the second of which also
		// closes the survey.
		questions.getJSONObject(2).put("externalBrowser", 1).put("externalSurveyClose", 1);
		QuestionActivity q = openSurvey("Media Check");
		// A single Continue leads through both browser pages with no further taps.
		proceed(q);
		for (int i = 0; i < 2; i++) {
			Intent browser = shadowOf(q).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			// Both browser intents open the same partner URL for survey 102.
			assertEquals(server.url() + "/panel?survey=102", browser.getDataString());
		}
		assertTrue(q.isFinishing());
		// Nothing further is started after the survey closes.
		assertEquals(null, shadowOf(q).getNextStartedActivity());
		assertEquals("91", lastTaken().getString("survey"));
	}

	@Test
	public void aPhotoPickedFromTheGalleryIsShownAndSent() throws Exception {
		// With inputsource set to 1, the capture button opens a chooser for images instead of the
		// camera.
		keep(server, "M7").getJSONObject(0).put("inputsource", 1);
		QuestionActivity q = openSurvey("Media Check");
		QuestionImageCapture photo = (QuestionImageCapture) page(q);
		photo.captureButton.performClick();
		Intent chooser = shadowOf(q).getNextStartedActivityForResult().intent;
		assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The picked content URI is served from the store.jpg file in the media folder.
		shadowOf(q.getContentResolver()).registerInputStream(picked, new FileInputStream(MEDIA + "store.jpg"));
		shadowOf(q).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		// draw measures and lays out the page at 480x800, so the image view gets a width.
		draw(q);
		assertTrue(photo.getImageView().getWidth() > 0);
		proceed(q);
		submitted(q);
		// A positive value under M7 in the media map shows the photo reached the server.
		assertTrue(lastTaken().getJSONObject("media").getLong("M7") > 0);
	}

	@Test
	public void aPhotoTakenTurnedIsShownAndSentUpright() throws Exception {
		keep(server, "M7");
		QuestionActivity q = openSurvey("Media Check");
		QuestionImageCapture photo = (QuestionImageCapture) page(q);
		photo.captureButton.performClick();
		Intent capture = shadowOf(q).getNextStartedActivityForResult().intent;
		// The output extra of the capture intent names the file the camera app must write.
		String path = ((Uri) capture.getParcelableExtra("output")).getPath();
		// The camera app writes the 48x32 frame with the tag that turns it a quarter.
		Files.copy(Paths.get(MEDIA + "store.jpg"), Paths.get(path), StandardCopyOption.REPLACE_EXISTING);
		ExifInterface exif = new ExifInterface(path);
		// ROTATE_90 swaps width and height, so the 48x32 frame should show as 32x48.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		shadowOf(q).receiveResult(capture, Activity.RESULT_OK, new Intent());
		BitmapFactory.Options sent = new BitmapFactory.Options();
		sent.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, sent);
		// decodeFile ignores the orientation tag, so a sent size of 32x48 means the pixels in the
		// file were turned, not just the tag kept.
		assertEquals("shown 32x48, sent 32x48", "shown " + photo.capturedImage.getWidth() + "x" + photo.capturedImage.getHeight() + ", sent " + sent.outWidth + "x" + sent.outHeight);
	}

	@Test
	public void filmingWithTheCameraHeldOrStoppedAtOnceSendsNoFilm() throws Exception {
		keep(server, "M8");
		QuestionActivity q = openSurvey("Media Check");
		QuestionImageCapture video = (QuestionImageCapture) page(q);
		// Another app holds the camera and the microphone: the camera screen closes at once.
		ShadowHeldCamera.held = true;
		video.captureButton.performClick();
		assertTrue(started(q).isFinishing());
		// The camera opens, but the microphone is held when Record is tapped: nothing records.
		ShadowHeldCamera.held = false;
		video.captureButton.performClick();
		VideoCameraActivity camera = (VideoCameraActivity) started(q);
		// surface makes the preview's surface exist, so the camera screen can go on to record.
		surface(camera.preview);
		ShadowHeldCamera.held = true;
		camera.captureButton.performClick();
		// The failed start leaves the wake lock released.
		assertFalse(camera.wakeLock.isHeld());
		// Free again: Record, then Stop before any data came. The screen closes with no film.
		ShadowHeldCamera.held = false;
		camera.captureButton.performClick();
		// The second tap stops with an empty file, which makes ShadowDeviceRecorder.stop throw.
		camera.captureButton.performClick();
		assertTrue(camera.isFinishing());
		// The finished screen's result is handed back, and it carries no film for M8.
		back(q, camera);
		refused(q, "M8");
	}

	@Test
	public void aRecordingThatCannotStartOrStopsAtOnceIsNotTakenAndLetsTheWakeLockGo() throws Exception {
		keep(server, "M9").getJSONObject(0).remove("a");
		QuestionActivity q = openSurvey("Media Check");
		QuestionAudioRecordingView reply = (QuestionAudioRecordingView) page(q);
		// The storage is gone: the recorder cannot open its file.
		File folder = new File(reply.outputPath).getParentFile();
		// With the folder gone, the recorder's prepare cannot create its output file.
		assertTrue(folder.delete());
		reply.recordButton.performClick();
		assertEquals("Could not record audio. Check storage device and try again.", ShadowToast.getTextOfLatestToast());
		// The wake lock is let go after the failed start.
		assertFalse(q.getWakeLock().isHeld());
		// Back again: Record, then Stop before any sound came.
		folder.mkdir();
		reply.recordButton.performClick();
		// Stopping before anything was written makes ShadowDeviceRecorder.stop throw, and the wake
		// lock is released again.
		reply.recordButton.performClick();
		assertFalse(q.getWakeLock().isHeld());
		refused(q, "M9");
		// record writes tone.wav to the output path between its two taps, so stop succeeds and the
		// page becomes valid.
		record(q);
		assertTrue(reply.isValid());
	}

	@Test
	public void aWidePromptImageIsStackedAboveItsTextAndATallOneBesideIt() throws Exception {
		JSONArray kept = keep(server, "M1", "M1");
		kept.getJSONObject(0).put("w", "300").put("h", "100");
		// 300x100 is wider than tall and 100x300 is the opposite; the second copy gets its own
		// qid, M1b.
		kept.getJSONObject(1).put("qid", "M1b").put("w", "100").put("h", "300");
		QuestionActivity q = openSurvey("Media Check");
		// The wide image is stacked above the text in a vertical header.
		assertEquals(LinearLayout.VERTICAL, ((MultipleChoiceQuestionView) page(q)).questionHeader.getOrientation());
		choose(q, 0);
		proceed(q);
		// The tall image sits beside the text in a horizontal header.
		assertEquals(LinearLayout.HORIZONTAL, ((MultipleChoiceQuestionView) page(q)).questionHeader.getOrientation());
	}

	@Test
	public void withoutACameraAppPhotoAndBarcodeQuestionsAreLeftOutAndFilmingIsExcused() throws Exception {
		keep(server, "M7", "M8", "M10", "M12");
		// This removes the one image-capture app that device() registered.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeResolveInfosForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "com.example.camera");
		QuestionActivity q = openSurvey("Media Check");
		// M7 is left out, so M8 is the first page shown.
		assertEquals("M8", page(q).getQuestionID());
		((QuestionImageCapture) page(q)).captureButton.performClick();
		// Filming is answered with a toast instead of the camera screen, yet Continue still moves
		// on.
		assertEquals("Your device does not have a camera.", ShadowToast.getTextOfLatestToast());
		proceed(q);
		// M10 is left out as well, so the next page is M12.
		assertEquals("M12", page(q).getQuestionID());
	}
}
