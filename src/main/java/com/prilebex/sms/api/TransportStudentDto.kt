/*
 * Links one student to a route and stop, with pickup and drop times, monthly fee and paid status
 * for a month.
 */
package com.prilebex.sms.api

data class TransportStudentDto(
    val studentDocId: String,
    val studentName: String,
    val className: String,
    val routeId: String,
    val routeNumber: String,
    val stopName: String,
    val pickupTime: String,
    val dropTime: String,
    val monthlyFee: Double,
    val isPaid: Boolean,
    val paidMonth: String
)
