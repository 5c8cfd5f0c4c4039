// Stand-in for Fused Location's LocationCallback: receives each LocationResult.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {}
}
