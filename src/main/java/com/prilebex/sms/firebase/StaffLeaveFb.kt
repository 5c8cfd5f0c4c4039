/*
 * Holds one staff leave request as stored in Firestore and converts it in both directions. toMap
 * writes each property under a key equal to its name, and from reads the same keys back from a
 * DocumentSnapshot, replacing absent or mistyped fields with defaults.
 */
package com.prilebex.sms.firebase

import com.google.firebase.firestore.DocumentSnapshot

// ════════════════════════════════════════════════════════════════
//  DATA CLASSES
// ════════════════════════════════════════════════════════════════

data class StaffLeaveFb(
    val leaveId: String = "",
    val uid: String = "",
    val staffName: String = "",
    val role: String = "",
    val leaveType: String = "",
    val fromDate: String = "",
    val toDate: String = "",
    val totalDays: Int = 0,
    val reason: String = "",
    val status: String = "Pending",
    val approvedBy: String = "",
    val appliedAt: Long = System.currentTimeMillis(),
    val approvedAt: Long = 0L,
    val approverNote: String = ""
) {
    /**
     * Keys here must stay identical to those read in from; renaming one side alone makes that
     * field silently fall back to its default on reload.
     */
    fun toMap() = mapOf(
        "leaveId" to leaveId,
        "uid" to uid,
        "staffName" to staffName,
        "role" to role,
        "leaveType" to leaveType,
        "fromDate" to fromDate,
        "toDate" to toDate,
        "totalDays" to totalDays,
        "reason" to reason,
        "status" to status,
        "approvedBy" to approvedBy,
        "appliedAt" to appliedAt,
        "approvedAt" to approvedAt,
        "approverNote" to approverNote
    )

    companion object {
        // Returns null for a nonexistent document. A missing leaveId falls back to the document
        // id, a missing status becomes "Pending", and a missing appliedAt becomes 0, not the
        // current time used by the constructor default. totalDays is read as a Long and narrowed
        // with toInt, which keeps only the low 32 bits of larger values.
        fun from(doc: DocumentSnapshot): StaffLeaveFb? {
            if (!doc.exists()) return null
            return StaffLeaveFb(
                leaveId = doc.getString("leaveId") ?: doc.id,
                uid = doc.getString("uid") ?: "",
                staffName = doc.getString("staffName") ?: "",
                role = doc.getString("role") ?: "",
                leaveType = doc.getString("leaveType") ?: "",
                fromDate = doc.getString("fromDate") ?: "",
                toDate = doc.getString("toDate") ?: "",
                totalDays = (doc.getLong("totalDays") ?: 0L).toInt(),
                reason = doc.getString("reason") ?: "",
                status = doc.getString("status") ?: "Pending",
                approvedBy = doc.getString("approvedBy") ?: "",
                appliedAt = doc.getLong("appliedAt") ?: 0L,
                approvedAt = doc.getLong("approvedAt") ?: 0L,
                approverNote = doc.getString("approverNote") ?: ""
            )
        }
    }
}
