/*
 * Maps a percentage range, minPct to maxPct, to a grade, label and points.
 */
package com.prilebex.sms.firebase

data class GradeBand(
    val grade: String,
    val label: String,
    val minPct: Double,
    val maxPct: Double,
    val points: Double
)
