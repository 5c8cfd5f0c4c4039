/*
 * Describes a student's transport assignment; every field except assigned defaults to null, so an
 * instance can be built from the flag alone.
 */
package com.prilebex.sms.api

data class StudentTransportDto(
    val assigned: Boolean,
    val routeId: String? = null,
    val routeNumber: String? = null,
    val routeName: String? = null,
    val vehicleNumber: String? = null,
    val stopName: String? = null,
    val monthlyFee: Double? = null,
)
