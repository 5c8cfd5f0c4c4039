/*
 * Deletes a staff member's salary structure by user id, then refetches and redraws the staff tab;
 * every error ends as a toast.
 */
package com.prilebex.sms.ui.salary

import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.DeleteSalaryStructureRequest
import com.prilebex.sms.api.SalaryStructureDto

// ─── Structure management ─────────────────────────────────────────────

suspend fun SalaryFragment.deleteStaffStructure(dto: SalaryStructureDto) {
    try {
        val res = ApiClient.service.deleteSalaryStructure(DeleteSalaryStructureRequest(dto.userId))
        val body = res.body()
        if (!res.isSuccessful || body == null || !body.success)
            throw Exception(body?.error ?: "Delete failed")
        toast("Deleted: ${dto.name}")
        // Refetched from the server rather than removed locally, so the list matches the server
        // after deletion.
        staffList = fetchStaff()
        showStaffTab()
    } catch (e: Exception) { toast("❌ ${e.message}") }
}
