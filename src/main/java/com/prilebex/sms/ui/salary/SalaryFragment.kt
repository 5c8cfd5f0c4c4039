/*
 * Shows and manages staff pay in three tabs: salary structures, monthly payroll entries and a
 * one-row monthly report, all loaded through ApiClient.service. loadAllData refreshes staffList
 * and then hands off to loadCurrentTab, which dispatches on currentTab; the tab listener sets
 * currentTab before it reloads. The month spinner drives the payroll and report tabs, and each of
 * them fetches its month, then drops the result if the tab or month changed while it waited. All
 * tabs share paymentList and the summary, empty-text and RecyclerView widgets, so the tab that
 * loaded last owns them. Adding, editing, deleting, generating and paying are offered only when
 * canManage is true; other users get slips and UPI links instead.
 */
package com.prilebex.sms.ui.salary

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prilebex.sms.R
import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.PayrollDto
import com.prilebex.sms.api.SalaryStructureDto
import com.prilebex.sms.api.UserDto
import com.prilebex.sms.firebase.AuthManager
import com.prilebex.sms.firebase.UserRole
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.launch

class SalaryFragment : Fragment() {

    /**
     * Tab index: 0 is staff, 1 is payroll and 2 is report. loadCurrentTab, the FAB handler and the
     * stale-result checks all depend on this numbering.
     */
    private var currentTab   = 0
    /**
     * Read once per fragment instance on first use. It calls requireContext, so it must not be
     * touched before the fragment is attached.
     */
    private val role   by lazy { AuthManager.getCurrentRole(requireContext()) }
    /**
     * True for admins and accountants. It gates the FAB, the edit and delete buttons on staff
     * rows, and the choice between Pay and UPI on pending payroll rows.
     */
    val canManage by lazy { role.isAdmin || role.isAccountant }

    private lateinit var tabs:       TabLayout
    private lateinit var rv:         RecyclerView
    private lateinit var fab:        FloatingActionButton
    private lateinit var tvEmpty:    TextView
    /**
     * Shown and hidden by several loaders that can overlap. Whichever one finishes last decides
     * whether it stays visible.
     */
    lateinit var progress:   ProgressBar
    private lateinit var tvSummary:  TextView
    private lateinit var spinMonth:  Spinner

    /**
     * Replaced only by loadAllData. It feeds the staff list, the eligibility filter for new
     * structures, the payroll empty text and the staff count shown when generating.
     */
    var staffList:    List<SalaryStructureDto> = emptyList()
    /**
     * Written by the payroll and report tabs only after their stale-result check passes.
     * shareReport reads whatever list was stored last.
     */
    var paymentList:  List<PayrollDto>         = emptyList()

    /**
     * Order fixes the spinner positions. A stored payment mode is preselected only when it matches
     * one of these strings exactly.
     */
    val PAYMENT_MODES = listOf("Bank Transfer", "UPI", "Cash", "Cheque")

    /**
     * Twelve labels built once when the fragment is created, newest first: index 0 is the current
     * month and index 11 is eleven months back. Each is a three-letter English month, a slash and
     * a four-digit year, and spinner positions index straight into this list.
     */
    private val MONTHS: List<String> = (0..11).map { i ->
        Calendar.getInstance().apply { add(Calendar.MONTH, -i) }
            .let { SimpleDateFormat("MMM/yyyy", Locale.ENGLISH).format(it.time) }
    }

    override fun onCreateView(i: LayoutInflater, c: ViewGroup?, s: Bundle?) =
        i.inflate(R.layout.fragment_salary, c, false)

    /**
     * Binds the views, wires the spinner, tabs and FAB, then starts the first load. The view
     * starts on tab 0, where the month spinner is hidden.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabs        = view.findViewById(R.id.tabs_salary)
        rv          = view.findViewById(R.id.rv_salary)
        fab         = view.findViewById(R.id.fab_salary)
        tvEmpty     = view.findViewById(R.id.tv_salary_empty)
        progress    = view.findViewById(R.id.progress_salary)
        tvSummary   = view.findViewById(R.id.tv_salary_summary)
        spinMonth   = view.findViewById(R.id.spin_salary_month)

        rv.layoutManager = LinearLayoutManager(requireContext())
        // Initial FAB state for tab 0. The tab listener recomputes it on every switch.
        fab.visibility   = if (canManage) View.VISIBLE else View.GONE

        // Setup month spinner
        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, MONTHS)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinMonth.adapter = adapter
        spinMonth.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p: AdapterView<*>?, v: View?, pos: Int, id: Long) {
                // The staff tab does not depend on the month, so a selection made while on tab 0
                // triggers no reload.
                if (currentTab != 0) lifecycleScope.launch { loadCurrentTab() }
            }
            override fun onNothingSelected(p: AdapterView<*>?) {}
        }

        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(t: TabLayout.Tab) {
                currentTab = t.position
                spinMonth.visibility = if (t.position == 0) View.GONE else View.VISIBLE
                // Tab 0 adds a structure and tab 1 generates payroll. The report tab has no FAB
                // action, and without canManage the FAB is hidden everywhere.
                fab.visibility = if ((t.position == 0 || t.position == 1) && canManage)
                    View.VISIBLE else View.GONE
                lifecycleScope.launch { loadCurrentTab() }
            }
            override fun onTabUnselected(t: TabLayout.Tab) {}
            override fun onTabReselected(t: TabLayout.Tab) {}
        })

        // currentTab is read at click time. A click on tab 2 falls through the when and does
        // nothing.
        fab.setOnClickListener {
            when (currentTab) {
                0 -> showAddStaffDialog()
                1 -> confirmGeneratePayroll()
            }
        }

        spinMonth.visibility = View.GONE
        lifecycleScope.launch { loadAllData() }
    }

    /**
     * Runs every time the fragment resumes, including right after the first view creation. Each
     * return to the foreground therefore refetches the staff list and the current tab.
     */
    override fun onResume() { super.onResume(); lifecycleScope.launch { loadAllData() } }

