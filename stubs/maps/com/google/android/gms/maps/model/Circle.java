// Stand-in for Google Maps' Circle: a circle in metres the stand-in map draws; changing it redraws the map.
package com.google.android.gms.maps.model;

public final class Circle {
    private final Marker.Owner owner;
    private LatLng center;
    private double radius;
    public final float strokeWidth;
    public final int strokeColor;
    public final int fillColor;

    public Circle(Marker.Owner owner, CircleOptions o) {
        this.owner = owner;
        center = o.center;
        radius = o.radius;
        strokeWidth = o.strokeWidth;
        strokeColor = o.strokeColor;
        fillColor = o.fillColor;
    }

    public LatLng getCenter() { return center; }

    public void setCenter(LatLng center) { this.center = center; owner.changed(); }

    public double getRadius() { return radius; }

    public void setRadius(double radius) { this.radius = radius; owner.changed(); }

    public void remove() { owner.removed(this); }
}
