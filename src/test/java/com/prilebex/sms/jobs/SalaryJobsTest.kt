/*
 * Robolectric tests cover the salary screen's tabs as admin: staff salary structures, the month's
 * payroll, and a report that shares the month. Staff and structures are made straight through
 * ApiClient.service inside runBlocking, then openScreen opens the fragment, sets main and may
 * select a tab. Dialogs are reached as the latest shadow dialog and confirmed with ok, which
 * clicks the positive button and idles. Shares are read through shared, which takes the next
 * started activity from main, so openScreen must run first. Expected money strings follow from the
 * structures set up here.
 */
package com.prilebex.sms.jobs

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.prilebex.sms.AppHarness
import com.prilebex.sms.MainActivity
import com.prilebex.sms.R
import com.prilebex.sms.TestSession
import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.CreateUserRequest
import com.prilebex.sms.api.GeneratePayrollRequest
import com.prilebex.sms.api.MarkPayrollPaidRequest
import com.prilebex.sms.api.SaveSalaryRequest
import com.prilebex.sms.ui.salary.SalaryFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SalaryJobsTest {

    /**
     * Month key with an English month abbreviation, a slash and a four-digit year; the expected
     * texts and the payroll request embed it.
     */
    private val month = SimpleDateFormat("MMM/yyyy", Locale.ENGLISH).format(Date())
    /**
     * Set by openScreen and read by shared, so shared only works after openScreen.
     */
    private lateinit var main: MainActivity

    /** Admin session plus a teacher and an accountant made through users_create.php; returns their uids. */
    private fun adminWithStaff(): Pair<String, String> {
        TestSession.admin()
        return runBlocking {
            // Tara is a teacher assigned class 5 and Arun an accountant; the returned pair holds
            // the uid from each response, in that order.
            ApiClient.service.createUser(CreateUserRequest("Tara Teacher", "tara@demo.school", "Teach@123", "teacher", assignedClass = "5")).body()!!.data!!.uid to
                ApiClient.service.createUser(CreateUserRequest("Arun Accounts", "arun@demo.school", "Accts@123", "accountant")).body()!!.data!!.uid
        }
    }

    /** Both staff with structures (Tara 27,000 gross / 2,300 deductions, Arun 30,000) and the month's payroll. */
    private fun payrollReady(): Pair<String, String> {
        val (tara, arun) = adminWithStaff()
        runBlocking {
            // Tara's gross is 20000+4000+2000+1000 = 27000 and her deductions 1800+500 = 2300,
            // giving net 24700; Arun has basic 30000 only, so the staff total net is 54700.
            ApiClient.service.saveSalaryStructure(SaveSalaryRequest(tara, basicSalary = 20000.0, hra = 4000.0, da = 2000.0,
                ta = 1000.0, pfDeduction = 1800.0, taxDeduction = 500.0))
            ApiClient.service.saveSalaryStructure(SaveSalaryRequest(arun, basicSalary = 30000.0))
        }
        return tara to arun
    }

    private fun openScreen(tab: Int = 0): SalaryFragment {
        main = TestSession.mainScreen()
        val f = TestSession.open(main, R.id.salaryFragment) as SalaryFragment
        AppHarness.waitUntil()
        // The tests use index 1 for payroll and 2 for the report; 0 is the structures list.
        if (tab > 0) { f.requireView().v<TabLayout>(R.id.tabs_salary).getTabAt(tab)!!.select(); AppHarness.waitUntil() }
        return f
    }

    /**
     * Uses Kotlin's first, so a missing name throws NoSuchElementException rather than giving
     * null.
     */
    private fun row(rv: RecyclerView, nameId: Int, name: String) =
        rows(rv).first { it.findViewById<TextView>(nameId).text == name }

    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()
    private fun <T : View> View.v(id: Int): T = findViewById(id)
    /**
     * Casts to the AppCompat AlertDialog; the shadow gives whichever dialog was shown last, so
     * this must follow the click that opens one.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()
    private fun AlertDialog.et(id: Int) = findViewById<EditText>(id)!!
    private fun AlertDialog.ok() { getButton(DialogInterface.BUTTON_POSITIVE).performClick(); AppHarness.idle() }

    /** The text sent through the last share chooser. */
    private fun shared(): Intent {
        // Taking the next started activity consumes it, so each call reads one launch in order;
        // the payload is the Intent wrapped in EXTRA_INTENT.
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    /** The fab's "Select Staff Member" list, then the structure dialog for [name]. */
    private fun addFor(f: SalaryFragment, name: String): AlertDialog {
        f.requireView().v<FloatingActionButton>(R.id.fab_salary).performClick()
        AppHarness.waitUntil()
        val pick = dialog()
        val list = pick.listView
        // List items show the name with the role in parentheses, such as "Tara Teacher (teacher)";
        // the position of the exact match is clicked, and first throws if none matches.
        list.performItemClick(null, (0 until list.count).first { list.getItemAtPosition(it) == name }, 0)
        // The item click opens the structure dialog, which is now the latest one.
        return dialog()
    }

    @Test
    fun addEditAndDeleteSalaryStructures() {
        adminWithStaff()
        val f = openScreen()
        val rv = f.requireView().v<RecyclerView>(R.id.rv_salary)
        val summary = f.requireView().v<TextView>(R.id.tv_salary_summary)
        // No structures are saved yet, so staff count and budget are both zero.
        assertEquals("0 staff  ·  Monthly budget: ₹0", summary.text)

        var d = addFor(f, "Tara Teacher (teacher)")
        assertEquals("Tara Teacher", d.et(R.id.et_sal_name).text.toString())
        d.et(R.id.et_sal_basic).setText("20000"); d.et(R.id.et_sal_hra).setText("4000")
        d.et(R.id.et_sal_da).setText("2000"); d.et(R.id.et_sal_ta).setText("1000")
        d.et(R.id.et_sal_pf).setText("1800"); d.et(R.id.et_sal_tax).setText("500")
        // The preview updates while typing: 27,000 − 2,300 = 24,700.
        assertEquals("Gross: ₹27,000   Deductions: ₹2,300   Net: ₹24,700",
            d.findViewById<TextView>(R.id.tv_sal_net_preview)!!.text.toString())
        d.ok()
        AppHarness.waitUntil { toast() == "✅ Saved: Tara Teacher" }
        d = addFor(f, "Arun Accounts (accountant)")
        d.et(R.id.et_sal_basic).setText("30000")
        d.ok()
        AppHarness.waitUntil { toast() == "✅ Saved: Arun Accounts" }
        // 24,700 for Tara plus 30,000 for Arun.
        assertEquals("2 staff  ·  Monthly budget: ₹54,700", summary.text)
        val tara = row(rv, R.id.tv_sal_name, "Tara Teacher")
        assertEquals("Net: ₹24,700", tara.v<TextView>(R.id.tv_sal_net).text)
        assertEquals("HRA:₹4000  DA:₹2000  TA:₹1000  PF:-₹1800  TDS:-₹500", tara.v<TextView>(R.id.tv_sal_breakdown).text)

        row(rv, R.id.tv_sal_name, "Arun Accounts").v<ImageButton>(R.id.btn_sal_edit).performClick()
        d = dialog()
        assertEquals("30000", d.et(R.id.et_sal_basic).text.toString())
        d.et(R.id.et_sal_basic).setText("32000")
        d.ok()
        // Raising Arun's basic to 32,000 lifts the budget by 2,000 to 56,700.
        AppHarness.waitUntil { summary.text == "2 staff  ·  Monthly budget: ₹56,700" }
        assertEquals("Net: ₹32,000", row(rv, R.id.tv_sal_name, "Arun Accounts").v<TextView>(R.id.tv_sal_net).text)

        row(rv, R.id.tv_sal_name, "Tara Teacher").v<ImageButton>(R.id.btn_sal_delete).performClick()
        dialog().ok()
        AppHarness.waitUntil { toast() == "Deleted: Tara Teacher" }
        // Only Arun's 32,000 remains.
        assertEquals("1 staff  ·  Monthly budget: ₹32,000", summary.text)
        assertEquals(1, rv.adapter!!.itemCount)
    }

    @Test
    fun generatePayrollMarkPaidSlipUpiAndHistory() {
        payrollReady()
        val f = openScreen(tab = 1)
        val v = f.requireView()
        val rv = v.v<RecyclerView>(R.id.rv_salary)
        val summary = v.v<TextView>(R.id.tv_salary_summary)
        // Before generation the payroll tab shows this hint instead of rows.
        assertEquals("Payroll not generated for $month.\nTap + to generate for all staff.", v.v<TextView>(R.id.tv_salary_empty).text)

        v.v<FloatingActionButton>(R.id.fab_salary).performClick()
        assertTrue(AppHarness.texts(dialog().window!!.decorView).contains("Generate Payroll — $month"))
        dialog().ok()
        // Both structures produce a payroll row, so 2 staff, all pending.
        AppHarness.waitUntil { toast() == "✅ Generated for 2 staff — $month" }
        assertEquals("Month: $month  ·  Paid: 0  ·  Pending: 2\nPaid: ₹0  ·  Pending: ₹54,700", summary.text)

        row(rv, R.id.tv_pay_name, "Tara Teacher").v<Button>(R.id.btn_pay_process).performClick()
        val d = dialog()
        // The dialog starts with 26 present days, the working-day count shown in the calculation.
        assertEquals("26", d.et(R.id.et_present_days).text.toString())
        d.et(R.id.et_present_days).setText("24")
        d.et(R.id.et_leave_days).setText("2")
        val calc = d.findViewById<TextView>(R.id.tv_salary_calc)!!.text.toString()
        assertTrue(calc, calc.startsWith("Working days: 26 · Present: 24 · Unpaid: 2"))
        // Loss of pay works out as 27,000 gross ÷ 26 days × 2 unpaid ≈ 2,077, and 24,700 − 2,077 =
        // 22,623, matching the row values checked below.
        assertTrue(calc, calc.endsWith("NET PAYABLE: ₹22,623"))
        // Spinner position 1 is the mode later shown as UPI.
        d.findViewById<Spinner>(R.id.spin_payment_mode)!!.setSelection(1)
        d.et(R.id.et_salary_remarks).setText("December")
        d.ok()
        AppHarness.waitUntil { toast() == "✅ Paid: Tara Teacher" && summary.text.startsWith("Month: $month  ·  Paid: 1  ·  Pending: 1") }
        val tara = row(rv, R.id.tv_pay_name, "Tara Teacher")
        assertEquals("₹22,623", tara.v<TextView>(R.id.tv_pay_net).text)
        assertEquals("₹2,077", tara.v<TextView>(R.id.tv_pay_lop).text)
        assertTrue(tara.v<TextView>(R.id.tv_pay_mode).text.endsWith("·  UPI"))

        tara.v<Button>(R.id.btn_pay_slip).performClick()
        val slip = dialog().message()
        assertTrue(slip, slip.contains("NET SALARY    : ₹22,623") && slip.contains("STATUS        : ✅ PAID"))
        assertTrue(slip, slip.contains("Mode          : UPI") && slip.contains("Remarks       : December"))
        dialog().ok()
        // Confirming the slip dialog shares exactly the slip text.
        assertEquals(slip, shared().getStringExtra(Intent.EXTRA_TEXT))

        // Arun is still pending, so his row offers a UPI payment.
        row(rv, R.id.tv_pay_name, "Arun Accounts").v<Button>(R.id.btn_pay_upi).performClick()
        val upi = shared()
        assertEquals(Intent.ACTION_VIEW, upi.action)
        // The UPI link carries the amount with two decimals, a URL-encoded note with spaces as %20
        // and the month's slash as %2F, and INR as the currency.
        assertEquals("upi://pay?am=30000.00&tn=Salary%20${month.replace("/", "%2F")}%20-%20Arun%20Accounts&cu=INR", upi.dataString)

        v.v<TabLayout>(R.id.tabs_salary).getTabAt(0)!!.select()
        AppHarness.waitUntil()
        row(rv, R.id.tv_sal_name, "Tara Teacher").v<Button>(R.id.btn_sal_history).performClick()
        // The history dialog fills in later, so the wait looks for its title among the dialog's
        // texts.
        AppHarness.waitUntil { AppHarness.texts(dialog().window!!.decorView).contains("Tara Teacher — History") }
        val hist = dialog().message()
        assertTrue(hist, hist.contains("22,623") && hist.contains("✅ Paid"))
    }

    @Test
    fun reportTabSummarisesAndSharesTheMonth() {
        val (tara, _) = payrollReady()
        runBlocking {
            ApiClient.service.generatePayroll(GeneratePayrollRequest(month))
            // Tara is paid for all 26 days with no leave, so she gets her full net.
            ApiClient.service.markPayrollPaid(MarkPayrollPaidRequest(tara, month, 26, 0, "Cash", "01/12/2026"))
        }
        val f = openScreen(tab = 2)
        val v = f.requireView()
        // Gross 27,000 + 30,000 = 57,000, deductions only Tara's 2,300, net 54,700.
        assertEquals("$month  ·  Gross:₹57,000  Ded:₹2,300  Net:₹54,700  Paid:1/2", v.v<TextView>(R.id.tv_salary_summary).text)
        // The report tab hides the add button.
        assertEquals(View.GONE, v.v<FloatingActionButton>(R.id.fab_salary).visibility)
        val item = rows(v.v(R.id.rv_salary)).single()
        assertEquals("📊 Payroll Report — $month  |  Net: ₹54,700  |  1/2 paid", item.v<TextView>(android.R.id.text1).text)
        // Clicking the single report row shares the full report as text.
        item.performClick()
        val report = shared().getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(report, report.startsWith("PAYROLL REPORT — $month"))
        assertTrue(report, report.contains("Arun Accounts") && report.contains("PENDING") && report.contains("PAID"))
        assertTrue(report, report.contains("Total Net : ₹54,700"))
    }

    @Test
    fun errorPathsOfStructuresAndPayroll() {
        TestSession.admin()
        var f = openScreen()
        f.requireView().v<FloatingActionButton>(R.id.fab_salary).performClick()
        AppHarness.waitUntil()
        // With no staff accounts the add button refuses with a toast instead of the picker.
        assertTrue(toast()!!.startsWith("No staff accounts available."))
        f.requireView().v<TabLayout>(R.id.tabs_salary).getTabAt(1)!!.select()
        AppHarness.waitUntil()
        assertEquals("No staff added. Go to Staff tab → tap + first.", f.requireView().v<TextView>(R.id.tv_salary_empty).text)
        f.requireView().v<FloatingActionButton>(R.id.fab_salary).performClick()
        // Payroll cannot be generated until at least one structure exists.
        assertEquals("Add staff salary structures first", toast())

        adminWithStaff()
        f = openScreen()
        val d = addFor(f, "Tara Teacher (teacher)")
        // A basic of 0 counts as missing.
        d.et(R.id.et_sal_basic).setText("0")
        d.ok()
        assertEquals("Enter basic salary", toast())
        AppHarness.waitUntil()
        // The refused save created nothing.
        assertEquals("0 staff  ·  Monthly budget: ₹0", f.requireView().v<TextView>(R.id.tv_salary_summary).text)

        runBlocking { ApiClient.service.saveSalaryStructure(SaveSalaryRequest(
            ApiClient.service.getUsers().body()!!.data!!.first { it.name == "Arun Accounts" }.uid, basicSalary = 100.0)) }
        f = openScreen()
        row(f.requireView().v(R.id.rv_salary), R.id.tv_sal_name, "Arun Accounts").v<Button>(R.id.btn_sal_history).performClick()
        AppHarness.waitUntil { toast() == "No payment history for Arun Accounts" }
    }
}
