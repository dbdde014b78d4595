/*
 * Service connection for the geofencing location service. On connect it casts the binder to
 * GeoBinder and stores its notification object in MainApplication.geoNotification, which
 * AppStatusRunnable reads when the app returns. Disconnecting leaves that field unchanged.
 */
package com.jallelin.base;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jallelin.base.util.GeoBinder;

class LocationServiceConnection implements ServiceConnection {
    final MainApplication application;

    LocationServiceConnection(MainApplication application) {
        this.application = application;
    }

    public void onServiceConnected(ComponentName arg0, IBinder binder) {
        application.geoNotification = ((GeoBinder) binder).getNotification();
    }

    public void onServiceDisconnected(ComponentName arg0) {
    }
}
