/*
 * Holds one transport route in the shape that is stored in a Firestore document. toMap writes the
 * ten fields under fixed keys, and from reads the same keys back from a snapshot. Any field absent
 * from the document takes the same default as the constructor, so a partial document still yields
 * a full route.
 */
package com.prilebex.sms.firebase

import com.google.firebase.firestore.DocumentSnapshot

/**
 * Defaults let Firestore build this with a no-argument constructor. Callers also build it
 * positionally, so the parameter order matters.
 */
data class RouteFb(
    val routeNumber:   String       = "",
    val routeName:     String       = "",
    val driverName:    String       = "",
    val driverPhone:   String       = "",
    val vehicleNumber: String       = "",
    val vehicleType:   String       = "",
    val capacity:      Int          = 0,
    val stops:         List<String> = emptyList(),
    val monthlyFee:    Double       = 0.0,
    val isActive:      Boolean      = true
) {
    /**
     * Keys must match the names read in from().
     */
    fun toMap() = mapOf(
        "routeNumber"   to routeNumber,
        "routeName"     to routeName,
        "driverName"    to driverName,
        "driverPhone"   to driverPhone,
        "vehicleNumber" to vehicleNumber,
        "vehicleType"   to vehicleType,
        "capacity"      to capacity,
        "stops"         to stops,
        "monthlyFee"    to monthlyFee,
        "isActive"      to isActive
    )
    companion object {
        fun from(doc: DocumentSnapshot): RouteFb? {
            // A missing document gives null rather than an all-empty record.
            if (!doc.exists()) return null
            // capacity is read as a Long, because Firestore keeps whole numbers as 64-bit, and is
            // then narrowed with toInt. stops falls back to an empty list when the field is not a
            // list, but its elements are cast unchecked. isActive defaults to true, so a document
            // without that field reads as an active route.
            return RouteFb(
                routeNumber   = doc.getString("routeNumber") ?: "",
                routeName     = doc.getString("routeName") ?: "",
                driverName    = doc.getString("driverName") ?: "",
                driverPhone   = doc.getString("driverPhone") ?: "",
                vehicleNumber = doc.getString("vehicleNumber") ?: "",
                vehicleType   = doc.getString("vehicleType") ?: "",
                capacity      = (doc.getLong("capacity") ?: 0L).toInt(),
                stops         = doc.get("stops") as? List<String> ?: emptyList(),
                monthlyFee    = doc.getDouble("monthlyFee") ?: 0.0,
                isActive      = doc.getBoolean("isActive") ?: true
            )
        }
    }
}
