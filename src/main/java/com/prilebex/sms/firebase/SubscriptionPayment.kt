/*
 * Holds one payment entry with a default for every field, so a record can be built from no
 * arguments, and flattens it into a string-keyed map through toMap.
 */
package com.prilebex.sms.firebase

/**
 * A subscription payment record, serialisable via [toMap].
 */
data class SubscriptionPayment(
    val amount: Double = 0.0,
    val currency: String = "INR",
    val method: String = "manual",
    val reference: String = "",
    val periodStart: Long = 0L,       // which service period this payment covers
    val periodEnd: Long = 0L,
    val recordedAt: Long = 0L,
    val recordedBy: String = "",
    val notes: String = ""
) {
    /**
     * The keys match the property names exactly, and every property is a non-null type, so the map
     * fits Map<String, Any> without nullable entries.
     */
    fun toMap(): Map<String, Any> = mapOf(
        "amount" to amount,
        "currency" to currency,
        "method" to method,
        "reference" to reference,
        "periodStart" to periodStart,
        "periodEnd" to periodEnd,
        "recordedAt" to recordedAt,
        "recordedBy" to recordedBy,
        "notes" to notes,
    )
}
