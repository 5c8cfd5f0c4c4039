/*
 * Drives the login and launch flows end to end against the stub backend: session routing at
 * launch, inline form errors, the subscription gate and banner, choosing among several schools,
 * and first-login school setup. Each test builds its state with TestBackend or TestSession and the
 * API client, then opens the app through AppHarness. The private helpers share one pattern: act on
 * a view, then poll with AppHarness.waitUntil until the asynchronous login answer, dialog or next
 * activity appears. The MainActivity returned by mainAfter is the one the login screen started, so
 * drawer and header checks see the signed-in user.
 */
package com.prilebex.sms.jobs

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.prilebex.sms.AppHarness
import com.prilebex.sms.MainActivity
import com.prilebex.sms.R
import com.prilebex.sms.TestBackend
import com.prilebex.sms.TestSession
import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.CreateAdditionalSchoolRequest
import com.prilebex.sms.api.CreateUserRequest
import com.prilebex.sms.firebase.AuthManager
import com.prilebex.sms.stub.backend.BackendServer
import com.prilebex.sms.ui.auth.LoginActivity
import com.prilebex.sms.ui.bustracking.DriverTripActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * One day in milliseconds, used to place subscription expiry times relative to now.
     */
    private val day = 86_400_000L

    private fun loginScreen() = AppHarness.settle(AppHarness.launch()) as LoginActivity

    /** Types the credentials, taps Login and waits for the answer; returns the inline error line. */
    private fun submit(screen: LoginActivity, email: String, password: String): TextView {
        screen.findViewById<EditText>(R.id.et_login_email).setText(email)
        screen.findViewById<EditText>(R.id.et_login_password).setText(password)
        val button = screen.findViewById<Button>(R.id.btn_login)
        button.performClick()
        // The Login button is polled until it is enabled again, which the form ends with once its
        // answer is back, so the error line read next is already updated.
        AppHarness.waitUntil { button.isEnabled }
        return screen.findViewById(R.id.tv_login_error)
    }

    private fun mainAfter(screen: LoginActivity): MainActivity {
        // The peek leaves the started intent in place so that AppHarness.follow can take it and
        // build the activity.
        AppHarness.waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        return AppHarness.follow(screen) as MainActivity
    }

    private fun dialog(): AlertDialog {
        // The dialog is polled for because it only appears after the asynchronous login reply.
        AppHarness.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun texts(d: AlertDialog) = AppHarness.texts(d.window!!.decorView)

    /**
     * The labels of a list dialog come from its adapter items, not from its laid-out rows.
     */
    private fun items(d: AlertDialog) = (0 until d.listView.adapter.count).map { d.listView.adapter.getItem(it).toString() }

    private fun header(main: MainActivity) = main.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)

    private fun schoolShown(main: MainActivity, name: String) {
        val tv = header(main).findViewById<TextView>(R.id.tv_nav_school)
        AppHarness.waitUntil { tv.text.toString() == name }
    }

    /**
     * Uses the stored session alone, with no login screen: a teacher opens MainActivity with a
     * trimmed drawer, and a driver opens DriverTripActivity.
     */
    @Test
    fun launcherRoutesBySession() {
        // (No session leads to login: LauncherTest.)
        TestSession.admin()
        // Both accounts are created while the admin session is active, and each TestSession.login
        // then replaces that session before the next launch.
        runBlocking {
            ApiClient.service.createUser(CreateUserRequest("Tara Teacher", "tara@demo.school", "Teach@123", "teacher", assignedClass = "7B"))
            ApiClient.service.createUser(CreateUserRequest("Dev Driver", "dev@demo.school", "Drive@123", "driver", phone = "555"))
        }
        TestSession.login("tara@demo.school", "Teach@123")
        val main = AppHarness.settle(AppHarness.launch()) as MainActivity
        val drawer = main.findViewById<NavigationView>(R.id.nav_view).menu
        assertTrue(drawer.findItem(R.id.marksFragment).isVisible)
        assertFalse(drawer.findItem(R.id.gradeSystemFragment).isVisible)
        assertFalse(drawer.findItem(R.id.salaryFragment).isVisible)
        // The role badge joins the upper-cased role with the assigned class.
        assertEquals("TEACHER · 7B", header(main).findViewById<TextView>(R.id.tv_nav_role_badge).text.toString())

        TestSession.login("dev@demo.school", "Drive@123")
        assertEquals(DriverTripActivity::class.java, AppHarness.settle(AppHarness.launch()).javaClass)
    }

    @Test
    fun adminLogsInFromTheLoginScreen() {
        TestBackend.fresh()
        TestBackend.pay()
        val screen = loginScreen()
        // Each failed submit returns the same error view, so the text is read at once, before the
        // next submit overwrites it.
        assertEquals("Enter your email", submit(screen, "", "Admin@123").text.toString())
        assertEquals("Enter your password", submit(screen, TestBackend.ADMIN_EMAIL, "  ").text.toString())
        assertEquals("Wrong email or password", submit(screen, TestBackend.ADMIN_EMAIL, "Wrong@123").text.toString())
        // With the stub server stopped, the network error is shown after a "Login failed:" prefix.
        // The finally block restarts the server even when the assertion fails, so the rest of this
        // test still has a backend.
        BackendServer.stop()
        try {
            val err = submit(screen, TestBackend.ADMIN_EMAIL, TestBackend.ADMIN_PASSWORD).text.toString()
            assertTrue(err, err.startsWith("Login failed: Failed to connect"))
        } finally {
            BackendServer.start()
        }
        // None of the failed attempts above may leave a stored session.
        assertFalse(AuthManager.isLoggedIn(app))

        submit(screen, TestBackend.ADMIN_EMAIL, TestBackend.ADMIN_PASSWORD)
        val main = mainAfter(screen)
        assertTrue(AuthManager.isLoggedIn(app))
        assertEquals(TestBackend.SCHOOL, AuthManager.getSchoolId(app))
        val drawer = main.findViewById<NavigationView>(R.id.nav_view).menu
        assertTrue(drawer.findItem(R.id.gradeSystemFragment).isVisible)
        assertTrue(drawer.findItem(R.id.salaryFragment).isVisible)
        assertTrue(main.findViewById<BottomNavigationView>(R.id.bottom_nav).menu.findItem(R.id.marksFragment).isVisible)
        // The school name reaches the header after a later load, so it is polled before the header
        // fields are read together.
        schoolShown(main, "Demo School")
        assertEquals(listOf("School Admin", TestBackend.ADMIN_EMAIL, "ADMIN", "Demo School"),
            listOf(R.id.tv_nav_name, R.id.tv_nav_email, R.id.tv_nav_role_badge, R.id.tv_nav_school)
                .map { header(main).findViewById<TextView>(it).text.toString() })
        assertEquals("Admin · Demo School", main.supportActionBar!!.subtitle.toString())
    }

    @Test
    fun subscriptionGateAtLogin() {
        TestBackend.fresh()
        var screen = loginScreen()
        submit(screen, TestBackend.ADMIN_EMAIL, TestBackend.ADMIN_PASSWORD)
        val paused = texts(dialog())
        assertTrue(paused.contains("Access Paused"))
        assertTrue(paused.any { it.startsWith("Your trial expired") && it.contains("The school admin must renew") })
        assertFalse(AuthManager.isLoggedIn(app))
        assertNull(shadowOf(screen).peekNextStartedActivity())

        // banners: the test's own billing switch; the token is dropped between logins, the banner prefs stay
        val banner = { s: String, expires: Long, enforcement: String ->
            BackendServer.setSubscription(TestBackend.SCHOOL, s, expires, enforcement)
            ApiClient.clearToken()
            screen = loginScreen()
            submit(screen, TestBackend.ADMIN_EMAIL, TestBackend.ADMIN_PASSWORD)
            mainAfter(screen).findViewById<TextView>(R.id.tv_sub_banner)
        }
        // Each offset adds half a day so that the whole-day count shown stays clear of a day
        // boundary: 3.5 days ahead reads as 3 days, and 2.5 days past reads as 2 days ago.
        val now = System.currentTimeMillis()
        val warn = banner("active", now + 3 * day + day / 2, "block_all")
        assertEquals(View.VISIBLE, warn.visibility)
        assertEquals("⚠ Subscription expires in 3 days.", warn.text.toString())
        assertEquals(Color.parseColor("#FFC107"), (warn.background as ColorDrawable).color)
        warn.performClick()
        val details = texts(dialog())
        assertTrue(details.contains("Subscription status"))
        assertTrue(details.contains("⚠ Subscription expires in 3 days.\n\nContact your school admin or the app provider to renew."))

        // The expired case uses warn_only enforcement, so login still goes through and only the
        // red banner warns.
        val error = banner("trial", now - 2 * day - day / 2, "warn_only")
        assertEquals("🚨 trial EXPIRED 2 days ago. Please renew.", error.text.toString())
        assertEquals(Color.parseColor("#EF5350"), (error.background as ColorDrawable).color)
        assertEquals(Color.WHITE, error.currentTextColor)

        // After payment, an expiry 300 days away hides the banner altogether.
        TestBackend.pay()
        assertEquals(View.GONE, banner("active", now + 300 * day, "block_all").visibility)
    }

    @Test
    fun accountInSeveralSchoolsChoosesOne() {
        TestSession.admin()
        // The new school's id is read from the response's data map under "schoolId".
        val second = runBlocking { ApiClient.service.createAdditionalSchool(CreateAdditionalSchoolRequest("Hill School")) }
            .body()!!.data!!["schoolId"] as String
        TestBackend.pay(second)
        // The session is cleared so that launch opens the login screen rather than MainActivity.
        AuthManager.clearSession(app)

        val screen = loginScreen()
        submit(screen, TestBackend.ADMIN_EMAIL, TestBackend.ADMIN_PASSWORD)
        val picker = dialog()
        assertTrue(texts(picker).contains("Choose a school"))
        assertEquals(listOf("Demo School", "Hill School"), items(picker))
        // No session is stored until a school has been picked.
        assertFalse(AuthManager.isLoggedIn(app))
        // Position 1 in the picker is the second school, matching the order checked just above.
        picker.listView.performItemClick(null, 1, 1L)
        val main = mainAfter(screen)
        assertEquals(second, AuthManager.getSchoolId(app))
        schoolShown(main, "Hill School")
    }

    /**
     * An account whose school has no details yet gets a setup dialog instead of MainActivity.
     */
    @Test
    fun newSchoolIsSetUpAtFirstLogin() {
        TestBackend.fresh()
        BackendServer.addNewSchool("s9", "owner@new.school", "Owner@123")
        val screen = loginScreen()
        submit(screen, "owner@new.school", "Owner@123")
        val setup = dialog()
        assertTrue(texts(setup).contains("🏫 Set Up Your School"))
        // Confirming with an empty name shows a toast and then a new dialog instance, not the same
        // one reopened.
        setup.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHarness.idle()
        assertEquals("School name is required", ShadowToast.getTextOfLatestToast())
        val again = dialog()
        assertNotSame(setup, again)

        again.findViewById<EditText>(R.id.et_school_name)!!.setText("Lake School")
        again.findViewById<EditText>(R.id.et_school_city)!!.setText("Pune")
        again.findViewById<EditText>(R.id.et_admin_name)!!.setText("Lata Owner")
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val main = mainAfter(screen)
        assertEquals("s9", AuthManager.getSchoolId(app))
        schoolShown(main, "Lake School")
        assertEquals("Lata Owner", header(main).findViewById<TextView>(R.id.tv_nav_name).text.toString())
        // The city entered in the dialog is stored on the school record, and the admin name
        // becomes the account's name.
        assertEquals("Pune", runBlocking { ApiClient.service.getSchool() }.body()!!.data!!.city)
        assertEquals("Lata Owner", TestSession.login("owner@new.school", "Owner@123").name)
    }
}
