/*
 * Sends a driver's edited name, phone and route id to the backend update endpoint. The user list
 * is reloaded on success, and a toast shows the server's error or a fallback message on failure.
 */
package com.prilebex.sms.ui.users

import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.UpdateUserRequest

// ══════════════════════════════════════════════════════════════
// UPDATE DRIVER
// ══════════════════════════════════════════════════════════════

suspend fun UsersFragment.updateDriver(user: AppUser, newName: String, newPhone: String, newRoute: String) {
    try {
        // An empty field is sent as an empty string, not as null.
        val resp = ApiClient.service.updateUser(UpdateUserRequest(
            uid = user.uid, name = newName, phone = newPhone, assignedRouteId = newRoute
        ))
        val body = resp.body()
        if (resp.isSuccessful && body?.success == true) {
            toast("✅ Driver updated")
            loadData()
        } else throw Exception(body?.error ?: "Update failed")
    } catch (e: Exception) { toast("❌ ${e.message}") }
}