    /**
     * fetchStaff already turns request errors into an empty list, so this catch only sees failures
     * raised while loading the tab. The spinner is hidden on both paths.
     */
    private suspend fun loadAllData() {
        progress.visibility = View.VISIBLE
        try {
            staffList = fetchStaff()
            loadCurrentTab()
        } catch (e: Exception) { toast("Error: ${e.message}") }
        progress.visibility = View.GONE
    }

    suspend fun loadCurrentTab() {
        when (currentTab) {
            0 -> showStaffTab()
            1 -> showPayrollTab()
            2 -> showReportTab()
        }
    }

    /**
     * Sorted by name. A failed call, an unsuccessful body or null data all yield an empty list and
     * a log line rather than an exception.
     */
    suspend fun fetchStaff(): List<SalaryStructureDto> = try {
        ApiClient.service.getSalaryStructures().body()?.data?.sortedBy { it.name } ?: emptyList()
    } catch (e: Exception) { Log.e("SALARY","fetchStaff: ${e.message}"); emptyList() }

    /**
     * Same fallback as fetchStaff, for one month label taken from MONTHS.
     */
    private suspend fun fetchPayments(month: String): List<PayrollDto> = try {
        ApiClient.service.getPayroll(month).body()?.data?.sortedBy { it.name } ?: emptyList()
    } catch (e: Exception) { Log.e("SALARY","fetchPayments: ${e.message}"); emptyList() }

    // ── STAFF TAB ────────────────────────────────────────────────
    fun showStaffTab() {
        // The monthly budget is the sum of net salaries. For example, two staff with nets of 25000
        // and 18000 show "2 staff · Monthly budget: ₹43,000".
        val total = staffList.sumOf { it.netSalary }
        tvSummary.text = "${staffList.size} staff  ·  Monthly budget: ₹${fmt(total)}"
        tvEmpty.text = "No staff added.\nTap + to add staff salary structure."
        tvEmpty.visibility = if (staffList.isEmpty()) View.VISIBLE else View.GONE

        // A fresh adapter is built on each call. It reads the staffList property at bind time, so
        // it shows whatever that property holds when rows are drawn.
        rv.adapter = object : RecyclerView.Adapter<VH>() {
            override fun onCreateViewHolder(p: ViewGroup, t: Int) =
                VH(LayoutInflater.from(p.context).inflate(R.layout.item_staff_salary, p, false))
            override fun getItemCount() = staffList.size
            override fun onBindViewHolder(h: VH, pos: Int) {
                val s = staffList[pos]
                h.tvInit.text  = s.name.firstOrNull()?.uppercaseChar()?.toString() ?: "?"
                h.tvName.text  = s.name
                // The role is shown with its first letter capitalised. The designation is appended
                // only when it is non-empty.
                h.tvRole.text  = "${s.role.replaceFirstChar{it.uppercase()}}${if (s.designation.isNotEmpty()) " · ${s.designation}" else ""}"
                h.tvBasic.text = "Basic: ₹${fmt(s.basicSalary)}"
                h.tvGross.text = "Gross: ₹${fmt(s.grossSalary)}"
                h.tvNet.text   = "Net: ₹${fmt(s.netSalary)}"

                // Accountant and principal each get their own initial colour; every other role
                // shares the third.
                val roleColor = when(s.role) {
                    "accountant" -> Color.parseColor("#4CAF50")
                    "principal"  -> Color.parseColor("#9C27B0")
                    else         -> Color.parseColor("#1565C0")
                }
                h.tvInit.setBackgroundColor(roleColor)

                // Breakdown: show allowances + deductions
                val breakdown = buildList {
                    // Only components above zero are listed, and toInt truncates, so an HRA of
                    // 4500.75 shows as "HRA:₹4500". Other allowance and other deduction never
                    // appear here.
                    if (s.hra > 0)          add("HRA:₹${s.hra.toInt()}")
                    if (s.da > 0)           add("DA:₹${s.da.toInt()}")
                    if (s.ta > 0)           add("TA:₹${s.ta.toInt()}")
                    if (s.pfDeduction > 0)  add("PF:-₹${s.pfDeduction.toInt()}")
                    if (s.taxDeduction > 0) add("TDS:-₹${s.taxDeduction.toInt()}")
                }.joinToString("  ")
                h.tvBreak.text = breakdown

                // Visibility and listeners are set on every bind because view holders are recycled
                // between rows. History stays available to every role.
                h.btnEdit.visibility = if (canManage) View.VISIBLE else View.GONE
                h.btnDel.visibility  = if (canManage) View.VISIBLE else View.GONE
                h.btnEdit.setOnClickListener { showAddStaffDialog(s) }
                h.btnDel.setOnClickListener  { confirmDeleteStaff(s) }
                h.btnHist.setOnClickListener { showHistory(s) }
            }
        }
    }

