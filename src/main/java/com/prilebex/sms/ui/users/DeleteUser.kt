/*
 * Asks the backend to delete a user by uid, then reloads the list on success or shows a toast on
 * failure.
 */
package com.prilebex.sms.ui.users

import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.DeleteUserRequest

// ══════════════════════════════════════════════════════════════
// DELETE USER
// ══════════════════════════════════════════════════════════════

suspend fun UsersFragment.deleteUser(user: AppUser) {
    try {
        val resp = ApiClient.service.deleteUser(DeleteUserRequest(user.uid))
        val body = resp.body()
        // Both HTTP success and a body flag of success == true are required, so a missing body or
        // a false flag throws with the server's error text or a fallback, and the catch shows it
        // as a toast.
        if (resp.isSuccessful && body?.success == true) {
            toast("✅ Removed")
            loadData()
        } else throw Exception(body?.error ?: "Delete failed")
    } catch (e: Exception) { toast("❌ ${e.message}") }
}
