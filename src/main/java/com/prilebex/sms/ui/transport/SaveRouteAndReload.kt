/*
 * Builds a save-route request from the checked number, name and stops plus the dialog's other
 * widgets. The progress view is shown while the request runs. On success a toast says whether the
 * route was added or updated and all data reloads, and failures toast their message.
 */
package com.prilebex.sms.ui.transport

import android.view.View
import android.widget.EditText
import android.widget.Spinner
import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.SaveRouteRequest

internal suspend fun TransportFragment.saveRouteAndReload(
    existingId: String,
    routeNum: String,
    routeName: String,
    etDriver: EditText,
    etPhone: EditText,
    spinVehicle: Spinner,
    etVehicleNo: EditText,
    etCapacity: EditText,
    etFee: EditText,
    stops: List<String>,
    existing: RouteLocal?,
) {
    progress.visibility = View.VISIBLE
    try {
        // Capacity and fee become 0 and 0.0 when blank or not numeric, so "12a" gives 0. The
        // vehicle type is taken from VEHICLE_TYPES at the spinner's position.
        val resp =
            ApiClient.service.saveRoute(
                SaveRouteRequest(
                    existingId,
                    routeNum,
                    routeName,
                    etDriver.text.toString().trim(),
                    etPhone.text.toString().trim(),
                    VEHICLE_TYPES[spinVehicle.selectedItemPosition],
                    etVehicleNo.text.toString().trim(),
                    etCapacity.text.toString().toIntOrNull() ?: 0,
                    etFee.text.toString().toDoubleOrNull() ?: 0.0,
                    stops,
                ),
            )
        if (resp.isSuccessful && resp.body()?.success == true) {
            // Added or updated depends only on whether an existing route was passed, not on
            // existingId.
            toast("✅ Route ${if (existing == null) "added" else "updated"}: $routeNum")
            loadAllData()
        } else {
            throw Exception(resp.body()?.error ?: "Failed (HTTP ${resp.code()})")
        }
    } catch (e: Exception) {
        toast("❌ ${e.message}")
    }
    // Hidden after the try/catch so the progress view clears on both success and failure.
    progress.visibility = View.GONE
}
