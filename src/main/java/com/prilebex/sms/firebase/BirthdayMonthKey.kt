package com.prilebex.sms.firebase

import com.prilebex.sms.data.entities.Student

// Sort key: second "/"-separated part of the date of birth, or 0
internal object BirthdayMonthKey : (Student) -> Comparable<*> {
    /**
     * For example, "14/03/2010" gives 3, and a date without "/" gives 0.
     */
    override fun invoke(student: Student): Comparable<*> = student.dateOfBirth.split("/").getOrNull(1)?.toIntOrNull() ?: 0
}
