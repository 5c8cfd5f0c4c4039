/*
 * Turns a dialog button press into a user deletion by rebuilding an AppUser from the captured uid,
 * name, role and phone and passing it to the fragment's deleteUser.
 */
package com.prilebex.sms.ui.users

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * Passes the captured user fields and the dialog click on to deleteUser.
 */
class DeleteConfirmListener(
    private val uid: String,
    private val name: String,
    private val role: String,
    private val phone: String,
    private val fragment: UsersFragment
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // The launch runs in the fragment's lifecycleScope because deleteUser suspends, and email
        // is left empty because deleteUser only reads uid.
        fragment.lifecycleScope.launch {
            fragment.deleteUser(AppUser(uid = uid, name = name, email = "", role = role, phone = phone))
        }
    }
}
