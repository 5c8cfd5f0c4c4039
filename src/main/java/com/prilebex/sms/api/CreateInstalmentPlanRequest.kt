/*
 * Holds a student's plan total, instalment count, labels and due-date strings.
 */
package com.prilebex.sms.api

data class CreateInstalmentPlanRequest(
    val studentId: Int,
    val totalAmount: Double,
    val count: Int,
    val labels: List<String>,
    val dueDates: List<String>
)
