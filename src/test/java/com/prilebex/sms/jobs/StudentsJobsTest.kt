/*
 * Covers the student screens and the dashboards under Robolectric: list search and class filters,
 * adding, editing and deleting through dialogs, the student detail view and its back paths, and
 * the staff and parent dashboards. Internal top-level helpers create students and their marks,
 * attendance and fees directly through ApiClient. The tests then open screens through TestSession
 * and compare view texts. addRecords gives one student fixed totals, so screens that summarise
 * marks, attendance and fees can be checked against exact strings. Every helper call asserts the
 * server's success flag, so a failing setup step stops the test at that step rather than at a
 * later view check.
 */
package com.prilebex.sms.jobs

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.prilebex.sms.AppHarness
import com.prilebex.sms.MainActivity
import com.prilebex.sms.R
import com.prilebex.sms.TestSession
import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.ApiResponse
import com.prilebex.sms.api.CreateNoticeRequest
import com.prilebex.sms.api.CreatePaymentRequest
import com.prilebex.sms.api.CreateStudentRequest
import com.prilebex.sms.api.CreateUserRequest
import com.prilebex.sms.api.SaveFeesRequest
import com.prilebex.sms.api.SaveMarksRequest
import com.prilebex.sms.api.SaveMonthlyAttendanceRequest
import com.prilebex.sms.ui.students.StudentDetailFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import retrofit2.Response
import java.time.Duration
import java.util.Calendar

/** Calls the backend as the logged-in user and returns the data of a successful answer. */
internal fun <T> api(call: suspend () -> Response<ApiResponse<T>>): T? {
    // runBlocking waits for the suspend call. body()!! fails the test when the response has no
    // body, which Retrofit gives for a non-successful HTTP status.
    val body = runBlocking { call() }.body()!!
    // The server's error text becomes the assertion message, so a failed step shows why it failed.
    assertTrue(body.error ?: "", body.success)
    // Data may still be null on success; callers that need it add !!.
    return body.data
}

/**
 * Section, address and gender are fixed. The new id comes back in the data map and is read through
 * Number, so it converts whatever numeric type the JSON parser produced.
 */
internal fun addStudent(name: String, adm: String, cls: String, parent: String = "", mobile: String = "", dob: String = ""): Int =
    (api { ApiClient.service.createStudent(CreateStudentRequest(name, adm, cls, "A", parent, mobile, "Town", dob, "Female")) }!!["id"] as Number).toInt()

/** Two exams (the later one 510/600), two months (39/42 days), fees 30000 with 10000 paid. */
internal fun addRecords(id: Int) {
    // First exam: 60 of 100 in each of six subjects, 360 of 600.
    api { ApiClient.service.saveMarks(SaveMarksRequest(id, "Unit Test 1", 60f, 100f, 60f, 100f, 60f, 100f, 60f, 100f, 60f, 100f, 60f, 100f)) }
    // Moving the Robolectric clock by one second puts the two mark saves a second apart, so the
    // second exam is the later one.
    ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
    // Second exam: 80+85+90+95+70+90 = 510 of 600, which is 85.0%.
    api { ApiClient.service.saveMarks(SaveMarksRequest(id, "Unit Test 2", 80f, 100f, 85f, 100f, 90f, 100f, 95f, 100f, 70f, 100f, 90f, 100f)) }
    // 18 of 20 days, then 21 of 22 days, give 39 of 42 in total: 92.857%, shown as 92.9%.
    api { ApiClient.service.saveMonthlyAttendance(SaveMonthlyAttendanceRequest(id, "Jun/2024", "June 2024", 20, 18)) }
    api { ApiClient.service.saveMonthlyAttendance(SaveMonthlyAttendanceRequest(id, "Jul/2024", "July 2024", 22, 21)) }
    // A total fee of 30000 less the 10000 payment leaves 20000 due.
    api { ApiClient.service.saveFees(SaveFeesRequest(id, 30000.0)) }
    api { ApiClient.service.createPayment(CreatePaymentRequest(id, 10000.0)) }
}

/**
 * Reads the text of one view in every row; it defaults to the student list's name view, and
 * dashboards pass their own id.
 */
internal fun names(rv: RecyclerView, id: Int = R.id.tv_student_name) = rows(rv).map { it.findViewById<TextView>(id).text.toString() }

/**
 * The nav host's child fragment manager holds the screen now shown as its primary navigation
 * fragment, which is how the tests reach the current screen.
 */
internal fun host(main: MainActivity) = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

internal fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

@RunWith(RobolectricTestRunner::class)
class StudentsJobsTest {

