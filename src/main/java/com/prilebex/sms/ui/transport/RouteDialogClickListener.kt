package com.prilebex.sms.ui.transport

import android.content.DialogInterface
import android.widget.EditText
import android.widget.Spinner

/**
 * Bundles the route dialog's inputs so one click hands them all to handleRouteDialogSave;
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
        handleRouteDialogSave(
            etRouteNum,
            etRouteName,
            fragment,
            etDriver,
            existingId,
            etPhone,
            etVehicleNo,
            spinVehicle,
            etCapacity,
            etFee,
            etStops,
            existing,
            di,
            i,
        )
    }
}
