package com.prilebex.sms.ui.users

import android.content.DialogInterface
import android.widget.EditText

/**
 * Holds the edit fields and uid so a dialog click can hand them to handleSaveConfirm.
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
        handleSaveConfirm(etName, etClass, etPhone, etRoute, fragment, uid, dialog, which)
    }
}
