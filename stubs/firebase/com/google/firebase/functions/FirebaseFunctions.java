// Stand-in for Cloud Functions for Firebase's FirebaseFunctions: no server functions are reachable from this build,
// so every callable's Task fails.
package com.google.firebase.functions;

public class FirebaseFunctions {
    private final String region;

    private FirebaseFunctions(String region) {
        this.region = region;
    }

    public static FirebaseFunctions getInstance(String regionOrCustomDomain) {
        return new FirebaseFunctions(regionOrCustomDomain);
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(region, name);
    }
}
