/*
 * Immutable route record holding driver, vehicle, stops and monthly fee; every field has a
 * default, so it builds with no arguments.
 */
package com.prilebex.sms.ui.transport

data class RouteLocal(
    val routeNumber: String = "",
    val routeName: String = "",
    val driverName: String = "",
    val driverPhone: String = "",
    val vehicleNumber: String = "",
    val vehicleType: String = "",
    val capacity: Int = 0,
    val stops: List<String> = emptyList(),
    val monthlyFee: Double = 0.0,
    val isActive: Boolean = true
)
