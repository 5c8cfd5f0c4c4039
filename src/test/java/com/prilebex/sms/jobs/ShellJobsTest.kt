/*
 * Drives the app shell under Robolectric: switching schools from the drawer, the account dialog
 * and logout, push messages turned into notifications, and the licence screen's checks on imported
 * files. Each test sets up a backend session through TestSession, works the real views, and reads
 * results from Robolectric shadows, the notification manager, the clipboard and toasts. Dialog
 * steps go through latestDialog, which waits for a shown dialog before returning it, so the click
 * that opens a dialog must come before that call.
 */
package com.prilebex.sms.jobs

import android.app.Activity
import android.app.Dialog
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.navigation.NavigationView
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.RemoteMessage
import com.prilebex.sms.AppHarness
import com.prilebex.sms.MainActivity
import com.prilebex.sms.R
import com.prilebex.sms.TestBackend
import com.prilebex.sms.TestSession
import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.CreateAdditionalSchoolRequest
import com.prilebex.sms.fcm.CmsFirebaseMessagingService
import com.prilebex.sms.firebase.AuthManager
import com.prilebex.sms.firebase.FirebaseRepository
import com.prilebex.sms.firebase.UserRole
import com.prilebex.sms.license.LicenseActivity
import com.prilebex.sms.ui.auth.LoginActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class ShellJobsTest {
    /**
     * Read through a getter, so each use gets the application of the current Robolectric run.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun drawer(main: MainActivity) = main.findViewById<NavigationView>(R.id.nav_view).menu

    /**
     * Waits until the newest dialog is showing, because a dialog opened from a menu action may
     * appear only after queued work runs.
     */
    private fun latestDialog(): Dialog {
        AppHarness.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun adminSwitchesSchool() {
        TestSession.admin()
        // A second school is made directly through the API; its id comes back in the data map
        // under "schoolId", and the switch must store that id.
        val second = runBlocking { ApiClient.service.createAdditionalSchool(CreateAdditionalSchoolRequest("Hill School")) }
            .body()!!.data!!["schoolId"] as String
        val main = TestSession.mainScreen()
        val item = drawer(main).findItem(R.id.action_switch_school)
        // The switch item is waited for because its visibility may be set only after the main
        // screen loads.
        AppHarness.waitUntil { item.isVisible }
        drawer(main).performIdentifierAction(R.id.action_switch_school, 0)
        val chooser = latestDialog() as AlertDialog
        val list = chooser.listView
        // The chooser lists the current school first, with its marker, so position 1 in the click
        // below is the new school.
        assertEquals(listOf("Demo School  ✓ (current)", "Hill School"), (0 until list.adapter.count).map { list.adapter.getItem(it).toString() })
        list.performItemClick(null, 1, 1L)

        // Picking a school restarts the main activity; follow gives the started screen, whose
        // drawer header must show the new school while the role stays admin.
        AppHarness.waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        val reloaded = AppHarness.follow(main) as MainActivity
        assertEquals(second, AuthManager.getSchoolId(app))
        assertTrue(AuthManager.getCurrentRole(app) is UserRole.Admin)
        val header = reloaded.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        AppHarness.waitUntil { header.findViewById<TextView>(R.id.tv_nav_school).text.toString() == "Hill School" }
        assertEquals(TestBackend.ADMIN_EMAIL, header.findViewById<TextView>(R.id.tv_nav_email).text.toString())
    }

    /** True when [v] draws pixels that stand well apart from the colour at its top-left corner (what is behind it). */
    private fun readable(bmp: Bitmap, v: View): Boolean {
        // Window coordinates are used because the bitmap is drawn from the dialog's decor view,
        // whose origin is the window's.
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        // Weighted luminance from 0 to 255 in integer arithmetic: pure white gives
        // (299+587+114)*255/1000 = 255, and pure black gives 0.
        fun lum(c: Int) = (299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000
        // The sample is taken one pixel in from the view's corner, so it is inside the view rather
        // than on its edge.
        val bg = lum(bmp.getPixel(at[0] + 1, at[1] + 1))
        // A single pixel more than 120 apart is enough. Black on white differs by 255 and passes,
        // mid-grey (128) on white differs by 127 and just passes, and light grey on white fails.
        return (at[1] until at[1] + v.height).any { y -> (at[0] until at[0] + v.width).any { x -> abs(lum(bmp.getPixel(x, y)) - bg) > 120 } }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun accountInfoAndLogout() {
        TestSession.admin()
        var main = TestSession.mainScreen()
        drawer(main).performIdentifierAction(R.id.action_account_info, 0)
        val info = latestDialog() as android.app.AlertDialog
        val shown = AppHarness.texts(info.window!!.decorView)
        assertTrue(shown.contains("Account Info"))
        // the platform dialog's title and buttons can be read on its window
        val root = info.window!!.decorView
        // The whole dialog window is rendered once into an ARGB bitmap, and each label is then
        // sampled from it by position.
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
        for (label in listOf("Account Info", "OK", "Logout"))
            assertTrue(label, readable(bmp, FeesAttendanceSupport.under<TextView>(root).first { it.text.toString() == label }))
        val body = shown.joinToString("\n")
        // The body lines are matched as padded label and value text, so any change in the spacing
        // of the dialog's message breaks these asserts.
        listOf("Name:      School Admin", "Role:      Admin", "Email:     ${TestBackend.ADMIN_EMAIL}", "School ID: s1")
            .forEach { assertTrue(it, body.contains(it)) }
        // The negative button is the Logout action here; after it the session is gone and the next
        // screen is the login activity.
        info.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick()
        AppHarness.idle()
        assertFalse(AuthManager.isLoggedIn(app))
        assertEquals(LoginActivity::class.java, AppHarness.follow(main)!!.javaClass)

        // Logs back in to check the second logout route, the drawer item, which also leaves the
        // stored school id empty.
        TestSession.login(TestBackend.ADMIN_EMAIL, TestBackend.ADMIN_PASSWORD)
        main = TestSession.mainScreen()
        drawer(main).performIdentifierAction(R.id.action_logout, 0)
        AppHarness.idle()
        assertFalse(AuthManager.isLoggedIn(app))
        assertEquals("", AuthManager.getSchoolId(app))
        val login = AppHarness.follow(main)!!
        assertNotNull(login.findViewById<Button>(R.id.btn_login))
    }

    @Test
    fun pushShowsTheNotificationOfItsType() {
        TestSession.admin()
        // Firebase is initialised by hand because the messaging service is built directly rather
        // than through the app's normal start.
        FirebaseApp.initializeApp(app)
        TestSession.mainScreen()   // creates the channels, as the app does on start
        val service = Robolectric.buildService(CmsFirebaseMessagingService::class.java).create().get()
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val nm = shadowOf(manager)

        service.onMessageReceived(RemoteMessage.Builder("x")
            .addData("type", "fee").addData("title", "Fee due").addData("body", "Term 2 fee by Friday").build())
        // single fails if the message produced no notification or more than one.
        val fee = nm.allNotifications.single()
        assertEquals(CmsFirebaseMessagingService.CHANNEL_FEE, fee.channelId)
        assertEquals("Fee due", fee.extras.getString("android.title"))
        assertEquals("Term 2 fee by Friday", fee.extras.getCharSequence("android.text").toString())
        assertEquals("Fee Reminders", manager.getNotificationChannel(fee.channelId).name)

        // the app takes the real clock's millisecond as the notification id: the next push comes a millisecond later
        val first = System.currentTimeMillis()
        // Spins until the clock moves past the first millisecond. With the same id, the second
        // notification would replace the fee one, and the lookup below would find nothing.
        while (System.currentTimeMillis() <= first) Thread.sleep(1)
        // A message with no type and no title lands on the general channel, with the default title
        // checked below.
        service.onMessageReceived(RemoteMessage.Builder("x").addData("body", "Hello").build())
        val general = nm.allNotifications.single { it !== fee }
        assertEquals(CmsFirebaseMessagingService.CHANNEL_GENERAL, general.channelId)
        assertEquals("School Notice", general.extras.getString("android.title"))

        // Sending the fee notification's content intent must open the main activity, carrying the
        // message type as an extra.
        fee.contentIntent.send()
        val tapped = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, tapped.component!!.className)
        assertEquals("fee", tapped.getStringExtra("notification_type"))
        assertTrue(AppHarness.start(tapped) is MainActivity)

        // a new token is kept for the user (topic subscriptions need Google's server and stay pending)
        service.onNewToken("tok-1")
        // The token is expected under the school's fcmTokens collection, keyed by the signed-in
        // user's uid.
        val doc = FirebaseRepository.db.collection("schools").document("s1")
            .collection("fcmTokens").document(AuthManager.getUid(app))
        // The write is asynchronous, so the document is polled until it holds the new token.
        AppHarness.waitUntil { doc.get().result.getString("token") == "tok-1" }
    }

    @Test
    fun licenceScreenChecksImportedFiles() {
        // Starts with no session, so the licence screen shows its activation state.
        TestBackend.fresh()
        // Builds a licence screen and adds the reason extra only when one is given; null gives the
        // first-activation texts.
        val start = { reason: String? ->
            AppHarness.start(Intent(app, LicenseActivity::class.java).apply { reason?.let { putExtra(LicenseActivity.EXTRA_REASON, it) } })
        }
        val first = start(null)
        assertTrue(AppHarness.texts(first.window.decorView).containsAll(listOf("🔐 Activate App",
            "This app is not yet activated.\n\nShare your Device ID with your software provider to receive your license file.")))
        val screen = start("Expired")
        assertTrue(AppHarness.texts(screen.window.decorView).containsAll(listOf("⏰ License Expired",
            "Your license period has ended.\n\nContact support to renew your license.")))
        val deviceId = screen.findViewById<TextView>(R.id.tv_device_id).text.toString()
        // The device id shown to the user is 16 upper-case hex characters, and the licence files
        // below are built around it.
        assertTrue(deviceId, deviceId.matches(Regex("[0-9A-F]{16}")))

        screen.findViewById<Button>(R.id.btn_copy_device_id).performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(deviceId, clip.getItemAt(0).text.toString())
        assertEquals("✅ Device ID copied!", ShadowToast.getTextOfLatestToast())

        // Each import clicks the button, answers the chooser-wrapped GET_CONTENT request with a
        // file holding the given text, and returns the toast that follows.
        val import = { content: String ->
            screen.findViewById<Button>(R.id.btn_import_license).performClick()
            val pick = shadowOf(screen).nextStartedActivityForResult
            val inner = pick.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_GET_CONTENT, inner.action)
            val file = File(app.filesDir, "school.cms_license").apply { writeText(content) }
            shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
            ShadowToast.getTextOfLatestToast()
        }
        // A file naming a device id other than this device's is refused with the different-device
        // message.
        assertEquals("❌ This license is for a different device.\n\nContact support with your Device ID shown above.",
            import("SCHOOL: Demo School\nDEVICE_ID: 0123456789ABCDEF\nEXPIRY: PERMANENT\nSIGNATURE: c2ln"))
        // The same device with a past expiry gives the expired message.
        assertEquals("❌ This license has expired.\n\nContact support to renew.",
            import("SCHOOL: Demo School\nDEVICE_ID: $deviceId\nEXPIRY: 2020-01-31\nSIGNATURE: c2ln"))
        // A file that names its device under DEVICE instead of DEVICE_ID is reported as invalid.
        assertEquals("❌ License file is invalid or tampered.",
            import("SCHOOL: Demo School\nDEVICE: $deviceId\nEXPIRY: PERMANENT\nSIGNATURE: c2ln"))
        // None of the rejected imports may open the main activity, and the licence screen must
        // stay open.
        assertTrue(generateSequence { shadowOf(screen).nextStartedActivity }.none { it.component?.className == MainActivity::class.java.name })
        assertFalse(screen.isFinishing)
    }
}
