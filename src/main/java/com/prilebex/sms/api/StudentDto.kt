/*
 * Carries one student's profile as non-null fields: identity, class, parent contact, birth date,
 * gender and photo URL.
 */
package com.prilebex.sms.api

data class StudentDto(
    val id: Int,
    val name: String,
    val admissionNumber: String,
    val className: String,
    val section: String,
    val parentName: String,
    val mobileNumber: String,
    val address: String,
    val dateOfBirth: String,
    val gender: String,
    val photoUrl: String,
)
