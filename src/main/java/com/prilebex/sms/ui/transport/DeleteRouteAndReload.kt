/*
 * Asks the server to delete a route by id; on success it toasts the route number and reloads all
 * data, otherwise it toasts the error message.
 */
package com.prilebex.sms.ui.transport

import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.DeleteRouteRequest

internal suspend fun TransportFragment.deleteRouteAndReload(
    routeId: String,
    route: RouteLocal,
) {
    try {
        val resp = ApiClient.service.deleteRoute(DeleteRouteRequest(routeId))
        if (resp.isSuccessful && resp.body()?.success == true) {
            toast("Deleted: ${route.routeNumber}")
            loadAllData()
        } else {
            throw Exception(resp.body()?.error ?: "Delete failed")
        }
    } catch (e: Exception) {
        toast("❌ ${e.message}")
    }
}
