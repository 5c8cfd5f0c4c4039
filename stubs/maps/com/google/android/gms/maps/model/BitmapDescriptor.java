// Stand-in for Google Maps' BitmapDescriptor: here only a marker colour (a hue).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
