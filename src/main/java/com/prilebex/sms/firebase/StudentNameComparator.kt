/*
 * Orders students by name in ascending natural order via compareValues.
 */
package com.prilebex.sms.firebase

import com.prilebex.sms.data.entities.Student

class StudentNameComparator<T> : Comparator<Student> {
    override fun compare(a: Student, b: Student): Int = compareValues(a.name, b.name)
}
