/*
 * Returns the first student with the given id, throwing NoSuchElementException if none matches.
 */
package com.prilebex.sms.firebase

import com.prilebex.sms.data.entities.Student

internal class StudentByIdLambda(private val id: Long) : (List<Student>) -> Student {
    override fun invoke(list: List<Student>): Student = list.first { it.id == id }
}
