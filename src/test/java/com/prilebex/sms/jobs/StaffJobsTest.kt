/*
 * Exercises the staff attendance screen with an admin session holding a teacher and an accountant.
 * It covers marking daily attendance for today and for a past day, applying for leave and
 * approving or rejecting it, the monthly report with loss of pay, and the validation and role
 * paths. Staff and attendance are created through ApiClient before the screen opens. Each tab is
 * then driven through the shared action button, list rows and dialogs, and results are read back
 * from the summary line, the rows, toasts and the API. Attendance is the first tab shown, and tabs
 * are picked by position: 1 for leave, 2 for the monthly report.
 */
package com.prilebex.sms.jobs

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.prilebex.sms.AppHarness
import com.prilebex.sms.R
import com.prilebex.sms.TestSession
import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.CreateUserRequest
import com.prilebex.sms.api.MarkStaffAttendanceRequest
import com.prilebex.sms.api.StaffAttendanceRecord
import com.prilebex.sms.ui.staffattendance.StaffAttendanceFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class StaffJobsTest {

    /**
     * A fixed English locale keeps this yyyy-MM-dd text matching the summary line and the API's
     * day keys whatever the default locale is.
     */
    private val day = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

    /** Admin session plus a teacher and an accountant made through users_create.php. */
    private fun adminWithStaff() {
        TestSession.admin()
        runBlocking {
            ApiClient.service.createUser(CreateUserRequest("Tara Teacher", "tara@demo.school", "Teach@123", "teacher", assignedClass = "5"))
            ApiClient.service.createUser(CreateUserRequest("Arun Accounts", "arun@demo.school", "Accts@123", "accountant"))
        }
    }

    private fun openScreen(): StaffAttendanceFragment {
        // Opens the staff attendance destination from a fresh main screen and waits for its first
        // load, so rows and the summary are filled before they are read.
        val f = TestSession.open(TestSession.mainScreen(), R.id.staffAttendanceFragment) as StaffAttendanceFragment
        AppHarness.waitUntil()
        return f
    }

    /**
     * Finds a list row by the text of its name view; each tab's row layout has its own name view
     * id, so callers pass it.
     */
    private fun row(rv: RecyclerView, nameId: Int, name: String) =
        rows(rv).first { it.findViewById<TextView>(nameId).text == name }

    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()
    private fun <T : View> View.v(id: Int): T = findViewById(id)
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Fills the leave dialog: staff chosen by spinner label, type by spinner position, dates as
     * typed text, and a fixed reason. It then saves and waits for the result.
     */
    private fun applyLeave(f: StaffAttendanceFragment, staff: String, type: Int, from: String, to: String) {
        f.requireView().v<Button>(R.id.btn_staffatt_action).performClick()
        val d = dialog()
        val spin = d.findViewById<Spinner>(R.id.spin_leave_staff)!!
        // first throws when no spinner item equals the name, so a misspelt staff name fails here.
        spin.setSelection((0 until spin.count).first { spin.getItemAtPosition(it) == staff })
        d.findViewById<Spinner>(R.id.spin_leave_type)!!.setSelection(type)
        d.findViewById<EditText>(R.id.et_leave_from)!!.setText(from)
        d.findViewById<EditText>(R.id.et_leave_to)!!.setText(to)
        d.findViewById<EditText>(R.id.et_leave_reason)!!.setText("Family")
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHarness.waitUntil()
    }

    @Test
    fun markAttendanceForTodayAndAPastDay() {
        adminWithStaff()
        val f = openScreen()
        val v = f.requireView()
        val rv = v.v<RecyclerView>(R.id.rv_staffatt)
        val summary = v.v<TextView>(R.id.tv_staffatt_summary)
        // Two rows, one for each staff member created above; the admin is not listed.
        assertEquals(2, rv.adapter!!.itemCount)
        assertTrue(summary.text.startsWith("Today: ${day.format(Date())}"))

        row(rv, R.id.tv_satt_name, "Arun Accounts").v<RadioButton>(R.id.rb_absent).performClick()
        row(rv, R.id.tv_satt_name, "Tara Teacher").v<RadioButton>(R.id.rb_halfday).performClick()
        v.v<Button>(R.id.btn_staffatt_action).performClick()
        AppHarness.waitUntil { toast() == "✅ Saved attendance for 2 staff" }
        // The half-day mark counts in none of Present, Absent or Leave, so the summary shows only
        // the one absence.
        assertTrue(summary.text.toString(), summary.text.endsWith("2 staff · Present: 0 · Absent: 1 · Leave: 0"))
        // After saving, the rows keep the choices just saved.
        assertTrue(row(rv, R.id.tv_satt_name, "Tara Teacher").v<RadioButton>(R.id.rb_halfday).isChecked)
        assertTrue(row(rv, R.id.tv_satt_name, "Arun Accounts").v<RadioButton>(R.id.rb_absent).isChecked)

        // a past day through the date picker: unmarked rows show Present, saving stores that day
        val past = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -3) }
        // Tapping the summary opens the date picker that chooses the day being marked.
        summary.performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(past.get(Calendar.YEAR), past.get(Calendar.MONTH), past.get(Calendar.DAY_OF_MONTH))
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        AppHarness.waitUntil { summary.text.startsWith("📅 ${day.format(past.time)} (past day)") }
        // On a past day, an unmarked row starts at Present.
        assertTrue(row(rv, R.id.tv_satt_name, "Arun Accounts").v<RadioButton>(R.id.rb_present).isChecked)
        row(rv, R.id.tv_satt_name, "Arun Accounts").v<RadioButton>(R.id.rb_leave).performClick()
        v.v<Button>(R.id.btn_staffatt_action).performClick()
        // With one staff member on leave and the other left at Present, the counts become one
        // each.
        AppHarness.waitUntil { toast() == "✅ Saved attendance for 2 staff" && summary.text.endsWith("Present: 1 · Absent: 0 · Leave: 1") }
        // Reads the past day back from the API to confirm that this day, not today, was stored.
        val saved = runBlocking { ApiClient.service.getStaffAttendance(day.format(past.time)).body()!!.data!! }
        assertEquals(setOf("Present", "Leave"), saved.map { it.status }.toSet())
    }

    @Test
    fun applyForLeaveThenApproveAndReject() {
        adminWithStaff()
        val f = openScreen()
        val v = f.requireView()
        val rv = v.v<RecyclerView>(R.id.rv_staffatt)
        val summary = v.v<TextView>(R.id.tv_staffatt_summary)
        v.v<com.google.android.material.tabs.TabLayout>(R.id.tabs_staffatt).getTabAt(1)!!.select()
        // With no requests yet, the leave tab's summary shows zeros and the action button becomes
        // the apply button.
        AppHarness.waitUntil { summary.text == "0 leave requests · Pending: 0 · Approved: 0" }
        assertEquals("➕ Apply for Leave", v.v<Button>(R.id.btn_staffatt_action).text)

        // Type position 1 is shown as Sick, and the span counts both ends, so a range over three
        // calendar days reads "(3 days)".
        applyLeave(f, "Tara Teacher", 1, "2026-03-02", "2026-03-04")
        assertEquals("Leave applied successfully", toast())
        // Type position 0 with a one-day span for the second request, giving two pending requests.
        applyLeave(f, "Arun Accounts", 0, "2026-03-05", "2026-03-05")
        AppHarness.waitUntil { summary.text == "2 leave requests · Pending: 2 · Approved: 0" }
        val tara = row(rv, R.id.tv_leave_name, "Tara Teacher")
        assertEquals("📅 2026-03-02 to 2026-03-04  (3 days)", tara.v<TextView>(R.id.tv_leave_dates).text)
        assertEquals("Type: Sick", tara.v<TextView>(R.id.tv_leave_type).text)
        assertEquals("⏳ Pending", tara.v<TextView>(R.id.tv_leave_status).text)

        // Approving hides that row's approve button; rejecting the other request leaves Approved
        // at 1 and Pending at 0.
        tara.v<Button>(R.id.btn_leave_approve).performClick()
        AppHarness.waitUntil { toast() == "✅ Tara Teacher: Approved" }
        row(rv, R.id.tv_leave_name, "Arun Accounts").v<Button>(R.id.btn_leave_reject).performClick()
        AppHarness.waitUntil { toast() == "✅ Arun Accounts: Rejected" && summary.text == "2 leave requests · Pending: 0 · Approved: 1" }
        val after = row(rv, R.id.tv_leave_name, "Tara Teacher")
        assertEquals("✅ Approved", after.v<TextView>(R.id.tv_leave_status).text)
        assertEquals(View.GONE, after.v<Button>(R.id.btn_leave_approve).visibility)
        assertEquals("❌ Rejected", row(rv, R.id.tv_leave_name, "Arun Accounts").v<TextView>(R.id.tv_leave_status).text)
    }

    @Test
    fun monthlyReportCountsAndLossOfPay() {
        adminWithStaff()
        // Uids are taken from the user list because attendance records are keyed by uid, not by
        // name.
        val users = runBlocking { ApiClient.service.getUsers().body()!!.data!! }
        val tara = users.first { it.name == "Tara Teacher" }.uid
        val arun = users.first { it.name == "Arun Accounts" }.uid
        val month = SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(Date())
        // Four days of the current month. The teacher is Present, Absent, Half Day, Half Day and
        // the accountant is Present, Present, Leave, Present, so there are 4 × 2 = 8 records.
        listOf("Present" to "Present", "Absent" to "Present", "Half Day" to "Leave", "Half Day" to "Present")
            .forEachIndexed { i, (t, a) ->
                runBlocking { ApiClient.service.markStaffAttendance(MarkStaffAttendanceRequest("$month-0${i + 1}",
                    listOf(StaffAttendanceRecord(tara, t), StaffAttendanceRecord(arun, a)))) }
            }
        val f = openScreen()
        val v = f.requireView()
        val rv = v.v<RecyclerView>(R.id.rv_staffatt)
        val summary = v.v<TextView>(R.id.tv_staffatt_summary)
        v.v<com.google.android.material.tabs.TabLayout>(R.id.tabs_staffatt).getTabAt(2)!!.select()
        AppHarness.waitUntil { summary.text.startsWith("Monthly Report") }
        assertEquals("Monthly Report: $month\n2 staff · 8 attendance records", summary.text.toString())
        assertEquals(View.GONE, v.v<Button>(R.id.btn_staffatt_action).visibility)
        val t = row(rv, R.id.tv_satrep_name, "Tara Teacher")
        // One absence plus two half days are expected to give the teacher 2 days of loss of pay;
        // the accountant's single leave day gives none.
        assertEquals("Present: 1  ·  Absent: 1  ·  Leave: 0  ·  Half: 2", t.v<TextView>(R.id.tv_satrep_stats).text)
        assertEquals("💸 LOP applicable: 2 days", t.v<TextView>(R.id.tv_satrep_lop).text)
        val a = row(rv, R.id.tv_satrep_name, "Arun Accounts")
        assertEquals("Present: 3  ·  Absent: 0  ·  Leave: 1  ·  Half: 0", a.v<TextView>(R.id.tv_satrep_stats).text)
        assertEquals("✅ No LOP for this month", a.v<TextView>(R.id.tv_satrep_lop).text)
    }

    @Test
    fun errorPathsOfAttendanceAndLeave() {
        TestSession.admin()
        var f = openScreen()
        // With only the admin in the school there is nobody to mark, and a toast says so.
        f.requireView().v<Button>(R.id.btn_staffatt_action).performClick()
        assertEquals("No staff to mark", toast())

        // Adds the two staff members and opens a new screen, so the list loads with them.
        adminWithStaff()
        f = openScreen()
        val v = f.requireView()
        val summary = v.v<TextView>(R.id.tv_staffatt_summary)
        v.v<com.google.android.material.tabs.TabLayout>(R.id.tabs_staffatt).getTabAt(1)!!.select()
        AppHarness.waitUntil()
        // An empty from-date gets its own message, while a reversed range and a date not in
        // yyyy-MM-dd form come back as messages prefixed with "Error:".
        applyLeave(f, "Tara Teacher", 0, "", "2026-03-04")
        assertEquals("Enter from/to dates (yyyy-MM-dd)", toast())
        applyLeave(f, "Tara Teacher", 0, "2026-03-04", "2026-03-02")
        assertEquals("Error: To date must be on or after the from date", toast())
        applyLeave(f, "Tara Teacher", 0, "04/03/2026", "2026-03-05")
        assertEquals("Error: Invalid from date (use yyyy-MM-dd)", toast())
        // None of the three invalid attempts created a request.
        assertEquals("0 leave requests · Pending: 0 · Approved: 0", summary.text)

        // an accountant sees the requests but cannot approve them
        applyLeave(f, "Tara Teacher", 0, "2026-03-02", "2026-03-02")
        // One valid request is made as admin, then the test logs in as the accountant, who must
        // still see it on the leave tab.
        TestSession.login("arun@demo.school", "Accts@123")
        f = openScreen()
        val rv = f.requireView().v<RecyclerView>(R.id.rv_staffatt)
        f.requireView().v<com.google.android.material.tabs.TabLayout>(R.id.tabs_staffatt).getTabAt(1)!!.select()
        // Waits for that one request to load; for this role both decision buttons on the row are
        // hidden.
        AppHarness.waitUntil { rv.adapter!!.itemCount == 1 }
        assertEquals(View.GONE, rows(rv)[0].v<Button>(R.id.btn_leave_approve).visibility)
        assertEquals(View.GONE, rows(rv)[0].v<Button>(R.id.btn_leave_reject).visibility)
    }
}
