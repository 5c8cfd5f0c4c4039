/*
 * Returns a TransportLocal's studentName as a Comparable key, matching the selector shape
 * compareBy accepts.
 */
package com.prilebex.sms.ui.transport

internal object TransportStudentNameSelector : Function1<TransportLocal, Comparable<*>?> {
    override fun invoke(transport: TransportLocal): Comparable<*>? {
        return transport.studentName
    }
}
