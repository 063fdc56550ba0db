// Stand-in for com.google.android.gms.location.LocationSettingsRequest (play-services-location, left
// out of the build): what SettingsClient.checkLocationSettings is asked to check.
package com.google.android.gms.location;

public final class LocationSettingsRequest {

    private LocationSettingsRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        // The check answers from whether the GPS or network provider is on, whatever is requested.
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        // The resolution offered is the location settings screen, shown whenever it is started.
        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
