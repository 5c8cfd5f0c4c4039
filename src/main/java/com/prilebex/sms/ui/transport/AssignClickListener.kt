package com.prilebex.sms.ui.transport

import android.content.DialogInterface
import android.widget.EditText
import android.widget.Spinner
import com.prilebex.sms.data.entities.Student

/**
 * Holds the assign dialog's widgets and the student list so a click passes them to
 * handleAssignClick.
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
        handleAssignClick(items, spinRoute, fragment, spinStudent, spinStop, etPickup, etDrop, di, i)
    }
}
