/*
 * Returns a TransportLocal's stopName as a Comparable key, matching the selector shape compareBy
 * accepts.
 */
package com.prilebex.sms.ui.transport

internal object TransportStopNameSelector : Function1<TransportLocal, Comparable<*>?> {
    override fun invoke(transport: TransportLocal): Comparable<*>? {
        return transport.stopName
    }
}
