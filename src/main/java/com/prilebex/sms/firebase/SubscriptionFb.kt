/*
 * Holds one tenant's subscription billing record. toMap writes it out as a Firestore field map,
 * and from reads it back, using the constructor's defaults for any missing field.
 * computeLiveStatus and daysUntilExpiry work out time-based state from expiresAt and
 * gracePeriodDays instead of relying on the stored status, except that a stored "trial" status is
 * returned unchanged.
 */
package com.prilebex.sms.firebase

import com.google.firebase.firestore.DocumentSnapshot

/**
 * Subscription billing document for a tenant.
 *
 * Single doc (not collection) — there's exactly one active subscription
 * per tenant.
 */
data class SubscriptionFb(
    val plan: String = "monthly",                    // "monthly" | "yearly"
    val status: String = "trial",                    // "active" | "grace" | "blocked" | "trial"
    val startedAt: Long = 0L,
    val expiresAt: Long = 0L,
    val gracePeriodDays: Int = 7,
    /** What happens after expiry: "block_all" | "block_admin_only" | "warn_only" | "none" */
    val enforcement: String = "warn_only",
    val paymentMethod: String = "manual",
    val monthlyAmount: Double = 0.0,
    val yearlyAmount: Double = 0.0,
    val currency: String = "INR",
    val lastPaymentAt: Long = 0L,
    val lastPaymentRef: String = "",
    val notes: String = ""
) {
    fun toMap(): Map<String, Any> = mapOf(
        "plan" to plan,
        "status" to status,
        "startedAt" to startedAt,
        "expiresAt" to expiresAt,
        "gracePeriodDays" to gracePeriodDays,
        "enforcement" to enforcement,
        "paymentMethod" to paymentMethod,
        "monthlyAmount" to monthlyAmount,
        "yearlyAmount" to yearlyAmount,
        "currency" to currency,
        "lastPaymentAt" to lastPaymentAt,
        "lastPaymentRef" to lastPaymentRef,
        "notes" to notes
    )

    /** Compute a fresh logical status given the current time. */
    fun computeLiveStatus(now: Long = System.currentTimeMillis()): String {
        // A stored trial status skips the date checks, so this method never reports a trial as
        // grace or blocked.
        if (status == "trial") return "trial"      // trial has its own state
        // Grace window in milliseconds: the default 7 days gives 604,800,000 ms.
        val graceMs = gracePeriodDays.toLong() * 24L * 60L * 60L * 1000L
        return when {
            // An unset expiry of 0 counts as trial and is never compared with the current time.
            expiresAt == 0L -> "trial"
            now <= expiresAt -> "active"
            // With 7 grace days, status is grace from just after expiresAt up to exactly seven
            // days later, and blocked after that.
            now <= expiresAt + graceMs -> "grace"
            else -> "blocked"
        }
    }

    /** How many days until expiry (negative if expired, 0 if no expiry set). */
    fun daysUntilExpiry(now: Long = System.currentTimeMillis()): Long {
        if (expiresAt == 0L) return 0
        // Integer division truncates toward zero, so 36 hours left gives 1 and 12 hours past
        // expiry gives 0, not -1.
        return (expiresAt - now) / (24L * 60L * 60L * 1000L)
    }

    companion object {
        fun from(snap: DocumentSnapshot): SubscriptionFb? {
            // A missing document returns null instead of a subscription filled with defaults.
            if (!snap.exists()) return null
            return SubscriptionFb(
                plan = snap.getString("plan") ?: "monthly",
                status = snap.getString("status") ?: "trial",
                startedAt = snap.getLong("startedAt") ?: 0L,
                expiresAt = snap.getLong("expiresAt") ?: 0L,
                gracePeriodDays = snap.getLong("gracePeriodDays")?.toInt() ?: 7,
                enforcement = snap.getString("enforcement") ?: "warn_only",
                paymentMethod = snap.getString("paymentMethod") ?: "manual",
                monthlyAmount = snap.getDouble("monthlyAmount") ?: 0.0,
                yearlyAmount = snap.getDouble("yearlyAmount") ?: 0.0,
                currency = snap.getString("currency") ?: "INR",
                lastPaymentAt = snap.getLong("lastPaymentAt") ?: 0L,
                lastPaymentRef = snap.getString("lastPaymentRef") ?: "",
                notes = snap.getString("notes") ?: ""
            )
        }
    }
}