    /**
     * Holds the staff-row views of item_staff_salary so that binding avoids repeated lookups.
     */
    inner class VH(v: View) : RecyclerView.ViewHolder(v) {
        val tvInit:   TextView    = v.findViewById(R.id.tv_sal_initial)
        val tvName:   TextView    = v.findViewById(R.id.tv_sal_name)
        val tvRole:   TextView    = v.findViewById(R.id.tv_sal_role)
        val tvBasic:  TextView    = v.findViewById(R.id.tv_sal_basic)
        val tvGross:  TextView    = v.findViewById(R.id.tv_sal_gross)
        val tvNet:    TextView    = v.findViewById(R.id.tv_sal_net)
        val tvBreak:  TextView    = v.findViewById(R.id.tv_sal_breakdown)
        val btnEdit:  ImageButton = v.findViewById(R.id.btn_sal_edit)
        val btnDel:   ImageButton = v.findViewById(R.id.btn_sal_delete)
        val btnHist:  Button      = v.findViewById(R.id.btn_sal_history)
    }

    // ── PAYROLL TAB ──────────────────────────────────────────────
    suspend fun showPayrollTab() {
        // The month is captured before the suspending fetch so that it can be compared after the
        // fetch returns.
        progress.visibility = View.VISIBLE
        val month = MONTHS[spinMonth.selectedItemPosition]
        val fetched = fetchPayments(month)
        progress.visibility = View.GONE
        // While the request was in flight the user may have switched tab or month. Returning here
        // keeps a late response from overwriting the newer view or paymentList.
        if (currentTab != 1 || MONTHS[spinMonth.selectedItemPosition] != month) return
        paymentList = fetched

        // Counts and totals split on isPaid. For example, three entries with nets 10000 (paid),
        // 12000 and 8000 (pending) give Paid 1, Pending 2, ₹10,000 paid and ₹20,000 pending.
        val paid     = paymentList.count { it.isPaid }
        val pending  = paymentList.size - paid
        val tPaid    = paymentList.filter { it.isPaid  }.sumOf { it.netSalary }
        val tPend    = paymentList.filter { !it.isPaid }.sumOf { it.netSalary }
        tvSummary.text = "Month: $month  ·  Paid: $paid  ·  Pending: $pending\n" +
            "Paid: ₹${fmt(tPaid)}  ·  Pending: ₹${fmt(tPend)}"
        // The empty text points to the Staff tab when no structures exist yet; otherwise it
        // suggests generating this month.
        tvEmpty.text = if (staffList.isEmpty())
            "No staff added. Go to Staff tab → tap + first."
        else
            "Payroll not generated for $month.\nTap + to generate for all staff."
        tvEmpty.visibility = if (paymentList.isEmpty()) View.VISIBLE else View.GONE

        rv.adapter = PayrollAdapter(this)
    }

