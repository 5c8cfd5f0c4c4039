/*
 * Keeps only the students whose class name exactly equals the given one, with case mattering.
 */
package com.prilebex.sms.firebase

import com.prilebex.sms.data.entities.Student

internal class StudentsByClassLambda(private val cls: String) : (List<Student>) -> List<Student> {
    override fun invoke(list: List<Student>): List<Student> = list.filter { it.className == cls }
}
