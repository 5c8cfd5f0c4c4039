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
class SalaryFragmentClickListener1(
    private val firstText: EditText,
    private val secondText: EditText,
    private val fragment: SalaryFragment,
    private val dto: PayrollDto,
    private val spinner: Spinner,
    private val thirdText: EditText,
    private val fourthText: EditText
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        val pres  = firstText.text.toString().toIntOrNull()
            ?: (if (dto.workingDays > 0) dto.workingDays else 26)
        val leave = secondText.text.toString().toIntOrNull() ?: 0
        fragment.lifecycleScope.launch {
            fragment.submitMarkPaid(dto, pres, leave, spinner, thirdText, fourthText)
        }
    }
}
