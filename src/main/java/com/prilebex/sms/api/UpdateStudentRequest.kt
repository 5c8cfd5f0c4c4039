package com.prilebex.sms.api

/**
 * The fields of CreateStudentRequest plus the id of the student to change.
 */
data class UpdateStudentRequest(
    val id: Int,
    val name: String,
    val admissionNumber: String = "",
    val className: String,
    val section: String = "",
    val parentName: String = "",
    val mobileNumber: String = "",
    val address: String = "",
    val dateOfBirth: String = "",
    val gender: String = ""
)
