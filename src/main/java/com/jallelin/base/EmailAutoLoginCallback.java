package com.jallelin.base;

import org.json.JSONObject;

/**
 * Same routing as FacebookAutoLoginCallback: a failure becomes status 3 with a null response.
 */
class EmailAutoLoginCallback extends JsonResultCallback {
    final MainApplication application;

    EmailAutoLoginCallback(MainApplication application) {
        this.application = application;
    }

    public void onResponse(int status, JSONObject response) {
        this.application.handleLoginResult(status, response);
    }

    public void onFailure() {
        this.application.handleLoginResult(3, null);
    }
}
