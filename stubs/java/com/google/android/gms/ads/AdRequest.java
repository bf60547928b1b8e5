// Stand-in for the AdMob SDK (an ad service, not rebuilt here): an ad request, optionally with a location.
package com.google.android.gms.ads;

import android.location.Location;

public final class AdRequest {

    /** No ad server answered: the real SDK's "no fill" error code. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Location location;

    AdRequest(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public static final class Builder {
        private Location location;

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(location);
        }
    }
}
