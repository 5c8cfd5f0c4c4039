/*
 * Keeps the students whose name or admission number contains the query, with case ignored.
 */
package com.prilebex.sms.firebase

import com.prilebex.sms.data.entities.Student

internal class SearchStudentsLambda(private val q: String) : (List<Student>) -> List<Student> {
    override fun invoke(list: List<Student>): List<Student> =
        list.filter { it.name.contains(q, true) || it.admissionNumber.contains(q, true) }
}
