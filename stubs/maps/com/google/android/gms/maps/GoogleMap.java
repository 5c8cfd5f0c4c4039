// Stand-in for Google Maps' GoogleMap: keeps the markers, circles and camera that the app sets, and has the
// SupportMapFragment's plain view draw them (no map tiles). Camera moves happen at once (no animation).
package com.google.android.gms.maps;

import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap implements Marker.Owner {
    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;

        void onCameraMoveStarted(int reason);
    }

    final List<Marker> markers = new ArrayList<>();
    final List<Circle> circles = new ArrayList<>();
    LatLng target = new LatLng(0, 0);
    float zoom = 2f;
    OnCameraMoveStartedListener cameraMoveStartedListener;
    View view;
    private final UiSettings uiSettings = new UiSettings(this);

    GoogleMap() {}

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    /**
     * Moves started from code never call the camera-move-started listener here, whereas Google
     * Maps reports them with an API or developer-animation reason.
     */
    public void moveCamera(CameraUpdate update) {
        target = update.target;
        if (!Float.isNaN(update.zoom)) zoom = Math.max(2f, Math.min(21f, update.zoom));
        changed();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(this, options);
        markers.add(m);
        changed();
        return m;
    }

    public Circle addCircle(CircleOptions options) {
        Circle c = new Circle(this, options);
        circles.add(c);
        changed();
        return c;
    }

    @Override
    public void changed() {
        // Calls from other threads are redrawn by posting, whereas Google Maps requires map calls
        // on the main thread.
        if (view == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) view.invalidate(); else view.postInvalidate();
    }

    @Override
    public void removed(Object shape) {
        markers.remove(shape);
        circles.remove(shape);
        changed();
    }
}
