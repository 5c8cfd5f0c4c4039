/*
 * Recomputes the add-staff form's net-salary preview after each edit by handing all eight amount
 * fields and the net label to SalaryFragment.recalc.
 */
package com.prilebex.sms.ui.salary

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

/** TextWatcher for the Add-staff structure form. */
class AddStaffRecalcWatcher(
    private val etBasic: EditText, private val etHra: EditText, private val etDa: EditText,
    private val etTa: EditText, private val etOA: EditText, private val etPf: EditText,
    private val etTax: EditText, private val etOD: EditText, private val tvNet: TextView,
    private val fragment: SalaryFragment
) : TextWatcher {
    /**
     * Only the after-edit callback does work, so the total is recomputed once the field already
     * holds its new text.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        // Ignores s and reads every field, so the same watcher gives the same result whichever
        // input changed.
        fragment.recalc(etBasic, etHra, etDa, etTa, etOA, etPf, etTax, etOD, tvNet)
    }
}
