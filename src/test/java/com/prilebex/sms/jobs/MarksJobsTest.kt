/*
 * Tests the marks, extra-curricular and rankings screens through their views, with JobData as the
 * shared toolkit: it seeds students, marks, fees and attendance through the API, picks spinner
 * items by label, lays out lists and pulls shared PDFs out of intents. Each test logs in as admin,
 * creates students, opens a fragment on MainActivity through TestSession, and then waits for the
 * spinners to fill before acting, since their data loads asynchronously. Saves are checked both
 * through the toast and by reading the record back from the API. A spinner's count is its students
 * or classes plus one more entry.
 */
package com.prilebex.sms.jobs

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.itextpdf.text.pdf.PdfReader
import com.itextpdf.text.pdf.parser.PdfTextExtractor
import com.prilebex.sms.AppHarness
import com.prilebex.sms.MainActivity
import com.prilebex.sms.R
import com.prilebex.sms.TestSession
import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.CreatePaymentRequest
import com.prilebex.sms.api.CreateStudentRequest
import com.prilebex.sms.api.SaveFeesRequest
import com.prilebex.sms.api.SaveMarksRequest
import com.prilebex.sms.api.SaveMonthlyAttendanceRequest
import com.prilebex.sms.api.SaveSettingsRequest
import com.prilebex.sms.firebase.GradeSystem
import com.prilebex.sms.firebase.SchoolSettings
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Setup data through the API and the checks the job tests share. */
object JobData {
    fun admin() = TestSession.admin()

    /**
     * The new student's id is read from the response's data map under "id" as a Number, because
     * that type fixes only the numeric kind. The section, parent name and phone are fixed.
     */
    fun student(name: String, adm: String, cls: String): Long = runBlocking {
        val r = ApiClient.service.createStudent(CreateStudentRequest(name, adm, cls, "A", "Parent of $name", "9876543210"))
        (r.body()!!.data!!["id"] as Number).toLong()
    }

    /** Six subjects of [each] out of 100. */
    fun marks(id: Long, exam: String, each: Float) = runBlocking {
        // The twelve floats are six obtained and maximum pairs, so with each = 60 the total is 360
        // out of 600.
        assertTrue(ApiClient.service.saveMarks(SaveMarksRequest(id.toInt(), exam, each, 100f, each, 100f,
            each, 100f, each, 100f, each, 100f, each, 100f)).body()!!.success)
    }

    fun fees(id: Long, total: Double, paid: Double) = runBlocking {
        // Fees are saved first and a payment is recorded only when paid is positive, so with paid
        // = 0 the full total stays due.
        ApiClient.service.saveFees(SaveFeesRequest(id.toInt(), total))
        if (paid > 0) ApiClient.service.createPayment(CreatePaymentRequest(id.toInt(), paid))
    }

    fun attendance(id: Long, working: Int, present: Int) = runBlocking {
        // Every call writes the same fixed month, so a second call for one student writes to that
        // month again.
        ApiClient.service.saveMonthlyAttendance(SaveMonthlyAttendanceRequest(id.toInt(), "2026-06", "June", working, present))
    }

    fun <T : View> view(f: Fragment, id: Int): T = f.requireView().findViewById(id)

    fun pick(f: Fragment, spinnerId: Int, label: String) {
        val sp = view<Spinner>(f, spinnerId)
        // Picks the first item whose label contains the text, so a label that is a substring of an
        // earlier item selects that earlier item. If nothing matches, first throws
        // NoSuchElementException.
        val pos = (0 until sp.adapter.count).first { sp.adapter.getItem(it).toString().contains(label) }
        sp.setSelection(pos)
        // Idling lets the spinner's selection listener run before the caller reads the form.
        AppHarness.idle()
    }

