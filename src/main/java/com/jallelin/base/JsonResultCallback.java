/*
 * Base callback with empty onResponse and onFailure, so subclasses override only the outcomes they
 * handle.
 */
package com.jallelin.base;

import org.json.JSONObject;

public class JsonResultCallback {
    public void onResponse(int status, JSONObject response) {
    }

    public void onFailure() {
    }
}
