/*
 * Suspending wrapper that only asks the fragment to show its attendance tab.
 */
package com.prilebex.sms.ui.staffattendance

class AttendanceTabTask(
    val fragment: StaffAttendanceFragment
) {

    suspend fun execute() {
        fragment.showAttendanceTab()
    }
}
