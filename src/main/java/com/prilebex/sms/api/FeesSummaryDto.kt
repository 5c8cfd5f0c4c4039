/*
 * Carries a count of pending fees and the total amount due.
 */
package com.prilebex.sms.api

data class FeesSummaryDto(
    val pendingFeesCount: Int,
    val totalDueAmount: Double
)
