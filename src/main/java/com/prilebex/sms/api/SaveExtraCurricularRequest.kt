/*
 * Holds one student's art, dance and sports results with their remarks, plus a conduct grade and
 * teacher remarks.
 */
package com.prilebex.sms.api

/**
 * Only academicYear may be null; the other text fields default to empty strings.
 */
data class SaveExtraCurricularRequest(
    val studentId:         Int,
    val academicYear:      String? = null,
    val artPerformance:    String  = "",
    val artRemarks:        String  = "",
    val dancePerformance:  String  = "",
    val danceRemarks:      String  = "",
    val sportsPerformance: String  = "",
    val sportsRemarks:     String  = "",
    val sportsEvent:       String  = "",
    val conductGrade:      String  = "",
    val teacherRemarks:    String  = ""
)
