/*
 * Holds one staff member's salary record as stored in Firestore, with earnings, deductions, bank
 * details and meta fields. toMap turns a record into the field map for writing, and from rebuilds
 * a record from a document snapshot using the same keys. The gross, deduction and net totals are
 * computed on each read and never written, so they always follow the stored components.
 */
package com.prilebex.sms.firebase

import com.google.firebase.firestore.DocumentSnapshot

/**
 * Every property has a default, so a record can be built from only the fields known; updatedAt
 * defaults to the moment the object is created.
 */
data class StaffSalaryFb(
    // Identity
    val uid: String = "",

    // Staff basic info
    val name: String = "",
    val role: String = "",
    val designation: String = "",

    // Earnings
    val basicSalary: Double = 0.0,
    val hra: Double = 0.0,          // House Rent Allowance
    val da: Double = 0.0,           // Dearness Allowance
    val ta: Double = 0.0,           // Travel Allowance
    val otherAllowance: Double = 0.0,

    // Deductions
    val pfDeduction: Double = 0.0,
    val taxDeduction: Double = 0.0,
    val otherDeduction: Double = 0.0,

    // Bank details
    val bankAccount: String = "",
    val ifscCode: String = "",
    val bankName: String = "",
    val panNumber: String = "",

    // Meta
    val joiningDate: String = "",
    val isActive: Boolean = true,
    val updatedAt: Long = System.currentTimeMillis()
) {
    val grossSalary: Double
        get() = basicSalary + hra + da + ta + otherAllowance

    val totalDeductions: Double
        get() = pfDeduction + taxDeduction + otherDeduction

    /**
     * For example, basic 20000 plus hra 5000 gives gross 25000, and with pfDeduction 1800 the net
     * is 23200.
     */
    val netSalary: Double
        get() = grossSalary - totalDeductions

    /**
     * The keys must match those read back in from, or saved values return as defaults.
     */
    fun toMap(): Map<String, Any> = mapOf(
        "uid" to uid,
        "name" to name,
        "role" to role,
        "designation" to designation,
        "basicSalary" to basicSalary,
        "hra" to hra,
        "da" to da,
        "ta" to ta,
        "otherAllowance" to otherAllowance,
        "pfDeduction" to pfDeduction,
        "taxDeduction" to taxDeduction,
        "otherDeduction" to otherDeduction,
        "bankAccount" to bankAccount,
        "ifscCode" to ifscCode,
        "bankName" to bankName,
        "panNumber" to panNumber,
        "joiningDate" to joiningDate,
        "isActive" to isActive,
        "updatedAt" to updatedAt
    )

    companion object {
        fun from(doc: DocumentSnapshot): StaffSalaryFb? {
            // A document that does not exist yields null rather than a record with all defaults.
            if (!doc.exists()) return null
            // Reads any numeric field as a Double, defaulting to 0.0
            fun d(k: String) = (doc.get(k) as? Number)?.toDouble() ?: 0.0
            // A missing uid falls back to the document id, a missing isActive to true, and a
            // missing updatedAt to 0 rather than the current time that the constructor default
            // would give.
            return StaffSalaryFb(
                uid = doc.getString("uid") ?: doc.id,
                name = doc.getString("name") ?: "",
                role = doc.getString("role") ?: "",
                designation = doc.getString("designation") ?: "",
                basicSalary = d("basicSalary"),
                hra = d("hra"),
                da = d("da"),
                ta = d("ta"),
                otherAllowance = d("otherAllowance"),
                pfDeduction = d("pfDeduction"),
                taxDeduction = d("taxDeduction"),
                otherDeduction = d("otherDeduction"),
                bankAccount = doc.getString("bankAccount") ?: "",
                ifscCode = doc.getString("ifscCode") ?: "",
                bankName = doc.getString("bankName") ?: "",
                panNumber = doc.getString("panNumber") ?: "",
                joiningDate = doc.getString("joiningDate") ?: "",
                isActive = doc.getBoolean("isActive") ?: true,
                updatedAt = doc.getLong("updatedAt") ?: 0L
            )
        }
    }
}
