/*
 * Describes a route with vehicle details, capacity and ordered stop names; driver fields, fee and
 * active flag have defaults.
 */
package com.prilebex.sms.api

data class RouteDto(
    val id: String,
    val routeNumber: String,
    val routeName: String,
    val driverName: String = "",
    val driverPhone: String = "",
    val vehicleType: String,
    val vehicleNumber: String,
    val capacity: Int,
    val monthlyFee: Double = 0.0,
    val isActive: Boolean = true,
    val stops: List<String>,
)
