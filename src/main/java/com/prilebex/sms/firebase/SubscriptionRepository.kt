/*
 * Maps a login response's subscription onto SubscriptionFb in a stateless singleton, copying each
 * field one to one with no conversion or defaulting.
 */
package com.prilebex.sms.firebase

import com.prilebex.sms.api.SubscriptionDto

/**
 * Converts the [SubscriptionDto] returned at login into the [SubscriptionFb] shape.
 */
object SubscriptionRepository {

    /**
     * A null DTO returns null rather than an empty SubscriptionFb, so callers see a missing
     * subscription as null and never as a zero-filled record.
     */
    fun fromLoginDto(dto: SubscriptionDto?): SubscriptionFb? {
        if (dto == null) return null
        // Every field keeps its DTO name.
        return SubscriptionFb(
            plan = dto.plan,
            status = dto.status,
            startedAt = dto.startedAt,
            expiresAt = dto.expiresAt,
            gracePeriodDays = dto.gracePeriodDays,
            enforcement = dto.enforcement,
            paymentMethod = dto.paymentMethod,
            monthlyAmount = dto.monthlyAmount,
            yearlyAmount = dto.yearlyAmount,
            currency = dto.currency,
            lastPaymentAt = dto.lastPaymentAt,
            lastPaymentRef = dto.lastPaymentRef,
            notes = dto.notes,
        )
    }
}