    // Opens the student list destination from a fresh main screen and returns its view.
    private fun studentsScreen(): View = TestSession.open(TestSession.mainScreen(), R.id.studentsFragment).requireView()

    // Idling after the click lets the dialog open before the latest alert dialog is read.
    private fun openDialog(button: View): AlertDialog {
        button.performClick()
        AppHarness.idle()
        return ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
    }

    // Fills the three required fields and presses save; other fields keep whatever the caller set
    // before this call.
    private fun fill(d: AlertDialog, name: String, adm: String, cls: String) {
        d.findViewById<EditText>(R.id.et_student_name).setText(name)
        d.findViewById<EditText>(R.id.et_admission_number).setText(adm)
        d.findViewById<EditText>(R.id.et_class).setText(cls)
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHarness.idle()
    }

    @Test
    fun listSearchesFiltersByClassAndShowsEmptyState() {
        TestSession.admin()
        addStudent("Asha Rani", "A-101", "5-A", "Mr. Rao", "9000000001")
        addStudent("Bala Krishna", "A-102", "5-A", "Mrs. Devi", "9000000002")
        addStudent("Chitra Sen", "B-201", "6-B", "Mr. Sen", "9000000003")
        val v = studentsScreen()
        val rv = v.findViewById<RecyclerView>(R.id.recycler_view)
        val search = v.findViewById<EditText>(R.id.search_input)
        // Rows arrive after an asynchronous load, so the test waits for all three.
        AppHarness.waitUntil { names(rv).size == 3 }
        assertEquals(listOf("Asha Rani", "Bala Krishna", "Chitra Sen"), names(rv))
        assertEquals("3 students", text(v, R.id.tv_student_stats))

        // Queries cover the name in lower case, the admission number in lower case, the parent
        // name in upper case and the mobile number; each must leave exactly one row.
        for ((q, hit) in listOf("bala" to "Bala Krishna", "b-201" to "Chitra Sen", "DEVI" to "Bala Krishna", "9000000001" to "Asha Rani")) {
            search.setText(q)
            AppHarness.waitUntil { names(rv) == listOf(hit) }
        }
        // While a query is active, the stats show the matches out of the total.
        assertEquals("1 of 3 students", text(v, R.id.tv_student_stats))
        v.findViewById<View>(R.id.btn_clear_filters).performClick()
        AppHarness.waitUntil { names(rv).size == 3 }
        assertEquals(View.GONE, v.findViewById<View>(R.id.active_filter_bar).visibility)

        val chips = v.findViewById<LinearLayout>(R.id.class_chips_container)
        // There is one chip for all students, then one per class with its count, so index 2 is the
        // 6-B chip.
        assertEquals(listOf("All (3)", "5-A (2)", "6-B (1)"), (0 until chips.childCount).map { (chips.getChildAt(it) as TextView).text.toString() })
        chips.getChildAt(2).performClick()
        AppHarness.waitUntil { names(rv) == listOf("Chitra Sen") }
        assertEquals("🔍 Class: 6-B", text(v, R.id.tv_active_filter))

        // A search with no hit inside the chosen class shows the empty state, whose message names
        // the class.
        search.setText("Asha")
        AppHarness.waitUntil { v.findViewById<View>(R.id.empty_state).visibility == View.VISIBLE }
        assertEquals("No students in 6-B matching your search", text(v, R.id.tv_empty_message))
        // Clearing removes both the query and the class filter, which brings all three rows back.
        v.findViewById<View>(R.id.btn_clear_filters).performClick()
        AppHarness.waitUntil { names(rv).size == 3 }
    }

    @Test
    fun addStudentThroughTheDialogAndItsErrors() {
        TestSession.admin()
        addStudent("Asha Rani", "A-101", "5-A")
        val v = studentsScreen()
        val rv = v.findViewById<RecyclerView>(R.id.recycler_view)
        val fab = v.findViewById<View>(R.id.fab_add_student)
        AppHarness.waitUntil { names(rv).size == 1 }

        val d = openDialog(fab)
        assertEquals("Add Student", shadowOf(d).title.toString())
        // The parent name is set before fill, because fill presses save.
        d.findViewById<EditText>(R.id.et_parent_name).setText("Mr. Patel")
        fill(d, "Dev Patel", "A-103", "5-A")
        AppHarness.waitUntil { ShadowToast.getTextOfLatestToast() == "Student added!" && names(rv).size == 2 }
        assertEquals(listOf("Asha Rani", "Dev Patel"), names(rv))
        assertEquals("Parent: Mr. Patel", rows(rv)[1].findViewById<TextView>(R.id.tv_parent_name).text.toString())

        // With a blank admission number, the required-field toast is there right after the click,
        // with no wait.
        fill(openDialog(fab), "No Number", "", "5-A")
        assertEquals("Name, Admission No and Class are required", ShadowToast.getTextOfLatestToast())
        // A repeated admission number is refused; the API still holds two students and the list is
        // unchanged.
        fill(openDialog(fab), "Copy Cat", "A-101", "5-A")
        AppHarness.waitUntil { ShadowToast.getTextOfLatestToast() == "Admission number already exists!" }
        assertEquals(2, api { ApiClient.service.getStudents() }!!.size)
        assertEquals(listOf("Asha Rani", "Dev Patel"), names(rv))
    }

