package com.prilebex.sms.ui.salary

import android.content.DialogInterface
import android.widget.EditText
import android.widget.Spinner
import androidx.lifecycle.lifecycleScope
import com.prilebex.sms.api.PayrollDto
import kotlinx.coroutines.launch

/**
 * Keeps view references rather than text, so no field is read here; the current contents go to
 * submitMarkPaid when the button is pressed.
 */
class MarkPaidClickListener(
    private val etPres: EditText,
    private val etLeave: EditText,
    private val fragment: SalaryFragment,
    private val dto: PayrollDto,
    private val spinMode: Spinner,
    private val etDate: EditText,
    private val etRem: EditText
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        val pres  = etPres.text.toString().toIntOrNull() ?: dto.workingDaysOrDefault
        val leave = etLeave.text.toString().toIntOrNull() ?: 0
        fragment.lifecycleScope.launch {
            fragment.submitMarkPaid(dto, pres, leave, spinMode, etDate, etRem)
        }
    }
}
