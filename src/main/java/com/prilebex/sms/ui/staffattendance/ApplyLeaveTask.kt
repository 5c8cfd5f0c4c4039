/*
 * Submits one staff leave request for a given uid. It turns the type spinner's position into a
 * leave type name and sends it through ApiClient. The outcome is shown as a toast, and on success
 * the fragment switches to its leave tab.
 */
package com.prilebex.sms.ui.staffattendance

import android.widget.Spinner
import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.ApplyLeaveRequest

class ApplyLeaveTask(
    val uid: String,
    val spinType: Spinner,
    val from: String,
    val to: String,
    val reason: String,
    val fragment: StaffAttendanceFragment
) {

    suspend fun execute() {
        try {
            // The spinner position indexes this fixed list, so position 1 gives "Sick"; a position
            // outside 0..4 throws and ends up in the error toast.
            val type = listOf("Casual", "Sick", "Earned", "Maternity", "Other")[spinType.selectedItemPosition]

            val response = ApiClient.service.applyStaffLeave(
                ApplyLeaveRequest(uid, type, from, to, reason)
            )

            val body = response.body()
            if (response.isSuccessful && body?.success == true) {
                fragment.toast("✅ Leave request submitted")
                fragment.showLeaveTab()
            } else {
                // Throwing here sends a rejected response through the same catch as network
                // failures, so the toast shows the server's error text or, for example, "Failed
                // (HTTP 500)".
                throw Exception(body?.error ?: "Failed (HTTP ${response.code()})")
            }

        } catch (e: Exception) {
            fragment.toast("❌ ${e.message}")
        }
    }
}
