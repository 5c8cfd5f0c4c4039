/*
 * Holds one integer paymentId, the sole field of this delete request.
 */
package com.prilebex.sms.api

data class DeletePaymentRequest(val paymentId: Int)
