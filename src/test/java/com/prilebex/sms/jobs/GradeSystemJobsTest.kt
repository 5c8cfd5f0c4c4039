/*
 * Checks that the grade system chosen on the settings screen drives grading on the Marks screen.
 * gradeScreen opens the settings fragment and waits for the current board to load, save clicks
 * save and returns the confirmation dialog, and marksGrade fills in the Marks screen and reads the
 * grade and failed subjects. marksGrade reads its results without settling the looper, so it
 * depends on the Marks screen recomputing as each field's text is set. The tests move from the
 * default SSC board to CBSE and to custom bands, and confirm each choice through the settings API.
 */
package com.prilebex.sms.jobs

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.prilebex.sms.AppHarness
import com.prilebex.sms.MainActivity
import com.prilebex.sms.R
import com.prilebex.sms.TestSession
import com.prilebex.sms.api.ApiClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GradeSystemJobsTest {


    /**
     * The board label starts empty and is filled once the settings load, so a non-empty label
     * means the screen is ready.
     */
    private fun gradeScreen(main: MainActivity): View {
        val v = TestSession.open(main, R.id.gradeSystemFragment).requireView()
        AppHarness.waitUntil { v.text(R.id.tv_current_board).isNotEmpty() }
        return v
    }

    private fun save(v: View): AlertDialog {
        v.findViewById<View>(R.id.btn_save_grade_system).performClick(); AppHarness.idle()
        // The cast throws if the latest dialog is not an appcompat AlertDialog, for instance when
        // save showed no dialog.
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /** Types the same obtained mark into every subject of the Marks screen; returns grade and failures. */
    private fun marksGrade(main: MainActivity, marks: List<String>, mathsMax: String = "100"): Pair<String, String> {
        val v = TestSession.open(main, R.id.marksFragment).requireView()
        v.findViewById<EditText>(R.id.et_maths_max).setText(mathsMax)
        listOf(R.id.et_telugu_obtained, R.id.et_hindi_obtained, R.id.et_english_obtained,
            R.id.et_maths_obtained, R.id.et_science_obtained, R.id.et_social_obtained)
            .forEachIndexed { i, id -> v.findViewById<EditText>(id).setText(marks[i]) }
        return v.text(R.id.tv_grade) to v.text(R.id.tv_failed_subjects)
    }

    @Test
    fun chooseCbseWithPreviewSaveAndTheMarksGradeFollows() {
        TestSession.admin()
        val main = TestSession.mainScreen()
        val v = gradeScreen(main)
        assertEquals("Current: SSC (State Board)", v.text(R.id.tv_current_board))
        val preview = v.findViewById<TextView>(R.id.tv_grade_preview)
        assertTrue(preview.text.toString(), preview.text.contains("95/100 → A+ (Distinction)"))
        // Under the default SSC board, 85 in every subject grades A.
        assertEquals("A", marksGrade(main, List(6) { "85" }).first)
        // A subject out of 20 needs 35 % of it (7), not 35 marks.
        assertEquals("No failed subjects", marksGrade(main, listOf("85", "85", "85", "18", "85", "85"), "20").second)

        val g = gradeScreen(main)
        g.findViewById<View>(R.id.rb_cbse).performClick(); AppHarness.idle()
        assertEquals(View.VISIBLE, g.findViewById<View>(R.id.card_cbse_config).visibility)
        assertEquals(View.GONE, g.findViewById<View>(R.id.card_ssc_config).visibility)
        val p = g.text(R.id.tv_grade_preview)
        assertTrue(p, p.contains("95/100 → A1 (Outstanding)") && p.contains("30/100 → F (Fail)"))
        // The grade system is saved only after the confirmation dialog is accepted; the stored
        // boardType is then read back through the settings API.
        save(g).press(AlertDialog.BUTTON_POSITIVE)
        AppHarness.waitUntil { ShadowToast.getTextOfLatestToast() == "✅ Grade system updated: CBSE" }
        assertEquals("Current: CBSE", g.text(R.id.tv_current_board))
        assertEquals("CBSE", runBlocking { ApiClient.service.getSettings() }.body()!!.data!!.gradeSystem!!["boardType"])

        // The same 85s now grade A2, so the Marks screen uses the saved board.
        assertEquals("A2", marksGrade(main, List(6) { "85" }).first)
        // CBSE passes a subject on 33 % of its maximum: 20 of 50 passes.
        assertEquals("No failed subjects", marksGrade(main, listOf("85", "85", "85", "20", "85", "85"), "50").second)
    }

    @Test
    fun customBandsAreRequiredThenSavedWithTheirPassMark() {
        TestSession.admin()
        val main = TestSession.mainScreen()
        val v = gradeScreen(main)
        // Choosing custom with no bands at once warns with a toast. Saving is then refused the
        // same way, and because no new dialog appears the latest dialog stays the same object.
        v.findViewById<View>(R.id.rb_custom).performClick(); AppHarness.idle()
        assertEquals("Enter at least one grade band", ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        val before = ShadowDialog.getLatestDialog()
        v.findViewById<View>(R.id.btn_save_grade_system).performClick(); AppHarness.idle()
        assertEquals("Enter at least one grade band", ShadowToast.getTextOfLatestToast())
        assertEquals(before, ShadowDialog.getLatestDialog())

        v.findViewById<EditText>(R.id.et_custom_pass_marks).setText("40")
        v.findViewById<EditText>(R.id.et_custom_pass_pct).setText("40")
        // The line that is not a band is skipped rather than failing the save, since two bands are
        // stored. They come back with A before B even though B was typed first.
        v.findViewById<EditText>(R.id.et_custom_bands).setText("B,Good,40,79,6\nA,Top,80,100,9\nnot a band")
        val d = save(v)
        assertTrue(ShadowDialog.getLatestDialog() != before)
        d.press(AlertDialog.BUTTON_POSITIVE)
        AppHarness.waitUntil { ShadowToast.getTextOfLatestToast() == "✅ Grade system updated: Custom" }
        val saved = runBlocking { ApiClient.service.getSettings() }.body()!!.data!!.gradeSystem!!
        assertEquals("CUSTOM", saved["boardType"])
        assertEquals(listOf("A", "B"), (saved["bands"] as List<*>).map { (it as Map<*, *>)["grade"] })

        assertEquals("A" to "No failed subjects", marksGrade(main, List(6) { "85" }))
        // A Maths mark of 39 is below the pass mark of 40, so the whole result becomes Fail even
        // though every other subject is 90.
        assertEquals("Fail" to "Failed: Maths", marksGrade(main, listOf("90", "90", "90", "39", "90", "90")))

        // Reopened, the custom system loads without a warning and saves again with its points.
        ShadowToast.reset()
        val r = gradeScreen(main)
        // Loading a saved custom system with bands raises no warning toast, and saving it
        // unchanged keeps each band's points.
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        save(r).press(AlertDialog.BUTTON_POSITIVE)
        AppHarness.waitUntil { ShadowToast.getTextOfLatestToast() == "✅ Grade system updated: Custom" }
        val again = runBlocking { ApiClient.service.getSettings() }.body()!!.data!!.gradeSystem!!
        assertEquals(listOf(9.0, 6.0), (again["bands"] as List<*>).map { ((it as Map<*, *>)["points"] as Number).toDouble() })
    }
}