    /** The bound rows of a list, as their visible texts. */
    fun rows(list: RecyclerView): List<View> {
        // An exact 1080 by 20000 measure gives the list room to bind every row at once, not only
        // those that fit a screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        // Rows come back in child order, which is the order on screen after layout.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The PDF that [chooserOrSend] (a chooser or a direct send) shares: its file, after the FileProvider checks. */
    fun sharedPdf(main: MainActivity, chooserOrSend: Intent?): File {
        // A chooser wraps the real send intent under EXTRA_INTENT, and a direct send is used as it
        // stands.
        val send = if (chooserOrSend!!.action == Intent.ACTION_CHOOSER)
            chooserOrSend.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!! else chooserOrSend
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("application/pdf", send.type)
        val uri = send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        assertEquals("com.prilebex.sms.fileprovider", uri.authority)
        // Only the URI's last segment is used: the file is looked up under that name in documents,
        // cache and files dirs, and the first that exists is returned. If there is none, first
        // throws.
        val name = uri.lastPathSegment!!
        val dirs = listOf(main.getExternalFilesDir(android.os.Environment.DIRECTORY_DOCUMENTS)!!, main.cacheDir, main.filesDir)
        return dirs.map { File(it, name) }.first { it.exists() }
    }

    fun pdfText(file: File): String {
        val r = PdfReader(file.absolutePath)
        // PDF pages are numbered from 1. The reader is closed in finally even when extraction
        // throws.
        return try { (1..r.numberOfPages).joinToString("\n") { PdfTextExtractor.getTextFromPage(r, it) } } finally { r.close() }
    }

    /** Waits for the next started activity (the app's PDF work runs off the main thread). */
    fun nextStarted(main: MainActivity): Intent {
        var i: Intent? = null
        // nextStartedActivity takes the intent off the queue, so a second call waits for a later
        // activity.
        AppHarness.waitUntil { i = shadowOf(main).nextStartedActivity; i != null }
        return i!!
    }
}

@RunWith(RobolectricTestRunner::class)
class MarksJobsTest {


    /**
     * The six subject fields as obtained to maximum pairs, in the order the values lists below
     * follow.
     */
    private val fields = listOf(
        R.id.et_telugu_obtained to R.id.et_telugu_max, R.id.et_hindi_obtained to R.id.et_hindi_max,
        R.id.et_english_obtained to R.id.et_english_max, R.id.et_maths_obtained to R.id.et_maths_max,
        R.id.et_science_obtained to R.id.et_science_max, R.id.et_social_obtained to R.id.et_social_max)

