// Stand-in for Google Maps' Polyline: the app only declares and removes one (it never adds any), so nothing to draw.
package com.google.android.gms.maps.model;

public final class Polyline {
    private Polyline() {}

    public void remove() {}
}
