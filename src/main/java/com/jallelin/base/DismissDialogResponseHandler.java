/*
 * Response handler that closes the shared MainApplication.loadingDialog when a request ends, and
 * clears the static reference so later handlers see no dialog. On failure, the dialog stays open
 * only when the body is exactly "relogin"; a null body or any other body closes it.
 */
package com.jallelin.base;

final class DismissDialogResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    DismissDialogResponseHandler() {
    }

    public void onSuccess(String returnString) {
        // IllegalArgumentException is caught because dismiss throws it when the dialog's window is
        // no longer attached, for example after its activity has gone.
        try {
            if (MainApplication.loadingDialog != null && MainApplication.loadingDialog.isShowing()) {
                MainApplication.loadingDialog.dismiss();
                MainApplication.loadingDialog = null;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void onFailure(Throwable arg0, String returnString) {
        try {
            // The null check comes first so that equals is never called on a missing body.
            if (returnString != null) {
                if (!returnString.equals("relogin")) {
                    if (MainApplication.loadingDialog != null && MainApplication.loadingDialog.isShowing()) {
                        MainApplication.loadingDialog.dismiss();
                        MainApplication.loadingDialog = null;
                    }
                }
            } else if (MainApplication.loadingDialog != null && MainApplication.loadingDialog.isShowing()) {
                MainApplication.loadingDialog.dismiss();
                MainApplication.loadingDialog = null;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
