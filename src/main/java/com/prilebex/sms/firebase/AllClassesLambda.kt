/*
 * Returns each distinct class name from the students, sorted in natural string order.
 */
package com.prilebex.sms.firebase

import com.prilebex.sms.data.entities.Student

internal object AllClassesLambda : (List<Student>) -> List<String> {
    override fun invoke(students: List<Student>): List<String> = students.map { it.className }.distinct().sorted()
}
