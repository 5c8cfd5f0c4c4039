package com.prilebex.sms.ui.salary

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import com.prilebex.sms.api.PayrollDto

/** TextWatcher for the mark-paid dialog. */
class MarkPaidRecalcWatcher(
    private val payment: PayrollDto, private val etPres: EditText,
    private val tvCalc: TextView, private val fragment: SalaryFragment
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    /**
     * Recomputes on every edit and ignores s. recalcPayment reads etPres itself, so the summary
     * follows the present-days field.
     */
    override fun afterTextChanged(s: Editable?) {
        fragment.recalcPayment(payment, etPres, tvCalc)
    }
}
