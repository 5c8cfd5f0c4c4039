/*
 * Robolectric tests of exams: creating an exam through the dialog, stepping its status, deleting
 * it, and refusing incomplete input. They also cover entering marks and absence in
 * ExamDetailActivity, with a class filter and a shared results export. The top-level helpers text
 * and press are internal, so other tests in the module can reuse them; press clicks the button and
 * then idles so the app's call runs. What the screens show is checked against the exam events and
 * results read straight from the API.
 */
package com.prilebex.sms.jobs

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.prilebex.sms.AppHarness
import com.prilebex.sms.R
import com.prilebex.sms.TestSession
import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.CreateStudentRequest
import com.prilebex.sms.api.SaveExamEventRequest
import com.prilebex.sms.ui.exam.ExamDetailActivity
import com.prilebex.sms.ui.exam.ExamFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

internal fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

/** Clicks a dialog's button and lets the app's call run. */
internal fun Dialog.press(which: Int) {
    // getButton is declared on each AlertDialog type, not on Dialog, so both are matched; any
    // other dialog is only idled.
    when (this) {
        is AlertDialog -> getButton(which).performClick()
        is android.app.AlertDialog -> getButton(which).performClick()
    }
    AppHarness.idle()
}

@RunWith(RobolectricTestRunner::class)
class ExamJobsTest {

    private fun examScreen(): Pair<ExamFragment, RecyclerView> {
        val f = TestSession.open(TestSession.mainScreen(), R.id.examFragment) as ExamFragment
        val rv = f.requireView().findViewById<RecyclerView>(R.id.rv_exams)
        // The adapter is set once the first load finishes.
        AppHarness.waitUntil { rv.adapter != null }
        return f to rv
    }

