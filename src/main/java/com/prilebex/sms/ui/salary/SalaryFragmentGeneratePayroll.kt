/*
 * Asks the server to generate payroll for one month and shows the progress bar during the call.
 * When some staff fail, a dialog lists them; otherwise a toast gives the count. After any
 * successful response the payroll tab is shown, and errors become a toast.
 */
package com.prilebex.sms.ui.salary

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.GeneratePayrollRequest

// ─── Payroll generation ───────────────────────────────────────────────

suspend fun SalaryFragment.generatePayrollFor(month: String) {
    progress.visibility = View.VISIBLE
    try {
        val res = ApiClient.service.generatePayroll(GeneratePayrollRequest(month))
        val body = res.body()
        if (!res.isSuccessful || body == null || !body.success)
            throw Exception(body?.error ?: "Failed (HTTP ${res.code()})")

        val result = body.data
        // The result is an untyped map, so counts are read as Number; when staffCount is absent
        // the count falls back to the local staff list size.
        val count = (result?.get("staffCount") as? Number)?.toInt() ?: staffList.size
        val failed = (result?.get("failedCount") as? Number)?.toInt() ?: 0

        if (failed > 0) {
            @Suppress("UNCHECKED_CAST")
            val failures = (result?.get("failures") as? List<Map<String, Any>>) ?: emptyList()
            val detail = failures.joinToString("\n") { "• ${it["userId"]}: ${it["error"]}" }
            AlertDialog.Builder(requireContext())
                .setTitle("⚠ Generated $count, failed $failed")
                .setMessage("These staff could not be added to payroll:\n\n$detail\n\n" +
                            "Most common cause: the salary structure points to a user " +
                            "account that no longer exists. Delete that structure and " +
                            "re-add the staff member.")
                .setPositiveButton("OK", null)
                .show()
        } else {
            toast("✅ Generated for $count staff — $month")
        }
        showPayrollTab()
    } catch (e: Exception) { toast("❌ ${e.message}") }
    // Runs after the catch, so the progress bar is hidden whether generation succeeded or failed.
    progress.visibility = View.GONE
}
