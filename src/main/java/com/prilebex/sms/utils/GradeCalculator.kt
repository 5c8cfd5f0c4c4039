/*
 * Maps a percentage to a grade band: 90 and up A+, then A, B and C at 75, 60 and 50, and Fail
 * below 50.
 */
package com.prilebex.sms.utils

object GradeCalculator {
    fun getGrade(percentage: Float): String = when {
        percentage >= 90f -> "A+"
        percentage >= 75f -> "A"
        percentage >= 60f -> "B"
        percentage >= 50f -> "C"
        else              -> "Fail"
    }
}
