/*
 * Orders students by name with compareValues, which sorts a null before any value.
 */
package com.prilebex.sms.ui.transport

import com.prilebex.sms.data.entities.Student

internal class StudentNameComparator<T> : Comparator<Student> {
    override fun compare(
        a: Student,
        b: Student,
    ): Int = compareValues(a.name, b.name)
}
