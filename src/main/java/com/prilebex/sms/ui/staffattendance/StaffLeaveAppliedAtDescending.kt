/*
 * Orders leaves with the greatest appliedAt first by passing it to compareValues with the two
 * entries swapped.
 */
package com.prilebex.sms.ui.staffattendance

import com.prilebex.sms.firebase.StaffLeaveFb

class StaffLeaveAppliedAtDescending : Comparator<StaffLeaveFb> {

    override fun compare(a: StaffLeaveFb, b: StaffLeaveFb): Int {

        return compareValues(b.appliedAt, a.appliedAt)
    }
}
