/*
 * Sort-key function that returns a transport record's student name, possibly null.
 */
package com.prilebex.sms.ui.transport

internal object FeeTabStudentKey : Function1<TransportLocal, Comparable<*>?> {
    override fun invoke(it: TransportLocal): Comparable<*>? = it.studentName
}
