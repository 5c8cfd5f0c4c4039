/*
 * Selector that yields a transport record's studentName as its sort key.
 */
package com.prilebex.sms.firebase

object TransportStudentNameSelector : (StudentTransportFb) -> Comparable<*> {
    override fun invoke(result: StudentTransportFb): Comparable<*> = result.studentName
}
