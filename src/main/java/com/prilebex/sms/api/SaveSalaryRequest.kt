package com.prilebex.sms.api

// ── HR ───────────────────────────────────────────────────────────────────────

data class SaveSalaryRequest(
    val userId: String, val designation: String = "", val basicSalary: Double,
    val hra: Double = 0.0, val da: Double = 0.0, val ta: Double = 0.0,
    val otherAllowance: Double = 0.0, val pfDeduction: Double = 0.0,
    val taxDeduction: Double = 0.0, val otherDeduction: Double = 0.0,
    val bankAccount: String = "", val ifscCode: String = "", val bankName: String = "",
    val panNumber: String = "", val joiningDate: String = ""
)
