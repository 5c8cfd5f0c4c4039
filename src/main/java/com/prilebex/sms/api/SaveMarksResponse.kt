/*
 * Holds the saved record's id with its marks totals and percentage.
 */
package com.prilebex.sms.api

data class SaveMarksResponse(
    val id: Int,
    val totalObtained: Float,
    val totalMax: Float,
    val percentage: Float
)
