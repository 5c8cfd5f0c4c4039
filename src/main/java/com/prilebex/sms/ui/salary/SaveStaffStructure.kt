/*
 * Builds a SaveSalaryRequest from the add-staff form, sends it, and on success reloads staffList
 * and redraws the staff tab. Text fields are trimmed and the amount fields go through toAmount.
 * The progress indicator stays visible for the whole call. Any failure ends in an error toast.
 */
package com.prilebex.sms.ui.salary

import android.view.View
import android.widget.EditText

import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.SaveSalaryRequest

/** Saves a user's salary structure, then reloads the staff list. */
suspend fun SalaryFragment.saveStaffStructure(
    userId: String, etDesig: EditText, basic: Double, etHra: EditText, etDa: EditText,
    etTa: EditText, etOA: EditText, etPf: EditText, etTax: EditText, etOD: EditText,
    etBank: EditText, etIfsc: EditText, etBankName: EditText, etPan: EditText,
    etJoining: EditText, prefillName: String
) {
    progress.visibility = View.VISIBLE
    try {
        // basic arrives already parsed from the caller, while the other amounts are read from
        // their fields here.
        ApiClient.service.saveSalaryStructure(SaveSalaryRequest(
            userId = userId, designation = etDesig.text.toString().trim(), basicSalary = basic,
            hra = toAmount(etHra), da = toAmount(etDa), ta = toAmount(etTa),
            otherAllowance = toAmount(etOA), pfDeduction = toAmount(etPf), taxDeduction = toAmount(etTax),
            otherDeduction = toAmount(etOD), bankAccount = etBank.text.toString().trim(),
            ifscCode = etIfsc.text.toString().trim(), bankName = etBankName.text.toString().trim(),
            panNumber = etPan.text.toString().trim(), joiningDate = etJoining.text.toString().trim()
        )).also { if (!it.isSuccessful || it.body()?.success != true)
            // A 2xx reply whose body is missing or has success not true still fails. The server's
            // error text is preferred, else the code is shown, for example "Failed (HTTP 500)".
            throw Exception(it.body()?.error ?: "Failed (HTTP ${it.code()})") }
        toast("✅ Saved: $prefillName")
        staffList = fetchStaff()   // reload so the saved entry is shown
        showStaffTab()
    } catch (e: Exception) { toast("❌ ${e.message}") }
    // Reached both after success and after a caught Exception, so the indicator is hidden in
    // either case.
    progress.visibility = View.GONE
}
