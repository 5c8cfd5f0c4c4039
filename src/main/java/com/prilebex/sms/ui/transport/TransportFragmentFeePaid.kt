/*
 * Extension on TransportFragment that sends one student's paid flag for the current month to the
 * server, then reloads all data on success or shows the error as a toast.
 */
package com.prilebex.sms.ui.transport

import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.MarkTransportPaidRequest

/** Mark transport fee paid / unpaid for current month on server. */
suspend fun TransportFragment.updateFeePaid(st: TransportLocal, paid: Boolean) {
    try {
        val res = ApiClient.service.markTransportFeePaid(
            MarkTransportPaidRequest(st.studentDocId.toInt(), getCurrentMonth(), paid)
        )
        val body = res.body()
        // Needs both an HTTP success and body success == true; anything else throws into the catch
        // below.
        if (res.isSuccessful && body?.success == true) {
            loadAllData()
        } else {
            throw Exception(body?.error ?: "Failed to update payment status")
        }
    } catch (e: Exception) {
        toast("❌ ${e.message}")
    }
}
