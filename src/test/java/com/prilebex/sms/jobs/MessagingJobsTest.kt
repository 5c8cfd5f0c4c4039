/*
 * Exercises the WhatsApp and push notification screens as an admin and as a teacher. The WhatsApp
 * test seeds students with fees and monthly attendance through the API, then changes template and
 * class spinners, reading the recipient rows laid out by rows(), the started wa.me intent and the
 * bulk preview dialog. The notification test writes straight to the school's notifications
 * collection in Firestore, sends through the preview and confirm dialogs, and then checks the
 * stored documents and the history list of the last five. The order of spinner changes matters,
 * because each change refilters the same list before it is read.
 */
package com.prilebex.sms.jobs

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.FirebaseFirestore
import com.prilebex.sms.AppHarness
import com.prilebex.sms.R
import com.prilebex.sms.TestSession
import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.CreateStudentRequest
import com.prilebex.sms.api.CreateUserRequest
import com.prilebex.sms.api.SaveFeesRequest
import com.prilebex.sms.api.SaveMonthlyAttendanceRequest
import kotlinx.coroutines.runBlocking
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
class MessagingJobsTest {

    @Test
    fun whatsAppTemplatesPickRecipientsAndSendOneParentTheMessage() {
        TestSession.admin()
        runBlocking {
            val s = ApiClient.service
            // The mobile numbers mix dashes and spaces, and the third student has none.
            val ids = listOf(CreateStudentRequest("Asha Rao", "A1", "6", mobileNumber = "98765-43210"),
                CreateStudentRequest("Bala Kumar", "A2", "6", mobileNumber = "91 91234 56789"),
                CreateStudentRequest("Chitra Das", "A3", "7"))
                .map { (s.createStudent(it).body()!!.data!!["id"] as Number).toInt() }
            s.saveFees(SaveFeesRequest(ids[0], 10000.0))
            s.saveMonthlyAttendance(SaveMonthlyAttendanceRequest(ids[0], "2026-06", "June", 20, 18))
            s.saveMonthlyAttendance(SaveMonthlyAttendanceRequest(ids[1], "2026-06", "June", 20, 12))
            s.saveMonthlyAttendance(SaveMonthlyAttendanceRequest(ids[1], "2026-07", "July", 20, 16))
        }
        val f = TestSession.open(TestSession.mainScreen(), R.id.whatsappFragment)
        val v = f.requireView()
        val rv = v.findViewById<RecyclerView>(R.id.rv_wa_recipients)
        val tpl = v.findViewById<Spinner>(R.id.spin_wa_template)
        val cls = v.findViewById<Spinner>(R.id.spin_wa_class)
        // The class spinner holds three entries once loaded: the two classes plus one more.
        AppHarness.waitUntil { (cls.adapter?.count ?: 0) == 3 }
        fun names() = rows(rv).map { it.text(R.id.tv_wa_name) }

        // Fee reminder: only the parent with fees due.
        assertEquals(listOf("Asha Rao"), names())
        // Only the first student has fees, and none are paid, so the whole 10,000 is due.
        assertEquals("Due: ₹10,000", rows(rv)[0].text(R.id.tv_wa_due))
        assertEquals("1 parents will receive this message", v.text(R.id.tv_wa_summary))

        // Low attendance: 28 of 40 days (70%) is below 75%, 18 of 20 is not, no months is left out.
        tpl.setSelection(1); AppHarness.idle()
        assertEquals(listOf("Bala Kumar"), names())
        rows(rv)[0].findViewById<View>(R.id.btn_wa_send).performClick()
        // The send button starts a VIEW intent on a wa.me link, read here from the activity's
        // queue of started intents.
        val sent = shadowOf(f.requireActivity()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, sent.action)
        assertEquals("wa.me", sent.data!!.host)
        // Only digits are kept from the number, so 91 91234 56789 becomes 919123456789.
        assertEquals("/919123456789", sent.data!!.path)
        assertTrue(sent.data!!.getQueryParameter("text")!!.contains("Bala Kumar (6) has attendance below 75%"))

        // Bulk preview counts and quotes the list's recipients, as the template and class filter them.
        fun bulk(): List<String> {
            v.findViewById<View>(R.id.btn_wa_preview).performClick(); AppHarness.idle()
            return AppHarness.texts((ShadowDialog.getLatestDialog() as AlertDialog).window!!.decorView)
        }
        val low = bulk()
        assertTrue(low.toString(), "Bulk Send — 1 parents" in low)
        assertTrue(low.toString(), low.any { it.startsWith("Preview:\n\nDear Parent,\n\nYour child Bala Kumar (6)") })
        tpl.setSelection(0); cls.setSelection(2); AppHarness.idle()
        assertEquals(emptyList<String>(), names())
        val none = bulk()
        assertTrue(none.toString(), "Bulk Send — 0 parents" in none)
        // With no recipient the preview has nothing to fill the message with, so it starts with
        // blank lines and then the divider.
        assertTrue(none.toString(), none.any { it.startsWith("Preview:\n\n\n\n─") })

        // General notice for class 7: its parent has no phone, so the send button is off.
        tpl.setSelection(3); cls.setSelection(2); AppHarness.idle()
        assertEquals(listOf("Chitra Das"), names())
        assertFalse(rows(rv)[0].findViewById<View>(R.id.btn_wa_send).isEnabled)

        // Class 6 with template 4 gives both class 6 parents, and the preview quotes the first of
        // them.
        cls.setSelection(1); tpl.setSelection(4); AppHarness.idle()
        val shown = bulk()
        assertTrue(shown.toString(), "Bulk Send — 2 parents" in shown)
        assertTrue(shown.toString(), shown.any { it.startsWith("Preview:\n\n🎉 Wishing Asha Rao a very Happy Birthday!") })
    }

