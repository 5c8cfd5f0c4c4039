/*
 * Suspending wrapper that hands loading of the current tab to the fragment.
 */
package com.prilebex.sms.ui.staffattendance

class TabSelectedLoadTask(
    val fragment: StaffAttendanceFragment
) {

    suspend fun execute() {
        fragment.loadCurrentTab()
    }
}
