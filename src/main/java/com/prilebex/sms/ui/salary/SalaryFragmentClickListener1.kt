package com.prilebex.sms.ui.salary

import android.content.DialogInterface
import android.widget.EditText
import android.widget.Spinner
import com.prilebex.sms.api.PayrollDto

/**
 * Keeps view references rather than text, so no field is read here; the current contents go to
 * saveStructure when the button is pressed.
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
        saveStructure(
            firstText,
            secondText,
            fragment,
            dto,
            spinner,
            thirdText,
            fourthText,
            di,
            i
        )
    }
}