    // ── REPORT TAB ───────────────────────────────────────────────
    private suspend fun showReportTab() {
        progress.visibility = View.VISIBLE
        val month = MONTHS[spinMonth.selectedItemPosition]
        val fetched = fetchPayments(month)
        progress.visibility = View.GONE
        // Same stale-result guard as the payroll tab, checked against tab 2.
        if (currentTab != 2 || MONTHS[spinMonth.selectedItemPosition] != month) return
        paymentList = fetched

        // Totals are taken straight from the fetched entries; nothing is recomputed from
        // attendance here.
        val totalGross = paymentList.sumOf { it.grossSalary }
        val totalNet   = paymentList.sumOf { it.netSalary   }
        val totalDed   = paymentList.sumOf { it.totalDeductions }
        val paid       = paymentList.count { it.isPaid }
        tvSummary.text = "$month  ·  Gross:₹${fmt(totalGross)}  Ded:₹${fmt(totalDed)}  " +
            "Net:₹${fmt(totalNet)}  Paid:$paid/${paymentList.size}"
        tvEmpty.text = "No payroll data for $month"
        tvEmpty.visibility = if (paymentList.isEmpty()) View.VISIBLE else View.GONE

        rv.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(p: ViewGroup, t: Int): RecyclerView.ViewHolder {
                val v = LayoutInflater.from(p.context)
                    .inflate(android.R.layout.simple_list_item_2, p, false)
                return object : RecyclerView.ViewHolder(v) {}
            }
            // The report is one summary row regardless of how many entries exist. Its totals are
            // captured from this call's local values.
            override fun getItemCount() = 1
            override fun onBindViewHolder(h: RecyclerView.ViewHolder, pos: Int) {
                val t1 = h.itemView.findViewById<android.widget.TextView>(android.R.id.text1)
                val t2 = h.itemView.findViewById<android.widget.TextView>(android.R.id.text2)
                t1.text = "📊 Payroll Report — $month  |  Net: ₹${fmt(totalNet)}  |  $paid/${paymentList.size} paid"
                t1.textSize = 13f
                t2.textSize = 10f
                t2.text = "Tap to share report"
                // Shares the per-person lines built by shareReport from paymentList.
                h.itemView.setOnClickListener { shareReport(month) }
            }
        }
    }

    // ── ADD/EDIT STAFF ────────────────────────────────────────────
    private fun showAddStaffDialog(existing: SalaryStructureDto? = null) {
        // For new staff: fetch eligible users first
        if (existing == null) {
            // New structures need a user account, so users are fetched first and the picker is
            // shown once they arrive.
            lifecycleScope.launch {
                try {
                    val allUsers = ApiClient.service.getUsers().body()?.data ?: emptyList()
                    val eligibleRoles = listOf("teacher","principal","accountant","reception","driver")
                    // Only these five roles can receive a salary structure.
                    val eligible = allUsers.filter { it.role in eligibleRoles }
                    val alreadyHasSalary = staffList.map { it.userId }.toSet()
                    // Users who already have a structure are excluded by matching uid against each
                    // structure's userId. An empty result stops with a toast instead of showing an
                    // empty picker.
                    val available = eligible.filter { it.uid !in alreadyHasSalary }
                    if (available.isEmpty()) {
                        toast("No staff accounts available. Add a teacher/principal/accountant in User Management first, or all eligible staff already have salary structures.")
                        return@launch
                    }
                    val names = available.map { "${it.name} (${it.role})" }.toTypedArray()
                    androidx.appcompat.app.AlertDialog.Builder(requireContext())
                        .setTitle("Select Staff Member")
                        .setItems(names) { _, idx -> showAddStaffDialogForUser(available[idx].uid, available[idx].name, available[idx].role) }
                        .setNegativeButton("Cancel", null).show()
                } catch (e: Exception) { toast("❌ ${e.message}") }
            }
            // The picker continues asynchronously. Editing an existing structure skips it and
            // opens the form directly.
            return
        }
        showAddStaffDialogForUser(existing.userId, existing.name, existing.role, existing)
    }

    /**
     * Builds the add-or-edit form for one user. Name and role are shown but locked, and the
     * amounts drive a live net preview.
     */
    private fun showAddStaffDialogForUser(uid: String, name: String, role: String, existing: SalaryStructureDto? = null) {
        val v = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_salary_structure, null)
        val etName  = v.findViewById<EditText>(R.id.et_sal_name)
        val spinRole= v.findViewById<Spinner>(R.id.spin_sal_role)
        val etDesig = v.findViewById<EditText>(R.id.et_sal_designation)
        val etBasic = v.findViewById<EditText>(R.id.et_sal_basic)
        val etHra   = v.findViewById<EditText>(R.id.et_sal_hra)
        val etDa    = v.findViewById<EditText>(R.id.et_sal_da)
        val etTa    = v.findViewById<EditText>(R.id.et_sal_ta)
        val etOA    = v.findViewById<EditText>(R.id.et_sal_other_allow)
        val etPf    = v.findViewById<EditText>(R.id.et_sal_pf)
        val etTax   = v.findViewById<EditText>(R.id.et_sal_tax)
        val etOD    = v.findViewById<EditText>(R.id.et_sal_other_ded)
        val etBank  = v.findViewById<EditText>(R.id.et_sal_bank_account)
        val etIfsc  = v.findViewById<EditText>(R.id.et_sal_ifsc)
        val etBankN = v.findViewById<EditText>(R.id.et_sal_bank_name)
        val etPan   = v.findViewById<EditText>(R.id.et_sal_pan)
        val etJoin  = v.findViewById<EditText>(R.id.et_sal_joining)
        val tvNet   = v.findViewById<TextView>(R.id.tv_sal_net_preview)

        // Pre-fill name (read-only)
        etName.setText(name)
        // The name comes from the chosen account and cannot be edited here.
        etName.isEnabled = false

        // Pre-fill role (read-only)
        val roles = listOf("teacher","principal","accountant")
        spinRole.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item,
            roles.map { it.replaceFirstChar{c->c.uppercase()} }).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
        // The spinner is display-only: it is disabled and its value is never read back. A role
        // outside these three leaves the first entry showing.
        val ri = roles.indexOf(role)
        if (ri >= 0) spinRole.setSelection(ri)
        spinRole.isEnabled = false  // role is fixed

        // Live net preview while amounts change
        val w = object : android.text.TextWatcher {
            override fun afterTextChanged(s: android.text.Editable?) {
                recalc(etBasic, etHra, etDa, etTa, etOA, etPf, etTax, etOD, tvNet)
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        // Watchers are attached before prefilling, so each prefilled amount also refreshes the
        // preview.
        listOf(etBasic, etHra, etDa, etTa, etOA, etPf, etTax, etOD).forEach {
            it.addTextChangedListener(w)
        }

        // Amounts are prefilled as whole numbers via toInt, so fractional parts of stored values
        // are dropped from the form.
        existing?.let {
            etDesig.setText(it.designation)
            etBasic.setText(it.basicSalary.toInt().toString())
            etHra.setText(it.hra.toInt().toString())
            etDa.setText(it.da.toInt().toString())
            etTa.setText(it.ta.toInt().toString())
            etOA.setText(it.otherAllowance.toInt().toString())
            etPf.setText(it.pfDeduction.toInt().toString())
            etTax.setText(it.taxDeduction.toInt().toString())
            etOD.setText(it.otherDeduction.toInt().toString())
            etBank.setText(it.bankAccount)
            etIfsc.setText(it.ifscCode)
            etBankN.setText(it.bankName)
            etPan.setText(it.panNumber)
            etJoin.setText(it.joiningDate)
            recalc(etBasic, etHra, etDa, etTa, etOA, etPf, etTax, etOD, tvNet)
        }

        // The same form serves both modes; only the title and the positive button label differ.
        val title = if (existing == null) "Add Staff Salary — $name" else "Edit — $name"
        AlertDialog.Builder(requireContext())
            .setTitle(title).setView(v)
            .setPositiveButton(if (existing == null) "Save" else "Update") { _, _ ->
                val basic = toAmount(etBasic)
                // toAmount gives 0.0 for blank or non-numeric text, so an empty basic salary is
                // rejected here as well.
                if (basic <= 0) { toast("Enter basic salary"); return@setPositiveButton }
                // Saving runs in lifecycleScope because it suspends. Every other field is passed
                // as its EditText and is read inside saveStaffStructure.
                lifecycleScope.launch {
                    saveStaffStructure(uid, etDesig, basic, etHra, etDa, etTa, etOA,
                        etPf, etTax, etOD, etBank, etIfsc, etBankN, etPan, etJoin,
                        name)
                }
            }
            .setNegativeButton("Cancel", null).show()
    }

    /**
     * Blank or unparsable text counts as zero instead of failing.
     */
    fun toAmount(et: EditText) = et.text.toString().toDoubleOrNull() ?: 0.0

    /**
     * Recomputes the preview from the eight amount fields. Net is not clamped here: basic 20000,
     * HRA 8000, DA 2000, TA 1000 and other 0 give gross 31000; PF 1800, tax 500 and other 0 give
     * deductions 2300; net is 28,700.
     */
    fun recalc(le: EditText, eHra: EditText, eDa: EditText, eTa: EditText,
                       eOA: EditText, ePf: EditText, eTax: EditText, eOD: EditText,
                       tvNet: TextView) {
        val gross = toAmount(le)+toAmount(eHra)+toAmount(eDa)+toAmount(eTa)+toAmount(eOA)
        val ded   = toAmount(ePf)+toAmount(eTax)+toAmount(eOD)
        tvNet.text = "Gross: ₹${fmt(gross)}   Deductions: ₹${fmt(ded)}   Net: ₹${fmt(gross-ded)}"
    }

    /**
     * Deletion happens only after the user confirms.
     */
    private fun confirmDeleteStaff(s: SalaryStructureDto) {
        AlertDialog.Builder(requireContext()).setTitle("Delete ${s.name}?")
            .setMessage("This removes the salary structure but not payment history.")
            .setPositiveButton("Delete") { _,_ -> lifecycleScope.launch { deleteStaffStructure(s) } }
            .setNegativeButton("Cancel", null).show()
    }

    private fun showHistory(s: SalaryStructureDto) {
        lifecycleScope.launch {
            progress.visibility = View.VISIBLE
            try {
                // Sorted by the monthYear string in descending order, which is plain text order.
                val hist = ApiClient.service.getSalaryHistory(s.userId).body()?.data
                    ?.sortedByDescending { it.monthYear } ?: emptyList()
                progress.visibility = View.GONE
                // The progress bar is hidden before both the empty case and the dialog, and again
                // in the catch.
                if (hist.isEmpty()) { toast("No payment history for ${s.name}"); return@launch }
                // Builds one line per payment. Padding lines up columns only as far as the
                // dialog's font allows.
                val msg = hist.joinToString("\n") { p ->
                    "${p.monthYear.padEnd(10)} Net:₹${fmt(p.netSalary).padStart(8)}  ${if (p.isPaid) "✅ Paid" else "⏳ Pending"}"
                }
                AlertDialog.Builder(requireContext())
                    .setTitle("${s.name} — History").setMessage(msg)
                    .setPositiveButton("OK", null).show()
            } catch (e: Exception) { progress.visibility = View.GONE; toast("❌ ${e.message}") }
        }
    }

    // ── GENERATE PAYROLL ──────────────────────────────────────────
    private fun confirmGeneratePayroll() {
        // Payroll can only be generated once at least one structure exists.
        if (staffList.isEmpty()) { toast("Add staff salary structures first"); return }
        // The month is fixed at confirm time, so later spinner changes do not alter what
        // generatePayrollFor receives.
        val month = MONTHS[spinMonth.selectedItemPosition]
        AlertDialog.Builder(requireContext()).setTitle("Generate Payroll — $month")
            .setMessage("Create salary slips for ${staffList.size} staff.\n\n" +
                "Existing entries will be updated.\nYou can edit attendance before marking paid.")
            .setPositiveButton("Generate") { _,_ -> lifecycleScope.launch { generatePayrollFor(month) } }
            .setNegativeButton("Cancel", null).show()
    }

    // ── MARK PAID ─────────────────────────────────────────────────
    fun showMarkPaidDialog(payment: PayrollDto) {
        // Dialog for settling one payroll entry: attendance, payment mode, paid-on date and
        // remarks, with a live payable figure.
        val v = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_mark_salary_paid, null)
        val etPres   = v.findViewById<EditText>(R.id.et_present_days)
        val etLeave  = v.findViewById<EditText>(R.id.et_leave_days)
        val spinMode = v.findViewById<Spinner>(R.id.spin_payment_mode)
        val etDate   = v.findViewById<EditText>(R.id.et_paid_on)
        val etRem    = v.findViewById<EditText>(R.id.et_salary_remarks)
        val tvCalc   = v.findViewById<TextView>(R.id.tv_salary_calc)

        spinMode.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, PAYMENT_MODES).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
        etPres.setText(payment.presentDays.toString())
        etLeave.setText(payment.leaveDays.toString())
        // The paid-on date defaults to today, formatted in the device locale as day/month/year.
        etDate.setText(SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date()))
        if (payment.paymentMode.isNotEmpty()) {
            val idx = PAYMENT_MODES.indexOf(payment.paymentMode)
            if (idx >= 0) spinMode.setSelection(idx)
        }

        // Live salary calculator when attendance changes
        val w = markPaidWatcher(payment, etPres, tvCalc)
        // Both fields refresh the preview, but the figure depends only on present days; leave days
        // are just passed on.
        etPres.addTextChangedListener(w)
        etLeave.addTextChangedListener(w)
        // Runs once so the dialog opens with a figure already filled in.
        recalcPayment(payment, etPres, tvCalc)

        AlertDialog.Builder(requireContext())
            .setTitle("Process Salary — ${payment.name}").setView(v)
            .setPositiveButton("Mark as Paid") { _,_ ->
                val pres  = etPres.text.toString().toIntOrNull() ?: payment.workingDaysOrDefault
                // A blank present count falls back to the working days, which means no loss of
                // pay; blank leave counts as zero.
                val leave = etLeave.text.toString().toIntOrNull() ?: 0
                lifecycleScope.launch { submitMarkPaid(payment, pres, leave, spinMode, etDate, etRem) }
            }
            .setNegativeButton("Cancel", null).show()
    }

    private fun markPaidWatcher(payment: PayrollDto, etPres: EditText, tvCalc: TextView): android.text.TextWatcher {
        return object : android.text.TextWatcher {
            override fun afterTextChanged(s: android.text.Editable?) { recalcPayment(payment, etPres, tvCalc) }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
    }

    /**
     * Recomputes net pay from attendance. workingDaysOrDefault is never below 1, so the per-day
     * division cannot divide by zero.
     */
    fun recalcPayment(payment: PayrollDto, etPres: EditText, tvCalc: TextView) {
        val working   = payment.workingDaysOrDefault
        // Blank input is treated as full attendance.
        val present   = etPres.text.toString().toIntOrNull() ?: working
        // Clamped so that present days above working days never produce a negative deduction.
        val unpaid    = (working - present).coerceAtLeast(0)
        // Loss of pay deduction from gross
        val perDay    = payment.grossSalary / working
        // For example, gross 26000 over 26 working days with 24 present gives 2 unpaid days at
        // ₹1,000 each, so loss of pay is 2000.
        val lopAmt    = perDay * unpaid
        // The stored loss of pay is taken out so it is not counted twice alongside the new figure.
        // With total deductions 3000 and a stored 500, fixed deductions are 2500.
        val fixedDed  = payment.totalDeductions - payment.lossOfPay  // remove old LOP
        // Continuing the example: 26000 − 2500 − 2000 gives 21,500. Clamped at zero if deductions
        // exceed gross.
        val netSalary = (payment.grossSalary - fixedDed - lopAmt).coerceAtLeast(0.0)

        tvCalc.text = "Working days: $working · Present: $present · Unpaid: $unpaid\n" +
            "Gross: ₹${fmt(payment.grossSalary)}\n" +
            "Fixed Deductions: ₹${fmt(fixedDed)}\n" +
            "Loss of Pay ($unpaid d × ₹${fmt(perDay)}/day): ₹${fmt(lopAmt)}\n" +
            "─────────────────────────\n" +
            "NET PAYABLE: ₹${fmt(netSalary)}"
    }

    // ── SLIP + REPORT ─────────────────────────────────────────────
    fun showSlip(p: PayrollDto) {
        // Builds a plain-text slip from the stored entry, as it was fetched, without recalculating
        // anything.
        val slip = buildString {
            appendLine("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
            appendLine("           SALARY SLIP")
            appendLine("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
            appendLine("Month         : ${p.monthYear}")
            appendLine("Name          : ${p.name}")
            appendLine("Designation   : ${p.role.replaceFirstChar{it.uppercase()}}")
            appendLine("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
            appendLine("ATTENDANCE")
            appendLine("Working Days  : ${p.workingDays}")
            appendLine("Present Days  : ${p.presentDays}")
            appendLine("Leave / Absent: ${p.leaveDays} days")
            appendLine("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
            appendLine("Gross Salary  : ₹${fmt(p.grossSalary)}")
            // The loss-of-pay line appears only when the stored amount is positive.
            if (p.lossOfPay > 0) appendLine("Loss of Pay   : ₹${fmt(p.lossOfPay)} (${p.leaveDays} days)")
            appendLine("Total Ded     : ₹${fmt(p.totalDeductions)}")
            appendLine("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
            appendLine("NET SALARY    : ₹${fmt(p.netSalary)}")
            appendLine("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
            // Payment date and mode appear only on paid slips.
            if (p.isPaid) {
                appendLine("STATUS        : ✅ PAID")
                appendLine("Paid On       : ${p.paidOn}")
                appendLine("Mode          : ${p.paymentMode}")
            } else appendLine("STATUS        : ⏳ PENDING")
            if (p.remarks.isNotEmpty()) appendLine("Remarks       : ${p.remarks}")
            appendLine("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
        }
        AlertDialog.Builder(requireContext()).setTitle("Salary Slip — ${p.name}").setMessage(slip)
            .setPositiveButton("📤 Share") { _,_ ->
                startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).apply {
                    // Plain text is sent with a subject line through the system chooser.
                    type = "text/plain"; putExtra(Intent.EXTRA_TEXT, slip)
                    putExtra(Intent.EXTRA_SUBJECT, "Salary Slip — ${p.name} — ${p.monthYear}")
                }, "Share Salary Slip"))
            }.setNegativeButton("Close", null).show()
    }

    /**
     * Lists every entry in the current paymentList, then the total net. The month argument is used
     * only for the heading.
     */
    fun shareReport(month: String) {
        val r = buildString {
            appendLine("PAYROLL REPORT — $month")
            appendLine("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
            // Names are padded to 20 characters and amounts to 8, so short values line up in
            // monospaced viewers.
            paymentList.forEach { p ->
                val s = if (p.isPaid) "PAID" else "PENDING"
                appendLine("${p.name.padEnd(20)} ₹${fmt(p.netSalary).padStart(8)}  $s")
            }
            appendLine("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
            appendLine("Total Net : ₹${fmt(paymentList.sumOf { it.netSalary })}")
        }
        startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"; putExtra(Intent.EXTRA_TEXT, r)
        }, "Share Payroll Report"))
    }

    // ── INNER CLASSES ─────────────────────────────────────────────
    inner class PayrollListAdapter(private val items: List<PayrollDto>) :
        RecyclerView.Adapter<PayrollListAdapter.VH>() {
        /**
         * Holds the payroll-row views of item_payroll. The field names do not match the IDs they
         * are bound to, so go by the IDs.
         */
        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val tvInit:  TextView    = v.findViewById(R.id.tv_pay_initial)
            val tvName:  TextView    = v.findViewById(R.id.tv_pay_name)
            val tvRole:  TextView    = v.findViewById(R.id.tv_pay_month)
            val tvMonth: TextView    = v.findViewById(R.id.tv_pay_attendance)
            val tvGross: TextView    = v.findViewById(R.id.tv_pay_gross)
            val tvDed:   TextView    = v.findViewById(R.id.tv_pay_lop)
            val tvNet:   TextView    = v.findViewById(R.id.tv_pay_net)
            val tvPaid:  TextView    = v.findViewById(R.id.tv_pay_status)
            val btnAct:  Button      = v.findViewById(R.id.btn_pay_process)
            val btnShare:Button      = v.findViewById(R.id.btn_pay_slip)
        }
        override fun onCreateViewHolder(p: ViewGroup, t: Int) =
            VH(LayoutInflater.from(p.context).inflate(R.layout.item_payroll, p, false))
        override fun getItemCount() = items.size
        /**
         * Binds one entry. The action button and its listener are reset in both branches because
         * recycled holders may carry a previous row's state.
         */
        override fun onBindViewHolder(h: VH, pos: Int) {
            val p = items[pos]
            h.tvInit.text  = p.name.firstOrNull()?.uppercaseChar()?.toString() ?: "?"
            h.tvName.text  = p.name
            h.tvRole.text  = "${p.role.replaceFirstChar{it.uppercase()}}  ·  ${p.monthYear}"
            h.tvGross.text = "Gross: ₹${fmt(p.grossSalary)}"
            h.tvDed.text   = "Ded: -₹${fmt(p.totalDeductions)}"
            h.tvNet.text   = "NET: ₹${fmt(p.netSalary)}"
            h.tvMonth.text = p.monthYear

            // Paid rows offer the slip. Pending rows offer Pay to managers and a UPI link to
            // everyone else.
            if (p.isPaid) {
                h.tvPaid.text = "✅ PAID"
                h.tvPaid.setTextColor(Color.parseColor("#2E7D32"))
                h.tvPaid.setBackgroundColor(Color.parseColor("#E8F5E9"))
                h.btnAct.text = "🧾 Slip"
                h.btnAct.setOnClickListener { showSlip(p) }
            } else {
                h.tvPaid.text = "⏳ PENDING"
                h.tvPaid.setTextColor(Color.parseColor("#B71C1C"))
                h.tvPaid.setBackgroundColor(Color.parseColor("#FFEBEE"))
                if (canManage) {
                    h.btnAct.text = "💵 Pay"
                    h.btnAct.setOnClickListener { showMarkPaidDialog(p) }
                } else {
                    h.btnAct.text = "UPI"
                    h.btnAct.setOnClickListener { openUpi(p) }
                }
            }
            // The second button always opens the slip, whatever the payment status.
            h.btnShare.setOnClickListener { showSlip(p) }
        }
    }

    /**
     * Opens a UPI payment link through the chooser, prefilled with the amount, a note and INR as
     * currency.
     */
    fun openUpi(p: PayrollDto) {
        // Locale.US guarantees a dot as the decimal separator, which the link parameter needs,
        // whatever the device locale.
        val amt  = String.format(Locale.US, "%.2f", p.netSalary)
        // The note contains spaces and dashes, so it is encoded before being put into the query
        // string.
        val note = Uri.encode("Salary ${p.monthYear} - ${p.name}")
        val upi  = Uri.parse("upi://pay?am=$amt&tn=$note&cu=INR")
        // Any failure to launch is caught and reported with a toast.
        try {
            startActivity(Intent.createChooser(Intent(Intent.ACTION_VIEW, upi), "Pay ₹$amt via UPI to ${p.name}"))
        } catch (e: Exception) { toast("No UPI app found. Install PhonePe, Google Pay or Paytm.") }
    }

    /**
     * Rounds to whole rupees with grouping separators from the device locale, for example 12345.6
     * becomes "12,346" where commas are the separator.
     */
    fun fmt(v: Double) = String.format("%,.0f", v)
    /**
     * Uses requireContext, so it may only be called while the fragment is attached.
     */
    fun toast(m: String) = Toast.makeText(requireContext(), m, Toast.LENGTH_SHORT).show()
}

/** The stored working days, or 26 when none are stored; the preview and a blank present count both use it. */
internal val PayrollDto.workingDaysOrDefault: Int get() = if (workingDays > 0) workingDays else 26
