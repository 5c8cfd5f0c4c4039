/*
 * Holds one student's transport assignment (route, stop, times, monthly fee and payment state) and
 * converts it to and from Firestore data. toMap writes each property under a key equal to its
 * name, and from reads those same keys back, so a key renamed in one must be renamed in the other.
 */
package com.prilebex.sms.firebase

import com.google.firebase.firestore.DocumentSnapshot

data class StudentTransportFb(
    val studentDocId: String = "",
    val studentName: String  = "",
    val className:   String  = "",
    val routeId:     String  = "",
    val routeNumber: String  = "",
    val stopName:    String  = "",
    val pickupTime:  String  = "",
    val dropTime:    String  = "",
    val monthlyFee:  Double  = 0.0,
    val isPaid:      Boolean = false,
    val paidMonth:   String  = "",
    val assignedAt:  Long    = System.currentTimeMillis()
) {
    /**
     * Yields a plain key-value map suitable for writing to Firestore.
     */
    fun toMap() = mapOf(
        "studentDocId" to studentDocId,
        "studentName"  to studentName,
        "className"    to className,
        "routeId"      to routeId,
        "routeNumber"  to routeNumber,
        "stopName"     to stopName,
        "pickupTime"   to pickupTime,
        "dropTime"     to dropTime,
        "monthlyFee"   to monthlyFee,
        "isPaid"       to isPaid,
        "paidMonth"    to paidMonth,
        "assignedAt"   to assignedAt
    )
    companion object {
        fun from(doc: DocumentSnapshot): StudentTransportFb? {
            // A missing document yields null rather than a default-filled object.
            if (!doc.exists()) return null
            // Absent fields take defaults, but studentDocId falls back to the document id, and
            // assignedAt falls back to 0 instead of the constructor's current time.
            return StudentTransportFb(
                studentDocId = doc.getString("studentDocId") ?: doc.id,
                studentName  = doc.getString("studentName") ?: "",
                className    = doc.getString("className") ?: "",
                routeId      = doc.getString("routeId") ?: "",
                routeNumber  = doc.getString("routeNumber") ?: "",
                stopName     = doc.getString("stopName") ?: "",
                pickupTime   = doc.getString("pickupTime") ?: "",
                dropTime     = doc.getString("dropTime") ?: "",
                monthlyFee   = doc.getDouble("monthlyFee") ?: 0.0,
                isPaid       = doc.getBoolean("isPaid") ?: false,
                paidMonth    = doc.getString("paidMonth") ?: "",
                assignedAt   = doc.getLong("assignedAt") ?: 0L
            )
        }
    }
}