    @Test
    fun marksAreEnteredSavedAndReloaded() {
        JobData.admin()
        // The school grades by CBSE: 33 a subject to pass, 61-70.99 % is B2.
        runBlocking { ApiClient.service.saveSettings(SaveSettingsRequest(GradeSystem.DEFAULT_CBSE.toMap())) }
        JobData.student("Asha", "A1", "5")
        val ravi = JobData.student("Ravi", "A2", "5")
        val main = TestSession.mainScreen()
        val f = TestSession.open(main, R.id.marksFragment)
        // Three spinner entries means both students have loaded.
        AppHarness.waitUntil { JobData.view<Spinner>(f, R.id.spin_student_filter).adapter.count == 3 }
        JobData.pick(f, R.id.spin_student_filter, "Ravi")
        assertEquals(View.VISIBLE, JobData.view<View>(f, R.id.marks_form_card).visibility)
        JobData.pick(f, R.id.spinner_exam, "Mid Term")
        AppHarness.waitUntil { JobData.view<TextView>(f, R.id.tv_total_marks).text.toString() == "0 / 600" }
        val values = listOf("80", "20", "90", "70", "60", "50")
        fields.forEachIndexed { i, (o, _) -> JobData.view<EditText>(f, o).setText(values[i]) }
        // 80+20+90+70+60+50 = 370, and 370/600 = 61.67 %, shown to one decimal as 61.7%.
        assertEquals("370 / 600", JobData.view<TextView>(f, R.id.tv_total_marks).text.toString())
        assertEquals("61.7%", JobData.view<TextView>(f, R.id.tv_percentage).text.toString())
        // Hindi at 20 is below the pass mark of 33.
        assertEquals("Failed: Hindi", JobData.view<TextView>(f, R.id.tv_failed_subjects).text.toString())
        // The grade depends on the cached school settings, which load asynchronously, so the board
        // type is awaited before a grade is read.
        AppHarness.waitUntil { SchoolSettings.getCached().boardType == GradeSystem.DEFAULT_CBSE.boardType }
        JobData.view<EditText>(f, R.id.et_hindi_obtained).setText("34")
        // Raising Hindi to 34 gives 384/600 = 64.0 %, which lies in the B2 band of 61 to 70.99.
        assertEquals("384 / 600", JobData.view<TextView>(f, R.id.tv_total_marks).text.toString())
        assertEquals("No failed subjects", JobData.view<TextView>(f, R.id.tv_failed_subjects).text.toString())
        val grade = JobData.view<TextView>(f, R.id.tv_grade).text.toString()
        assertEquals("B2", grade)

        JobData.view<Button>(f, R.id.btn_save_marks).performClick()
        AppHarness.waitUntil { ShadowToast.getTextOfLatestToast() == "✅ Marks saved!" }
        val saved = runBlocking { ApiClient.service.getMarksByStudent(ravi.toInt(), "Mid Term") }.body()!!.data!!
        // The stored record is checked by summing its six obtained fields, with a 0.01 tolerance
        // for float sums.
        assertEquals(384f, saved.single().let { it.teluguObtained + it.hindiObtained + it.englishObtained +
            it.mathsObtained + it.scienceObtained + it.socialObtained }, 0.01f)

        // Reload: another exam clears the form, going back shows the saved marks.
        JobData.pick(f, R.id.spinner_exam, "Final Exam")
        // Switching to an exam with no record empties the form, and switching back refills it from
        // the backend.
        AppHarness.waitUntil { JobData.view<EditText>(f, R.id.et_telugu_obtained).text.isEmpty() }
        JobData.pick(f, R.id.spinner_exam, "Mid Term")
        AppHarness.waitUntil { JobData.view<EditText>(f, R.id.et_telugu_obtained).text.toString() == "80" }
        assertEquals("34", JobData.view<EditText>(f, R.id.et_hindi_obtained).text.toString())
        assertEquals(grade, JobData.view<TextView>(f, R.id.tv_grade).text.toString())
    }

    @Test
    fun marksErrorsAreRefused() {
        JobData.admin()
        val asha = JobData.student("Asha", "A1", "5")
        val main = TestSession.mainScreen()
        val f = TestSession.open(main, R.id.marksFragment)
        AppHarness.waitUntil { JobData.view<Spinner>(f, R.id.spin_student_filter).adapter.count == 2 }
        JobData.pick(f, R.id.spin_student_filter, "Asha")
        JobData.view<Button>(f, R.id.btn_save_marks).performClick()
        // Save with no exam chosen is refused with a toast before any request is sent.
        assertEquals("Please select an exam", ShadowToast.getTextOfLatestToast())
        JobData.pick(f, R.id.spinner_exam, "Unit Test 1")
        JobData.view<EditText>(f, R.id.et_maths_obtained).setText("120")
        JobData.view<Button>(f, R.id.btn_save_marks).performClick()
        AppHarness.idle()
        assertEquals("Maths: obtained marks cannot exceed 100", ShadowToast.getTextOfLatestToast())
        // Neither refused save stored anything for the student.
        assertTrue(runBlocking { ApiClient.service.getMarksByStudent(asha.toInt()) }.body()!!.data!!.isEmpty())
    }

