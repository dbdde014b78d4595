package com.jallelin.base;

import android.os.AsyncTask;

import com.jallelin.base.util.ApiClient;

import java.io.IOException;

/**
 * Unregisters this device's registration id with the server, running in the background.
 */
class DeviceIdUnregisterTask extends AsyncTask<Void, Void, Void> {
    final MainApplication application;

    DeviceIdUnregisterTask(MainApplication application) {
        this.application = application;
    }

    protected Void unregisterDevice(Void... params) {
        try {
            String registrationId = com.google.android.gms.b.a_2.a(application.getApplicationContext()).a("YOUR_GCM_SENDER_ID");
            com.loopj.android.http.RequestParams unregisterParams = new com.loopj.android.http.RequestParams();
            unregisterParams.put("remove", "0");
            // The registration id is appended to the path. IOException and NullPointerException
            // are printed and swallowed, so the task always returns null.
            new ApiClient().post("/api/user/registerdeviceid/" + registrationId, unregisterParams, new com.loopj.android.http.AsyncHttpResponseHandler());
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (NullPointerException e2) {
            e2.printStackTrace();
            return null;
        }
    }

    protected Void doInBackground(Void... params) {
        return unregisterDevice(params);
    }
}
