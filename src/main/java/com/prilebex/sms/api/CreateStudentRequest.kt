package com.prilebex.sms.api

// ── Request models ────────────────────────────────────────────────────────────

data class CreateStudentRequest(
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
