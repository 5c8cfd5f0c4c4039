/*
 * Checks the route dialog's number and name when a button is clicked, splits the stops box into a
 * list and hands everything to saveRouteAndReload on the fragment's lifecycle scope. existingId
 * and existing are fixed when the listener is built.
 */
package com.prilebex.sms.ui.transport

import android.content.DialogInterface
import android.widget.EditText
import android.widget.Spinner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * Bundles the route dialog's inputs so one click hands them all to saveRouteAndReload;
 * existingId and existing are fixed when the listener is built.
 */
internal class RouteDialogClickListener(
    val etRouteNum: EditText,
    val etRouteName: EditText,
    val fragment: TransportFragment,
    val etDriver: EditText,
    val existingId: String,
    val etPhone: EditText,
    val etVehicleNo: EditText,
    val spinVehicle: Spinner,
    val etCapacity: EditText,
    val etFee: EditText,
    val etStops: EditText,
    val existing: RouteLocal?,
) : DialogInterface.OnClickListener {
    override fun onClick(
        di: DialogInterface,
        i: Int,
    ) {
        val num  = etRouteNum.text.toString().trim()
        val name = etRouteName.text.toString().trim()
        // An empty number or name stops here with a toast and sends nothing; the other fields are
        // not checked.
        if (num.isEmpty())  { fragment.toast("Enter route number");  return }
        if (name.isEmpty()) { fragment.toast("Enter route name");    return }
        // Each line is one stop, for example " A \n\n B " becomes [A, B], with blank lines
        // dropped.
        val stops = etStops.text.toString().lines().map { it.trim() }.filter { it.isNotEmpty() }
        fragment.lifecycleScope.launch {
            // Driver, phone, vehicle, capacity and fee are passed as widgets, so their text is
            // read inside the coroutine.
            fragment.saveRouteAndReload(
                existingId,
                num,
                name,
                etDriver,
                etPhone,
                spinVehicle,
                etVehicleNo,
                etCapacity,
                etFee,
                stops,
                existing,
            )
        }
    }
}
