/*
 * Holds one student's marks for one exam type across six subjects, each as obtained and maximum
 * scores, plus overall totals and a percentage.
 */
package com.prilebex.sms.api

/**
 * studentName, admissionNumber and updatedAt have defaults, so they may be left out when building
 * an instance.
 */
data class MarksDto(
    val id:              Int,
    val studentId:       Int,
    val studentName:     String? = null,
    val admissionNumber: String? = null,
    val examType:        String,

    val teluguObtained:  Float,
    val teluguMax:       Float,
    val hindiObtained:   Float,
    val hindiMax:        Float,
    val englishObtained: Float,
    val englishMax:      Float,
    val mathsObtained:   Float,
    val mathsMax:        Float,
    val scienceObtained: Float,
    val scienceMax:      Float,
    val socialObtained:  Float,
    val socialMax:       Float,

    val totalObtained: Float,
    val totalMax:      Float,
    val percentage:    Float,

    val updatedAt:     Long = 0
)
