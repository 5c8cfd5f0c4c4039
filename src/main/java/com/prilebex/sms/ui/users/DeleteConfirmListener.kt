package com.prilebex.sms.ui.users

import android.content.DialogInterface

/**
 * Passes the captured user fields and the dialog click on to handleDeleteConfirm.
 */
class DeleteConfirmListener(
    private val uid: String,
    private val name: String,
    private val role: String,
    private val phone: String,
    private val fragment: UsersFragment
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        handleDeleteConfirm(uid, name, role, phone, fragment, dialog, which)
    }
}
