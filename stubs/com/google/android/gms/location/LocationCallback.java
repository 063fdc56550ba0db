// Stand-in for com.google.android.gms.location.LocationCallback (play-services-location, left out
// of the build): receives the fixes asked for with FusedLocationProviderClient.requestLocationUpdates.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult locationResult) {
    }
}
