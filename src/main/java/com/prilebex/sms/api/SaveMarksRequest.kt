/*
 * Carries one student's marks for an exam type as obtained and maximum pairs for six subjects.
 */
package com.prilebex.sms.api

/**
 * Any subject left out defaults to zero for both values.
 */
data class SaveMarksRequest(
    val studentId: Int,
    val examType: String,
    val teluguObtained: Float = 0f, val teluguMax: Float = 0f,
    val hindiObtained: Float = 0f, val hindiMax: Float = 0f,
    val englishObtained: Float = 0f, val englishMax: Float = 0f,
    val mathsObtained: Float = 0f, val mathsMax: Float = 0f,
    val scienceObtained: Float = 0f, val scienceMax: Float = 0f,
    val socialObtained: Float = 0f, val socialMax: Float = 0f
)
