/*
 * Carries a paid or unpaid flag for one student's transport in one month.
 */
package com.prilebex.sms.api

data class MarkTransportPaidRequest(
    val studentId: Int,
    val month: String,
    val paid: Boolean
)
