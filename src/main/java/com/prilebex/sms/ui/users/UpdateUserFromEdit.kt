/*
 * Reads the edited name, plus the class for teachers, straight from the dialog's EditText fields
 * and sends them to the backend update endpoint. The list is reloaded on success, and a toast
 * shows the error otherwise.
 */
package com.prilebex.sms.ui.users

import android.widget.EditText

import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.UpdateUserRequest

// ══════════════════════════════════════════════════════════════
// UPDATE USER FROM EDIT
// ══════════════════════════════════════════════════════════════

suspend fun UsersFragment.updateUserFromEdit(user: AppUser, etName: EditText, etClass: EditText) {
    try {
        // Only teachers send assignedClass; for any other role it is null, so text typed in the
        // class field for a student is ignored.
        val resp = ApiClient.service.updateUser(UpdateUserRequest(
            uid       = user.uid,
            name      = etName.text.toString().trim(),
            assignedClass = if (user.role == "teacher") etClass.text.toString().trim() else null
        ))
        val body = resp.body()
        if (resp.isSuccessful && body?.success == true) {
            toast("✅ Updated")
            loadData()
        } else throw Exception(body?.error ?: "Update failed")
    } catch (e: Exception) { toast("❌ ${e.message}") }
}
