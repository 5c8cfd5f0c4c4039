// Stand-in for Fused Location's LocationServices: hands out a FusedLocationProviderClient over Android's own
// LocationManager (no Play services needed).
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    private LocationServices() {}

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
