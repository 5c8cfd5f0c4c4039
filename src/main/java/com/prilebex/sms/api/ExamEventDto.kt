/*
 * Immutable exam event spanning start and end date strings across several classes and subjects.
 */
package com.prilebex.sms.api

data class ExamEventDto(
    val id: String,
    val title: String,
    val examType: String,
    val startDate: String,
    val endDate: String,
    val classes: List<String>,
    val subjects: List<String>,
    val maxMarks: Map<String, Double>,
    val passMarks: Map<String, Double>,
    val status: String,
    val createdBy: String,
    val createdAt: Long
)
