/*
 * Handles a salary-structure dialog's button: it checks the basic salary read by the fragment's
 * toAmount and, only when positive, starts the fragment's saveStaffStructure in a coroutine with
 * the other inputs.
 */
package com.prilebex.sms.ui.salary

import android.content.DialogInterface
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class SaveStructureClickListener(
    private val etBasic: EditText,
    private val fragment: SalaryFragment,
    private val userId: String,
    private val etDesig: EditText,
    private val etHra: EditText,
    private val etDa: EditText,
    private val etTa: EditText,
    private val etOA: EditText,
    private val etPf: EditText,
    private val etTax: EditText,
    private val etOD: EditText,
    private val etBank: EditText,
    private val etIfsc: EditText,
    private val etBankName: EditText,
    private val etPan: EditText,
    private val etJoining: EditText,
    private val prefillName: String
) : DialogInterface.OnClickListener {
    /**
     * userId and prefillName are fixed when the dialog is built; the fourteen inputs are views read
     * only when saveStaffStructure runs.
     */
    override fun onClick(di: DialogInterface, i: Int) {
        val basic = fragment.toAmount(etBasic)
        // Zero or a negative amount ends here with a toast, so no coroutine starts and nothing is
        // saved.
        if (basic <= 0) { fragment.toast("Enter basic salary"); return }
        // The coroutine runs in the fragment's lifecycleScope, so it is cancelled if the fragment
        // is destroyed.
        fragment.lifecycleScope.launch {
            // Only basic goes in as an already checked number; every other input goes in as its
            // view.
            fragment.saveStaffStructure(
                userId,
                etDesig,
                basic,
                etHra,
                etDa,
                etTa,
                etOA,
                etPf,
                etTax,
                etOD,
                etBank,
                etIfsc,
                etBankName,
                etPan,
                etJoining,
                prefillName
            )
        }
    }
}
