/*
 * Robolectric tests seed a small school through JobData, open each reports screen as admin, and
 * check the figures shown, the toasts on refused actions and the PDFs produced. Each PDF action is
 * followed by nextStarted to take the next launched Intent, sharedPdf to resolve the file it
 * points at through the FileProvider, and pdfText to read it. Started activities are taken in
 * order, so each check reads the Intent of the click just before it. Loading is asynchronous, so
 * every assertion on loaded data sits behind AppHarness.waitUntil, and spinner choices are made
 * with pick by their visible label.
 */
package com.prilebex.sms.jobs

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.PieChart
import com.prilebex.sms.AppHarness
import com.prilebex.sms.R
import com.prilebex.sms.TestSession
import com.prilebex.sms.jobs.JobData.nextStarted
import com.prilebex.sms.jobs.JobData.pdfText
import com.prilebex.sms.jobs.JobData.pick
import com.prilebex.sms.jobs.JobData.sharedPdf
import com.prilebex.sms.jobs.JobData.view
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ReportsJobsTest {

    /** Two students of class 5 and one of class 6; Asha has marks, fees (part paid) and attendance. */
    private fun seed(): Long {
        // Ravi has fees but no marks and Kiran has marks but no fees; the empty-data test relies
        // on those gaps.
        val asha = JobData.student("Asha Rao", "A1", "5")
        val ravi = JobData.student("Ravi Kumar", "A2", "5")
        val kiran = JobData.student("Kiran Das", "B1", "6")
        JobData.marks(asha, "Mid Term", 80f)
        JobData.marks(kiran, "Mid Term", 20f)
        // Asha's fees leave 12000 − 5000 = 7000 due, the figure behind "Due: ₹7000" and the
        // "Rs.7000" checks; Ravi's 8000 are fully paid.
        JobData.fees(asha, 12000.0, 5000.0)
        JobData.fees(ravi, 8000.0, 8000.0)
        // 18 present of 20 days gives the 90.0% the panel must show.
        JobData.attendance(asha, 20, 18)
        return asha
    }

    @Test
    fun reportPanelAndItsPdfsAreSharedThroughTheFileProvider() {
        JobData.admin()
        seed()
        val main = TestSession.mainScreen()
        val f = TestSession.open(main, R.id.reportsFragment)
        // Three students are seeded, yet the test waits for four entries, so the spinner holds one
        // entry besides the students.
        AppHarness.waitUntil { view<Spinner>(f, R.id.spinner_student).adapter?.count == 4 }
        pick(f, R.id.spinner_student, "Asha")
        // Each figure starts as "" or "N/A" and fills in later; the wait needs fees, attendance
        // and marks all filled before any is read.
        AppHarness.waitUntil { view<TextView>(f, R.id.tv_fee_status).text.toString() !in listOf("", "N/A") &&
            view<TextView>(f, R.id.tv_att_pct).text.toString() != "N/A" && view<TextView>(f, R.id.tv_marks_value).text.toString() != "N/A" }
        assertEquals(View.VISIBLE, view<View>(f, R.id.report_card).visibility)
        assertEquals("Asha Rao", view<TextView>(f, R.id.tv_student_name).text.toString())
        // Asha's 80f Mid Term mark is expected to show as 480/600, which is the 80.0% checked on
        // the next line.
        assertEquals("480/600", view<TextView>(f, R.id.tv_marks_value).text.toString())
        assertEquals("80.0%", view<TextView>(f, R.id.tv_marks_pct).text.toString())
        assertEquals("90.0%", view<TextView>(f, R.id.tv_att_pct).text.toString())
        assertEquals("Due: ₹7000", view<TextView>(f, R.id.tv_due_amount).text.toString())
        assertTrue(view<TextView>(f, R.id.tv_remarks).text.isNotBlank())

        // Full report: written, then opened / shared through the FileProvider.
        view<Button>(f, R.id.btn_generate_pdf).performClick()
        AppHarness.waitUntil { view<Button>(f, R.id.btn_open_pdf).visibility == View.VISIBLE }
        // The toast names the file after the roll number A1.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("PDF ready: Report_A1"))
        view<Button>(f, R.id.btn_open_pdf).performClick()
        val report = sharedPdf(main, nextStarted(main))
        // The opened report is stored in a directory named Documents.
        assertTrue(report.parentFile!!.name == "Documents")
        val text = pdfText(report)
        assertTrue(text, text.contains("Asha Rao") && text.contains("480") && text.contains("7000"))

        view<Button>(f, R.id.btn_share_whats_app).performClick()
        val wa = nextStarted(main)
        assertEquals("com.whatsapp", wa.`package`)
        assertTrue(wa.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Asha Rao"))
        // The WhatsApp share attaches the same file that was opened.
        assertEquals(report, sharedPdf(main, wa))

        view<Button>(f, R.id.btn_fee_slip).performClick()
        val slip = pdfText(sharedPdf(main, nextStarted(main)))
        // Inside the PDFs amounts carry the "Rs." prefix, while the panel uses ₹.
        assertTrue(slip, slip.contains("Asha Rao") && slip.contains("Rs.12000") && slip.contains("Rs.7000"))

        view<Button>(f, R.id.btn_marks_pdf).performClick()
        val marks = pdfText(sharedPdf(main, nextStarted(main)))
        assertTrue(marks, marks.contains("Asha Rao") && marks.contains("Mid Term") && marks.contains("480"))

        view<Button>(f, R.id.btn_send_parent).performClick()
        val toParent = nextStarted(main)
        assertEquals("com.whatsapp", toParent.`package`)
        // The parent message carries the marks percentage; the attached PDF is checked on the next
        // line.
        assertTrue(toParent.getStringExtra(Intent.EXTRA_TEXT)!!.contains("80.0%"))
        assertTrue(pdfText(sharedPdf(main, toParent)).contains("Asha Rao"))

        view<Button>(f, R.id.btn_send_fee_parent).performClick()
        val feeToParent = nextStarted(main)
        assertTrue(feeToParent.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Rs.7000"))
        assertTrue(pdfText(sharedPdf(main, feeToParent)).contains("12000"))
    }

    @Test
    fun reportsWithoutDataShareNothing() {
        JobData.admin()
        seed()
        val main = TestSession.mainScreen()
        val f = TestSession.open(main, R.id.reportsFragment)
        AppHarness.waitUntil { view<Spinner>(f, R.id.spinner_student).adapter?.count == 4 }
        pick(f, R.id.spinner_student, "Kiran")   // marks, but no fees
        // Kiran's 20f mark is expected as 120/600, that is 20%.
        AppHarness.waitUntil { view<TextView>(f, R.id.tv_marks_value).text.toString() == "120/600" }
        view<Button>(f, R.id.btn_fee_slip).performClick()
        // The two fee actions refuse with different wording, and both toasts are read at once
        // without a wait.
        assertEquals("No fee data available", ShadowToast.getTextOfLatestToast())
        view<Button>(f, R.id.btn_send_fee_parent).performClick()
        assertEquals("No fee data for this student", ShadowToast.getTextOfLatestToast())
        pick(f, R.id.spinner_student, "Ravi")    // fees, but no marks
        AppHarness.waitUntil { view<TextView>(f, R.id.tv_fee_status).text.toString() !in listOf("", "N/A") }
        assertEquals("N/A", view<TextView>(f, R.id.tv_marks_value).text.toString())
        // With no marks the progress bar stays at zero.
        assertEquals(0, view<ProgressBar>(f, R.id.progress_marks).progress)
        // Ravi paid 8000 of 8000, so the due field reads Cleared instead of an amount.
        assertEquals("Cleared", view<TextView>(f, R.id.tv_due_amount).text.toString())
        view<Button>(f, R.id.btn_marks_pdf).performClick()
        // This toast is polled rather than read at once, so the marks refusal may come after the
        // click returns.
        AppHarness.waitUntil { ShadowToast.getTextOfLatestToast() == "No marks data available" }
        // nextStartedActivity is still null after all three refused actions, so none of them
        // launched an Intent.
        assertEquals(null, shadowOf(main).nextStartedActivity)
    }

    @Test
    fun reportCardsListGenerateAndBulkGenerate() {
        JobData.admin()
        seed()
        // Meena in class 7 has no marks, giving four students of whom only Asha and Kiran have
        // marks.
        JobData.student("Meena", "C1", "7")
        val main = TestSession.mainScreen()
        val f = TestSession.open(main, R.id.reportCardFragment)
        // The screen loads twice at once (onViewCreated and onResume), each time with a new class list.
        AppHarness.waitUntil { view<TextView>(f, R.id.tv_rc_summary).text.toString() == "4 students  ·  2 have marks" }
        // A fixed 1.5 s pause lets both loads settle, so a class list replaced afterwards cannot
        // undo the pick below.
        val t = System.currentTimeMillis()
        AppHarness.waitUntil { System.currentTimeMillis() - t > 1500 }
        pick(f, R.id.spin_rc_class, "5")
        // Class 5 holds Asha and Ravi, and only Asha has marks.
        AppHarness.waitUntil { view<TextView>(f, R.id.tv_rc_summary).text.toString() == "2 students  ·  1 have marks" }
        val rows = JobData.rows(view(f, R.id.rv_rc_students))
        val asha = rows.first { it.findViewById<TextView>(R.id.tv_rc_name).text == "Asha Rao" }
        val ravi = rows.first { it.findViewById<TextView>(R.id.tv_rc_name).text == "Ravi Kumar" }
        assertTrue(asha.findViewById<TextView>(R.id.tv_rc_pct).text.startsWith("80% · "))
        assertEquals("No marks", ravi.findViewById<TextView>(R.id.tv_rc_pct).text.toString())
        // A student without marks gets a disabled generate button.
        assertFalse(ravi.findViewById<Button>(R.id.btn_rc_generate).isEnabled)

        asha.findViewById<Button>(R.id.btn_rc_generate).performClick()
        val card = pdfText(sharedPdf(main, nextStarted(main)))
        assertTrue(card, card.contains("Asha Rao") && card.contains("Mid Term") && card.contains("480") && card.contains("9876543210"))
        assertEquals("✅ Report card generated", ShadowToast.getTextOfLatestToast())

        view<Button>(f, R.id.btn_rc_bulk).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Bulk generation counts only students with marks, so class 5 yields 1.
        AppHarness.waitUntil { ShadowToast.getTextOfLatestToast() == "✅ Generated 1 report cards in app cache" }
        // One file comes from the single generate above and one from the bulk run, so two names
        // start with Report_Asha_Rao_.
        assertEquals(2, main.cacheDir.listFiles { x -> x.name.startsWith("Report_Asha_Rao_") }!!.size)

        pick(f, R.id.spin_rc_class, "7")
        view<Button>(f, R.id.btn_rc_bulk).performClick()
        // With no student holding marks, the bulk button refuses with a toast read straight after
        // the click.
        assertEquals("No students with marks", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun classWiseFeesAndMarksTabs() {
        JobData.admin()
        seed()
        val main = TestSession.mainScreen()
        val f = TestSession.open(main, R.id.classWiseFragment)
        // Classes 5 and 6 plus one extra entry make three.
        AppHarness.waitUntil { view<Spinner>(f, R.id.spinner_class).adapter?.count == 3 }
        val fees = view<RecyclerView>(f, R.id.recycler_fees)
        pick(f, R.id.spinner_class, "6")   // Kiran has no fee record: no slip to send
        AppHarness.waitUntil { fees.adapter!!.itemCount == 1 }
        val noFee = JobData.rows(fees)[0]
        assertEquals("No Data", noFee.findViewById<TextView>(R.id.tv_status).text.toString())
        // Without a fee record both the PDF and WhatsApp buttons are hidden.
        assertEquals(View.GONE, noFee.findViewById<Button>(R.id.btn_pdf).visibility)
        assertEquals(View.GONE, noFee.findViewById<Button>(R.id.btn_whatsapp).visibility)
        pick(f, R.id.spinner_class, "5")
        AppHarness.waitUntil { fees.adapter!!.itemCount == 2 }
        assertEquals("2 students", view<TextView>(f, R.id.tv_fee_count).text.toString())
        // Asha's 7000 plus Ravi's 0 make the class total.
        assertEquals("Total Due: ₹7000", view<TextView>(f, R.id.tv_fee_summary).text.toString())
        pick(f, R.id.spinner_fee_filter, "PAID")
        // PAID leaves only Ravi, and the summary switches to the all-paid text.
        AppHarness.waitUntil { view<TextView>(f, R.id.tv_fee_count).text.toString() == "1 students" }
        assertEquals("All fees paid ✓", view<TextView>(f, R.id.tv_fee_summary).text.toString())
        // PENDING leaves only Asha; since PAID already showed a single row, the wait also checks
        // the name to prove the switch.
        pick(f, R.id.spinner_fee_filter, "PENDING")
        AppHarness.waitUntil { fees.adapter!!.itemCount == 1 &&
            JobData.rows(fees)[0].findViewById<TextView>(R.id.tv_name).text == "Asha Rao" }
        val row = JobData.rows(fees)[0]
        row.findViewById<Button>(R.id.btn_pdf).performClick()
        assertTrue(pdfText(sharedPdf(main, nextStarted(main))).contains("Asha Rao"))
        row.findViewById<Button>(R.id.btn_whatsapp).performClick()
        val wa = nextStarted(main)
        assertEquals("com.whatsapp", wa.`package`)
        assertTrue(wa.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Rs.7000"))
        view<Button>(f, R.id.btn_export_fees_pdf).performClick()
        val feeReport = pdfText(sharedPdf(main, nextStarted(main)))
        // The exported fee report follows the active PENDING filter, so Ravi is absent.
        assertTrue(feeReport, feeReport.contains("Asha Rao") && feeReport.contains("7000") && !feeReport.contains("Ravi"))

        view<View>(f, R.id.tab_marks).performClick()
        val marks = view<RecyclerView>(f, R.id.recycler_marks)
        // The marks tab lists both class 5 students, and its exam spinner holds Mid Term plus one
        // other entry.
        AppHarness.waitUntil { marks.adapter!!.itemCount == 2 && view<Spinner>(f, R.id.spinner_exam_type).adapter?.count == 2 }
        pick(f, R.id.spinner_exam_type, "Mid Term")
        // Waits until a row shows Asha's 80 after the exam is picked.
        AppHarness.waitUntil { JobData.rows(marks).any { it.findViewById<TextView>(R.id.tv_pct).text.contains("80") } }
        val ashaRow = JobData.rows(marks).first { it.findViewById<TextView>(R.id.tv_name).text == "Asha Rao" }
        ashaRow.findViewById<Button>(R.id.btn_share_marks).performClick()
        // The per-row share sends a PDF naming the exam.
        assertTrue(pdfText(sharedPdf(main, nextStarted(main))).contains("Mid Term"))
        view<Button>(f, R.id.btn_export_marks_pdf).performClick()
        val marksReport = pdfText(sharedPdf(main, nextStarted(main)))
        assertTrue(marksReport, marksReport.contains("Asha Rao") && marksReport.contains("480") && marksReport.contains("Mid Term"))
    }

    @Test
    fun analyticsShowsFiguresAndCharts() {
        JobData.admin()
        seed()
        val main = TestSession.mainScreen()
        val f = TestSession.open(main, R.id.analyticsFragment)
        // Three students across classes 5 and 6; the bar chart's data being set marks the end of
        // loading.
        AppHarness.waitUntil { view<TextView>(f, R.id.tv_an_total).text.toString() == "3" &&
            view<BarChart>(f, R.id.bar_pass_pct).data != null }
        assertEquals("2", view<TextView>(f, R.id.tv_an_classes).text.toString())
        // Collected is 5000 from Asha plus 8000 from Ravi; pending is Asha's 7000.
        assertEquals("₹13,000", view<TextView>(f, R.id.tv_an_fee_col).text.toString())
        assertEquals("₹7,000", view<TextView>(f, R.id.tv_an_fee_pend).text.toString())
        // One bar per class: two students in class 5, one in class 6.
        assertEquals(listOf(2f, 1f), view<BarChart>(f, R.id.bar_class_count).data.dataSets[0].entries.map { it.y })
        assertEquals(listOf(13000f, 7000f), view<PieChart>(f, R.id.pie_fee).data.dataSets[0].entries.map { it.y })
        // Class 5's only marks are Asha's 80 and class 6's only marks are Kiran's 20, and the
        // chart expects 100 and 0.
        assertEquals(listOf(100f, 0f), view<BarChart>(f, R.id.bar_pass_pct).data.dataSets[0].entries.map { it.y })
    }
}
