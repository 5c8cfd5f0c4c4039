package com.prilebex.sms.api

// ── Transport ────────────────────────────────────────────────────────────────

data class SaveRouteRequest(
    val routeId: String = "", val routeNumber: String, val routeName: String = "",
    val driverName: String = "", val driverPhone: String = "", val vehicleType: String = "Bus",
    val vehicleNumber: String = "", val capacity: Int = 0, val monthlyFee: Double = 0.0,
    val stops: List<String> = emptyList()
)
