/*
 * Shows an image downloaded from the question's "f" URL. QuestionImageLoadCallback receives the
 * bytes and shows the bitmap, and a tap opens a full-screen dialog through
 * QuestionImageClickListener. The question becomes valid when the dialog's button sets clicked.
 */
package com.jallelin.base;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.crashlytics.android.Crashlytics;
import com.jallelin.base.util.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionImage extends QuestionBase {
    ImageView imageView;
    ProgressBar progressBar;
    Dialog fullscreenDialog;
    boolean clicked = false;


    public QuestionImage(QuestionActivity questionActivity, JSONObject questionJson) {
        super(questionActivity, questionJson);

        view = View.inflate(questionActivity, LayoutIds.question_image, null);
        imageView = (ImageView) view.findViewById(ViewIds.question_normal_image);
        progressBar = (ProgressBar) view.findViewById(ViewIds.image_progressbar);
        try {
            // Only spaces are escaped. If "f" is missing, the error is logged and no download
            // starts, so the image is never set.
            String imageURL = questionJson.getString("f").replace(" ", "%20");
            new ApiClient().download(imageURL, new QuestionImageLoadCallback(this), true);
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.log("questionImage JSONException: " + e.getMessage());
            Crashlytics.logException(e);
        }

        // The view is added at once, and the image arrives later through QuestionImageLoadCallback.
        addView(view);
    }

    /**
     * clicked is set only by ImageViewedClickListener, so the user must open the full-screen view
     * and press its button.
     */
    public boolean isValid() {
        return clicked;
    }
}
