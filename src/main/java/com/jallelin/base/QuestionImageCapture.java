/*
 * Captures a photo or a video (type "vc"), or takes an image from another input source, for a
 * survey question. The capture button gets an ImageCaptureClickListener. The result comes back
 * through handleCaptureResult, which marks the capture as present. For photos it downscales,
 * rotates and recompresses the file, which is named after the survey and question id and kept in a
 * folder named after the package under external storage. For videos it builds a thumbnail, and in
 * both cases it shows the result as a preview. getAnswer records the file path in the activity's
 * media answers instead of returning text. parentActivity and duration are static, so every new
 * instance overwrites them for all the others.
 */
package com.jallelin.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Captures and displays an image or video source.
 */
public class QuestionImageCapture extends QuestionBase {
    /**
     * Shows the scaled photo, or the video thumbnail, after a successful capture.
     */
    ImageView imagePreview;
    /**
     * Static so that the static hasCameraApp can reach a PackageManager. It holds the activity of
     * the most recently constructed question.
     */
    static QuestionActivity parentActivity;
    /**
     * Set by handleCaptureResult and setVideoPath. It is cleared when a copy starts or when the
     * captured file cannot be decoded as an image. It decides isValid whenever a camera app
     * exists.
     */
    boolean hasCapture = false;
    /**
     * Absolute path of the media file, set by getTempFile or setVideoPath. handleCaptureResult
     * decodes photos and builds video thumbnails from it, and getAnswer records it.
     */
    String mediaPath;
    ImageButton captureButton;
    Bitmap capturedImage;
    /**
     * Longest side, in pixels, allowed for a saved photo. It defaults to 800 when "size" is
     * absent.
     */
    float maxSize;
    /**
     * JPEG quality passed to Bitmap.compress, on its 0 to 100 scale. It defaults to 60.
     */
    int quality;
    LinearLayout container;
    /**
     * Key under which getAnswer stores mediaPath. It stays empty if "qid" cannot be read.
     */
    String answerKey = "";
    /**
     * 0 means the capture writes the file itself at the fixed path. Any other value means the
     * content behind the returned Uri is copied there. Video questions always keep 0.
     */
    int inputSource;
    static int duration;
    ImageView cameraView;
    QuestionView answerView;
    JSONObject captureJson;
    byte[] videoThumb;

    public QuestionImageCapture(QuestionActivity questionActivity, JSONObject json) {
        super(questionActivity, json);
        parentActivity = questionActivity;
        view = View.inflate(parentActivity, LayoutIds.question_image_capture, null);

        imagePreview = (ImageView) view.findViewById(ViewIds.image_view);
        captureButton = (ImageButton) view.findViewById(ViewIds.capture_button);
        container = (LinearLayout) view.findViewById(ViewIds.main_layout);
        cameraView = (ImageView) view.findViewById(ViewIds.camera_view);
        captureJson = json;
        // Defaults are set before parsing, so a JSONException partway through keeps them for the
        // rest. For a photo without "inputsource", size and quality are already read, but
        // inputSource stays 0 and answerKey stays empty, because "qid" is read last.
        inputSource = 0;
        duration = 10;
        try {
            if (isVideo()) {
                duration = Integer.parseInt(captureJson.getString("dur"));
            } else {
                maxSize = captureJson.has("size") ? Float.parseFloat(captureJson.getString("size")) : 800;
                quality = captureJson.has("quality") ? Integer.parseInt(captureJson.getString("quality")) : 60;
                inputSource = captureJson.getInt("inputsource");
            }
            answerKey = json.getString("qid");
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.log("questionImageCapture JSONException: " + e.getMessage());
            Crashlytics.logException(e);
        }
        // Configure based on type of input source
        if (isVideo()) {
            cameraView.setImageDrawable(getResources().getDrawable(DrawableIds.vcamera));
        } else if (inputSource == 1) {
            cameraView.setImageDrawable(getResources().getDrawable(DrawableIds.imageicon));
        }
        ImageCaptureClickListener captureListener = new ImageCaptureClickListener(this);
        captureButton.setOnClickListener(captureListener);

        try {
            // Append question text
            String questionText = getQuestionText(json);
            answerView = new QuestionView(questionActivity, json, Html.fromHtml(replaceTokens(questionText)));
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.log("questionImageCapture JSONException: " + e.getMessage());
            Crashlytics.logException(e);
        }

        addView(view);
        // Index 0 puts the question text above the capture controls. Without its text fields the
        // question has no text view, and shows no text.
        if (answerView != null) {
            container.addView(answerView, 0);
        }
    }

