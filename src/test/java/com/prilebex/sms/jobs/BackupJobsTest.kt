/*
 * Robolectric tests of the backup screen: a zip of CSV exports and sharing it, one PDF report per
 * student, and saving the CSV template. They also cover importing students from CSV with a preview
 * and a result dialog. backupScreen must run before pick, since it sets main, whose activity
 * shadow pick uses to answer the document picker with a file URI. Exports are read back from the
 * app's external documents folder. The import's effects are checked through the API and the
 * students list.
 */
package com.prilebex.sms.jobs

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.itextpdf.text.pdf.PdfReader
import com.itextpdf.text.pdf.parser.PdfTextExtractor
import com.prilebex.sms.AppHarness
import com.prilebex.sms.MainActivity
import com.prilebex.sms.R
import com.prilebex.sms.TestSession
import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.utils.CsvImporter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.util.zip.ZipFile

@RunWith(RobolectricTestRunner::class)
class BackupJobsTest {
    /**
     * App-specific Documents directory where the exports are written and then looked up by name.
     */
    private val docs get() = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!

    /**
     * Set by backupScreen; pick and the share test read started activities from it.
     */
    private lateinit var main: MainActivity

    private fun backupScreen(): View {
        main = TestSession.mainScreen()
        return TestSession.open(main, R.id.backupFragment).requireView()
    }

    /** Clicks [button], answers the document picker it starts with [file], and returns the status line. */
    private fun pick(v: View, button: Int, file: File): String {
        v.findViewById<View>(button).performClick()
        AppHarness.idle()
        // The click starts the document picker for a result; replying RESULT_OK with the file's
        // URI answers it as the user choosing that file would.
        val request = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        AppHarness.idle()
        return text(v, R.id.tv_status)
    }

    private fun seed() {
        TestSession.admin()
        // Only Asha gets addRecords, so the marks and fees content checked in the zip comes from
        // her records.
        addRecords(addStudent("Asha Rani", "A-101", "5-A"))
        addStudent("Bala Krishna", "A-102", "6-B")
    }

    @Test
    fun fullBackupZipIsSavedAndShared() {
        seed()
        val v = backupScreen()
        v.findViewById<View>(R.id.btn_export_excel).performClick()
        AppHarness.waitUntil { text(v, R.id.tv_status).startsWith("✅") }
        val zip = File(docs, text(v, R.id.tv_status).removePrefix("✅ Saved: "))
        ZipFile(zip).use { z ->
            assertEquals(listOf("1_Students.csv", "2_Marks.csv", "3_Attendance.csv", "4_Fees.csv", "5_Summary.csv"), z.entries().toList().map { it.name })
            val students = z.getInputStream(z.getEntry("1_Students.csv")).reader().readText()
            assertTrue(students, students.contains("A-101,Asha Rani,5-A") && students.contains("A-102,Bala Krishna,6-B"))
            assertTrue(z.getInputStream(z.getEntry("2_Marks.csv")).reader().readText().contains("Unit Test 2"))
            assertTrue(z.getInputStream(z.getEntry("4_Fees.csv")).reader().readText().contains("30000"))
        }

        v.findViewById<View>(R.id.btn_share_excel).performClick()
        AppHarness.waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        // The share intent is a chooser; the send intent is inside its EXTRA_INTENT.
        val send = shadowOf(main).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("application/zip", send.type)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("com.prilebex.sms.fileprovider", uri.authority)
        // Reading through the provider URI yields exactly as many bytes as the saved zip, so the
        // shared file is the one just written.
        assertEquals(zip.length(), main.contentResolver.openInputStream(uri)!!.use { it.readBytes().size.toLong() })
    }

    @Test
    fun exportAllPdfWritesEveryStudentsReport() {
        seed()
        val v = backupScreen()
        v.findViewById<View>(R.id.btn_export_all_pdf).performClick()
        AppHarness.waitUntil { text(v, R.id.tv_status).startsWith("✅") }
        // One PDF for each of the two seeded students.
        assertEquals("✅ 2 PDFs ready", text(v, R.id.tv_status))
        for ((adm, name) in listOf("A-101" to "Asha Rani", "A-102" to "Bala Krishna")) {
            // single fails when no file, or more than one, matches Report_<admission no>_*.pdf.
            val pdf = docs.listFiles()!!.single { it.name.startsWith("Report_${adm}_") && it.name.endsWith(".pdf") }
            val reader = PdfReader(pdf.path)
            val page = PdfTextExtractor.getTextFromPage(reader, 1)
            reader.close()
            assertTrue(page, page.contains("Student Progress Report") && page.contains(name))
        }
    }

    @Test
    fun csvTemplateIsSavedWhereTheUserChose() {
        TestSession.admin()
        val v = backupScreen()
        // The picker result points here, so the template must be written to this cache file.
        val out = File(RuntimeEnvironment.getApplication().cacheDir, "students_template.csv")
        assertEquals("✅ Template saved!", pick(v, R.id.btn_download_template, out))
        assertEquals(CsvImporter.getSampleCsvTemplate(), out.readText())
    }

