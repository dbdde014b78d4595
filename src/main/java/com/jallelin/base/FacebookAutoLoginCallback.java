/*
 * Forwards an auto-login outcome to MainApplication.handleLoginResult. A response passes its
 * status and JSON through unchanged, while onFailure reports status 3 with a null response.
 */
package com.jallelin.base;

import org.json.JSONObject;

class FacebookAutoLoginCallback extends JsonResultCallback {
    final MainApplication application;

    FacebookAutoLoginCallback(MainApplication application) {
        this.application = application;
    }

    public void onResponse(int status, JSONObject response) {
        this.application.handleLoginResult(status, response);
    }

    public void onFailure() {
        this.application.handleLoginResult(3, null);
    }
}
