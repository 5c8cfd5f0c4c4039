/*
 * Exercises the user management screen through UsersFragment. Each test signs in as admin via
 * TestSession and seeds users, students and routes straight through ApiClient.service. It then
 * opens the screen with usersScreen() and drives the add menu, row buttons and dialogs. Checks
 * cover list rows, toasts, dialog text, the clipboard and whether the new credentials pass
 * TestSession.login. rv and screen are set only by usersScreen(), so it must run before the row
 * helpers. The dialog helpers act on ShadowDialog's latest dialog, so the order in which dialogs
 * open decides which one they touch.
 */
package com.prilebex.sms.jobs

import android.app.Activity
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.prilebex.sms.AppHarness
import com.prilebex.sms.MainActivity
import com.prilebex.sms.R
import com.prilebex.sms.TestBackend
import com.prilebex.sms.TestSession
import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.CreateStudentRequest
import com.prilebex.sms.api.CreateUserRequest
import com.prilebex.sms.api.SaveRouteRequest
import com.prilebex.sms.firebase.AuthManager
import com.prilebex.sms.ui.users.UsersFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UsersJobsTest {

    // ── helpers ──────────────────────────────────────────────────────────────
    private lateinit var rv: RecyclerView
    /**
     * Both lateinit fields are assigned in usersScreen(). Reading them earlier throws.
     */
    private lateinit var screen: View

    /**
     * Returns the activity as well, so tests can inspect the navigation menu of the same screen.
     */
    private fun usersScreen(): MainActivity {
        val main = TestSession.mainScreen()
        val f = TestSession.open(main, R.id.usersFragment) as UsersFragment
        screen = f.requireView()
        rv = screen.findViewById(R.id.rv_users)
        AppHarness.waitUntil { rv.adapter != null }
        return main
    }

    /**
     * Lays the list out 20000 px tall so every row of these small lists gets a child view. Names
     * are returned in child order from the top.
     */
    private fun names(): List<String> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 20000)
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tv_user_name).text.toString() }
    }

    /**
     * The index found in names() is reused on the same layout, so the child matches the name.
     * check() fails with the current names when the row is absent.
     */
    private fun row(name: String): View {
        val i = names().indexOf(name)
        check(i >= 0) { "no row $name in ${names()}" }
        return rv.getChildAt(i)
    }

    /** Waits for the list to show (or lose) [name] after a change the screen made. */
    private fun awaitRow(name: String, present: Boolean = true) = AppHarness.waitUntil { names().contains(name) == present }

    private fun dialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Joins every text in the dialog's view tree, including custom layout fields, so contains()
     * checks can match any part of it.
     */
    private fun dialogText(d: Dialog = dialog()) = AppHarness.texts(d.window!!.decorView).joinToString("\n")

    /** Waits until the latest dialog is showing and contains [text]. */
    private fun awaitDialog(text: String): AlertDialog {
        // Result dialogs appear only after the service call finishes, so this polls until the
        // newest dialog is an AlertDialog that is showing and contains the text.
        AppHarness.waitUntil {
            val d = ShadowDialog.getLatestDialog()
            d is AlertDialog && d.isShowing && dialogText(d).contains(text)
        }
        return dialog()
    }

    /**
     * Clicks the first list item whose label contains the text. A null view is enough for
     * performItemClick, and first() throws if no item matches.
     */
    private fun pick(label: String) {
        val lv = dialog().listView
        val i = (0 until lv.adapter.count).first { lv.adapter.getItem(it).toString().contains(label) }
        lv.performItemClick(null, i, i.toLong())
        AppHarness.idle()
    }

    private fun options(): List<String> = dialog().listView.let { lv -> (0 until lv.adapter.count).map { lv.adapter.getItem(it).toString() } }

    /**
     * The default argument is evaluated at call time, so a bare positive() presses the newest
     * dialog's button.
     */
    private fun positive(d: AlertDialog = dialog()) {
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHarness.idle()
    }

    private fun field(id: Int, text: String) = dialog().findViewById<EditText>(id)!!.setText(text)

    private fun addFromFab(option: String) {
        screen.findViewById<View>(R.id.btn_add_user).performClick()
        AppHarness.idle()
        pick(option)
    }

    /**
     * Matches a substring of the latest toast. A missing toast counts as no match rather than an
     * error.
     */
    private fun awaitToast(text: String) = AppHarness.waitUntil { ShadowToast.getTextOfLatestToast()?.contains(text) == true }

    /**
     * Reads the first item of the current clip. It throws if nothing has been copied yet.
     */
    private fun clipboard() = (RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
        .primaryClip!!.getItemAt(0).text.toString()

    /**
     * Any exception from the login counts as a failed login.
     */
    private fun canLogIn(email: String, pw: String) = runCatching { TestSession.login(email, pw) }.isSuccess

    /** Logs out, then logs in on LoginActivity; returns the screen it lands on. */
    private fun logInOnScreen(email: String, pw: String): Activity {
        // Clearing the session makes the launched activity start at the login screen.
        AuthManager.clearSession(RuntimeEnvironment.getApplication())
        val login = AppHarness.settle(AppHarness.launch())
        login.findViewById<EditText>(R.id.et_login_email).setText(email)
        login.findViewById<EditText>(R.id.et_login_password).setText(pw)
        login.findViewById<View>(R.id.btn_login).performClick()
        val err = login.findViewById<TextView>(R.id.tv_login_error)
        // Stops waiting on whichever comes first: the login moving on to another activity, or the
        // error text becoming visible.
        AppHarness.waitUntil { shadowOf(login).peekNextStartedActivity() != null || err.visibility == View.VISIBLE }
        return AppHarness.settle(login)
    }

    /**
     * Every seeded user gets the password "Secret1", which later logins rely on. The uid from the
     * response is returned.
     */
    private fun user(name: String, email: String, role: String, cls: String = "", routeId: String = "", studentId: Int? = null) =
        runBlocking {
            ApiClient.service.createUser(CreateUserRequest(name, email, "Secret1", role, assignedClass = cls,
                assignedRouteId = routeId, studentId = studentId)).body()!!.data!!.uid
        }

    private fun student(name: String, adm: String): Int = runBlocking {
        // Every student here is in class 5, section A, with parent "Ravi Rao". The id is found
        // afterwards by admission number.
        ApiClient.service.createStudent(CreateStudentRequest(name, adm, "5", "A", parentName = "Ravi Rao"))
        ApiClient.service.getStudents().body()!!.data!!.first { it.admissionNumber == adm }.id
    }

    private fun route(number: String, name: String): String = runBlocking {
        ApiClient.service.saveRoute(SaveRouteRequest(routeNumber = number, routeName = name))
        // The id is looked up by route number after saving, so the saved route number must be
        // unique.
        ApiClient.service.getRoutes().body()!!.data!!.first { it.routeNumber == number }.id
    }

    // ── jobs ─────────────────────────────────────────────────────────────────

    @Test
    fun listShowsRoleChipsSearchAndStats() {
        TestSession.admin()
        user("Tara Teacher", "tara@demo.school", "teacher", cls = "5-A")
        user("Arun Accounts", "arun@demo.school", "accountant")
        usersScreen()
        // "School Admin" already exists for the admin session. The sort means row order is not
        // part of the check.
        assertEquals(listOf("School Admin", "Arun Accounts", "Tara Teacher").sorted(), names().sorted())
        assertEquals("Total 3: 1 admins  ·  1 accountants  ·  1 teachers",
            screen.findViewById<TextView>(R.id.tv_users_stats).text.toString())
        assertEquals("TEACHER", row("Tara Teacher").findViewById<TextView>(R.id.tv_user_role_badge).text.toString())
        assertEquals("Class: 5-A", row("Tara Teacher").findViewById<TextView>(R.id.tv_user_extra).text.toString())

        val chips = screen.findViewById<android.view.ViewGroup>(R.id.ly_role_chips)
        assertEquals(listOf("All", "Admin", "Principal", "Accounts", "Reception", "Teachers", "Parents", "Drivers"),
            (0 until chips.childCount).map { (chips.getChildAt(it) as TextView).text.toString() })
        // Child 5 is the "Teachers" chip in the label list asserted above.
        chips.getChildAt(5).performClick()
        assertEquals(listOf("Tara Teacher"), names())
        (screen.findViewById<android.view.ViewGroup>(R.id.ly_role_chips).getChildAt(0)).performClick()
        screen.findViewById<EditText>(R.id.et_users_search).setText("ARUN@")
        assertEquals(listOf("Arun Accounts"), names())
        screen.findViewById<EditText>(R.id.et_users_search).setText("nobody")
        assertEquals("No users match \"nobody\"", screen.findViewById<TextView>(R.id.tv_users_empty).text.toString())
    }

    @Test
    fun adminAddsStaffUserWhoCanLogIn() {
        TestSession.admin()
        usersScreen()
        addFromFab("Accountant")
        field(R.id.et_staff_name, "Meena Accounts")
        field(R.id.et_staff_email, "meena@demo.school")
        field(R.id.et_staff_password, "Meena@12")
        positive()
        // The success dialog shows the chosen password.
        val done = awaitDialog("Account Created!")
        assertTrue(dialogText(done).contains("Password: Meena@12"))
        positive(done)
        // Pressing its button copies the email and password, one per line.
        assertTrue(clipboard().contains("Email: meena@demo.school\nPassword: Meena@12"))
        awaitRow("Meena Accounts")
        assertEquals("accountant", TestSession.login("meena@demo.school", "Meena@12").role)
    }

    @Test
    fun principalWithUserRightsAddsTeacher() {
        TestSession.admin()
        // The principal is created with the shared "Secret1" password, and the next line switches
        // the session to them.
        user("Priya Principal", "priya@demo.school", "principal")
        TestSession.login("priya@demo.school", "Secret1")
        val main = usersScreen()
        assertTrue(main.findViewById<com.google.android.material.navigation.NavigationView>(R.id.nav_view)
            .menu.findItem(R.id.usersFragment).isVisible)
        screen.findViewById<View>(R.id.btn_add_user).performClick()
        AppHarness.idle()
        // A principal is offered only two kinds of account to add, one of them "Teacher".
        assertEquals(2, options().size)
        pick("Teacher")
        field(R.id.et_staff_name, "Tom Teacher")
        field(R.id.et_staff_email, "tom@demo.school")
        field(R.id.et_staff_password, "Tom@1234")
        field(R.id.et_staff_class, "7-B")
        positive()
        assertTrue(dialogText(awaitDialog("Account Created!")).contains("Class: 7-B"))
        awaitRow("Tom Teacher")
        val login = TestSession.login("tom@demo.school", "Tom@1234")
        assertEquals("teacher" to "7-B", login.role to login.assignedClass)
    }

    @Test
    fun adminAddsDriverWithRouteAndParentWhoSeesChild() {
        TestSession.admin()
        // The driver route spinner's position 1 must resolve to "R2 – South", as the row text and
        // the driver's login below confirm.
        val r2 = route("R2", "South")
        route("R1", "North")
        student("Asha Rao", "A7")
        usersScreen()

        addFromFab("Driver")
        awaitDialog("Add Bus Driver")
        field(R.id.et_driver_name, "Dev Driver")
        field(R.id.et_driver_email, "dev@demo.school")
        field(R.id.et_driver_password, "Dev@1234")
        field(R.id.et_driver_phone, "9000000001")
        dialog().findViewById<Spinner>(R.id.spin_driver_route)!!.setSelection(1)
        positive()
        positive(awaitDialog("Account Created!"))
        awaitRow("Dev Driver")
        assertEquals("🚌 Bus Driver · R2 – South", row("Dev Driver").findViewById<TextView>(R.id.tv_user_extra).text.toString())

        addFromFab("Parent")
        // The parent dialog comes with an email already filled in from the only student, admission
        // number A7.
        assertEquals("parent.a7@school.com", dialog().findViewById<EditText>(R.id.et_parent_email)!!.text.toString())
        field(R.id.et_parent_password, "Ravi@123")
        positive()
        assertTrue(dialogText(awaitDialog("Account Created!")).contains("Child: Asha Rao"))
        // The parent row is named after the student's parentName set by the student helper.
        awaitRow("Ravi Rao")
        assertEquals("Child: Asha Rao", row("Ravi Rao").findViewById<TextView>(R.id.tv_user_extra).text.toString())

        val driver = TestSession.login("dev@demo.school", "Dev@1234")
        assertEquals("driver" to r2, driver.role to driver.assignedRouteId)
        TestSession.login("parent.a7@school.com", "Ravi@123")
        val home = TestSession.mainScreen()
        // A parent's home screen names the linked child once its data has loaded.
        AppHarness.waitUntil { home.findViewById<TextView>(R.id.tv_child_name).text.contains("Asha Rao") }
    }

    @Test
    fun adminAddsAnotherSchoolAndSeesSwitcher() {
        TestSession.admin()
        usersScreen()
        addFromFab("Add another school")
        // The school name field is found by walking the dialog's view tree. single() fails if the
        // dialog holds any other EditText.
        val name = (ShadowDialog.getLatestDialog().window!!.decorView as View).let { root ->
            val out = ArrayList<EditText>()
            fun walk(v: View) { if (v is EditText) out += v; if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
            walk(root); out.single()
        }
        name.setText("Branch Campus")
        positive()
        awaitDialog("\"Branch Campus\" is ready.")
        val main = TestSession.mainScreen()
        val switch = main.findViewById<com.google.android.material.navigation.NavigationView>(R.id.nav_view)
            .menu.findItem(R.id.action_switch_school)
        // The switch-school menu item appears once the admin has a second school.
        AppHarness.waitUntil { switch.isVisible }
    }

    @Test
    fun adminEditsStaffAndDriver() {
        TestSession.admin()
        user("Tara Teacher", "tara@demo.school", "teacher", cls = "5-A")
        route("R1", "North")
        val r2 = route("R2", "South")
        // The driver starts on R3, so the edit dialog below must preselect it.
        user("Dev Driver", "dev@demo.school", "driver", routeId = route("R3", "East"))
        usersScreen()

        row("Tara Teacher").findViewById<View>(R.id.btn_user_edit).performClick()
        AppHarness.idle()
        field(R.id.et_staff_name, "Tara Sharma")
        field(R.id.et_staff_class, "6-B")
        positive()
        awaitRow("Tara Sharma")
        assertEquals("Class: 6-B", row("Tara Sharma").findViewById<TextView>(R.id.tv_user_extra).text.toString())

        row("Dev Driver").findViewById<View>(R.id.btn_user_edit).performClick()
        val d = awaitDialog("Edit Driver")
        assertEquals("R3 – East", (d.findViewById<Spinner>(R.id.spin_driver_route)!!.selectedItem).toString())
        field(R.id.et_driver_name, "Dev Kumar")
        field(R.id.et_driver_phone, "9000000002")
        // Position 1 again resolves to "R2 – South", as the row text and the login check confirm.
        d.findViewById<Spinner>(R.id.spin_driver_route)!!.setSelection(1)
        positive(d)
        awaitRow("Dev Kumar")
        assertEquals("🚌 Bus Driver · R2 – South", row("Dev Kumar").findViewById<TextView>(R.id.tv_user_extra).text.toString())
        // Logging in returns the edited name, phone and route, so the edit reached the stored
        // account and not only the list.
        val login = TestSession.login("dev@demo.school", "Secret1")
        assertEquals(listOf("Dev Kumar", "9000000002", r2), listOf(login.name, login.phone, login.assignedRouteId))
    }

    @Test
    fun adminEditsPermissionsAndNextLoginShowsThem() {
        TestSession.admin()
        user("Tara Teacher", "tara@demo.school", "teacher", cls = "5-A")
        usersScreen()
        assertEquals("Default permissions", row("Tara Teacher").findViewById<TextView>(R.id.tv_perms_summary).text.toString())
        row("Tara Teacher").findViewById<Button>(R.id.btn_edit_permissions).performClick()
        AppHarness.idle()
        val d = dialog()
        val fees = d.findViewById<Switch>(R.id.sw_view_fees)!!
        // A teacher does not see fees by default, and reset-to-defaults must undo the change made
        // just before it.
        assertFalse(fees.isChecked)
        fees.isChecked = true
        d.findViewById<Button>(R.id.btn_reset_defaults)!!.performClick()
        assertFalse(fees.isChecked)
        fees.isChecked = true
        d.findViewById<Switch>(R.id.sw_view_users)!!.isChecked = true
        positive(d)
        awaitToast("Permissions saved for Tara Teacher")
        AppHarness.waitUntil { row("Tara Teacher").findViewById<TextView>(R.id.tv_perms_summary).text.contains("Fees") }

        // A new login on the real login screen reloads permissions. Fees and users become visible
        // while reports stay hidden.
        val menu = (logInOnScreen("tara@demo.school", "Secret1") as MainActivity).findViewById<com.google.android.material.navigation.NavigationView>(R.id.nav_view).menu
        assertTrue(menu.findItem(R.id.feesFragment).isVisible)
        assertTrue(menu.findItem(R.id.usersFragment).isVisible)
        assertFalse(menu.findItem(R.id.reportsFragment).isVisible)
    }

    @Test
    fun adminSetsNewPasswordUserLogsInWithIt() {
        TestSession.admin()
        user("Arun Accounts", "arun@demo.school", "accountant")
        usersScreen()
        row("Arun Accounts").findViewById<View>(R.id.btn_user_account).performClick()
        AppHarness.idle()
        pick("Set new password")
        // Setting a password first asks for confirmation, and then a second dialog shows the
        // generated password.
        positive(awaitDialog("Set new password?"))
        val shown = awaitDialog("New password")
        // The password is the first non-space run after the user's name in the dialog text, and it
        // is expected to be 10 characters long.
        val pw = Regex("Password for Arun Accounts:\\s+(\\S+)").find(dialogText(shown))!!.groupValues[1]
        assertEquals(10, pw.length)
        positive(shown)
        assertTrue(clipboard().contains("New password: $pw"))
        // The old password must stop working once the new one is set.
        assertFalse(canLogIn("arun@demo.school", "Secret1"))
        assertTrue(canLogIn("arun@demo.school", pw))
    }

    @Test
    fun adminRemovesAccessUserCannotLogIn() {
        TestSession.admin()
        user("Arun Accounts", "arun@demo.school", "accountant")
        usersScreen()
        row("Arun Accounts").findViewById<View>(R.id.btn_user_delete).performClick()
        AppHarness.idle()
        positive(awaitDialog("They won't be able to login."))
        awaitToast("Removed")
        awaitRow("Arun Accounts", present = false)
        val screen = logInOnScreen("arun@demo.school", "Secret1")
        // A removed user gets the same error as a wrong password.
        assertEquals("Wrong email or password", screen.findViewById<TextView>(R.id.tv_login_error).text.toString())
    }

    @Test
    fun addDialogsRefuseMissingNameEmailOrShortPassword() {
        TestSession.admin()
        route("R1", "North")
        student("Asha Rao", "A7")
        usersScreen()
        // Each call opens a fresh Teacher dialog and checks the single toast that refusal gives.
        fun staff(name: String, mail: String, pw: String, cls: String, toast: String) {
            addFromFab("Teacher")
            field(R.id.et_staff_name, name); field(R.id.et_staff_email, mail)
            field(R.id.et_staff_password, pw); field(R.id.et_staff_class, cls)
            positive()
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
        staff("", "t@demo.school", "Secret1", "5-A", "Enter name")
        staff("Tom", "", "Secret1", "5-A", "Enter email")
        // " 12345 " is 7 characters raw but 5 after trimming, so the length rule is applied to the
        // trimmed value.
        staff("Tom", "t@demo.school", " 12345 ", "5-A", "Password min 6 chars")
        staff("Tom", "t@demo.school", "Secret1", "", "Enter class")

        addFromFab("Driver")
        awaitDialog("Add Bus Driver")
        // The driver name is left blank, while the email and password are valid.
        field(R.id.et_driver_email, "d@demo.school"); field(R.id.et_driver_password, "Secret1")
        positive()
        assertEquals("Enter name", ShadowToast.getTextOfLatestToast())

        addFromFab("Parent")
        // The prefilled email is kept, so only the 5-character password triggers the refusal.
        field(R.id.et_parent_password, "12345")
        positive()
        assertEquals("Password min 6 chars", ShadowToast.getTextOfLatestToast())
        addFromFab("Parent")
        // Clearing the prefilled email shows that the email check runs when the email is empty.
        field(R.id.et_parent_email, "")
        positive()
        assertEquals("Enter email", ShadowToast.getTextOfLatestToast())

        addFromFab("Add another school")
        positive()
        assertEquals("Enter a school name", ShadowToast.getTextOfLatestToast())
        // None of the refused dialogs created a user, so only the admin is listed.
        assertEquals(listOf("School Admin"), names())
    }
}
