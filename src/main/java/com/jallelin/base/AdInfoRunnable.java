/*
 * Looks up the Google advertising id on whatever thread runs it and passes the id, together with
 * the limit-ad-tracking flag, to the application's mobileAppTracker. getAdvertisingIdInfo blocks
 * and may not run on the main thread.
 */
package com.jallelin.base;

import java.io.IOException;

class AdInfoRunnable implements Runnable {
    final MainApplication application;

    AdInfoRunnable(MainApplication application) {
        this.application = application;
    }

    public void run() {
        try {
            com.google.android.gms.ads.identifier.AdvertisingIdClient.Info adInfo = com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(this.application.getApplicationContext());
            // If any of the three caught exceptions is thrown, the error is only printed and the
            // tracker is not given an id.
            application.mobileAppTracker.setGoogleAdvertisingId(adInfo.getId(), adInfo.isLimitAdTrackingEnabled());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (com.google.android.gms.common.GooglePlayServicesNotAvailableException e2) {
            e2.printStackTrace();
        } catch (com.google.android.gms.common.GooglePlayServicesRepairableException e3) {
            e3.printStackTrace();
        }
    }
}
