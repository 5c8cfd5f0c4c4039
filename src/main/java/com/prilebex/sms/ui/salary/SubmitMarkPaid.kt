/*
 * Sends a mark-paid request for one payroll entry, built from the entry's user and month, the
 * given present and leave days, the spinner's payment mode, and the trimmed date and remarks. On
 * success it toasts the staff name and redraws the payroll tab. Otherwise the error is toasted.
 */
package com.prilebex.sms.ui.salary

import android.widget.EditText
import android.widget.Spinner

import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.MarkPayrollPaidRequest
import com.prilebex.sms.api.PayrollDto

/** Submits the mark-paid form, then reloads the payroll tab. */
suspend fun SalaryFragment.submitMarkPaid(
    payment: PayrollDto, present: Int, leave: Int, spinMode: Spinner, etDate: EditText, etRem: EditText
) {
    try {
        // The spinner position indexes PAYMENT_MODES directly, so the spinner's items must be in
        // the same order as that list.
        ApiClient.service.markPayrollPaid(MarkPayrollPaidRequest(
            userId = payment.userId, monthYear = payment.monthYear,
            presentDays = present, leaveDays = leave,
            paymentMode = PAYMENT_MODES[spinMode.selectedItemPosition],
            paidOn = etDate.text.toString().trim(),
            remarks = etRem.text.toString().trim()
        )).also { if (!it.isSuccessful || it.body()?.success != true)
            // An HTTP error or a success flag that is not true throws, which skips the redraw and
            // ends in the error toast.
            throw Exception(it.body()?.error ?: "Failed (HTTP ${it.code()})") }
        toast("✅ Paid: ${payment.name}")
        showPayrollTab()
    } catch (e: Exception) { toast("❌ ${e.message}") }
}
