/*
 * Wraps a single integer student id as a request value.
 */
package com.prilebex.sms.api

data class RemoveTransportRequest(val studentId: Int)
