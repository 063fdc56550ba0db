// Stand-in for com.google.android.gms.location.LocationRequest (play-services-location, left out of
// the build): how often and after how much movement fixes are wanted.
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    // Unset: every fix the providers report is handed on.
    long interval = 0;
    float smallestDisplacement = 0;

    public LocationRequest() {
    }

    // Fixes are always asked from both the GPS and the network provider, so the priority chooses
    // nothing here.
    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    // The platform providers take one time limit, the interval; the fastest interval adds nothing.
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
        return this;
    }
}
