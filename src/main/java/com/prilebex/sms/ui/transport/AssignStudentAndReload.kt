/*
 * Sends the assign-transport request for one student, then on success toasts the route number and
 * reloads all transport data; every failure ends in an error toast.
 */
package com.prilebex.sms.ui.transport

import android.widget.Spinner
import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.AssignTransportRequest
import com.prilebex.sms.data.entities.Student

internal suspend fun TransportFragment.assignStudentAndReload(
    student: Student,
    routeId: String,
    stop: String,
    pickup: String,
    drop: String,
    spinRoute2: Spinner,
) {
    try {
        val resp =
            ApiClient.service.assignTransport(
                AssignTransportRequest(
                    student.id.toInt(),
                    routeId,
                    stop,
                    pickup,
                    drop,
                ),
            )
        if (resp.isSuccessful && resp.body()?.success == true) {
            // The route number is read again from the spinner's current position, not looked up by
            // routeId, and falls back to empty if that position has no route.
            val routeNum = allRoutes.getOrNull(spinRoute2.selectedItemPosition)?.second?.routeNumber ?: ""
            toast("✅ ${student.name} assigned to $routeNum")
            loadAllData()
        } else {
            // Throwing sends a rejected response into the same catch and toast as network errors,
            // with the HTTP code as fallback text.
            throw Exception(resp.body()?.error ?: "Failed (HTTP ${resp.code()})")
        }
    } catch (e: Exception) {
        toast("❌ ${e.message}")
    }
}