    @Test
    fun composeSendToAClassAndTheLastFiveShowUnderIt() {
        TestSession.admin()
        val col = FirebaseFirestore.getInstance().collection("schools").document("s1").collection("notifications")
        // Existing notification documents are deleted so the history starts out empty.
        col.get().result.documents.forEach { it.reference.delete() }
        val main = TestSession.mainScreen()
        val v = TestSession.open(main, R.id.sendNotificationFragment).requireView()
        AppHarness.waitUntil { v.text(R.id.tv_notif_history) == "No notifications sent yet." }
        val title = v.findViewById<EditText>(R.id.et_notif_title)
        val body = v.findViewById<EditText>(R.id.et_notif_body)
        val send = v.findViewById<View>(R.id.btn_send_notification)

        // Missing title or message is refused.
        v.findViewById<View>(R.id.btn_preview_notification).performClick()
        assertEquals("Enter title and message", ShadowToast.getTextOfLatestToast())
        send.performClick()
        assertEquals("Enter notification title", ShadowToast.getTextOfLatestToast())
        title.setText("Only a title"); send.performClick()
        assertEquals("Enter notification message", ShadowToast.getTextOfLatestToast())
        title.setText("")

        // Five older documents are added after the empty check, with sentAt running from 1000 to
        // 5000.
        for (i in 1..5) col.add(mapOf("title" to "Old $i", "targetLabel" to "All", "sentAt" to 1_000L * i))

        // A type fills the empty fields with its template; the target is a class.
        v.findViewById<Spinner>(R.id.spin_notif_type).setSelection(1); AppHarness.idle()
        assertEquals("Fee Payment Reminder", title.text.toString())
        // Target position 5 is Class 1, as the preview text then shows.
        v.findViewById<Spinner>(R.id.spin_notif_target).setSelection(5); AppHarness.idle()
        v.findViewById<View>(R.id.btn_preview_notification).performClick(); AppHarness.idle()
        val preview = ShadowDialog.getLatestDialog() as AlertDialog
        val text = AppHarness.texts(preview.window!!.decorView).first { it.startsWith("Fee Payment Reminder\n\n") }
        assertTrue(text, text.contains("Dear Parent") && text.contains("Target: 📚 Class 1"))
        // The preview's positive button leads to a confirm dialog, and its positive button sends.
        preview.press(AlertDialog.BUTTON_POSITIVE)
        (ShadowDialog.getLatestDialog() as AlertDialog).press(AlertDialog.BUTTON_POSITIVE)
        AppHarness.waitUntil { v.text(R.id.tv_notif_history).contains("Fee Payment Reminder") }
        assertEquals("✅ Notification sent to 📚 Class 1", ShadowToast.getTextOfLatestToast())
        // A successful send clears the title field.
        assertEquals("", title.text.toString())

        val doc = col.whereEqualTo("title", "Fee Payment Reminder").get().result.documents.single()
        // A class target is sent as a topic built from the class and the school id.
        assertEquals("class_1_s1", doc.getString("topic"))
        assertEquals("fee", doc.getString("type"))
        assertEquals("pending", doc.getString("status"))
        assertEquals("s1", doc.getString("schoolId"))
        val history = v.text(R.id.tv_notif_history).lines().filter { it.startsWith("📢") }
        assertEquals(5, history.size)
        assertTrue(history[0], history[0].startsWith("📢 Fee Payment Reminder  →  📚 Class 1"))
        // Six notifications now exist, and the history shows the five newest, newest first: the
        // new one and then Old 5 down to Old 2, so Old 1 is left out.
        assertTrue(history[4], history[4].startsWith("📢 Old 2  →  All"))

        // A quick template fills title and message; sent to the whole school.
        val quick = v.findViewById<LinearLayout>(R.id.ll_quick_templates)
        quick.getChildAt(0).performClick()
        // The first quick template fills the message, checked by its first 22 characters.
        assertEquals("Parent Teacher Meeting", body.text.toString().take(22))
        v.findViewById<Spinner>(R.id.spin_notif_target).setSelection(0); AppHarness.idle()
        send.performClick(); AppHarness.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).press(AlertDialog.BUTTON_POSITIVE)
        AppHarness.waitUntil { v.text(R.id.tv_notif_history).contains("PTM Tomorrow") }
        assertEquals("school_s1", col.whereEqualTo("title", "PTM Tomorrow").get().result.documents.single().getString("topic"))

        // A teacher's "Parents of My Class" goes to the teacher's class, not to every parent.
        runBlocking { ApiClient.service.createUser(CreateUserRequest("Tara", "tara@demo.school", "Teach@123", "teacher", assignedClass = "5-A")) }
        TestSession.login("tara@demo.school", "Teach@123")
        val t = TestSession.open(TestSession.mainScreen(), R.id.sendNotificationFragment).requireView()
        assertEquals("👨‍👩‍👧 Parents of My Class", t.findViewById<Spinner>(R.id.spin_notif_target).selectedItem)
        t.findViewById<EditText>(R.id.et_notif_title).setText("Class trip")
        t.findViewById<EditText>(R.id.et_notif_body).setText("Bring a packed lunch")
        t.findViewById<View>(R.id.btn_send_notification).performClick(); AppHarness.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).press(AlertDialog.BUTTON_POSITIVE)
        AppHarness.waitUntil { t.text(R.id.tv_notif_history).contains("Class trip") }
        // The teacher's class 5-A becomes the topic class_5_A_s1, with the hyphen replaced by an
        // underscore.
        assertEquals("class_5_A_s1", col.whereEqualTo("title", "Class trip").get().result.documents.single().getString("topic"))
    }
}
