/*
 * Holds a bus route's live location and trip state and converts it to and from the Realtime
 * Database form. The factory reads a snapshot's value as a map of field name to value and fills
 * each field, using its default when a key is missing or has the wrong type. The map written back
 * uses the same keys, so a saved object reads back with the same values.
 */
package com.prilebex.sms.firebase

import com.google.firebase.database.DataSnapshot

/**
 * Live location and trip state of a bus route, as stored in the Realtime Database.
 */
data class BusLocation(
    val routeId       : String  = "",
    val routeNumber   : String  = "",
    val routeName     : String  = "",
    val driverName    : String  = "",
    val driverUid     : String  = "",
    val vehicleNumber : String  = "",
    val lat           : Double  = 0.0,
    val lng           : Double  = 0.0,
    val speed         : Float   = 0f,
    val heading       : Float   = 0f,
    val accuracy      : Float   = 0f,
    val isActive      : Boolean = false,
    val tripStarted   : Long    = 0L,
    val tripEnded     : Long    = 0L,
    val lastUpdate    : Long    = 0L,
    val nextStop      : String  = "",
    val studentCount  : Int     = 0
) {
    companion object {
        /**
         * Returns null when the node is absent, is not a map, or raises an error while being read.
         * Otherwise it always returns an object, even for a partial node, with missing fields left
         * at their defaults.
         */
        fun from(snap: DataSnapshot): BusLocation? {
            if (!snap.exists()) return null
            // Any exception while building the object is caught and gives null, the same result as
            // a missing node.
            return try {
                // A node holding a single value instead of child keys fails this cast, so the
                // method returns null rather than throwing.
                val v = snap.value as? Map<String, Any?> ?: return null
                // Numeric fields are read as Number because the database can return a whole number
                // as Long. For example, a lat stored as 12 arrives as Long 12 and becomes 12.0,
                // where a direct cast to Double would fail and give 0.0.
                BusLocation(
                    routeId       = v["routeId"]       as? String  ?: "",
                    routeNumber   = v["routeNumber"]   as? String  ?: "",
                    routeName     = v["routeName"]     as? String  ?: "",
                    driverName    = v["driverName"]    as? String  ?: "",
                    driverUid     = v["driverUid"]     as? String  ?: "",
                    vehicleNumber = v["vehicleNumber"] as? String  ?: "",
                    lat           = (v["lat"]          as? Number)?.toDouble() ?: 0.0,
                    lng           = (v["lng"]          as? Number)?.toDouble() ?: 0.0,
                    speed         = (v["speed"]        as? Number)?.toFloat()  ?: 0f,
                    heading       = (v["heading"]      as? Number)?.toFloat()  ?: 0f,
                    accuracy      = (v["accuracy"]     as? Number)?.toFloat()  ?: 0f,
                    isActive      = v["isActive"]      as? Boolean ?: false,
                    tripStarted   = (v["tripStarted"]  as? Number)?.toLong()  ?: 0L,
                    tripEnded     = (v["tripEnded"]    as? Number)?.toLong()  ?: 0L,
                    lastUpdate    = (v["lastUpdate"]   as? Number)?.toLong()  ?: 0L,
                    nextStop      = v["nextStop"]      as? String  ?: "",
                    studentCount  = (v["studentCount"] as? Number)?.toInt()   ?: 0,
                )
            } catch (e: Exception) { null }
        }
    }

    /** Converts back to a map. */
    fun toMap(): Map<String, Any> = mapOf(
        "routeId"       to routeId,
        "routeNumber"   to routeNumber,
        "routeName"     to routeName,
        "driverName"    to driverName,
        "driverUid"     to driverUid,
        "vehicleNumber" to vehicleNumber,
        "lat"           to lat,
        "lng"           to lng,
        "speed"         to speed,
        "heading"       to heading,
        "accuracy"      to accuracy,
        "isActive"      to isActive,
        "tripStarted"   to tripStarted,
        "tripEnded"     to tripEnded,
        "lastUpdate"    to lastUpdate,
        "nextStop"      to nextStop,
        "studentCount"  to studentCount,
    )
}
