/*
 * Carries one student's attendance totals for a month and maps them to the local MonthlyAttendance
 * entity.
 */
package com.prilebex.sms.firebase

import com.prilebex.sms.data.entities.MonthlyAttendance

data class MonthlyFb(
    val studentDocId: String = "",
    val monthYear: String = "",
    val monthName: String = "",
    val workingDays: Int = 0,
    val presentDays: Int = 0,
    val absentDays: Int = 0,
    val remarks: String = ""
) {
    /**
     * The id comes from docId's hash; a numeric studentDocId such as "7" becomes 7, otherwise its
     * hash is used.
     */
    fun toMonthly(docId: String) = MonthlyAttendance(
        id = docId.hashCode().toLong(),
        studentId = studentDocId.toLongOrNull() ?: studentDocId.hashCode().toLong(),
        monthYear = monthYear, monthName = monthName,
        workingDays = workingDays, presentDays = presentDays,
        absentDays = absentDays, remarks = remarks
    )
}
