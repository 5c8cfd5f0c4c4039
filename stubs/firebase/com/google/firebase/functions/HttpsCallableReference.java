// Stand-in for Cloud Functions for Firebase's HttpsCallableReference: call() fails, as no function can be reached.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class HttpsCallableReference {
    private final String region;
    private final String name;

    HttpsCallableReference(String region, String name) {
        this.region = region;
        this.name = name;
    }

    public Task<HttpsCallableResult> call(Object data) {
        return Tasks.forException(new IllegalStateException(
                "Cloud Function '" + name + "' (" + region + ") isn't available in this build"));
    }
}
