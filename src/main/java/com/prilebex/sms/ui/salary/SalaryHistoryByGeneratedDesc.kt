/*
 * Orders salary history entries newest first by comparing generatedAt with the arguments swapped.
 */
package com.prilebex.sms.ui.salary

import com.prilebex.sms.api.SalaryHistoryDto

import kotlin.comparisons.compareValues

class SalaryHistoryByGeneratedDesc :
    Comparator<SalaryHistoryDto> {
    /**
     * Swapping b and a reverses compareValues' ascending order.
     */
    override fun compare(a: SalaryHistoryDto, b: SalaryHistoryDto): Int =
        compareValues(b.generatedAt, a.generatedAt)
}
