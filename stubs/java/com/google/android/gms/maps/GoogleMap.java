// Stand-in for the Google Maps Android API (a renderer, not rebuilt here): keeps markers as child views of
// the MapView, moves a camera target and calls the listeners after the move, as the real map does.
package com.google.android.gms.maps;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap implements Marker.Host {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    /** Pixels per degree: 300 m is about 270 px. */
    private static final double SCALE = 100000;

    private final FrameLayout mapView;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0));
    private OnMarkerClickListener onMarkerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnCameraChangeListener onCameraChangeListener;
    private boolean myLocationEnabled;
    private int markerCount;

    GoogleMap(FrameLayout mapView) {
        this.mapView = mapView;
    }

    /**
     * Only stores the flag, while the real map shows its my-location layer.
     */
    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.onInfoWindowClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.onCameraChangeListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Removes every marker and the info window. */
    public void clear() {
        mapView.removeAllViews();
    }

    public Marker addMarker(MarkerOptions options) {
        ImageView view = new ImageView(mapView.getContext());
        view.setImageResource(options.getIcon().getResourceId());
        final Marker marker = new Marker("m" + markerCount++, options.getPosition(), view, this);
        view.setContentDescription(marker.getId());
        view.setTag(marker);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the listener returns false, this shows only the info window. The real map
                // also moves the camera to the marker.
                if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
                    showInfoWindow(marker);
                }
            }
        });
        mapView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        place(marker);
        return marker;
    }

    /** Puts the marker where its position lies from the camera's target. */
    private void place(Marker marker) {
        marker.getView().setTranslationX((float) ((marker.getPosition().longitude - cameraPosition.target.longitude) * SCALE));
        marker.getView().setTranslationY((float) ((cameraPosition.target.latitude - marker.getPosition().latitude) * SCALE));
    }

    public void moveCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /** The target is set at once; the listener and the callback run after the move, on the UI thread. */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        cameraPosition = new CameraPosition(update.target);
        for (int i = 0; i < mapView.getChildCount(); i++) {
            if (mapView.getChildAt(i).getTag() instanceof Marker) {
                place((Marker) mapView.getChildAt(i).getTag());
            }
        }
        final CameraPosition moved = cameraPosition;
        // durationMs only delays this; the markers have already jumped, with none of the real
        // map's animation.
        mapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (onCameraChangeListener != null) {
                    onCameraChangeListener.onCameraChange(moved);
                }
                if (callback != null) {
                    callback.onFinish();
                }
            }
        }, durationMs);
    }

    /** Shows the adapter's view for the marker in the map, in place of the one shown before. */
    @Override
    public void showInfoWindow(final Marker marker) {
        // With no adapter, or null from both methods, nothing is shown, where the real map draws
        // its default window with the marker's title and snippet. Contents here are not framed,
        // and the window sits at the map's top rather than above the marker.
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (window == null && infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoContents(marker);
        }
        View shown = mapView.findViewWithTag(GoogleMap.class);
        if (shown != null) {
            mapView.removeView(shown);
        }
        if (window == null) {
            return;
        }
        if (window.getParent() != null) {
            ((FrameLayout) window.getParent()).removeView(window);
        }
        window.setTag(GoogleMap.class);
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onInfoWindowClickListener != null) {
                    onInfoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        mapView.addView(window, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }
}
