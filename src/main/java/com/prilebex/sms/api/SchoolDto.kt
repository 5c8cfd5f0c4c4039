package com.prilebex.sms.api

// ── Schools ──────────────────────────────────────────────────────────────────

data class SchoolDto(
    val schoolId: String, val schoolName: String, val address: String = "",
    val city: String, val phone: String, val logoUrl: String, val themeColor: String
)
