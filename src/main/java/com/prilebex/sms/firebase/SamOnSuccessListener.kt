package com.prilebex.sms.firebase

import com.google.android.gms.tasks.OnSuccessListener

/**
 * Adapts a Kotlin lambda to the Tasks success-listener interface.
 */
internal class SamOnSuccessListener(private val function: (Any?) -> Unit) : OnSuccessListener<Any?> {
    /** Forwards the success result to the wrapped function. */
    override fun onSuccess(result: Any?) {
        function(result)
    }
}
