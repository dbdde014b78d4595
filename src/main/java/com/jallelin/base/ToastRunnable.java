/*
 * Runnable that shows a long toast with the given message through the context's application
 * context. It must run on a thread with a Looper, such as the main thread.
 */
package com.jallelin.base;

import android.content.Context;
import android.widget.Toast;

class ToastRunnable implements Runnable {
    final MainApplication application;
    final Context context;
    final String message;

    ToastRunnable(MainApplication application, Context context, String message) {
        this.application = application;
        this.context = context;
        this.message = message;
    }

    public void run() {
        Toast.makeText(this.context.getApplicationContext(), this.message, Toast.LENGTH_LONG).show();
    }
}
