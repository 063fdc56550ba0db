// Stand-in for com.google.android.gms.location.LocationSettingsResponse (play-services-location,
// left out of the build): the answer of a passed settings check.
package com.google.android.gms.location;

public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
