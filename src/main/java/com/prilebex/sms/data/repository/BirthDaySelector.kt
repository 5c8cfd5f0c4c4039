/*
 * Sort key for students: the day part of dateOfBirth, 0 if missing or not a number.
 */
package com.prilebex.sms.data.repository

import com.prilebex.sms.data.entities.Student

internal object BirthDaySelector : (Student) -> Comparable<*> {
    override fun invoke(s: Student): Int = s.dateOfBirth.split("/").getOrNull(0)?.toIntOrNull() ?: 0
}
