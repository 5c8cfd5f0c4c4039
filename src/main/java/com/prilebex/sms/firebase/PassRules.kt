package com.prilebex.sms.firebase

/** Pass/fail rules. */
data class PassRules(
    val minPerSubject: Double,
    val minPerSubjectPct: Double,   // per-subject minimum, as % of max
    val minOverallPct: Double,      // overall % needed to pass
    val failLabel: String           // shown when below minimum
)
