/*
 * Runs off the main thread because GoogleCloudMessaging.register blocks until a registration id is
 * returned. The id is then posted to the server as a path segment of /api/user/registerdeviceid
 * with remove=0, and a plain response handler ignores the reply.
 */
package com.jallelin.base;

import android.os.AsyncTask;

import com.jallelin.base.util.ApiClient;

import java.io.IOException;

/**
 * Registers this device's registration id with the server, running in the background.
 */
class DeviceIdRegisterTask extends AsyncTask<Void, Void, Void> {
    final MainApplication application;

    DeviceIdRegisterTask(MainApplication application) {
        this.application = application;
    }

    protected Void registerDevice(Void... params) {
        try {
            // If this blocking call throws an IOException, the server post is skipped entirely.
            String registrationId = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(application.getApplicationContext()).register("YOUR_GCM_SENDER_ID");
            com.loopj.android.http.RequestParams registerParams = new com.loopj.android.http.RequestParams();
            registerParams.put("remove", "0");
            new ApiClient().post("/api/user/registerdeviceid/" + registrationId, registerParams, new com.loopj.android.http.AsyncHttpResponseHandler());
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (NullPointerException e2) {
            // A NullPointerException anywhere in registration is also caught, so the task ends
            // after printing it and returns null like the other paths.
            e2.printStackTrace();
            return null;
        }
    }

    protected Void doInBackground(Void... params) {
        return registerDevice(params);
    }
}
