/*
 * Wraps a single integer id, so instalments are keyed by number, not text.
 */
package com.prilebex.sms.api

data class DeleteInstalmentRequest(val id: Int)
