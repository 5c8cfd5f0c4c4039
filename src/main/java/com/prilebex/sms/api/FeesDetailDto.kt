/*
 * Wraps a single fee record, which may be null when absent.
 */
package com.prilebex.sms.api

data class FeesDetailDto(
    val fee: FeeDto?
)
