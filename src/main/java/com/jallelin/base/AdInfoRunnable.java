package com.jallelin.base;

import java.io.IOException;

/**
 * Passes the two values from the ad info to mobileAppTracker.
 */
class AdInfoRunnable implements Runnable {
    final MainApplication application;

    AdInfoRunnable(MainApplication application) {
        this.application = application;
    }

    public void run() {
        try {
            // If any caught exception occurs, the tracker is not called. IllegalArgumentException
            // is not caught here.
            com.google.android.gms.ads.a.b_2 adInfo = com.google.android.gms.ads.a.a_2.a(this.application.getApplicationContext());
            application.mobileAppTracker.a(adInfo.a(), adInfo.b());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (com.google.android.gms.common.a_2 e2) {
            e2.printStackTrace();
        } catch (com.google.android.gms.common.b_2 e3) {
            e3.printStackTrace();
        }
    }
}
