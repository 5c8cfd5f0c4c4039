/*
 * Holds one student's marks for one exam as a string-keyed map, plus an absence flag and remarks.
 */
package com.prilebex.sms.api

data class SaveExamResultRequest(
    val examId:    String,
    val studentId: Int,
    val marks:     Map<String, Double> = emptyMap(),
    val isAbsent:  Boolean = false,
    val remarks:   String = ""
)
