/*
 * Selector that yields a transport record's stopName as its sort key.
 */
package com.prilebex.sms.firebase

object TransportStopNameSelector : (StudentTransportFb) -> Comparable<*> {
    override fun invoke(result: StudentTransportFb): Comparable<*> = result.stopName
}
