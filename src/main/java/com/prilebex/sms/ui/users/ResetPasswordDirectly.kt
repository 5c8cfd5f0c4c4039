/*
 * Sets a user's password through the backend while the progress view is visible. On success it
 * shows the new password with showNewPasswordDialog, and on failure it shows an alert with the
 * server's error message.
 */
package com.prilebex.sms.ui.users

import android.view.View

import androidx.appcompat.app.AlertDialog

import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.ResetPasswordRequest

// ══════════════════════════════════════════════════════════════
// RESET PASSWORD DIRECTLY (shows backend errors)
// ══════════════════════════════════════════════════════════════

suspend fun UsersFragment.resetPasswordDirectly(user: AppUser, newPassword: String) {
    progress.visibility = View.VISIBLE
    try {
        val resp = ApiClient.service.resetPassword(ResetPasswordRequest(user.uid, newPassword))
        val body = resp.body()
        if (resp.isSuccessful && body?.success == true) {
            showNewPasswordDialog(user, newPassword)
        } else {
            // Without error text in the body, the HTTP status goes into the message, so a 500 with
            // no body reads "Reset failed (HTTP 500)".
            val msg = body?.error ?: "Reset failed (HTTP ${resp.code()})"
            throw Exception(msg)
        }
    } catch (e: Exception) {
        AlertDialog.Builder(requireContext())
            .setTitle("❌ Couldn't reset password")
            .setMessage(e.message ?: "Unknown error")
            .setPositiveButton("OK", null)
            .show()
    }
    // This line runs after both the success path and the catch, so the progress view is hidden
    // either way.
    progress.visibility = View.GONE
}