    @Test
    fun editAndDeleteStudent() {
        TestSession.admin()
        val asha = addStudent("Asha Rani", "A-101", "5-A")
        addStudent("Bala Krishna", "A-102", "5-A")
        addRecords(asha)
        val v = studentsScreen()
        val rv = v.findViewById<RecyclerView>(R.id.recycler_view)
        AppHarness.waitUntil { names(rv).size == 2 }

        // Row 0 is the first student, and its edit dialog opens filled with the current values.
        val d = openDialog(rows(rv)[0].findViewById(R.id.btn_edit))
        assertEquals("Edit Student", shadowOf(d).title.toString())
        assertEquals("Asha Rani", d.findViewById<EditText>(R.id.et_student_name).text.toString())
        fill(d, "Asha Verma", "A-101", "6-B")
        // After the class change to 6-B, the edited student is expected second in the list, under
        // the new name.
        AppHarness.waitUntil { ShadowToast.getTextOfLatestToast() == "Student updated!" && names(rv) == listOf("Bala Krishna", "Asha Verma") }
        assertEquals("6-B", api { ApiClient.service.getStudents() }!!.first { it.id == asha }.className)

        // Row 1 is now the edited student; delete asks for confirmation before anything is
        // removed.
        rows(rv)[1].findViewById<View>(R.id.btn_delete).performClick()
        AppHarness.idle()
        val confirm = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHarness.waitUntil { ShadowToast.getTextOfLatestToast() == "Student deleted!" && names(rv) == listOf("Bala Krishna") }
        // Deleting a student also removes its fee and marks records on the server.
        assertEquals(listOf("Bala Krishna"), api { ApiClient.service.getStudents() }!!.map { it.name })
        assertTrue(api { ApiClient.service.getAllFees() }!!.none { it.studentId == asha })
        assertTrue(api { ApiClient.service.getAllMarks() }!!.none { it.studentId == asha })
    }