    @Test
    fun extraCurricularLoadsAndSaves() {
        JobData.admin()
        val asha = JobData.student("Asha", "A1", "5")
        val ravi = JobData.student("Ravi", "A2", "5")
        val main = TestSession.mainScreen()
        val f = TestSession.open(main, R.id.marksFragment)
        AppHarness.waitUntil { JobData.view<Spinner>(f, R.id.spin_student_filter).adapter.count == 3 }
        JobData.pick(f, R.id.spin_student_filter, "Asha")
        AppHarness.waitUntil()   // her (empty) record loads into the card before it is edited
        assertEquals(View.VISIBLE, JobData.view<View>(f, R.id.ec_card).visibility)
        JobData.pick(f, R.id.spinner_art_perf, "Good")
        JobData.pick(f, R.id.spinner_conduct, "B")
        JobData.view<EditText>(f, R.id.et_art_remarks).setText("Lovely colours")
        JobData.view<EditText>(f, R.id.et_sports_event).setText("100 m race")
        JobData.view<EditText>(f, R.id.et_academic_year).setText("2025-26")
        JobData.view<Button>(f, R.id.btn_save_ec).performClick()
        AppHarness.waitUntil { ShadowToast.getTextOfLatestToast() == "✅ Activities saved!" }

        // A new visit of the screen loads the saved record.
        TestSession.open(main, R.id.dashboardFragment)
        val again = TestSession.open(main, R.id.marksFragment)
        AppHarness.waitUntil { JobData.view<Spinner>(again, R.id.spin_student_filter).adapter.count == 3 }
        JobData.pick(again, R.id.spin_student_filter, "Asha")
        AppHarness.waitUntil { JobData.view<EditText>(again, R.id.et_art_remarks).text.toString() == "Lovely colours" }
        assertEquals("2025-26", JobData.view<EditText>(again, R.id.et_academic_year).text.toString())
        assertEquals("100 m race", JobData.view<EditText>(again, R.id.et_sports_event).text.toString())
        // The art badge follows the selected performance level.
        assertEquals("Good", JobData.view<Spinner>(again, R.id.spinner_art_perf).selectedItem.toString())
        assertEquals("Good", JobData.view<TextView>(again, R.id.tv_art_badge).text.toString())
        assertEquals("B", JobData.view<Spinner>(again, R.id.spinner_conduct).selectedItem.toString())
        // Exactly one record exists for her, so opening the screen again and saving did not add a
        // second one.
        assertEquals(1, runBlocking { ApiClient.service.getExtraCurricular(asha.toInt()) }.body()!!.data!!.size)

        // A student without a record gets an empty card, and saving it stores only what was entered.
        JobData.pick(again, R.id.spin_student_filter, "Ravi")
        AppHarness.waitUntil { JobData.view<EditText>(again, R.id.et_art_remarks).text.isEmpty() }
        // The school year begins in April: from April 2026 to March 2027 it is "2026-27".
        val now = java.util.Calendar.getInstance()
        val y = now.get(java.util.Calendar.YEAR) - if (now.get(java.util.Calendar.MONTH) < java.util.Calendar.APRIL) 1 else 0
        val year = "$y-${(y + 1).toString().takeLast(2)}"
        assertEquals(year, JobData.view<EditText>(again, R.id.et_academic_year).text.toString())
        assertEquals("", JobData.view<EditText>(again, R.id.et_sports_event).text.toString())
        assertEquals("Excellent", JobData.view<Spinner>(again, R.id.spinner_art_perf).selectedItem.toString())
        assertEquals("Excellent", JobData.view<TextView>(again, R.id.tv_art_badge).text.toString())
        assertEquals("A", JobData.view<Spinner>(again, R.id.spinner_conduct).selectedItem.toString())
        JobData.view<EditText>(again, R.id.et_dance_remarks).setText("Folk")
        // Reset so that the toast left by the first save cannot satisfy the wait below.
        ShadowToast.reset()
        JobData.view<Button>(again, R.id.btn_save_ec).performClick()
        AppHarness.waitUntil { ShadowToast.getTextOfLatestToast() == "✅ Activities saved!" }
        val saved = runBlocking { ApiClient.service.getExtraCurricular(ravi.toInt()) }.body()!!.data!!.single()
        // Fields left untouched are stored with their defaults (Excellent, A and the current
        // school year) and empty strings for blank text.
        assertEquals(listOf("Excellent", "", "Folk", "", "A", year), listOf(saved.artPerformance,
            saved.artRemarks, saved.danceRemarks, saved.sportsEvent, saved.conductGrade, saved.academicYear))
    }

