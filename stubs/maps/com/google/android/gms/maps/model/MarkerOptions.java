// Stand-in for Google Maps' MarkerOptions: what GoogleMap.addMarker needs to place a marker.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    String title;
    String snippet;
    float hue = 0f;   // red, as the default marker
    float rotation;
    float anchorU = 0.5f, anchorV = 1.0f;
    boolean flat;

    public MarkerOptions position(LatLng position) { this.position = position; return this; }

    public MarkerOptions title(String title) { this.title = title; return this; }

    public MarkerOptions snippet(String snippet) { this.snippet = snippet; return this; }

    /**
     * Only the hue is kept, where Google Maps' MarkerOptions keeps the whole icon.
     */
    public MarkerOptions icon(BitmapDescriptor icon) { if (icon != null) hue = icon.hue; return this; }

    public MarkerOptions rotation(float rotation) { this.rotation = rotation; return this; }

    public MarkerOptions anchor(float u, float v) { anchorU = u; anchorV = v; return this; }

    public MarkerOptions flat(boolean flat) { this.flat = flat; return this; }
}