    /**
     * Reads "t" on every call. If "t" is missing, the error is logged and the question is treated
     * as a photo.
     */
    public boolean isVideo() {
        boolean isVideo = false;
        try {
            isVideo = captureJson.getString("t").equals("vc");
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.log("questionImageCapture JSONException: " + e.getMessage());
            Crashlytics.logException(e);
        }
        return isVideo;
    }

    /**
     * Marks a capture as present without checking the file, so isValid passes from here on.
     */
    public void setVideoPath(String videoCapturePath) {
        hasCapture = true;
        mediaPath = videoCapturePath;
    }

    /**
     * True when any activity handles ACTION_IMAGE_CAPTURE. It needs a question to have been
     * constructed first, because it reads the static parentActivity. Without a camera app, isValid
     * passes with no capture and getAnswer records nothing.
     */
    public static boolean hasCameraApp() {
        PackageManager packageManager = parentActivity.getPackageManager();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Verify if the camera app is available on the device
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return activities.size() > 0;
    }

    /**
     * The same name is built on every call, so each question has one file and a new capture
     * overwrites the old one. For example, survey "S1" with question "Q7" gives "S1_Q7.jpg". It
     * throws if "qid" cannot be read.
     */
    private String getFileName() throws JSONException {
        if (!isVideo()) {
            return parentActivity.getSurveyId() + "_" + captureJson.getString("qid") + ".jpg";
        } else {
            return parentActivity.getSurveyId() + "_" + captureJson.getString("qid") + ".mp4";
        }
    }

    /**
     * Creates only the last folder level when it is missing. handleCaptureResult builds the same
     * path itself without creating it.
     */
    final File getMediaDirectory() {
        File folder = new File(Environment.getExternalStorageDirectory(), parentActivity.getPackageName());
        if (!folder.exists()) {
            folder.mkdir();
        }
        return folder;
    }

    final File getTempFile() throws JSONException {
        File tempDirectory = getMediaDirectory();
        File tempFile = new File(tempDirectory, getFileName());
        // Records the path in mediaPath, so it is known when the capture result returns.
        mediaPath = tempFile.getAbsolutePath();
        return tempFile;
    }

    public void setVideoThumb(byte[] video) {
        videoThumb = video;
    }

