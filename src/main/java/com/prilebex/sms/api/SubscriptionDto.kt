/*
 * Holds one subscription record as read-only values: plan and status, start and expiry times,
 * grace days, enforcement, payment amounts and references, and notes.
 */
package com.prilebex.sms.api

data class SubscriptionDto(
    val plan: String,
    val status: String,
    val startedAt: Long,
    val expiresAt: Long,
    val gracePeriodDays: Int,
    val enforcement: String,
    val paymentMethod: String,
    val monthlyAmount: Double,
    val yearlyAmount: Double,
    val currency: String,
    val lastPaymentAt: Long,
    val lastPaymentRef: String,
    val notes: String
)
