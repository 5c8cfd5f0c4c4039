/*
 * Handles the leave dialog's button press by reading the staff, date, reason and type inputs.
 * After a simple check it starts ApplyLeaveTask in the fragment's lifecycle scope.
 */
package com.prilebex.sms.ui.staffattendance

import android.content.DialogInterface
import android.widget.EditText
import android.widget.Spinner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class LeaveDialogClickListener(
    val fragment: StaffAttendanceFragment,
    val staffSpinner: Spinner,
    val fromInput: EditText,
    val toInput: EditText,
    val reasonInput: EditText,
    val typeSpinner: Spinner
) : DialogInterface.OnClickListener {

    /**
     * Reads the inputs when the button is pressed and hands them to ApplyLeaveTask.
     */
    override fun onClick(di: DialogInterface, which: Int) {
        // The staff spinner position indexes staffList, so a missing position such as -1 closes
        // out silently without a toast.
        val staff  = fragment.staffList.getOrNull(staffSpinner.selectedItemPosition) ?: return
        val from   = fromInput.text.toString().trim()
        val to     = toInput.text.toString().trim()
        val reason = reasonInput.text.toString().trim()
        // Only blank dates are rejected here, and the reason may be empty.
        if (from.isEmpty() || to.isEmpty()) { fragment.toast("Enter from/to dates (yyyy-MM-dd)"); return }
        // The coroutine is bound to the fragment's lifecycle, and staff.first is the uid sent with
        // the request.
        fragment.lifecycleScope.launch {
            ApplyLeaveTask(staff.first, typeSpinner, from, to, reason, fragment).execute()
        }
    }
}
