package com.jallelin.base;

import android.content.DialogInterface;

import java.io.IOException;

class RetryDownloadListener implements DialogInterface.OnClickListener {
    final AudioErrorListener2 errorListener;

    RetryDownloadListener(AudioErrorListener2 parent) {
        errorListener = parent;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            errorListener.audioView.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
