// Stand-in for Fused Location's LocationRequest: the fastest interval and the minimum distance are what reach
// Android's LocationManager; priority, granularity and wait-for-accurate are accepted and not needed (GPS is always
// used).
package com.google.android.gms.location;

public final class LocationRequest {
    private final long minUpdateIntervalMillis;
    private final float minUpdateDistanceMeters;

    private LocationRequest(long minUpdateIntervalMillis, float minUpdateDistanceMeters) {
        this.minUpdateIntervalMillis = minUpdateIntervalMillis;
        this.minUpdateDistanceMeters = minUpdateDistanceMeters;
    }

    public long getMinUpdateIntervalMillis() { return minUpdateIntervalMillis; }

    public float getMinUpdateDistanceMeters() { return minUpdateDistanceMeters; }

    public static final class Builder {
        private long minUpdateIntervalMillis;
        private float minUpdateDistanceMeters;

        public Builder(int priority, long intervalMillis) {
            minUpdateIntervalMillis = intervalMillis;
        }

        public Builder setMinUpdateIntervalMillis(long millis) { minUpdateIntervalMillis = millis; return this; }

        public Builder setMinUpdateDistanceMeters(float meters) { minUpdateDistanceMeters = meters; return this; }

        public Builder setWaitForAccurateLocation(boolean wait) { return this; }

        public Builder setGranularity(int granularity) { return this; }

        public LocationRequest build() { return new LocationRequest(minUpdateIntervalMillis, minUpdateDistanceMeters); }
    }
}
