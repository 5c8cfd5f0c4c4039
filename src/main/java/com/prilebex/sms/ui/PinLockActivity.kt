/*
 * Routes each app launch by login state, sending a signed-in user to MainActivity and anyone else
 * to LoginActivity. AuthManager.restore runs before the login check, and each path hands off
 * through go(), which ends this activity.
 */
package com.prilebex.sms.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.prilebex.sms.MainActivity
import com.prilebex.sms.firebase.AuthManager
import com.prilebex.sms.ui.auth.LoginActivity

class PinLockActivity : AppCompatActivity() {

    private val TAG = "CMS_LAUNCH"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "=== App Launch ===")
        // The session is restored before isLoggedIn and getSchoolId are read, so both see what
        // restore loaded.
        AuthManager.restore(this)
        if (!AuthManager.isLoggedIn(this)) {
            Log.d(TAG, "Not logged in → LoginActivity")
            go(LoginActivity::class.java)
            return
        }
        val schoolId = AuthManager.getSchoolId(this)
        Log.d(TAG, "Session restored: schoolId=$schoolId")
        go(MainActivity::class.java)
    }

    private fun go(cls: Class<*>, extras: Map<String, String> = emptyMap()) {
        startActivity(Intent(this, cls).apply {
            extras.forEach { (k, v) -> putExtra(k, v) }
            // Clearing the task leaves the target as its only activity, so Back cannot return to
            // this launch screen.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        })
        // Ending here keeps this routing screen off the back stack.
        finish()
    }
}
