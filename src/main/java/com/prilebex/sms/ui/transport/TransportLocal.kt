/*
 * Holds one student's transport assignment as strings, plus a monthly fee and paid flag; every
 * field defaults to empty, zero or false.
 */
package com.prilebex.sms.ui.transport

data class TransportLocal(
    val studentDocId: String = "",
    val studentName: String = "",
    val className: String = "",
    val routeId: String = "",
    val routeNumber: String = "",
    val stopName: String = "",
    val pickupTime: String = "",
    val dropTime: String = "",
    val monthlyFee: Double = 0.0,
    val isPaid: Boolean = false,
    val paidMonth: String = ""
)
