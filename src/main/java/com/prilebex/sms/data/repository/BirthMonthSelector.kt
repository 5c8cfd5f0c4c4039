package com.prilebex.sms.data.repository

import com.prilebex.sms.data.entities.Student

// Sort key: the month part of a "day/month/..." date of birth, 0 if missing or not a number
internal object BirthMonthSelector : (Student) -> Comparable<*> {
    /**
     * Takes field 1 of the "/" split, so "12/5/2010" gives 5 and "" gives 0.
     */
    override fun invoke(s: Student): Int = s.dateOfBirth.split("/").getOrNull(1)?.toIntOrNull() ?: 0
}
