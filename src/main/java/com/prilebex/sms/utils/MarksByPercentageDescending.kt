/*
 * Orders pairs whose second element is a Marks by that percentage, highest first, by passing b
 * before a to compareValues.
 */
package com.prilebex.sms.utils

import com.prilebex.sms.data.entities.Marks

class MarksByPercentageDescending<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues(
            (b as Pair<*, Marks?>).second!!.percentage,
            (a as Pair<*, Marks?>).second!!.percentage
        )
    }
}
