/*
 * Location listener for the new-surveys screen that acts on one fix only. The first location
 * removes this listener and fetches surveys for that position. A provider going out of service
 * also removes it and hides the loading view.
 */
package com.jallelin.base;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;
import android.view.View;

class LocationUpdateListener
    implements LocationListener
{
    final NewSurveysActivity activity;

    LocationUpdateListener(NewSurveysActivity newsurveysactivity)
    {
        activity = newsurveysactivity;
    }

    public void onLocationChanged(Location location)
    {
        // Removing the listener before fetching keeps a later fix from starting a second fetch.
        activity.locationManager.removeUpdates(this);
        activity.fetchSurveysForLocation(location);
    }

    public void onProviderDisabled(String s)
    {
    }

    public void onProviderEnabled(String s)
    {
    }

    /**
     * A provider going out of service stops updates and hides progress without handling a location.
     */
    public void onStatusChanged(String s, int i, Bundle bundle)
    {
        if (i == LocationProvider.OUT_OF_SERVICE) {
            activity.locationManager.removeUpdates(this);
            activity.loadingView.setVisibility(View.INVISIBLE);
        }
    }
}