    private fun createDialog(f: ExamFragment): AlertDialog {
        f.requireView().findViewById<View>(R.id.fab_add_exam).performClick()
        AppHarness.idle()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun createMoveThroughStatusesAndDeleteAnExam() {
        TestSession.admin()
        val (f, rv) = examScreen()
        assertEquals(View.VISIBLE, f.requireView().findViewById<View>(R.id.tv_exam_empty).visibility)

        val d = createDialog(f)
        // Position 2 of the type spinner is saved as the "Half Yearly" type.
        d.findViewById<Spinner>(R.id.spin_exam_type)!!.setSelection(2); AppHarness.idle()
        d.findViewById<EditText>(R.id.et_exam_title)!!.setText("Half Yearly 2026")
        d.findViewById<EditText>(R.id.et_exam_start)!!.setText("2026-09-01")
        d.findViewById<EditText>(R.id.et_exam_end)!!.setText("2026-09-08")
        // Blanks and empty entries are dropped, so " 6, 7,, " is shown as "6, 7".
        d.findViewById<EditText>(R.id.et_exam_classes)!!.setText(" 6, 7,, ")
        d.findViewById<EditText>(R.id.et_max_maths)!!.setText("50")
        d.press(AlertDialog.BUTTON_POSITIVE)
        AppHarness.waitUntil { rv.adapter!!.itemCount == 1 }
        var row = rows(rv)[0]
        assertEquals("Half Yearly 2026", row.text(R.id.tv_exam_title))
        assertEquals("2026-09-01 – 2026-09-08", row.text(R.id.tv_exam_dates))
        assertEquals("6, 7", row.text(R.id.tv_exam_classes))
        assertEquals("Upcoming", row.text(R.id.tv_exam_status))
        val saved = runBlocking { ApiClient.service.getExamEvents() }.body()!!.data!!.single()
        assertEquals("Half Yearly", saved.examType)
        assertEquals(50.0, saved.maxMarks["Maths"]!!, 0.0)
        // The stored pass mark is 17.5, which is 35% of the 50 maximum entered.
        assertEquals(17.5, saved.passMarks["Maths"]!!, 0.001)

        // Each press moves the status one step, and from Completed it goes back to Ongoing. The
        // row is looked up again because the list rebinds.
        for (expected in listOf("Ongoing", "Completed", "Ongoing")) {
            row.findViewById<View>(R.id.btn_change_status).performClick()
            AppHarness.waitUntil { rows(rv).firstOrNull()?.text(R.id.tv_exam_status) == expected }
            row = rows(rv)[0]
        }
        // While Ongoing, the button offers to complete the exam.
        assertEquals("✓ Complete", row.text(R.id.btn_change_status))

        row.findViewById<View>(R.id.btn_exam_delete).performClick(); AppHarness.idle()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        confirm.press(AlertDialog.BUTTON_POSITIVE)
        AppHarness.waitUntil { rv.adapter!!.itemCount == 0 }
        assertEquals("Deleted: Half Yearly 2026", ShadowToast.getTextOfLatestToast())
        assertTrue(runBlocking { ApiClient.service.getExamEvents() }.body()!!.data!!.isEmpty())
    }

    @Test
    fun missingTitleStartDateOrSubjectsAndUnknownExamsAreRefused() {
        TestSession.admin()
        val (f, rv) = examScreen()
        // Fills a new dialog, presses Save and returns the toast it left.
        fun attempt(title: String, start: String, uncheckAll: Boolean): String {
            val d = createDialog(f)
            d.findViewById<EditText>(R.id.et_exam_title)!!.setText(title)
            d.findViewById<EditText>(R.id.et_exam_start)!!.setText(start)
            val subjects = d.findViewById<LinearLayout>(R.id.cg_subjects)!!
            // Unchecking every box leaves no subject chosen.
            if (uncheckAll) for (i in 0 until subjects.childCount) (subjects.getChildAt(i) as CheckBox).isChecked = false
            d.press(AlertDialog.BUTTON_POSITIVE)
            return ShadowToast.getTextOfLatestToast().toString()
        }
        assertEquals("Enter exam title", attempt("", "2026-09-01", false))
        assertEquals("Enter start date", attempt("Unit Test 1", "", false))
        assertEquals("Select at least one subject", attempt("Unit Test 1", "2026-09-01", true))
        // Gives any late save time to land before checking that nothing was created.
        Thread.sleep(300); AppHarness.idle()
        assertEquals(0, rv.adapter!!.itemCount)
        assertTrue(runBlocking { ApiClient.service.getExamEvents() }.body()!!.data!!.isEmpty())

        // A refused dialog stays open with what was typed; adding the title creates the exam, shown without an end date.
        val d = createDialog(f)
        d.findViewById<EditText>(R.id.et_exam_title)!!.setText("")
        d.findViewById<EditText>(R.id.et_exam_start)!!.setText("2026-09-01")
        d.press(AlertDialog.BUTTON_POSITIVE)
        // A refusal keeps the dialog open with its fields as typed.
        assertTrue(d.isShowing)
        d.findViewById<EditText>(R.id.et_exam_title)!!.setText("Unit Test 1")
        d.press(AlertDialog.BUTTON_POSITIVE)
        AppHarness.waitUntil { rv.adapter!!.itemCount == 1 }
        // Without an end date only the start date is shown.
        assertEquals("2026-09-01", rows(rv)[0].text(R.id.tv_exam_dates))

        // An exam id the backend does not know must end in a warning, with the loading spinner
        // hidden.
        val gone = Intent(f.requireContext(), ExamDetailActivity::class.java).putExtra("exam_id", "missing")
        val a = AppHarness.start(gone)
        AppHarness.waitUntil { ShadowToast.getTextOfLatestToast().startsWith("⚠ Couldn't load this exam") }
        assertEquals(View.GONE, a.findViewById<View>(R.id.progress_exam_detail).visibility)
    }

    @Test
    fun enterMarksAndAbsenceFilterByClassAndExportResults() {
        TestSession.admin()
        runBlocking {
            ApiClient.service.createStudent(CreateStudentRequest("Asha Rao", "A1", "6"))
            ApiClient.service.createStudent(CreateStudentRequest("Bala Kumar", "A2", "7"))
            ApiClient.service.createStudent(CreateStudentRequest("Chitra Das", "A3", "8"))
            // The exam covers classes 6 and 7, so Chitra in class 8 is not listed.
            ApiClient.service.saveExamEvent(SaveExamEventRequest(title = "Unit Test 1", examType = "Unit Test 1",
                startDate = "2026-07-01", endDate = "2026-07-01", classes = listOf("6", "7"),
                subjects = listOf("English", "Maths"), maxMarks = mapOf("English" to 100.0, "Maths" to 100.0),
                passMarks = mapOf("English" to 35.0, "Maths" to 35.0)))
        }
        val (f, rv) = examScreen()
        AppHarness.waitUntil { rv.adapter!!.itemCount == 1 }
        rows(rv)[0].findViewById<View>(R.id.btn_enter_marks).performClick()
        val intent = shadowOf(f.requireActivity()).nextStartedActivity
        assertEquals(ExamDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("Unit Test 1", intent.getStringExtra("exam_title"))

        val a = AppHarness.start(intent) as ExamDetailActivity
        val list = a.findViewById<RecyclerView>(R.id.rv_exam_students)
        val summary = a.findViewById<TextView>(R.id.tv_exam_summary)
        AppHarness.waitUntil { list.adapter?.itemCount == 2 }
        assertEquals("Unit Test 1", a.supportActionBar!!.title)
        assertEquals(listOf("Asha Rao", "Bala Kumar"), rows(list).map { it.text(R.id.tv_exam_stu_name) })
        assertEquals("Entered: 0/2  |  Passed: 0  |  Avg: 0.0%", summary.text.toString())
        // Export stays hidden until results exist.
        assertEquals(View.GONE, a.findViewById<View>(R.id.btn_export_results).visibility)

        val spin = a.findViewById<Spinner>(R.id.spin_exam_class)
        // Position 2 of the class filter shows only class 7, i.e. Bala.
        spin.setSelection(2); AppHarness.idle()
        assertEquals(listOf("Bala Kumar"), rows(list).map { it.text(R.id.tv_exam_stu_name) })
        spin.setSelection(0); AppHarness.idle()

        fun marksDialog(i: Int): AlertDialog {
            rows(list)[i].findViewById<View>(R.id.btn_exam_stu_enter).performClick(); AppHarness.idle()
            return ShadowDialog.getLatestDialog() as AlertDialog
        }
        // One input per subject, in the exam's subject order: English, then Maths.
        fun inputs(d: AlertDialog) = d.findViewById<LinearLayout>(R.id.ll_marks_inputs)!!.let { ll ->
            (0 until ll.childCount).map { ll.getChildAt(it).findViewById<EditText>(R.id.et_subject_marks) }
        }
        // A mark above the subject's max is refused and nothing is saved.
        var d = marksDialog(0)
        // 120 exceeds the 100 maximum; the first subject, English, is named and nothing is saved.
        inputs(d).forEach { it.setText("120") }
        d.press(AlertDialog.BUTTON_POSITIVE)
        assertEquals("English: marks cannot exceed max (100.0)", ShadowToast.getTextOfLatestToast())
        assertEquals("Not entered", rows(list)[0].text(R.id.tv_exam_stu_result))

        d = marksDialog(0)
        inputs(d)[0].setText("80"); inputs(d)[1].setText("70")
        d.press(AlertDialog.BUTTON_POSITIVE)
        AppHarness.waitUntil { summary.text.startsWith("Entered: 1/2") }
        var row = rows(list)[0]
        // 80 + 70 = 150 of 200 is 75.0%, graded A.
        assertEquals("150 / 200  (75.0%)", row.text(R.id.tv_exam_stu_result))
        assertEquals("A", row.text(R.id.tv_exam_stu_grade))
        assertEquals("Edit", row.text(R.id.btn_exam_stu_enter))

        d = marksDialog(1)
        d.findViewById<CheckBox>(R.id.cb_absent)!!.isChecked = true
        d.press(AlertDialog.BUTTON_POSITIVE)
        AppHarness.waitUntil { summary.text.startsWith("Entered: 2/2") }
        // Absent counts as entered but not as passed, and the average stays at Asha's 75.0%.
        assertEquals("Entered: 2/2  |  Passed: 1  |  Avg: 75.0%", summary.text.toString())
        row = rows(list)[1]
        assertEquals("Absent", row.text(R.id.tv_exam_stu_result))
        // Results are read back by the exam_id the screen was started with.
        val stored = runBlocking { ApiClient.service.getExamResults(a.intent.getStringExtra("exam_id")!!) }.body()!!.data!!
        assertEquals(mapOf("English" to 80.0, "Maths" to 70.0), stored.first { it.studentName == "Asha Rao" }.marks)
        assertTrue(stored.first { it.studentName == "Bala Kumar" }.isAbsent)

        val export = a.findViewById<View>(R.id.btn_export_results)
        assertEquals(View.VISIBLE, export.visibility)
        export.performClick()
        // Export starts a chooser whose EXTRA_INTENT holds the send intent carrying the text.
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Exam Results: Unit Test 1", send.getStringExtra(Intent.EXTRA_SUBJECT))
        val text = send.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.contains("EXAM RESULTS: Unit Test 1"))
        // The text groups results by class, with total, percentage and grade per student.
        assertTrue(text, text.contains("── Class 6 ──") && text.contains("150/200  75.0%  A"))
        assertTrue(text, text.contains("English: 80/100") && text.contains("── Class 7 ──") && text.contains("Absent"))
    }
}
