/*
 * AsyncTask that stores the device's advertising id in the static MainApplication.adId, fetching
 * it off the main thread because getAdvertisingIdInfo blocks. doInBackground only forwards to
 * fetchAdvertisingId.
 */
package com.jallelin.base;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;

final class AdvertisingIdTask extends AsyncTask<Void, Void, Void> {
    final Context context;

    AdvertisingIdTask(Context context) {
        this.context = context;
    }

    protected Void fetchAdvertisingId(Void... params) {
        try {
            // If any of the four caught exceptions is thrown, adId keeps whatever value it had
            // before. The result travels through that static field; the task returns null.
            MainApplication.adId = com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(this.context).getId();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (com.google.android.gms.common.GooglePlayServicesNotAvailableException e2) {
            e2.printStackTrace();
        } catch (com.google.android.gms.common.GooglePlayServicesRepairableException e3) {
            e3.printStackTrace();
        } catch (IllegalArgumentException e4) {
            e4.printStackTrace();
        }
        return null;
    }

    protected Void doInBackground(Void... params) {
        return fetchAdvertisingId(params);
    }

}
