package com.prilebex.sms.ui.staffattendance

import android.content.DialogInterface
import android.widget.EditText
import android.widget.Spinner

class LeaveDialogClickListener(
    val fragment: StaffAttendanceFragment,
    val staffSpinner: Spinner,
    val fromInput: EditText,
    val toInput: EditText,
    val reasonInput: EditText,
    val typeSpinner: Spinner
) : DialogInterface.OnClickListener {

    /**
     * Forwards the dialog and the pressed button, so the fragment decides what each button does
     * with the inputs.
     */
    override fun onClick(di: DialogInterface, which: Int) {
        fragment.onLeaveDialogConfirm(
            staffSpinner, fromInput, toInput, reasonInput, typeSpinner,
            di, which
        )
    }
}
