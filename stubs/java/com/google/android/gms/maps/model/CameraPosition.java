// Stand-in for the Google Maps Android API (a renderer, not rebuilt here): where the camera looks.
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
