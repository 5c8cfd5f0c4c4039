/*
 * Sorts payroll rows by name in natural order; compareValues puts null names first.
 */
package com.prilebex.sms.ui.salary

import com.prilebex.sms.api.PayrollDto
import java.util.Comparator

class PayrollDtoNameComparator : Comparator<PayrollDto> {
    override fun compare(a: PayrollDto, b: PayrollDto): Int {
        return compareValues(a.name, b.name)
    }
}
