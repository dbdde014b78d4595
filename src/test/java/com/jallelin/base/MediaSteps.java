package com.jallelin.base;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.jallelin.server.SurveyServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.util.DataSource;

/** The device and the user's steps on the media survey (seed survey 102), shared by the Media tests. */
final class MediaSteps {
	static final String MEDIA = "stubs/com/jallelin/server/media/";
	/** How long the stand-in media player takes to play the jingle and the clip. */
	static final int PLAY_MS = 3000;

	/**
	 * A device with a camera app, whose media player knows the jingle the server streams and the clip the
	 * app downloads (by its bytes: a clip that did not arrive whole has no media info and cannot play).
	 */
	static void device(SurveyServer server) throws Exception {
		ShadowHeldCamera.held = false;
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.example.camera";
		camera.activityInfo.name = "Camera";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		// Like a device's, the player throws on a call its state does not allow.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "/media/tone.wav"), new ShadowMediaPlayer.MediaInfo(PLAY_MS, 0));
		DataSource.setFileDescriptorTransform((fd, offset) -> {
			try {
				FileChannel file = new FileInputStream(fd).getChannel();
				ByteBuffer bytes = ByteBuffer.allocate((int) (file.size() - offset));
				file.read(bytes, offset);
				return "bytes:" + Arrays.hashCode(bytes.array());
			} catch (Exception e) {
				return "unreadable";
			}
		});
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("bytes:" + Arrays.hashCode(Files.readAllBytes(Paths.get(MEDIA + "clip.mp4")))), new ShadowMediaPlayer.MediaInfo(PLAY_MS, 0));
	}

	/**
	 * Stands in for the system's media provider: the scan Android runs on a file: URI the app hands to
	 * another app (its targetSdk is 22) finds the file.
	 */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	/** Stands in for the device's SurfaceView: once made, its surface exists (Robolectric's holder has none). */
	@Implements(SurfaceView.class)
	public static class ShadowLiveSurfaceView extends ShadowSurfaceView {
		final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			Surface surface;

			@Override
			public Surface getSurface() {
				return surface != null ? surface : (surface = new Surface(new SurfaceTexture(0)));
			}
		};

		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}

		@Override
		public FakeSurfaceHolder getFakeSurfaceHolder() {
			return holder;
		}
	}

	/** Stands in for the device's camera: while another app holds it (and the microphone), it cannot be opened. */
	@Implements(Camera.class)
	public static class ShadowHeldCamera extends ShadowCamera {
		static boolean held;

		@Implementation
		protected static Camera open() {
			if (held) {
				throw new RuntimeException("Fail to connect to camera service");
			}
			return ShadowCamera.open();
		}
	}

	/**
	 * Stands in for the device's recorder: prepare opens its file, start fails while the microphone is
	 * held, and stop fails when no data came.
	 */
	@Implements(MediaRecorder.class)
	public static class ShadowDeviceRecorder extends ShadowMediaRecorder {
		@Implementation
		protected void prepare() {
			try {
				new FileOutputStream(getOutputPath()).close();
			} catch (IOException e) {
				// The device's prepare throws it, though the stand-in's prepare cannot declare it.
				ShadowDeviceRecorder.<RuntimeException>rethrow(e);
			}
			super.prepare();
		}

		@SuppressWarnings("unchecked")
		static <T extends Throwable> void rethrow(Throwable e) throws T {
			throw (T) e;
		}

		@Implementation
		protected void start() {
			if (ShadowHeldCamera.held) {
				throw new IllegalStateException("start failed");
			}
			super.start();
		}

		@Implementation
		protected void stop() {
			if (new File(getOutputPath()).length() == 0) {
				throw new RuntimeException("stop failed");
			}
			super.stop();
		}
	}

	/** Survey 102 as the server gives it, left with copies of these of its questions, in this order. */
	static JSONArray keep(SurveyServer server, String... qids) throws Exception {
		JSONArray all = server.survey("102").getJSONArray("questions"), kept = new JSONArray();
		for (String qid : qids) {
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).getString("qid").equals(qid)) {
					kept.put(new JSONObject(all.getJSONObject(i).toString()));
				}
			}
		}
		server.survey("102").put("questions", kept);
		return kept;
	}

	/** From the survey list: tap the survey, Start on its intro, and the questions open. */
	static QuestionActivity openSurvey(String name) throws Exception {
		MainTabActivity tabs = AppTestBase.logIn("ann@example.com", "secret1");
		shadowOf(tabs).clearNextStartedActivities();
		// Robolectric's TabHost starts no tab content: the Surveys tab's screen starts as the tab host would.
		NewSurveysActivity list = (NewSurveysActivity) AppTestBase.open(((ShadowTabHost.ShadowTabSpec) Shadow.extract(shadowOf(tabs.getTabHost()).getSpecByTag("surveys"))).getContentAsIntent());
		AppTestBase.waitFor(() -> list.surveys.size() > 0);
		int row = 0;
		while (!list.surveys.get(row).get("name").equals(name)) {
			row++;
		}
		list.listView.performItemClick(null, row, row);
		SurveyIntroActivity intro = (SurveyIntroActivity) AppTestBase.open(AppTestBase.next(list));
		intro.startButton.performClick();
		return (QuestionActivity) AppTestBase.open(AppTestBase.next(intro));
	}

	static QuestionBase page(QuestionActivity q) {
		return q.questionManager.getCurrentQuestion();
	}

	/** Taps Continue and waits for the server calls it starts. */
	static void proceed(QuestionActivity q) throws InterruptedException {
		q.continueButton.performClick();
		AppTestBase.waitFor(() -> q.isFinishing() || q.continueButton.isEnabled() && q.loadingBar.getVisibility() != View.VISIBLE);
	}

	static void play(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The system makes the view's surface, as it does once the view is on screen. */
	static void surface(SurfaceView view) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 320, 240);
	}

	static ShadowActivity.IntentForResult request;

	/** The activity the survey started for a result, opened. */
	static Activity started(QuestionActivity q) throws Exception {
		AppTestBase.waitFor(() -> (request = shadowOf(q).getNextStartedActivityForResult()) != null);
		shadowOf(q).clearNextStartedActivities();
		return AppTestBase.open(request.intent);
	}

	/** The activity's result handed back to the survey, as the system does when it finishes. */
	static void back(QuestionActivity q, Activity from) {
		shadowOf(q).receiveResult(request.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	// The answering steps, one a question type.

	static void choose(QuestionActivity q, int option) {
		((MultipleChoiceQuestionView) page(q)).radioButtons.get(option).performClick();
	}

	/** Opens the picture full screen and closes it with the dialog's button. */
	static void viewImage(QuestionActivity q) throws InterruptedException {
		QuestionImage image = (QuestionImage) page(q);
		AppTestBase.waitFor(() -> image.imageView.hasOnClickListeners());
		image.imageView.performClick();
		ShadowDialog.getLatestDialog().findViewById(ViewIds.image_view_button).performClick();
	}

	/** Opens the picture's grid, types the text into one cell and saves it, then closes the grid. */
	static void markCell(QuestionActivity q, int cell, String text) throws InterruptedException {
		InteractiveImageView image = (InteractiveImageView) page(q);
		AppTestBase.waitFor(() -> image.imageView.hasOnClickListeners());
		image.imageView.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		android.app.Dialog grid = ShadowDialog.getLatestDialog();
		GridView cells = (GridView) grid.findViewById(ViewIds.image_view_grid);
		cells.getAdapter().getView(cell, null, cells).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(ViewIds.dialogView)).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		grid.findViewById(ViewIds.image_view_button).performClick();
	}

	/** Taps Play once the clip has downloaded, and the player screen opens with the clip. */
	static Activity playClip(QuestionActivity q, View playButton) throws Exception {
		AppTestBase.waitFor(() -> playButton.getVisibility() == View.VISIBLE);
		playButton.performClick();
		Activity player = AppTestBase.open(AppTestBase.next(q));
		surface((SurfaceView) player.findViewById(player instanceof VideoPlayerActivity ? ViewIds.surfacevideoview : ViewIds.simplesurfacevideoview));
		shadowOf(Looper.getMainLooper()).idle();
		return player;
	}

	/** Watches the moment-to-moment clip, moving the slider to the rating after the first second's sample. */
	static void rate(QuestionActivity q, int rating) throws Exception {
		VideoPlayerActivity player = (VideoPlayerActivity) playClip(q, MomentQuestionView.playButton);
		AppTestBase.waitFor(() -> MomentQuestionView.selections.size() > 0);
		VideoPlayerActivity.seekBar.setProgress(10 + rating);
		AppTestBase.waitFor(() -> MomentQuestionView.selections.contains(rating));
		play(PLAY_MS);
		AppTestBase.waitFor(player::isFinishing);
	}

	/** Taps the capture button; the camera app writes the photo where it was asked to and reports OK. */
	static void photo(QuestionActivity q) throws Exception {
		((QuestionImageCapture) page(q)).captureButton.performClick();
		Intent capture = shadowOf(q).getNextStartedActivityForResult().intent;
		shadowOf(q).clearNextStartedActivities();
		Files.copy(Paths.get(MEDIA + "store.jpg"), Paths.get(((Uri) capture.getParcelableExtra("output")).getPath()), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(q).receiveResult(capture, Activity.RESULT_OK, new Intent());
		draw(q);
	}

	/** The screen's next draw after a capture: the question page is measured and laid out. */
	static void draw(Activity screen) {
		View page = screen.getWindow().getDecorView();
		page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		page.layout(0, 0, 480, 800);
	}

	/** Films with the app's camera screen: record, the recorder writes the clip, stop. */
	static void film(QuestionActivity q) throws Exception {
		((QuestionImageCapture) page(q)).captureButton.performClick();
		VideoCameraActivity camera = (VideoCameraActivity) started(q);
		surface(camera.preview);
		camera.captureButton.performClick();
		Files.copy(Paths.get(MEDIA + "clip.mp4"), Paths.get(shadowOf(camera.recorder).getOutputPath()), StandardCopyOption.REPLACE_EXISTING);
		camera.captureButton.performClick();
		back(q, camera);
		draw(q);
	}

	/** Records a reply with the microphone: record, the recorder writes the sound, stop. */
	static void record(QuestionActivity q) throws Exception {
		QuestionAudioRecordingView recording = (QuestionAudioRecordingView) page(q);
		recording.recordButton.performClick();
		Files.copy(Paths.get(MEDIA + "tone.wav"), Paths.get(recording.outputPath), StandardCopyOption.REPLACE_EXISTING);
		recording.recordButton.performClick();
	}

	/** A barcode with the text, as the camera's NV21 preview frame of the given size shows it. */
	static byte[] frame(String code, int width, int height) throws Exception {
		BitMatrix bars = new MultiFormatWriter().encode(code, BarcodeFormat.EAN_13, width - 40, height / 2);
		byte[] frame = new byte[width * height * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		Arrays.fill(frame, width * height, frame.length, (byte) 128);
		for (int y = 0; y < bars.getHeight(); y++) {
			for (int x = 0; x < bars.getWidth(); x++) {
				if (bars.get(x, y)) {
					frame[(y + height / 4) * width + x + 20] = 0;
				}
			}
		}
		return frame;
	}

	/** Opens the scanner, which goes on through a frame with no barcode, and holds the barcode before the camera. */
	static void scan(QuestionActivity q, String code) throws Exception {
		((BarcodeQuestionView) page(q)).scanButton.performClick();
		BarcodeScannerActivity scanner = (BarcodeScannerActivity) started(q);
		surface((SurfaceView) ((android.view.ViewGroup) scanner.findViewById(ViewIds.cameraPreview)).getChildAt(0));
		Camera.Size size = scanner.camera.getParameters().getPreviewSize();
		shadowOf(scanner.camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
		assertFalse(scanner.isFinishing());
		shadowOf(scanner.camera).invokePreviewCallback(frame(code, size.width, size.height));
		back(q, scanner);
	}

	/** The web survey screen loads the partner's page; the user taps its link with the text. */
	static void webSurvey(QuestionActivity q, String link) throws Exception {
		WebSurveyActivity web = (WebSurveyActivity) started(q);
		String page;
		try (InputStream in = new URL(shadowOf(web.webView).getLastLoadedUrl()).openStream()) {
			page = new String(in.readAllBytes(), "UTF-8");
		}
		Matcher a = Pattern.compile("<a href=\"([^\"]+)\">" + link + "</a>").matcher(page);
		a.find();
		shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView, a.group(1));
		back(q, web);
	}

	/** The thank-you or terminate screen once the answers reached the server. */
	static SubmitSurveyActivity submitted(QuestionActivity q) throws Exception {
		SubmitSurveyActivity submit = (SubmitSurveyActivity) AppTestBase.open(AppTestBase.next(q));
		AppTestBase.waitFor(() -> submit.doneButton.getVisibility() == View.VISIBLE);
		return submit;
	}
}
