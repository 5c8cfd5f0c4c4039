/*
 * Holds one student's extracurricular record as read from the remote store and turns it into the
 * local ExtraCurricular entity, copying every field unchanged except the student id.
 */
package com.prilebex.sms.firebase

import com.prilebex.sms.data.entities.ExtraCurricular

/**
 * Every property has a default, so Kotlin generates a no-argument constructor, which
 * reflection-based deserializers need; unset values stay empty strings and updatedAt stays 0.
 */
data class ExtraCurricularFb(
    val studentDocId: String = "", val academicYear: String = "",
    val artPerformance: String = "", val artRemarks: String = "",
    val dancePerformance: String = "", val danceRemarks: String = "",
    val sportsPerformance: String = "", val sportsRemarks: String = "",
    val sportsEvent: String = "", val conductGrade: String = "",
    val teacherRemarks: String = "", val updatedAt: Long = 0L
) {
    /**
     * The studentDocId parameter shadows the property of the same name, so the caller's id is
     * used, not the stored one; for example "42" gives student id 42.
     */
    fun toEc(studentDocId: String) = ExtraCurricular(
        // Non-numeric document ids fall back to their string hash as the local student id.
        studentId        = studentDocId.toLongOrNull() ?: studentDocId.hashCode().toLong(),
        academicYear     = academicYear,
        artPerformance   = artPerformance,
        artRemarks       = artRemarks,
        dancePerformance = dancePerformance,
        danceRemarks     = danceRemarks,
        sportsPerformance= sportsPerformance,
        sportsRemarks    = sportsRemarks,
        sportsEvent      = sportsEvent,
        conductGrade     = conductGrade,
        teacherRemarks   = teacherRemarks,
        updatedAt        = updatedAt
    )
}