    @Test
    fun csvImportPreviewsImportsAndListsStudents() {
        TestSession.admin()
        addStudent("Asha Rani", "A-101", "5-A")
        // Asha already exists, Charan has an ISO date and a lowercase gender, the third row has no
        // admission number, and Divya has zero fees and zero days.
        val csv = File(RuntimeEnvironment.getApplication().cacheDir, "import.csv").apply {
            writeText(
                "AdmissionNo,Name,Class,Section,ParentName,Mobile,DOB,Gender,TotalFees,Discount,Jun/2024_Working,Jun/2024_Present,Jul/2024_Working,Jul/2024_Present," +
                    "UT1_Telugu,UT1_Hindi,UT1_English,UT1_Maths,UT1_Science,UT1_Social\n" +
                    "A-101,Asha Rani,5-A,A,Mr. Rao,9000000001,15/08/2015,F,20000,0,20,18,22,21,80,70,60,90,85,75\n" +
                    "C-301,Charan Das,7-C,A,Mr. Das,9000000004,2014-03-09,m,18000,1000,20,20,0,0,50,50,50,50,50,50\n" +
                    ",No Number,7-C,A,,,,,,,,,,,,,,,,\n" +
                    "D-401,Divya Nair,7-C,B,Mrs. Nair,9000000005,,,0,0,0,0,0,0,40,45,50,55,60,65\n"
            )
        }
        val v = backupScreen()
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.card_import).visibility)
        // Parsing the picked file opens the preview dialog checked below.
        pick(v, R.id.btn_import_csv, csv)
        val preview = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Import Preview", shadowOf(preview).title.toString())
        // 3 students because the blank-number row is dropped. Fees and attendance count 2 because
        // Divya's are all zero, and all three have marks.
        assertTrue(shadowOf(preview).message.toString(), shadowOf(preview).message.startsWith(
            "✅ 3 students\n💰 2 with fees\n📅 2 with attendance\n📊 3 with marks\n\n• Asha Rani (A-101) 5-A\n• Charan Das (C-301) 7-C"))
        // Row numbering counts the header as row 1, so row 4 is the third data row.
        assertTrue(shadowOf(preview).message.toString(), shadowOf(preview).message.endsWith("• Divya Nair (D-401) 7-C\n\n⚠ Skipped: Row 4: empty adm"))
        preview.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHarness.waitUntil { ShadowAlertDialog.getLatestAlertDialog() !== preview }
        val done = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("✅ Import Complete", shadowOf(done).title.toString())
        // Asha existed, so New is 2. Attendance counts stored months: Asha's June and July plus
        // Charan's June, 3 in all.
        assertEquals("✅ Done!\nNew: 2  Existing: 1  Failed: 0\nFees: 2  Attendance: 3  Marks: 3", shadowOf(done).message.toString())

        val charan = api { ApiClient.service.getStudents() }!!.single { it.admissionNumber == "C-301" }
        // The ISO date is stored as 09/03/2014 and "m" as Male.
        assertEquals(listOf("Charan Das", "09/03/2014", "Male"), listOf(charan.name, charan.dateOfBirth, charan.gender))
        assertEquals(1000.0, api { ApiClient.service.getFees(charan.id) }!!.fee!!.discountAmount, 0.0)
        // Charan's July had 0 working days, so only June's 20 present is kept.
        assertEquals(listOf(20), api { ApiClient.service.getMonthlyAttendance(charan.id) }!!.map { it.presentDays })

        val rv = TestSession.open(main, R.id.studentsFragment).requireView().findViewById<RecyclerView>(R.id.recycler_view)
        AppHarness.waitUntil { names(rv) == listOf("Asha Rani", "Charan Das", "Divya Nair") }
    }

    @Test
    fun csvWithoutValidRowShowsParserErrorsAndImportsNothing() {
        TestSession.admin()
        val csv = File(RuntimeEnvironment.getApplication().cacheDir, "bad.csv").apply {
            // The header names "Adm" instead of AdmissionNo, so no row can be read.
            writeText("Adm,Name,Class\nA-1,Asha,5-A\nA-2,Bala,5-A\n")
        }
        val v = backupScreen()
        val before = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("❌ No data.\nMissing 'AdmissionNo'", pick(v, R.id.btn_import_csv, csv))
        val noName = File(RuntimeEnvironment.getApplication().cacheDir, "noname.csv").apply { writeText("AdmissionNo,Name,Class\nA-1,,5-A\n") }
        // Row 2 is the first data row; with its name empty there is no data left.
        assertEquals("❌ No data.\nRow 2: empty name", pick(v, R.id.btn_import_csv, noName))
        // Neither file opened a preview: the latest alert dialog is still the one from before.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() === before)
        assertTrue(api { ApiClient.service.getStudents() }!!.isEmpty())
    }
}
