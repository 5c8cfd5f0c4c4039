/*
 * Removes one student's transport assignment by numeric document id, then toasts and reloads on
 * success; a rejected response or an exception, such as a non-numeric id failing toInt, ends in an
 * error toast.
 */
package com.prilebex.sms.ui.transport

import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.RemoveTransportRequest

internal suspend fun TransportFragment.removeStudentAndReload(st: TransportLocal) {
    try {
        val resp =
            ApiClient.service.removeFromTransport(
                RemoveTransportRequest(st.studentDocId.toInt()),
            )
        if (resp.isSuccessful && resp.body()?.success == true) {
            toast("✅ ${st.studentName} removed")
            loadAllData()
        } else {
            throw Exception(resp.body()?.error ?: "Remove failed")
        }
    } catch (e: Exception) {
        toast("❌ ${e.message}")
    }
}
