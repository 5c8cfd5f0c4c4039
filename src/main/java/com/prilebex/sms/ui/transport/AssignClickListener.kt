/*
 * Reads the assign dialog's selections when one of its buttons is clicked and passes them, with
 * the fragment, to assignStudentAndReload in a coroutine on the fragment's lifecycle scope.
 */
package com.prilebex.sms.ui.transport

import android.content.DialogInterface
import android.widget.EditText
import android.widget.Spinner
import androidx.lifecycle.lifecycleScope
import com.prilebex.sms.data.entities.Student
import kotlinx.coroutines.launch

/**
 * Holds the assign dialog's widgets and the student list so a click passes them to
 * assignStudentAndReload.
 */
internal class AssignClickListener(
    val items: List<Student>,
    val spinRoute: Spinner,
    val fragment: TransportFragment,
    val spinStudent: Spinner,
    val spinStop: Spinner,
    val etPickup: EditText,
    val etDrop: EditText,
) : DialogInterface.OnClickListener {
    override fun onClick(
        di: DialogInterface,
        i: Int,
    ) {
        // A spinner position with no matching list entry, such as -1 when nothing is selected,
        // makes getOrNull return null, so the click does nothing and no request is sent.
        val student = items.getOrNull(spinStudent.selectedItemPosition) ?: return
        val route   = fragment.allRoutes.getOrNull(spinRoute.selectedItemPosition) ?: return
        // An unselected stop becomes an empty string rather than blocking the request.
        val stop    = spinStop.selectedItem?.toString() ?: ""
        val pickup  = etPickup.text.toString().trim()
        val drop    = etDrop.text.toString().trim()
        // The network call must run in a coroutine, and lifecycleScope cancels it if the fragment
        // is destroyed.
        fragment.lifecycleScope.launch {
            fragment.assignStudentAndReload(student, route.first, stop, pickup, drop, spinRoute)
        }
    }
}
