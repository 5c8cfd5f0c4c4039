/*
 * Turns one salary history entry into a display line of month, rupee net amount formatted by
 * fragment.fmt, and paid or pending status.
 */
package com.prilebex.sms.ui.salary

import com.prilebex.sms.api.SalaryHistoryDto

class SalaryHistoryLine(
    private val fragment: SalaryFragment
) : (SalaryHistoryDto) -> CharSequence {
    override fun invoke(p: SalaryHistoryDto): CharSequence =
        "${p.monthYear}: ₹${fragment.fmt(p.netSalary)}  ${if (p.isPaid) "✅ Paid" else "⏳ Pending"}"
}
