/*
 * Immutable record of one student on a route roster, with stop and monthly fee.
 */
package com.prilebex.sms.api

data class RouteRosterStudent(
    val studentId: Int,
    val name: String,
    val className: String,
    val mobileNumber: String,
    val stopName: String,
    val monthlyFee: Double
)