    @Test
    fun rankingsRankTheClassForTheExamTheMarksScreenSaved() {
        JobData.admin()
        val a = JobData.student("Asha", "A1", "5")
        val b = JobData.student("Ravi", "A2", "5")
        val c = JobData.student("Kiran", "A3", "5")
        // This student in another class checks that rankings only cover the chosen class.
        JobData.student("Other", "B1", "6")
        val main = TestSession.mainScreen()
        // Marks entered through the Marks screen, under its exam names.
        val m = TestSession.open(main, R.id.marksFragment)
        AppHarness.waitUntil { JobData.view<Spinner>(m, R.id.spin_student_filter).adapter.count == 5 }
        for ((name, v) in listOf("Asha" to "60", "Ravi" to "90", "Kiran" to "75")) {
            JobData.pick(m, R.id.spin_student_filter, name)
            JobData.pick(m, R.id.spinner_exam, "Final Exam")
            fields.forEach { (o, _) -> JobData.view<EditText>(m, o).setText(v) }
            JobData.view<Button>(m, R.id.btn_save_marks).performClick()
            AppHarness.waitUntil { ShadowToast.getTextOfLatestToast() == "✅ Marks saved!" }
            // Clears the toast so the next student's wait needs a fresh save.
            ShadowToast.reset()
        }
        val f = TestSession.open(main, R.id.rankingsFragment)
        // Three entries are the two classes plus one more, once the classes have loaded.
        AppHarness.waitUntil { JobData.view<Spinner>(f, R.id.spinner_class).adapter?.count == 3 }
        // Loading without a class and then without an exam is refused in that order, each with its
        // own toast.
        JobData.view<Button>(f, R.id.btn_load_rankings).performClick()
        assertEquals("Select a class", ShadowToast.getTextOfLatestToast())
        JobData.pick(f, R.id.spinner_class, "5")
        JobData.view<Button>(f, R.id.btn_load_rankings).performClick()
        assertEquals("Select an exam", ShadowToast.getTextOfLatestToast())
        JobData.pick(f, R.id.spinner_exam, "Final Exam")
        JobData.view<Button>(f, R.id.btn_load_rankings).performClick()
        val list = JobData.view<RecyclerView>(f, R.id.rv_rankings)
        AppHarness.waitUntil { list.adapter!!.itemCount == 3 }
        val rows = JobData.rows(list).map { AppHarness.texts(it).joinToString(" ") }
        assertTrue(rows[0], rows[0].contains("Ravi"))
        assertTrue(rows[1], rows[1].contains("Kiran"))
        assertTrue(rows[2], rows[2].contains("Asha"))
        // Average (60+90+75)/3 = 75.0 %, and the topper has 90 in every subject, which gives 90.0
        // %.
        assertEquals("Class Avg: 75.0%   Topper: Ravi (90.0%)", JobData.view<TextView>(f, R.id.tv_stats).text.toString())
        assertTrue(JobData.view<TextView>(f, R.id.tv_rank_header).text.contains("3 students"))

        JobData.pick(f, R.id.spinner_exam, "Unit Test 1")
        JobData.view<Button>(f, R.id.btn_load_rankings).performClick()
        // An exam with no saved marks shows the empty message instead of rows.
        AppHarness.waitUntil { JobData.view<TextView>(f, R.id.tv_no_data).visibility == View.VISIBLE }
        assertEquals("No marks found for 5 — Unit Test 1", JobData.view<TextView>(f, R.id.tv_no_data).text.toString())
    }
}
