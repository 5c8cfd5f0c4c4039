package com.prilebex.sms.ui.salary

import android.content.DialogInterface
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class SalaryFragmentClickListener2(
    private val input0: EditText,
    private val fragment: SalaryFragment,
    private val month: String,
    private val input1: EditText,
    private val input2: EditText,
    private val input3: EditText,
    private val input4: EditText,
    private val input5: EditText,
    private val input6: EditText,
    private val input7: EditText,
    private val input8: EditText,
    private val input9: EditText,
    private val input10: EditText,
    private val input11: EditText,
    private val input12: EditText,
    private val input13: EditText,
    private val stringArg: String
) : DialogInterface.OnClickListener {
    /**
     * Month and stringArg are fixed when the dialog is built; the fourteen inputs are views read
     * only when saveStaffStructure runs.
     */
    override fun onClick(di: DialogInterface, i: Int) {
        // All inputs share one type, so swapping two arguments still compiles but silently mixes
        // up fields.
        val basic = fragment.toAmount(input0)
        if (basic <= 0) { fragment.toast("Enter basic salary"); return }
        fragment.lifecycleScope.launch {
            fragment.saveStaffStructure(
                month,
                input1,
                basic,
                input2,
                input3,
                input4,
                input5,
                input6,
                input7,
                input8,
                input9,
                input10,
                input11,
                input12,
                input13,
                stringArg
            )
        }
    }
}
