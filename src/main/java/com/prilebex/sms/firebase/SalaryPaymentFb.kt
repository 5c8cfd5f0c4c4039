/*
 * Holds one staff member's salary figures for a month and converts them to and from Firestore
 * document form. toMap flattens every property into a map under the property's own name, and from
 * reads those same keys back, so a record written with toMap and read with from keeps its values.
 * Gross, deduction total and net amounts are stored as given; nothing here computes them or checks
 * them against the component figures.
 */
package com.prilebex.sms.firebase

import com.google.firebase.firestore.DocumentSnapshot

/**
 * Staff monthly salary record.
 */
data class SalaryPaymentFb(
    val uid       : String  = "",
    val staffName : String  = "",
    val role      : String  = "",

    // Period
    val monthYear : String  = "",
    val workingDays: Int    = 26,
    val presentDays: Int    = 26,
    val leaveDays  : Int    = 0,

    // Earnings
    val basicSalary    : Double = 0.0,
    val hra            : Double = 0.0,
    val da             : Double = 0.0,
    val ta             : Double = 0.0,
    val otherAllowance : Double = 0.0,
    val grossSalary    : Double = 0.0,

    // Deductions
    val pfDeduction    : Double = 0.0,
    val taxDeduction   : Double = 0.0,
    val otherDeduction : Double = 0.0,
    val lossOfPay      : Double = 0.0,
    val totalDeductions: Double = 0.0,

    // Final
    val netSalary      : Double = 0.0,

    // Payment status
    val isPaid         : Boolean = false,
    val paidOn         : String  = "",
    val paymentMode    : String  = "",
    val remarks        : String  = "",
    val generatedBy    : String  = "",
    val generatedAt    : Long    = System.currentTimeMillis()
) {
    /**
     * Each key matches the name that from reads, so renaming one side without the other makes that
     * field come back as its fallback value. The map carries the generatedAt captured when the
     * object was built, so writing the same object twice writes the same timestamp.
     */
    fun toMap(): Map<String, Any> = mapOf(
        "uid"             to uid,
        "staffName"       to staffName,
        "role"            to role,
        "monthYear"       to monthYear,
        "workingDays"     to workingDays,
        "presentDays"     to presentDays,
        "leaveDays"       to leaveDays,
        "basicSalary"     to basicSalary,
        "hra"             to hra,
        "da"              to da,
        "ta"              to ta,
        "otherAllowance"  to otherAllowance,
        "grossSalary"     to grossSalary,
        "pfDeduction"     to pfDeduction,
        "taxDeduction"    to taxDeduction,
        "otherDeduction"  to otherDeduction,
        "lossOfPay"       to lossOfPay,
        "totalDeductions" to totalDeductions,
        "netSalary"       to netSalary,
        "isPaid"          to isPaid,
        "paidOn"          to paidOn,
        "paymentMode"     to paymentMode,
        "remarks"         to remarks,
        "generatedBy"     to generatedBy,
        "generatedAt"     to generatedAt
    )

    companion object {
        // Returns null only when the snapshot has no document; an existing document with missing
        // fields still yields a record filled with fallbacks. These fallbacks differ from the
        // constructor defaults: a missing workingDays or presentDays reads as 0, not 26, and a
        // missing generatedAt reads as 0L, not the current time.
        fun from(doc: DocumentSnapshot): SalaryPaymentFb? {
            if (!doc.exists()) return null
            // Numeric fields may be stored as any Number type; missing or non-numeric values read as 0
            fun intOf(k: String): Int = (doc.get(k) as? Number)?.toInt() ?: 0
            // Money values go through Number, so a whole amount saved as an integer, such as
            // 25000, still reads back as 25000.0 rather than falling to 0.0.
            fun doubleOf(k: String): Double = (doc.get(k) as? Number)?.toDouble() ?: 0.0
            // Text fields fall back to an empty string and isPaid falls back to false when their
            // key is absent.
            return SalaryPaymentFb(
                uid             = doc.getString("uid")           ?: "",
                staffName       = doc.getString("staffName")     ?: "",
                role            = doc.getString("role")          ?: "",
                monthYear       = doc.getString("monthYear")     ?: "",
                workingDays     = intOf("workingDays"),
                presentDays     = intOf("presentDays"),
                leaveDays       = intOf("leaveDays"),
                basicSalary     = doubleOf("basicSalary"),
                hra             = doubleOf("hra"),
                da              = doubleOf("da"),
                ta              = doubleOf("ta"),
                otherAllowance  = doubleOf("otherAllowance"),
                grossSalary     = doubleOf("grossSalary"),
                pfDeduction     = doubleOf("pfDeduction"),
                taxDeduction    = doubleOf("taxDeduction"),
                otherDeduction  = doubleOf("otherDeduction"),
                lossOfPay       = doubleOf("lossOfPay"),
                totalDeductions = doubleOf("totalDeductions"),
                netSalary       = doubleOf("netSalary"),
                isPaid          = doc.getBoolean("isPaid")       ?: false,
                paidOn          = doc.getString("paidOn")        ?: "",
                paymentMode     = doc.getString("paymentMode")   ?: "",
                remarks         = doc.getString("remarks")       ?: "",
                generatedBy     = doc.getString("generatedBy")   ?: "",
                generatedAt     = doc.getLong("generatedAt")     ?: 0L
            )
        }
    }
}