    /**
     * The decoding below reads mediaPath, while the file checks and writes use the path rebuilt
     * from getFileName. Both name the same file only once getTempFile or setVideoPath has recorded
     * that path.
     */
    public void handleCaptureResult(Uri uri) {
        try {
            // Only checks that the file exists. A missing file leaves hasCapture as it was, so an
            // earlier capture still counts.
            if (inputSource == 0) {
                File tmpDirectory = new File(Environment.getExternalStorageDirectory(), parentActivity.getPackageName());
                File f = new File(tmpDirectory, getFileName());
                if (f.exists()) {
                    hasCapture = true;
                }
            } else {
                // The copy overwrites any earlier capture, so the question counts as captured only
                // once the whole content has been copied.
                hasCapture = false;
                try {
                    File tempDirectory = new File(Environment.getExternalStorageDirectory(), parentActivity.getPackageName());
                    File file;
                    file = new File(tempDirectory, getFileName());

                    // Store image in temp directory
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));

                    // Other sources copy the content behind the Uri into that same path in 1 KB
                    // chunks. A copy that throws leaves hasCapture cleared.
                    byte[] dataBuffer = new byte[1024];
                    int readLength;
                    long totalBytes = 0;
                    InputStream inputStream = parentActivity.getContentResolver().openInputStream(uri);
                    try {
                        while ((readLength = inputStream.read(dataBuffer)) != -1) {
                            bufferedOutputStream.write(dataBuffer, 0, readLength);
                            totalBytes = totalBytes + readLength;

                        }
                    } finally {
                        // Both streams are closed even when a read or a write fails.
                        inputStream.close();
                        bufferedOutputStream.close();
                    }
                    hasCapture = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.log("questionImageCapture JSONException: " + e.getMessage());
            Crashlytics.logException(e);
        }

        // Reduce scale of image and compress JPEG
        if (hasCapture) {
            if (!isVideo()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, only the size is decoded and no pixels are
                // allocated.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(mediaPath, options);

                int width = options.outWidth;
                int height = options.outHeight;

                // Check we have a valid image
                if (height == 0 || width == 0) {
                    hasCapture = false;
                    return;
                }

                // A photo within maxSize on both sides keeps a scale of 1 and its own size, so it
                // is only recompressed.
                float scale = 1;
                int newWidth = width;
                int newHeight = height;

                // Rescale file if dimensions too big
                if (height > maxSize || width > maxSize) {
                    // The scale is the longest side divided by maxSize. For example, 3000x2000
                    // with maxSize 800 gives 3.75, truncated to an inSampleSize of 3.
                    // BitmapFactory rounds that down to 2 and decodes at 1500x1000, which is then
                    // scaled to 800x533.
                    if (height >= width) {
                        scale = height / maxSize;
                        newHeight = (int) maxSize;
                        newWidth = (int) (width * (maxSize / height));
                    } else {
                        scale = width / maxSize;
                        newWidth = (int) maxSize;
                        newHeight = (int) ((maxSize / width) * height);
                    }
                }

                options.inJustDecodeBounds = false;
                // The cast truncates, and 1 decodes at full size.
                options.inSampleSize = (int) scale;
                options.inPurgeable = true;

                capturedImage = BitmapFactory.decodeFile(mediaPath, options);
                // Scaling to the exact target size fixes any leftover size from the coarse
                // inSampleSize.
                capturedImage = Bitmap.createScaledBitmap(capturedImage, newWidth, newHeight, true);

                // Rotate if needed. The orientation is read before the file is overwritten below
                // with a JPEG that has no EXIF, and the rotation goes into the saved file too.
                int orientation = getExifOrientation(mediaPath);
                capturedImage = rotateBitmap(capturedImage, orientation);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                // Compressed in memory first, then written over the same file. If the write fails,
                // the original stays on disk while the preview still shows the new bitmap.
                capturedImage.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);

                // Save new resized and compressed file
                try {
                    File tempDirectory = new File(Environment.getExternalStorageDirectory(), parentActivity.getPackageName());
                    File file = new File(tempDirectory, getFileName());
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    try {
                        fileOutputStream.write(byteArrayOutputStream.toByteArray());
                    } finally {
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Crashlytics.log("questionImageCapture JSONException: " + e.getMessage());
                    Crashlytics.logException(e);
                }
            } else {
                // Videos are not resized. Only a full-screen thumbnail is made from mediaPath for
                // the preview.
                capturedImage = ThumbnailUtils.createVideoThumbnail(mediaPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
            }

            imagePreview.setImageBitmap(capturedImage);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // A rule value of 0 clears CENTER_IN_PARENT, and centering is then set on each axis
            // separately.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

            imagePreview.setLayoutParams(layoutParams);
        }
    }

    public ImageView getImageView() {
        return imagePreview;
    }

    public void setCapturedImage(Bitmap image) {
        capturedImage = image;
    }

    /**
     * Depends only on whether a camera app exists, not on inputSource. A device without one passes
     * even for a gallery-source question.
     */
    public boolean isValid() {
        return !hasCameraApp() || hasCapture;
    }

    /**
     * Gives ORIENTATION_UNDEFINED when the file cannot be read and ORIENTATION_NORMAL when the tag
     * is missing. rotateBitmap leaves both unchanged.
     */
    private int getExifOrientation(String filePath) {
        int orientation = ExifInterface.ORIENTATION_UNDEFINED;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return orientation;
    }

    /**
     * Only the three plain rotations are applied, and mirrored or transposed orientations return
     * the source as it is. A 90 or 270 degree turn swaps the sides, so 800x533 becomes 533x800,
     * still within maxSize.
     */
    private Bitmap rotateBitmap(Bitmap bitmapSource, int orientation) {

        int rotate = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
            default:
                return bitmapSource;
        }

        int width = bitmapSource.getWidth();
        int height = bitmapSource.getHeight();

        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);

        return Bitmap.createBitmap(bitmapSource, 0, 0, width, height, matrix, true);
    }

    /**
     * Always returns an empty string, so the "a" of getSubmitAnswer is empty and the file is
     * reported through the activity's media answers. Repeated calls overwrite the same key. On
     * Android a null mediaPath removes the key.
     */
    public String getAnswer() {
        String answer = "";
        if (hasCameraApp()) {
            JSONObject mediaAnswers = parentActivity.getMediaAnswers();
            try {
                mediaAnswers.put(answerKey, mediaPath);
            } catch (JSONException e) {
                e.printStackTrace();
                Crashlytics.log("questionImageCapture JSONException: " + e.getMessage());
                Crashlytics.logException(e);
            }
        }
        return answer;
    }
}
