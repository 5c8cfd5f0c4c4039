/*
 * Sends a leave approval or rejection for one staff leave from the fragment. On success it toasts
 * the result and reloads the leave tab; any failure ends in an error toast. Being suspend, it must
 * run inside a coroutine.
 */
package com.prilebex.sms.ui.staffattendance

import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.ApproveLeaveRequest
import com.prilebex.sms.firebase.StaffLeaveFb

suspend fun StaffAttendanceFragment.updateLeaveStatus(realId: Int, newStatus: String, l: StaffLeaveFb) {
    try {
        val response = ApiClient.service
            .approveStaffLeave(ApproveLeaveRequest(realId, newStatus))
        val body = response.body()
        // Success needs both an HTTP 2xx and the body's success flag. Any other outcome is thrown
        // so that the single catch shows the server's error or the fallback text.
        if (response.isSuccessful && body?.success == true) {
            toast("✅ ${l.staffName}: $newStatus"); showLeaveTab()
        } else throw Exception(body?.error ?: "Failed to update leave")
    } catch (e: Exception) { toast("❌ ${e.message}") }
}
