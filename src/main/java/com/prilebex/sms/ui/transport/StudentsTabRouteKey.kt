/*
 * Sort-key function that returns a transport record's route number, possibly null.
 */
package com.prilebex.sms.ui.transport

internal object StudentsTabRouteKey : Function1<TransportLocal, Comparable<*>?> {
    override fun invoke(it: TransportLocal): Comparable<*>? = it.routeNumber
}
