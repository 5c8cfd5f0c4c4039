/*
 * Holds one student's result for an exam: marks keyed by string, an absence flag, remarks and who
 * entered it.
 */
package com.prilebex.sms.api

data class ExamResultDto(
    val examId: String,
    val studentId: Int,
    val studentName: String,
    val className: String,
    val marks: Map<String, Double>,
    val isAbsent: Boolean,
    val remarks: String,
    val enteredBy: String,
    val updatedAt: Long
)
