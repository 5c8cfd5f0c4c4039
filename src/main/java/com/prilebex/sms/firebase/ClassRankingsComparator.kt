package com.prilebex.sms.firebase

import com.prilebex.sms.data.entities.Marks

// Orders by total obtained marks, highest first
internal class ClassRankingsComparator : Comparator<Pair<*, Marks>> {
    /**
     * Compares b against a, so higher totals sort first. Equal totals compare as 0.
     */
    override fun compare(a: Pair<*, Marks>, b: Pair<*, Marks>) =
        compareValues(b.second.totalObtained, a.second.totalObtained)
}
