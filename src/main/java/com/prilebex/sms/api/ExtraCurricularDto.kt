/*
 * Holds one student's extracurricular record for an academic year, with performance and remarks
 * for art, dance and sports, plus a conduct grade and teacher remarks.
 */
package com.prilebex.sms.api

data class ExtraCurricularDto(
    val id: Int,
    val studentId: Int,
    val academicYear: String,
    val artPerformance: String,
    val artRemarks: String,
    val dancePerformance: String,
    val danceRemarks: String,
    val sportsPerformance: String,
    val sportsRemarks: String,
    val sportsEvent: String,
    val conductGrade: String,
    val teacherRemarks: String,
    val updatedAt: Long
)
