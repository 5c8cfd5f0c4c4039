/*
 * Holds one staff attendance record and converts it to and from a Firestore document. toMap builds
 * the field map for writing, and from reads a DocumentSnapshot back, returning null when the
 * document does not exist.
 */
package com.prilebex.sms.firebase

import com.google.firebase.firestore.DocumentSnapshot

data class StaffAttendanceFb(
    val uid: String = "", val staffName: String = "", val role: String = "",
    val date: String = "", val month: String = "",
    val status: String = "",
    val checkIn: String = "", val checkOut: String = "",
    val remarks: String = "", val markedBy: String = "",
    val markedAt: Long = System.currentTimeMillis()
) {
    /**
     * Keys match the names that from reads, so a written record reads back with the same values.
     */
    fun toMap() = mapOf(
        "uid" to uid, "staffName" to staffName, "role" to role,
        "date" to date, "month" to month, "status" to status,
        "checkIn" to checkIn, "checkOut" to checkOut,
        "remarks" to remarks, "markedBy" to markedBy, "markedAt" to markedAt
    )

    companion object {
        // Missing fields get defaults: strings become empty, except status, which becomes Present,
        // and markedAt becomes 0 rather than the current time that the constructor default would
        // give.
        fun from(doc: DocumentSnapshot): StaffAttendanceFb? {
            if (!doc.exists()) return null
            return StaffAttendanceFb(
                uid        = doc.getString("uid") ?: "",
                staffName  = doc.getString("staffName") ?: "",
                role       = doc.getString("role") ?: "",
                date       = doc.getString("date") ?: "",
                month      = doc.getString("month") ?: "",
                status     = doc.getString("status") ?: "Present",
                checkIn    = doc.getString("checkIn") ?: "",
                checkOut   = doc.getString("checkOut") ?: "",
                remarks    = doc.getString("remarks") ?: "",
                markedBy   = doc.getString("markedBy") ?: "",
                markedAt   = doc.getLong("markedAt") ?: 0L
            )
        }
    }
}
