/*
 * Robolectric tests drive the notices board as an admin, posting through the add dialog and then
 * checking the list rows, the empty view, the share chooser and the server's own notice list.
 * openBoard must run first because it sets the board and rv fields that every other helper reads.
 * post clicks the add button and idles so the dialog exists, and only then does fill take the
 * latest AlertDialog, so each post acts on the dialog it just opened. Checks that follow network
 * work poll with AppHarness.waitUntil rather than reading the list at once.
 */
package com.prilebex.sms.jobs

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.prilebex.sms.AppHarness
import com.prilebex.sms.R
import com.prilebex.sms.TestSession
import com.prilebex.sms.api.ApiClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NoticesJobsTest {

    /**
     * Set by openBoard and read by every helper; as lateinit fields, reading them before openBoard
     * throws.
     */
    private lateinit var board: Fragment
    private lateinit var rv: RecyclerView

    private fun openBoard() {
        board = TestSession.open(TestSession.mainScreen(), R.id.noticesFragment)
        rv = board.requireView().findViewById(R.id.rv_notices)
    }

    /**
     * Gives the titles in adapter order, read from tv_notice_title of each row that rows returns;
     * the tests compare whole lists, so order matters.
     */
    private fun titles() = rows(rv).map { it.text(R.id.tv_notice_title) }

    /**
     * Works on ShadowAlertDialog's latest dialog, so it must be called only after the dialog has
     * been shown and idled; category is a spinner position, not an id.
     */
    private fun fill(title: String, content: String, category: Int, pin: Boolean): AlertDialog {
        val d = ShadowAlertDialog.getLatestAlertDialog()
        d.findViewById<EditText>(R.id.et_notice_title).setText(title)
        d.findViewById<EditText>(R.id.et_notice_content).setText(content)
        d.findViewById<Spinner>(R.id.spinner_notice_category).setSelection(category)
        d.findViewById<CheckBox>(R.id.cb_pin_notice).isChecked = pin
        return d
    }

    private fun post(title: String, content: String, category: Int, pin: Boolean) {
        board.requireView().findViewById<View>(R.id.fab_add_notice).performClick(); AppHarness.idle()
        fill(title, content, category, pin).press(AlertDialog.BUTTON_POSITIVE)
    }

    @Test
    fun postEditPinShareAndDeleteNotices() {
        TestSession.admin()
        openBoard()
        // The empty view shows before anything is posted, which also shows the first load has
        // finished.
        AppHarness.waitUntil { board.requireView().findViewById<View>(R.id.tv_empty).visibility == View.VISIBLE }

        post("Sports Day", "Friday on the ground", 4, false)
        AppHarness.waitUntil { rv.adapter!!.itemCount == 1 }
        post("Fee due", "Term 2 fees by the 10th", 3, false)
        AppHarness.waitUntil { rv.adapter!!.itemCount == 2 }
        // The later post is expected first, so unpinned notices are listed newest first.
        assertEquals(listOf("Fee due", "Sports Day"), titles())
        assertEquals(View.GONE, board.requireView().findViewById<View>(R.id.tv_empty).visibility)
        // Row 1 is Sports Day, posted with spinner position 4, whose label is expected to read "🎉
        // Event".
        assertEquals("🎉 Event", rows(rv)[1].text(R.id.tv_notice_category))

        // Pinning moves a notice to the top with its badge.
        rows(rv)[1].findViewById<View>(R.id.btn_notice_pin).performClick()
        AppHarness.waitUntil { titles().first() == "Sports Day" }
        assertEquals(View.VISIBLE, rows(rv)[0].findViewById<View>(R.id.tv_pin_badge).visibility)
        assertEquals("📌 Unpin", rows(rv)[0].text(R.id.btn_notice_pin))

        // Editing keeps the notice and its pin, with the new text.
        rows(rv)[0].findViewById<View>(R.id.btn_notice_edit).performClick(); AppHarness.idle()
        val edit = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Sports Day", edit.findViewById<EditText>(R.id.et_notice_title).text.toString())
        assertTrue(edit.findViewById<CheckBox>(R.id.cb_pin_notice).isChecked)
        edit.findViewById<EditText>(R.id.et_notice_title).setText("Sports Day moved")
        edit.press(AlertDialog.BUTTON_POSITIVE)
        AppHarness.waitUntil { titles().first() == "Sports Day moved" }
        assertEquals(2, rv.adapter!!.itemCount)

        rows(rv)[0].findViewById<View>(R.id.btn_notice_pin).performClick()
        // Unpinning drops the notice back under the newer "Fee due", restoring the newest-first
        // order.
        AppHarness.waitUntil { titles() == listOf("Fee due", "Sports Day moved") }
        assertEquals(View.GONE, rows(rv)[1].findViewById<View>(R.id.tv_pin_badge).visibility)

        rows(rv)[0].findViewById<View>(R.id.btn_notice_share).performClick()
        // The share button starts a chooser; the notice text sits in the Intent wrapped as
        // EXTRA_INTENT, not on the chooser itself.
        val chooser = shadowOf(board.requireActivity()).nextStartedActivity
        // The untyped getParcelableExtra is deprecated; the suppression only silences that
        // warning.
        @Suppress("DEPRECATION")
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // Expected shape is a megaphone, the title between asterisks, a blank line, then the
        // content; anything after that is not checked.
        assertTrue(text, text.startsWith("📢 *Fee due*\n\nTerm 2 fees by the 10th"))

        rows(rv)[0].findViewById<View>(R.id.btn_notice_delete).performClick(); AppHarness.idle()
        ShadowAlertDialog.getLatestAlertDialog().press(AlertDialog.BUTTON_POSITIVE)
        AppHarness.waitUntil { titles() == listOf("Sports Day moved") }
        // Reads the backend through a blocking call on the suspend API, so the delete is proven on
        // the server and not only in the adapter.
        assertEquals(listOf("Sports Day moved"), runBlocking { ApiClient.service.getNotices() }.body()!!.data!!.map { it.title })
    }

    @Test
    fun aNoticeWithoutTitleIsRefusedAndCancelDeletesNothing() {
        TestSession.admin()
        openBoard()
        // A title of only spaces counts as missing; the refusal is expected at once, so the toast
        // is read without waiting.
        post("  ", "no title", 0, true)
        assertEquals("Enter title", ShadowToast.getTextOfLatestToast())
        post("Holiday", "Monday", 1, false)
        AppHarness.waitUntil { rv.adapter!!.itemCount == 1 }
        rows(rv)[0].findViewById<View>(R.id.btn_notice_delete).performClick(); AppHarness.idle()
        ShadowAlertDialog.getLatestAlertDialog().press(AlertDialog.BUTTON_NEGATIVE)
        // Cancel leaves no state change to wait for, so a fixed pause plus idle gives any stray
        // delete time to land before both checks.
        Thread.sleep(300); AppHarness.idle()
        assertEquals(listOf("Holiday"), titles())
        // The server count confirms that Cancel sent no delete.
        assertEquals(1, runBlocking { ApiClient.service.getNotices() }.body()!!.data!!.size)
    }
}