    @Test
    fun detailFromTheListShowsProfileMarksAttendanceFeesAndGoesBack() {
        TestSession.admin()
        val asha = addStudent("Asha Rani", "A-101", "5-A", "Mr. Rao", "9000000001")
        addStudent("Bala Krishna", "A-102", "5-A")
        addRecords(asha)
        val main = TestSession.mainScreen()
        val rv = TestSession.open(main, R.id.studentsFragment).requireView().findViewById<RecyclerView>(R.id.recycler_view)
        AppHarness.waitUntil { names(rv).size == 2 }
        // Tapping the first row opens the detail view for that student.
        rows(rv)[0].performClick()
        AppHarness.idle()
        val f = host(main).childFragmentManager.primaryNavigationFragment as StudentDetailFragment
        val v = f.requireView()
        // The awaited values come from addRecords: the later exam's marks, attendance over both
        // months, and the fee still due.
        AppHarness.waitUntil { text(v, R.id.tv_marks_value) == "510 / 600" && text(v, R.id.tv_att_pct) == "92.9%" && text(v, R.id.tv_due_fee) == "₹20000" }
        // The class line joins class and section with " - ", giving "5-A - A".
        assertEquals(listOf("Asha Rani", "A-101", "5-A - A", "9000000001", "Mr. Rao"),
            listOf(R.id.tv_name, R.id.tv_adm_no, R.id.tv_class_section, R.id.tv_mobile, R.id.tv_parent_name).map { text(v, it) })
        // 85.0% from 510 of 600 gets grade A, and the per-subject values are from the second exam
        // only.
        assertEquals(listOf("85.0%", "A", "80/100", "85/100", "90/100", "95/100", "70/100", "90/100"),
            listOf(R.id.tv_marks_pct, R.id.tv_grade, R.id.tv_telugu_marks, R.id.tv_hindi_marks, R.id.tv_english_marks,
                R.id.tv_maths_marks, R.id.tv_science_marks, R.id.tv_social_marks).map { text(v, it) })
        // 92.9% attendance is labelled Excellent.
        assertEquals("Excellent", text(v, R.id.tv_att_status))
        assertEquals("39 / 42 days", text(v, R.id.tv_working_present))
        // 10000 paid of 30000 leaves the status at Pending.
        assertEquals(listOf("₹30000", "₹10000", "Pending"), listOf(R.id.tv_total_fee, R.id.tv_paid_fee, R.id.tv_fee_status).map { text(v, it) })
        assertTrue(text(v, R.id.tv_remarks).isNotBlank())

        // The screen's own back button returns to the list.
        v.findViewById<View>(R.id.btn_back).performClick()
        AppHarness.idle()
        assertEquals(R.id.studentsFragment, host(main).navController.currentDestination!!.id)

        // The toolbar's up arrow goes back too, and a screen picked in the drawer backs out to the dashboard.
        val list = host(main).childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        AppHarness.waitUntil { names(list).size == 2 }
        rows(list)[0].performClick(); AppHarness.idle()
        val toolbar = main.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is android.widget.ImageButton }.performClick()
        AppHarness.idle()
        assertEquals(R.id.studentsFragment, host(main).navController.currentDestination!!.id)
        main.findViewById<com.google.android.material.navigation.NavigationView>(R.id.nav_view).menu
            .performIdentifierAction(R.id.feesFragment, 0)
        AppHarness.idle()
        main.onBackPressedDispatcher.onBackPressed(); AppHarness.idle()
        assertEquals(R.id.dashboardFragment, host(main).navController.currentDestination!!.id)
    }

    @Test
    fun staffDashboardShowsCountsFeesBirthdaysAndOpensDetail() {
        TestSession.admin()
        // Gives day and month as dd/MM for today plus the given number of days; the caller appends
        // the birth year.
        fun day(plus: Int) = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, plus) }
            .let { "%02d/%02d".format(it.get(Calendar.DAY_OF_MONTH), it.get(Calendar.MONTH) + 1) }
        // Birthdays fall today, in two days and in a hundred days; only the first two are expected
        // on the birthday card, as today's and as upcoming.
        val asha = addStudent("Asha Rani", "A-101", "5-A", dob = day(0) + "/2015")
        val bala = addStudent("Bala Krishna", "A-102", "5-A", dob = day(2) + "/2014")
        val chitra = addStudent("Chitra Sen", "B-201", "6-B", dob = day(100) + "/2015")
        addRecords(asha)
        // The second student owes 25000 and pays all of it; the third owes 12000 and pays nothing.
        api { ApiClient.service.saveFees(SaveFeesRequest(bala, 25000.0)) }
        api { ApiClient.service.createPayment(CreatePaymentRequest(bala, 25000.0)) }
        api { ApiClient.service.saveFees(SaveFeesRequest(chitra, 12000.0)) }

        val main = TestSession.mainScreen()
        val v = host(main).childFragmentManager.primaryNavigationFragment!!.requireView()
        val rv = v.findViewById<RecyclerView>(R.id.recycler_students)
        // Pending is 2 of 3 because the first student owes 20000 and the third 12000, so the total
        // due is 32000; the fully paid student is not counted.
        AppHarness.waitUntil { text(v, R.id.tv_total_students) == "3" && text(v, R.id.tv_fee_pending) == "2" && names(rv, R.id.tv_name).size == 3 }
        assertEquals("₹32000", text(v, R.id.tv_total_due))
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.birthday_card).visibility)
        assertEquals("🎉 Birthday Today!", text(v, R.id.tv_birthday_title))
        assertEquals("🎂 Asha Rani", text(v, R.id.tv_birthday_names))
        assertEquals("📅 Upcoming: Bala Krishna (${day(2)})", text(v, R.id.tv_upcoming_birthdays))

        // The third dashboard row opens that student's detail.
        rows(rv)[2].performClick()
        AppHarness.idle()
        val detail = host(main).childFragmentManager.primaryNavigationFragment as StudentDetailFragment
        AppHarness.waitUntil { text(detail.requireView(), R.id.tv_name) == "Chitra Sen" }

        // Fees saved and paid on the Fees screen: a new Fees screen and Dashboard read the summary anew.
        val fees = TestSession.open(main, R.id.feesFragment).requireView()
        // Picks the fully paid student by class and name; that student's total fee loads as 25000.
        FeesAttendanceSupport.pick(fees.findViewById(R.id.student_selector), "5-A", "Bala Krishna")
        AppHarness.waitUntil { text(fees, R.id.et_total_fees) == "25000" }
        // Raising the total to 30000 and paying 1000 more leaves 30000 − 26000 = 4000 due. The
        // overall due becomes 20000 + 12000 + 4000 = 36000, with three students pending.
        fees.findViewById<EditText>(R.id.et_total_fees).setText("30000")
        fees.findViewById<View>(R.id.btn_save_fees).performClick()
        AppHarness.waitUntil { ShadowToast.getTextOfLatestToast() == "Fee record saved!" }
        fees.findViewById<View>(R.id.btn_add_payment).performClick(); AppHarness.idle()
        val pay = ShadowAlertDialog.getLatestAlertDialog()
        shadowOf(pay).view.findViewById<EditText>(R.id.et_payment_amount).setText("1000")
        pay.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHarness.waitUntil { ShadowToast.getTextOfLatestToast().startsWith("✅ Payment saved!") }
        // A new fees screen and a new dashboard are opened, so each loads the summary again rather
        // than showing what it had.
        val again = TestSession.open(main, R.id.feesFragment).requireView()
        AppHarness.waitUntil { text(again, R.id.tv_total_due_overall) == "Overall pending: ₹36000" }
        val dash = TestSession.open(main, R.id.dashboardFragment).requireView()
        AppHarness.waitUntil { text(dash, R.id.tv_fee_pending) == "3" && text(dash, R.id.tv_total_due) == "₹36000" }

        // A teacher assigned to class 5-A must see only that class's two students and no
        // pending-fee card.
        api { ApiClient.service.createUser(CreateUserRequest("Tara", "tara@demo.school", "Teach@123", "teacher", assignedClass = "5-A")) }
        TestSession.login("tara@demo.school", "Teach@123")
        val t = host(TestSession.mainScreen()).childFragmentManager.primaryNavigationFragment!!.requireView()
        val trv = t.findViewById<RecyclerView>(R.id.recycler_students)
        AppHarness.waitUntil { names(trv, R.id.tv_name) == listOf("Asha Rani", "Bala Krishna") }
        assertEquals(View.GONE, t.findViewById<View>(R.id.card_fee_pending).visibility)
    }

    @Test
    fun parentDashboardShowsTheChildAndOpensDetail() {
        TestSession.admin()
        val asha = addStudent("Asha Rani", "A-101", "5-A")
        addStudent("Bala Krishna", "A-102", "5-A")
        addRecords(asha)
        // Two notices are made a second apart, and the later one is expected as the latest notice.
        api { ApiClient.service.createNotice(CreateNoticeRequest("Holiday", "School closed on Monday")) }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        api { ApiClient.service.createNotice(CreateNoticeRequest("PTM", "Parents meet on Friday")) }
        // The parent user is linked to the first student through studentId.
        api { ApiClient.service.createUser(CreateUserRequest("Ravi", "ravi@demo.school", "Parent@123", "parent", studentId = asha)) }
        TestSession.login("ravi@demo.school", "Parent@123")

        val main = TestSession.mainScreen()
        val v = host(main).childFragmentManager.primaryNavigationFragment!!.requireView()
        AppHarness.waitUntil { text(v, R.id.tv_child_fees).startsWith("Due") && text(v, R.id.tv_latest_notice).isNotEmpty() }
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.card_child_summary).visibility)
        // The parent's card joins class and section with "-", then shows the later exam's totals,
        // attendance of 39 of 42 and the 20000 still due.
        assertEquals(listOf("👧 Asha Rani", "Class: 5-A-A", "Adm: A-101", "510/600 · A · 85.0%", "Present: 39/42 (92.9%)", "Due: ₹20000"),
            listOf(R.id.tv_child_name, R.id.tv_child_class, R.id.tv_child_adm_no, R.id.tv_child_marks, R.id.tv_child_attendance, R.id.tv_child_fees).map { text(v, it) })
        assertEquals("📢 PTM: Parents meet on Friday", text(v, R.id.tv_latest_notice))
        // The school-wide student count card is hidden for a parent.
        assertEquals(View.GONE, v.findViewById<View>(R.id.card_total_students).visibility)

        // Tapping the child card opens that child's detail.
        v.findViewById<View>(R.id.card_child_summary).performClick()
        AppHarness.idle()
        val detail = host(main).childFragmentManager.primaryNavigationFragment as StudentDetailFragment
        AppHarness.waitUntil { text(detail.requireView(), R.id.tv_name) == "Asha Rani" && text(detail.requireView(), R.id.tv_marks_value) == "510 / 600" }
    }
}
