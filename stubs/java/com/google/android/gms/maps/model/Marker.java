// Stand-in for the Google Maps Android API (a renderer, not rebuilt here): a marker shown as a child view of the map.
package com.google.android.gms.maps.model;

import android.view.View;

public final class Marker {

    /** The map that draws this marker and its info window. */
    public interface Host {
        void showInfoWindow(Marker marker);
    }

    private final String id;
    private final LatLng position;
    private final View view;
    private final Host host;

    public Marker(String id, LatLng position, View view, Host host) {
        this.id = id;
        this.position = position;
        this.view = view;
        this.host = host;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    /** The view that draws this marker on the map. */
    public View getView() {
        return view;
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }
}
