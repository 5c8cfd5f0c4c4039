/*
 * Orders salary structures by name with compareValues, which places null names before any others.
 */
package com.prilebex.sms.ui.salary

import com.prilebex.sms.api.SalaryStructureDto
import java.util.Comparator

class SalaryStructureDtoNameComparator : Comparator<SalaryStructureDto> {
    override fun compare(a: SalaryStructureDto, b: SalaryStructureDto): Int {
        return compareValues(a.name, b.name)
    }
}
