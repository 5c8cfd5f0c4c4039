/*
 * Robolectric tests of the monthly attendance screen, driven through its real views. open() signs
 * in as admin, creates three students, opens the attendance screen and picks Bilal in class 5. It
 * stores the view in screen and his id in bilal, so each test must call it first. fillMonth works
 * the most recent dialog: it fills month, year and day counts, reads the absent-days label and
 * presses Save. The tests then wait for the list and the summary counters to catch up before
 * asserting.
 */
package com.prilebex.sms.jobs

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.prilebex.sms.AppHarness
import com.prilebex.sms.R
import com.prilebex.sms.TestSession
import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.jobs.FeesAttendanceSupport.pick
import com.prilebex.sms.jobs.FeesAttendanceSupport.row
import com.prilebex.sms.jobs.FeesAttendanceSupport.select
import com.prilebex.sms.jobs.FeesAttendanceSupport.student
import com.prilebex.sms.jobs.FeesAttendanceSupport.under
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AttendanceJobsTest {

    private lateinit var screen: View
    /**
     * Id returned for Bilal Khan; invalidDaysAreRefused uses it to read his stored months straight
     * from the API.
     */
    private var bilal = 0L

    private fun open() {
        TestSession.admin()
        student("Asha Rao", "A-101", "5")
        bilal = student("Bilal Khan", "A-102", "5")
        student("Chitra Iyer", "A-201", "6")
        screen = TestSession.open(TestSession.mainScreen(), R.id.attendanceFragment).requireView()
        pick(screen.findViewById(R.id.student_selector), "5", "Bilal Khan")
        // Fails early if picking the student did not bring up the attendance form.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.attendance_form_card).visibility)
    }

    private fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()
    /**
     * A getter, so the RecyclerView is looked up again on every use.
     */
    private val list get() = screen.findViewById<RecyclerView>(R.id.recycler_monthly)

    /** Fills the open month dialog and presses Save; returns the absent days it showed. */
    private fun fillMonth(month: String?, year: String?, working: String, present: String, remarks: String = ""): String {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val root = dialog.window!!.decorView
        // The first two spinners under the dialog are taken as month and year, in that order.
        val (spMonth, spYear) = under<Spinner>(root)
        // A null month or year leaves the spinner as the dialog set it, which keeps the prefilled
        // value when editing.
        month?.let { select(spMonth, it) }
        year?.let { select(spYear, it) }
        val (etWorking, etPresent, etRemarks) = under<EditText>(root)
        etWorking.setText(working); etPresent.setText(present); etRemarks.setText(remarks)
        val form = etWorking.parent as LinearLayout
        // The absent-days label sits two children after the present field in the same layout. It
        // is read before Save, so it shows the value computed while typing, e.g. 20 working and 18
        // present give "2".
        val absent = (form.getChildAt(form.indexOfChild(etPresent) + 2) as TextView).text.toString()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Lets the save call and the list refresh run before returning.
        AppHarness.idle()
        return absent
    }

    /**
     * Reads total working, present, absent, overall percentage and status, in the order the
     * assertions list them.
     */
    private fun summary() = listOf(R.id.tv_total_working, R.id.tv_total_present, R.id.tv_total_absent,
        R.id.tv_overall_pct, R.id.tv_overall_status).map { text(it) }

    @Test
    fun addEditAndDeleteMonthsKeepListAndSummaryCurrent() {
        open()
        screen.findViewById<Button>(R.id.btn_add_month).performClick()
        assertEquals("2", fillMonth("January", "2025", "20", "18", "Sports week"))
        AppHarness.waitUntil { ShadowToast.getTextOfLatestToast() == "Attendance saved for January 2025" }
        screen.findViewById<Button>(R.id.btn_add_month).performClick()
        fillMonth("February", "2025", "20", "20")
        // Both months make 20 + 20 = 40 working days once the list holds two rows.
        AppHarness.waitUntil { list.adapter!!.itemCount == 2 && text(R.id.tv_total_working) == "40" }
        // 38 present of 40 is 95.0%.
        assertEquals(listOf("40", "38", "2", "95.0%", "🌟 Excellent"), summary())
        // January is at position 1, below February, which the later delete of row 0 relies on.
        val jan = row(list, 1)
        assertEquals(listOf("January 2025", "Working: 20", "Present: 18", "Absent: 2", "90.0%", "Sports week"),
            listOf(R.id.tv_month_name, R.id.tv_working_days, R.id.tv_present_days, R.id.tv_absent_days,
                R.id.tv_month_pct, R.id.tv_month_remarks).map { jan.findViewById<TextView>(it).text.toString() })

        // Edit January: the dialog comes prefilled, only present days change.
        jan.findViewById<Button>(R.id.btn_edit_month).performClick()
        AppHarness.idle()
        // Null month and year keep the prefilled January 2025; 20 working and 10 present give 10
        // absent.
        assertEquals("10", fillMonth(null, null, "20", "10", "Sports week"))
        AppHarness.waitUntil { text(R.id.tv_total_present) == "30" &&
            row(list, 1).findViewById<TextView>(R.id.tv_absent_days).text == "Absent: 10" }
        // Totals become 30 of 40 present, 75.0%.
        assertEquals(listOf("40", "30", "10", "75.0%", "✅ Good"), summary())
        assertEquals(2, list.adapter!!.itemCount)

        // Delete February after confirming.
        row(list, 0).findViewById<Button>(R.id.btn_delete_month).performClick()
        AppHarness.idle()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHarness.waitUntil { list.adapter!!.itemCount == 1 && text(R.id.tv_total_working) == "20" }
        assertEquals("Month record deleted", ShadowToast.getTextOfLatestToast())
        // Only January is left: 10 of 20 is 50.0%, which also sets the progress bar to 50.
        assertEquals(listOf("20", "10", "10", "50.0%", "⚠️ Poor"), summary())
        assertEquals("January 2025", row(list, 0).findViewById<TextView>(R.id.tv_month_name).text.toString())
        val bar = screen.findViewById<ProgressBar>(R.id.progress_overall)
        assertEquals(50, bar.progress)

        // Moving January to March keeps one record, not a second one beside it.
        row(list, 0).findViewById<Button>(R.id.btn_edit_month).performClick()
        AppHarness.idle()
        // Only the month changes; the year spinner keeps 2025, and the item count must stay at
        // one.
        fillMonth("March", null, "20", "10", "Sports week")
        AppHarness.waitUntil { list.adapter!!.itemCount == 1 &&
            row(list, 0).findViewById<TextView>(R.id.tv_month_name).text == "March 2025" }
        assertEquals(listOf("20", "10", "10", "50.0%", "⚠️ Poor"), summary())

        // A student without months: the counters and the bar go to zero.
        pick(screen.findViewById(R.id.student_selector), "6", "Chitra Iyer")
        AppHarness.waitUntil { text(R.id.tv_overall_status) == "No data" }
        assertEquals(listOf("0", "0", "0", "0%", "No data"), summary())
        assertEquals(0, bar.progress)
    }

    @Test
    fun invalidDaysAreRefused() {
        open()
        screen.findViewById<Button>(R.id.btn_add_month).performClick()
        fillMonth("March", "2025", "0", "0")
        assertEquals("Enter valid working days", ShadowToast.getTextOfLatestToast())
        screen.findViewById<Button>(R.id.btn_add_month).performClick()
        // With 22 present against 20 working, the dialog shows 0 absent rather than a negative
        // count.
        assertEquals("0", fillMonth("March", "2025", "20", "22"))
        assertEquals("Present days cannot exceed working days", ShadowToast.getTextOfLatestToast())
        // Neither refused save reached the backend: Bilal has no stored months.
        assertEquals(emptyList<Any>(), runBlocking { ApiClient.service.getMonthlyAttendance(bilal.toInt()) }.body()!!.data)
        assertEquals(0, list.adapter!!.itemCount)
    }
}
