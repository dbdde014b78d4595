/*
 * Downloads the moment video on a background thread and reports to the static widgets of
 * MomentQuestionView. doInBackground streams the URL into a private file and publishes
 * percentages, which onProgressUpdate puts on the progress bar. onPostExecute then hides the bar
 * and shows either the play button or, if any step failed, a toast. The three AsyncTask callbacks
 * only forward to the helper methods.
 */
package com.jallelin.base;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

class MomentVideoDownloadTask extends AsyncTask<String, Integer, String> {
    /**
     * Starts true, is cleared by any exception during the download, and is read once the task
     * finishes.
     */
    boolean downloadSucceeded = true;
    final MomentQuestionView owner;

    MomentVideoDownloadTask(MomentQuestionView owner) {
        this.owner = owner;
    }

    // Downloads the video into the app's private file "tmpVid.mp4", publishing the percentage done
    protected String downloadVideo(String[] str) {

        try {
            URL url = new URL(str[0]);

            // The cast accepts only HTTPS URLs; any other scheme throws, and that counts as a
            // failed download.
            HttpsURLConnection connection = (HttpsURLConnection)url.openConnection();
            connection.connect();

            int filesize = connection.getContentLength();

            InputStream is = new BufferedInputStream(connection.getInputStream());

            // MODE_PRIVATE replaces any earlier tmpVid.mp4, so each new download overwrites the
            // previous video.
            OutputStream os = MomentQuestionView.context.openFileOutput("tmpVid.mp4", Context.MODE_PRIVATE);

            byte data[] = new byte[1024];
            long downloadedBytes = 0;
            int nRead = 0;

            try {
                while ((nRead = is.read(data)) != -1) {
                    downloadedBytes += nRead;

                    // The percentage is computed in long arithmetic to avoid int overflow. For
                    // example, 51200 of 102400 bytes gives 50. A size of -1 (not sent) shows no
                    // progress.
                    if (filesize > 0) {
                        int progress = (int)(((downloadedBytes * 100) / filesize));
                        this.publishProgress(progress);
                    }
                    os.write(data, 0, nRead);
                }

                os.flush();
            } finally {
                os.close();
                is.close();
            }

        } catch (Exception e) {
            downloadSucceeded = false;
        }

        // The result is always null; success is reported only through downloadSucceeded.
        return null;
    }

    protected void updateProgress(Integer[] percent) {
        super.onProgressUpdate(percent);

        MomentQuestionView.progressBar.setProgress(percent[0]);
    }

    protected void onDownloadFinished(String param) {
        if (downloadSucceeded) {
            super.onPostExecute(param);

            MomentQuestionView.progressBar.setVisibility(View.INVISIBLE);
            MomentQuestionView.playButton.setVisibility(View.VISIBLE);
        }
        else {
            Toast.makeText(MomentQuestionView.context, "There was a problem downloading the file. Please restart the survey.", Toast.LENGTH_LONG).show();
            MomentQuestionView.progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected String doInBackground(String[] objects) {
        return downloadVideo(objects);
    }

    @Override
    protected void onPostExecute(String o) {
        onDownloadFinished(o);
    }

    @Override
    protected void onProgressUpdate(Integer[] objects) {
        updateProgress(objects);
    }
}
