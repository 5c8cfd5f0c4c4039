/*
 * Sort-key function that returns a transport record's paid flag as a Comparable.
 */
package com.prilebex.sms.ui.transport

internal object FeeTabPaidKey : Function1<TransportLocal, Comparable<*>> {
    override fun invoke(it: TransportLocal): Comparable<*> = it.isPaid
}
