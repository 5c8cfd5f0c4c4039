/*
 * Ranks student and marks pairs by totalObtained in descending order, for class rankings.
 */
package com.prilebex.sms.data.repository

import com.prilebex.sms.data.entities.Marks
import com.prilebex.sms.data.entities.Student
import kotlin.comparisons.compareValues

internal class ClassRankingsComparator<T> : Comparator<Pair<Student, Marks>> {
    /**
     * The arguments are swapped so a higher total sorts first, e.g. 450 before 380; equal totals
     * return 0 and keep no further order.
     */
    override fun compare(o1: Pair<Student, Marks>, o2: Pair<Student, Marks>): Int =
        compareValues(o2.second.totalObtained, o1.second.totalObtained)
}
