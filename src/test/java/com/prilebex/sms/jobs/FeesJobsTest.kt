/*
 * Drives the fees and instalment screens of the running app under Robolectric and checks what they
 * display, which toasts and dialogs appear, what the API stores and which files get shared. Each
 * test first calls open, which seeds students, fee records and payments through the API and then
 * opens the chosen destination. The helpers below type into fields, click and press dialog
 * buttons, and settle the looper after each step so posted work has run before the next assertion.
 * Every figure is compared as formatted text, so the expected strings trace back to the seeded
 * totals: for example, a total of 12000 with a discount of 2000 leaves 10000 due.
 */
package com.prilebex.sms.jobs

import android.app.AlertDialog
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.prilebex.sms.AppHarness
import com.prilebex.sms.MainActivity
import com.prilebex.sms.R
import com.prilebex.sms.TestSession
import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.CreatePaymentRequest
import com.prilebex.sms.api.SaveFeesRequest
import com.prilebex.sms.api.SaveInstalmentRequest
import com.prilebex.sms.jobs.FeesAttendanceSupport.pdfText
import com.prilebex.sms.jobs.FeesAttendanceSupport.pick
import com.prilebex.sms.jobs.FeesAttendanceSupport.row
import com.prilebex.sms.jobs.FeesAttendanceSupport.select
import com.prilebex.sms.jobs.FeesAttendanceSupport.stream
import com.prilebex.sms.jobs.FeesAttendanceSupport.student
import com.prilebex.sms.ui.fees.FeesViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class FeesJobsTest {

    /**
     * open sets main and fragment; screen, payments and savedFees all read through fragment, so
     * touching any of them before open throws for an uninitialised lateinit property.
     */
    private lateinit var main: MainActivity
    private lateinit var fragment: Fragment
    private val screen get() = fragment.requireView()
    /**
     * Server ids of the seeded students, keyed by first name; the API requests take Int, so every
     * use converts with toInt.
     */
    private val ids = HashMap<String, Long>()

    /** Three students; Chitra (class 6) owes 5000 of 8000, Asha has paid her 3000 in full. */
    private fun open(destination: Int) {
        TestSession.admin()
        ids["Asha"] = student("Asha Rao", "A-101", "5")
        ids["Bilal"] = student("Bilal Khan", "A-102", "5")
        ids["Chitra"] = student("Chitra Iyer", "A-201", "6")
        runBlocking {
            // Seeds Asha with total 3000 and paid 3000, so she owes 0, and Chitra with 8000 and
            // 3000, so she owes 5000. Bilal gets no record, and the refusal and pending-report
            // tests rely on that.
            for ((who, total, paid) in listOf(Triple("Asha", 3000.0, 3000.0), Triple("Chitra", 8000.0, 3000.0))) {
                ApiClient.service.saveFees(SaveFeesRequest(ids[who]!!.toInt(), total))
                ApiClient.service.createPayment(CreatePaymentRequest(ids[who]!!.toInt(), paid, "Cash", "", ""))
            }
        }
        // The screen opens only after seeding, so its first load already sees these records.
        main = TestSession.mainScreen()
        fragment = TestSession.open(main, destination)
    }

    /**
     * The root defaults to the fragment's view; pass a dialog's view to read a field inside that
     * dialog.
     */
    private fun text(id: Int, root: View = screen) = root.findViewById<TextView>(id).text.toString()
    /**
     * performClick only runs the handler; idle lets the work it posts finish before the caller
     * asserts.
     */
    private fun click(id: Int, root: View = screen) { root.findViewById<View>(id).performClick(); AppHarness.idle() }
    /**
     * Returns the most recent AlertDialog that was shown, which may already be dismissed; press
     * throws if none was ever shown.
     */
    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog()
    private fun press(which: Int) { dialog().getButton(which).performClick(); AppHarness.idle() }
    private val payments get() = screen.findViewById<RecyclerView>(R.id.rv_payment_history)
    /**
     * With the fragment as owner, the provider returns the FeesViewModel already held in the
     * fragment's store, so this reads the fee record the screen observes rather than a new one.
     */
    private val savedFees get() = ViewModelProvider(fragment)[FeesViewModel::class.java].fees.value

    /**
     * All three fields are overwritten, and the reason defaults to empty, so a reason typed
     * earlier does not carry over.
     */
    private fun saveFees(total: String, discount: String, reason: String = "") {
        screen.findViewById<EditText>(R.id.et_total_fees).setText(total)
        screen.findViewById<EditText>(R.id.et_discount_amount).setText(discount)
        screen.findViewById<EditText>(R.id.et_discount_reason).setText(reason)
        click(R.id.btn_save_fees)
    }

    /** Opens the payment dialog, fills it and saves; returns the amount it proposed. */
    private fun pay(amount: String, mode: Int = R.id.rb_cash, ref: String = "", notes: String = ""): String {
        click(R.id.btn_add_payment)
        val form = shadowOf(dialog()).view
        val proposed = text(R.id.et_payment_amount, form)
        form.findViewById<EditText>(R.id.et_payment_amount).setText(amount)
        form.findViewById<RadioButton>(mode).isChecked = true
        form.findViewById<EditText>(R.id.et_ref_number).setText(ref)
        form.findViewById<EditText>(R.id.et_payment_notes).setText(notes)
        press(AlertDialog.BUTTON_POSITIVE)
        return proposed
    }

    /**
     * Order is after-discount, paid, due, progress, status; the expected lists in the tests follow
     * this order.
     */
    private fun figures() = listOf(R.id.tv_after_discount_display, R.id.tv_paid_display, R.id.tv_due_display,
        R.id.tv_fee_progress, R.id.tv_fee_status).map { text(it) }

    @Test
    fun setFeesThenRecordAndDeletePayments() {
        open(R.id.feesFragment)
        // Chitra's record is re-saved with a discount and reason after the screen has opened.
        // Waiting for the reason field to show it proves that picking a student loads that
        // student's record from the server.
        runBlocking { ApiClient.service.saveFees(SaveFeesRequest(ids["Chitra"]!!.toInt(), 8000.0, 1500.0, "Sibling")) }
        pick(screen.findViewById(R.id.student_selector), "6", "Chitra Iyer")
        AppHarness.waitUntil { text(R.id.et_discount_reason) == "Sibling" }
        // Bilal has no fee record: the fields are cleared and the summary shows zeros.
        pick(screen.findViewById(R.id.student_selector), "5", "Bilal Khan")
        AppHarness.waitUntil { text(R.id.et_total_fees).isEmpty() }
        assertEquals(listOf("", ""), listOf(text(R.id.et_discount_amount), text(R.id.et_discount_reason)))
        assertEquals("₹0", text(R.id.tv_after_discount_display))
        saveFees("12000", "2000", "Sibling")
        // 2000 of 12000 is 16.67 %, which is displayed rounded to one decimal.
        assertEquals("₹2000 (16.7%)", text(R.id.tv_discount_display))
        assertEquals(listOf("₹10000", "₹0", "₹10000", "0% paid", "⚠️ PENDING: ₹10000"), figures())
        // Waits until the view model holds the saved total; the payment dialog checks for a saved
        // record first.
        AppHarness.waitUntil { savedFees?.totalFees == 12000.0 }
        AppHarness.waitUntil { ShadowToast.getTextOfLatestToast() == "Fee record saved!" }

        assertEquals("10000", pay("4000", R.id.rb_online, "UPI-778", "Term 1"))
        AppHarness.waitUntil { payments.adapter!!.itemCount == 1 && text(R.id.tv_paid_display) == "₹4000" }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("✅ Payment saved! Receipt: CMS-"))
        // After a save a receipt dialog stays open; the negative button closes it before the next
        // payment.
        assertTrue(shadowOf(dialog()).message.startsWith("Receipt: CMS-"))
        press(AlertDialog.BUTTON_NEGATIVE)
        assertEquals("6000", pay("1000"))
        AppHarness.waitUntil { payments.adapter!!.itemCount == 2 && text(R.id.tv_paid_display) == "₹5000" }
        press(AlertDialog.BUTTON_NEGATIVE)
        assertEquals(listOf("₹10000", "₹5000", "₹5000", "50% paid", "⚠️ PENDING: ₹5000"), figures())
        assertEquals("2 payments recorded", text(R.id.tv_payment_count))
        // Position 1 holds the first payment (4000 online) and position 0 the later 1000 cash
        // payment, so the list shows the newest payment first.
        val online = row(payments, 1)
        assertEquals(listOf("₹4000", "📱 Online", "Ref: UPI-778", "Term 1"), listOf(R.id.tv_payment_amount,
            R.id.tv_payment_mode, R.id.tv_payment_ref, R.id.tv_payment_notes).map { text(it, online) })
        assertEquals("💵 Cash", text(R.id.tv_payment_mode, row(payments, 0)))

        // Deleting row 0 removes the 1000 cash payment and needs a confirmation press. Paid falls
        // back to 4000, and due becomes 10000 − 4000 = 6000, which is 40 % paid.
        row(payments, 0).findViewById<ImageButton>(R.id.btn_delete_payment).performClick()
        AppHarness.idle()
        press(AlertDialog.BUTTON_POSITIVE)
        AppHarness.waitUntil { payments.adapter!!.itemCount == 1 && text(R.id.tv_paid_display) == "₹4000" }
        assertEquals("Payment deleted", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("₹10000", "₹4000", "₹6000", "40% paid", "⚠️ PENDING: ₹6000"), figures())
        assertEquals("1 payment recorded", text(R.id.tv_payment_count))
    }

    @Test
    fun invalidFeesAndPaymentsAreRefused() {
        open(R.id.feesFragment)
        pick(screen.findViewById(R.id.student_selector), "5", "Bilal Khan")
        AppHarness.waitUntil { text(R.id.tv_payment_count) == "No payments recorded yet" }
        click(R.id.btn_add_payment)
        assertEquals("Please save fee details first", ShadowToast.getTextOfLatestToast())
        saveFees("0", "0")
        assertEquals("Enter valid total fees", ShadowToast.getTextOfLatestToast())
        saveFees("1000", "2000")
        assertEquals("Discount cannot exceed total fees", ShadowToast.getTextOfLatestToast())
        saveFees("5000", "0")
        AppHarness.waitUntil { savedFees?.totalFees == 5000.0 }

        // With 5000 due, an empty amount, zero and 5001 are each refused. The API check at the end
        // confirms that none of these attempts stored a payment.
        for ((amount, refusal) in listOf("" to "Enter valid amount", "0" to "Enter valid amount",
                "5001" to "Amount exceeds due ₹5000")) {
            pay(amount)
            assertEquals(refusal, ShadowToast.getTextOfLatestToast())
        }
        val stored = runBlocking { ApiClient.service.getPayments(ids["Bilal"]!!.toInt()) }.body()!!.data!!
        assertEquals(0, stored.size)
    }

    @Test
    fun paymentReceiptIsAPdfSharedThroughTheFileProvider() {
        open(R.id.feesFragment)
        pick(screen.findViewById(R.id.student_selector), "6", "Chitra Iyer")
        // Waits for both the seeded payment row and the loaded fee record before printing.
        AppHarness.waitUntil { payments.adapter!!.itemCount == 1 && savedFees != null }
        row(payments, 0).findViewById<Button>(R.id.btn_print_receipt).performClick()
        var sent: Intent? = null
        // nextStartedActivity removes the intent from the shadow's queue; also keeps it in sent
        // while the loop waits for a non-null value.
        AppHarness.waitUntil { shadowOf(main).nextStartedActivity?.also { sent = it } != null }
        assertEquals(Intent.ACTION_CHOOSER, sent!!.action)
        val uri = stream(sent!!)
        // The file provider URI points into the cache directory, so the PDF is found again under
        // cacheDir by its last path segment.
        assertTrue(uri.toString(), uri.toString().startsWith("content://com.prilebex.sms.fileprovider/cache/FeeReceipt_Chitra_Iyer_"))
        val file = File(RuntimeEnvironment.getApplication().cacheDir, uri.lastPathSegment!!)
        val pdf = pdfText(file)
        // The PDF shows amounts with thousands separators and spells out the payment in words,
        // unlike the on-screen ₹ figures.
        for (figure in listOf("FEE RECEIPT", "Chitra Iyer", "A-201", "Total Annual Fees", "8,000", "Amount Received (this payment)",
                "3,000", "Balance Pending", "5,000", "Three Thousand Rupees Only", "Payment Mode: Cash"))
            assertTrue("receipt shows $figure", pdf.contains(figure))
    }

    @Test
    fun pendingFeeReportCountsDuesMakesAPdfAndSharesOnWhatsApp() {
        open(R.id.feesFragment)
        pick(screen.findViewById(R.id.student_selector), "5", "Bilal Khan")
        saveFees("12000", "2000")
        AppHarness.waitUntil { savedFees?.totalFees == 12000.0 }
        pay("4000")
        AppHarness.waitUntil { text(R.id.tv_paid_display) == "₹4000" }
        press(AlertDialog.BUTTON_NEGATIVE)

        // All classes: Bilal owes 6000, Chitra 5000; Asha has paid in full.
        fun report(option: Int): AlertDialog {
            click(R.id.btn_pending_report)
            // The report first shows a list dialog with a choice of scope. Picking an item
            // replaces it with an action dialog, so the helper waits until the latest dialog is no
            // longer the list.
            AppHarness.waitUntil { dialog()?.isShowing == true && dialog().listView != null }
            assertEquals(listOf("📋 All Classes", "Class 5", "Class 6"), shadowOf(dialog()).items.map { it.toString() })
            val list = dialog()
            shadowOf(list).clickOnItem(option)
            AppHarness.waitUntil { dialog() !== list }
            return dialog()
        }
        assertEquals("2 students with pending fees\nTotal Due: ₹11000\n\nChoose an action:",
            shadowOf(report(0)).message.toString())
        // The positive action writes the PDF to the app's external documents folder, named with
        // today's date in dd-MM-yyyy, and shares it through the file provider.
        press(AlertDialog.BUTTON_POSITIVE)
        var sent: Intent? = null
        AppHarness.waitUntil { shadowOf(main).nextStartedActivity?.also { sent = it } != null }
        val day = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(Date())
        assertEquals("content://com.prilebex.sms.fileprovider/documents/PendingFees_All_Classes_$day.pdf", stream(sent!!).toString())
        assertEquals("PDF ready: PendingFees_All_Classes_$day.pdf", ShadowToast.getTextOfLatestToast())
        val docs = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        val pdf = pdfText(File(docs, "PendingFees_All_Classes_$day.pdf"))
        for (figure in listOf("Pending Fee Report", "Total Pending Students: 2", "Bilal Khan", "Chitra Iyer", "Rs.11000"))
            assertTrue("report shows $figure", pdf.contains(figure))
        assertTrue(!pdf.contains("Asha Rao"))

        // One class, shared on WhatsApp with the PDF and a text summary.
        assertEquals("1 students with pending fees\nTotal Due: ₹6000\n\nChoose an action:",
            shadowOf(report(1)).message.toString())
        // Option 1 is Class 5, where only Bilal owes. The neutral action targets the WhatsApp
        // package and sends both the class PDF and a text summary.
        press(AlertDialog.BUTTON_NEUTRAL)
        AppHarness.waitUntil { shadowOf(main).nextStartedActivity?.also { sent = it } != null }
        assertEquals("com.whatsapp", sent!!.`package`)
        assertEquals("content://com.prilebex.sms.fileprovider/documents/PendingFees_Class_5_$day.pdf", stream(sent!!).toString())
        val message = sent!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(message, message.contains("1. Bilal Khan — Due: ₹6000") && message.contains("*Total Pending: ₹6000*"))
        assertTrue(pdfText(File(docs, "PendingFees_Class_5_$day.pdf")).contains("Bilal Khan"))
    }

    @Test
    fun instalmentPlanPaymentsAndDeletionFollowInListAndSummary() {
        // Instalment plans use their own screen and their own student spinner; the wait for more
        // than one entry shows that the students have loaded.
        open(R.id.instalmentsFragment)
        val spinner = screen.findViewById<Spinner>(R.id.spinner_student)
        AppHarness.waitUntil { (spinner.adapter?.count ?: 0) > 1 }
        select(spinner, "Bilal Khan")
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.btn_create_plan).visibility)
        // Confirming the plan dialog with no total typed is refused with a toast.
        click(R.id.btn_create_plan)
        press(AlertDialog.BUTTON_POSITIVE)
        assertEquals("Enter valid total", ShadowToast.getTextOfLatestToast())

        click(R.id.btn_create_plan)
        val form = shadowOf(dialog()).view
        form.findViewById<EditText>(R.id.et_plan_total).setText("9000")
        form.findViewById<RadioButton>(R.id.rb_3terms).isChecked = true
        press(AlertDialog.BUTTON_POSITIVE)
        val rv = screen.findViewById<RecyclerView>(R.id.rv_instalments)
        // A total of 9000 split into three terms gives three rows of 3000 each.
        AppHarness.waitUntil { rv.adapter?.itemCount == 3 }
        assertEquals("✅ Instalment plan created!", ShadowToast.getTextOfLatestToast())
        fun rows(field: Int) = (0 until rv.adapter!!.itemCount).map { text(field, row(rv, it)) }
        assertEquals(listOf("Term 1", "Term 2", "Term 3"), rows(R.id.tv_inst_label))
        assertEquals(listOf("₹3000", "₹3000", "₹3000"), rows(R.id.tv_inst_amount))
        assertEquals("Total: ₹9000   Paid: ₹0   Due: ₹9000\n0/3 instalments paid", text(R.id.tv_inst_summary))

        // Term 3 fell due last year (the plan itself sets no due dates).
        runBlocking {
            // Index 2 is Term 3. It is saved again with the same id, student, label and amount
            // plus a past due date, and the payment below then reloads the list, which shows it as
            // Overdue.
            val t3 = ApiClient.service.getInstalments(ids["Bilal"]!!.toInt()).body()!!.data!![2]
            ApiClient.service.saveInstalment(SaveInstalmentRequest(t3.id, t3.studentId, 3, t3.label, t3.amount, "01/04/2025"))
        }
        row(rv, 0).findViewById<Button>(R.id.btn_inst_pay).performClick()
        AppHarness.idle()
        // The payment dialog proposes the instalment's full amount.
        assertEquals("3000", text(R.id.et_paid_amount_inst, shadowOf(dialog()).view))
        press(AlertDialog.BUTTON_POSITIVE)
        AppHarness.waitUntil { rows(R.id.tv_inst_status) == listOf("Paid", "Pending", "Overdue") }
        assertEquals("Payment recorded for Term 1", ShadowToast.getTextOfLatestToast())
        val today = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date())
        // The paid date is today's date in dd/MM/yyyy.
        assertEquals("Paid on: $today", text(R.id.tv_inst_paid_date, row(rv, 0)))
        assertEquals("Total: ₹9000   Paid: ₹3000   Due: ₹6000\n1/3 instalments paid  •  ⚠️ 1 overdue", text(R.id.tv_inst_summary))

        // Deleting an instalment removes the row with no confirmation dialog. Removing Term 2 cuts
        // the total to 6000 and the due to 6000 − 3000 = 3000.
        row(rv, 1).findViewById<ImageButton>(R.id.btn_inst_delete).performClick()
        AppHarness.waitUntil { rv.adapter!!.itemCount == 2 }
        assertEquals(listOf("Term 1", "Term 3"), rows(R.id.tv_inst_label))
        assertEquals("Total: ₹6000   Paid: ₹3000   Due: ₹3000\n1/2 instalments paid  •  ⚠️ 1 overdue", text(R.id.tv_inst_summary))
    }
}
