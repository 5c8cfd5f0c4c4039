package com.prilebex.sms

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.LoginRequest
import com.prilebex.sms.api.LoginResponse
import com.prilebex.sms.firebase.AuthManager
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment

/** Sessions and screens for job tests: logs in through login.php and keeps the session as the app does. */
object TestSession {

    /** Logs in with login.php and saves the session as LoginActivity does (AuthManager.saveSession). */
    fun login(email: String, password: String, schoolId: String? = null): LoginResponse {
        val app = RuntimeEnvironment.getApplication()
        ApiClient.init(app)
        val resp = runBlocking { ApiClient.service.login(LoginRequest(email, password, schoolId)) }
        val data = resp.body()?.data ?: error("login failed: ${resp.code()} ${resp.body()?.error}")
        AuthManager.saveSession(app, data)
        return data
    }

    /** A fresh backend with a paid subscription, and the seeded admin's session saved. */
    fun admin(): LoginResponse {
        TestBackend.fresh()
        TestBackend.pay()
        return login(TestBackend.ADMIN_EMAIL, TestBackend.ADMIN_PASSWORD)
    }

    /** Starts the app from its launcher and returns the screen it settles on (MainActivity with a session). */
    fun mainScreen(): MainActivity = AppHarness.settle(AppHarness.launch()) as MainActivity

    /** Navigates the main screen's NavController to [destination] and returns the fragment shown. */
    fun open(main: MainActivity, destination: Int): Fragment {
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        host.navController.navigate(destination)
        AppHarness.idle()
        return host.childFragmentManager.primaryNavigationFragment!!
    }
}
