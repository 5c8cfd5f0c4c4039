package com.prilebex.sms.firebase

import com.prilebex.sms.data.entities.Student

// Sort key: first "/"-separated part of the date of birth, or 0
internal object BirthdayDayKey : (Student) -> Comparable<*> {
    /**
     * For example, "14/03/2010" gives 14, and a non-numeric first part gives 0.
     */
    override fun invoke(student: Student): Comparable<*> = student.dateOfBirth.split("/").getOrNull(0)?.toIntOrNull() ?: 0
}
