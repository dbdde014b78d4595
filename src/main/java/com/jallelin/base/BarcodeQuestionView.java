/*
 * Question answered by scanning a barcode. The scan button opens a scanner activity, and
 * onScanResult takes back the barcode text together with the captured image, which is rotated and
 * shown centered. The barcode string is the answer, and the question is valid once that string is
 * non-empty.
 */
package com.jallelin.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Html;
import android.view.Surface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class BarcodeQuestionView extends QuestionBase {

	ImageView imageView;

	ImageButton scanButton;

	LinearLayout mainLayout;

	boolean scanned = false;

	Bitmap bitmap;

	String barcodeValue;

	/**
	 * Static, so all barcode questions share the most recently constructed activity;
	 * ScanButtonListener starts the scanner from it.
	 */
	static QuestionActivity questionActivity;

	QuestionView questionText;

	JSONObject question;

	public BarcodeQuestionView(QuestionActivity activity, JSONObject json) {
		super(activity, json);
		questionActivity = activity;
		view = View.inflate(activity, LayoutIds.question_barcode, null);
		imageView = (ImageView) view.findViewById(ViewIds.image_view);
		scanButton = (ImageButton) view.findViewById(ViewIds.scan_button);
		mainLayout = (LinearLayout) view.findViewById(ViewIds.main_layout);
		// Starts empty, so isValid is false and getAnswer returns "" until a scan arrives.
		barcodeValue = "";
		question = json;
		
		scanButton.setOnClickListener(new ScanButtonListener(this));

		try {
			String html = getQuestionText(json);
			questionText = new QuestionView(activity, json, Html.fromHtml(replaceTokens(html)));
		} catch (JSONException e) {
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.log("questionBarcode JSONException: " + e.getMessage());
			com.crashlytics.android.Crashlytics.logException(e);
		}

		this.addView(view);

		// Without its text fields the question has no text view, and shows no text.
		if (questionText != null) {
			mainLayout.addView(questionText, 0);
		}
		super.lockIfRequired();
	}

	public void onScanResult(byte[] data, String barcode, int rotation) {
		// Each scan replaces the previous barcode and image.
		barcodeValue = barcode;
		bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		bitmap = rotateBitmap(bitmap, rotation);
		imageView.setImageBitmap(bitmap);
		
		RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Subject 0 leaves CENTER_IN_PARENT off; the two rules after it center the image on each
		// axis.
		rParams.addRule(RelativeLayout.CENTER_IN_PARENT,0);
		rParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rParams.addRule(RelativeLayout.CENTER_VERTICAL);
		imageView.setLayoutParams(rParams);
	}

	/**
	 * ROTATION_0 turns the image 90 degrees, so 640x480 becomes 480x640, and ROTATION_180 turns it
	 * 180 degrees; ROTATION_90 and ROTATION_270 return the source unchanged.
	 */
	private Bitmap rotateBitmap(Bitmap source, int rotation) {
		int rotate = 0;
		switch (rotation) {
		case Surface.ROTATION_0:
			rotate = 90;
			break;
		case Surface.ROTATION_180:
			rotate = 180;
			break;
		default:
			return source;
		}
		int w = source.getWidth();
		int h = source.getHeight();
		Matrix matrix = new Matrix();
		matrix.postRotate(rotate);
		// With filtering on, the rotated pixels are smoothed, and a new bitmap is returned.
		return Bitmap.createBitmap(source, 0, 0, w, h, matrix, true);
	}

	@Override
	public String getAnswer() {
		return barcodeValue;
	}

	@Override
	public boolean isValid() {
		return barcodeValue.length() > 0;
	}
}
