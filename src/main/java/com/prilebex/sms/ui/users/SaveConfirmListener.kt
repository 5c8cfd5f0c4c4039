package com.prilebex.sms.ui.users

import android.content.DialogInterface
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * Holds the edit fields and uid so a dialog click can hand them to updateDriver (drivers) or
 * updateUserFromEdit (everyone else).
 */
class SaveConfirmListener(
    private val etName: EditText,
    private val etClass: EditText,
    private val etPhone: EditText,
    private val etRoute: EditText,
    private val fragment: UsersFragment,
    private val uid: String
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        val user = fragment.allUsers.find { it.uid == uid } ?: return
        fragment.lifecycleScope.launch {
            if (user.role == "driver")
                fragment.updateDriver(user, etName.text.toString().trim(),
                    etPhone.text.toString().trim(), etRoute.text.toString().trim())
            else fragment.updateUserFromEdit(user, etName, etClass)
        }
    }
}
