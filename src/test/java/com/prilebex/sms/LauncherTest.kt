/*
 * Checks that starting from the launcher with no login step beforehand ends on LoginActivity,
 * showing the email and password fields and a button labelled Login. settle follows every activity
 * the app starts along the way, so any redirect chain is included.
 */
package com.prilebex.sms

import android.widget.Button
import android.widget.EditText
import com.prilebex.sms.ui.auth.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LauncherTest {
    @Test
    fun withoutSessionTheLauncherLeadsToLogin() {
        val screen = AppHarness.settle(AppHarness.launch())
        assertEquals(LoginActivity::class.java, screen.javaClass)
        assertNotNull(screen.findViewById<EditText>(R.id.et_login_email))
        assertNotNull(screen.findViewById<EditText>(R.id.et_login_password))
        assertEquals("Login", screen.findViewById<Button>(R.id.btn_login).text.toString())
    }
}
