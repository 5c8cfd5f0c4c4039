// Stand-in for Google Maps' Marker: a point the stand-in map draws; changing it redraws the map.
package com.google.android.gms.maps.model;

public final class Marker {
    /** Who draws this marker: told about every change, and about remove(). */
    public interface Owner {
        void changed();

        void removed(Object shape);
    }

    private final Owner owner;
    private LatLng position;
    private String title;
    private String snippet;
    private float rotation;
    private boolean infoWindowShown;
    public final float hue;
    public final float anchorU, anchorV;
    public final boolean flat;

    public Marker(Owner owner, MarkerOptions o) {
        this.owner = owner;
        position = o.position;
        title = o.title;
        snippet = o.snippet;
        rotation = o.rotation;
        hue = o.hue;
        anchorU = o.anchorU;
        anchorV = o.anchorV;
        flat = o.flat;
    }

    public LatLng getPosition() { return position; }

    public void setPosition(LatLng position) { this.position = position; owner.changed(); }

    public String getTitle() { return title; }

    public String getSnippet() { return snippet; }

    public void setSnippet(String snippet) { this.snippet = snippet; owner.changed(); }

    public float getRotation() { return rotation; }

    public void setRotation(float rotation) { this.rotation = rotation; owner.changed(); }

    public boolean isInfoWindowShown() { return infoWindowShown; }

    public void showInfoWindow() { infoWindowShown = true; owner.changed(); }

    /** The stand-in map toggles the info window when the marker is tapped. */
    public void hideInfoWindow() { infoWindowShown = false; owner.changed(); }

    public void remove() { owner.removed(this); }
}
