/*
 * Returns how many students are in the list, 0 for an empty one.
 */
package com.prilebex.sms.firebase

import com.prilebex.sms.data.entities.Student

internal object StudentCountLambda : (List<Student>) -> Int {
    override fun invoke(it: List<Student>): Int = it.size
}
