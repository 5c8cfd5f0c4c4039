/*
 * Runs a three-tab staff screen: marking attendance for one day, listing and applying for leave,
 * and a month-to-date attendance report. loadAll fetches the staff list, then loadCurrentTab picks
 * one of three show functions by currentTab. Each show function fetches its own data, rewrites
 * tvSummary and tvEmpty, and installs a fresh adapter on the one shared RecyclerView. The
 * attendance and leave adapters get the fragment itself, so they work on staffList, attendanceMap
 * and leaveList in place. The views are bound in onViewCreated, and every load path touches them,
 * so no load may start before that.
 */
package com.prilebex.sms.ui.staffattendance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prilebex.sms.R
import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.MarkStaffAttendanceRequest
import com.prilebex.sms.api.StaffAttendanceRecord
import com.prilebex.sms.firebase.AuthManager
import com.prilebex.sms.firebase.StaffLeaveFb
import com.prilebex.sms.firebase.UserRole
import com.google.android.material.tabs.TabLayout

import kotlinx.coroutines.launch

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class StaffAttendanceFragment : Fragment() {

    /**
     * Resolved on first use through requireContext, so it must not be read before the fragment is
     * attached.
     */
    private val role: UserRole by lazy { AuthManager.getCurrentRole(requireContext()) }
    /**
     * Worked out once from the role: admins and principals get true, every other role gets false.
     */
    val canApprove: Boolean by lazy { role.isAdmin || role.isPrincipal }

    private lateinit var tabs:   TabLayout
    private lateinit var rv:     RecyclerView
    private lateinit var tvSummary: TextView
    private lateinit var tvEmpty:   TextView
    private lateinit var progress:  ProgressBar
    private lateinit var btnAction: Button

    /**
     * Tab index, where 0 is attendance, 1 is leave and 2 is the report. Both loadCurrentTab and
     * the action button branch on it. It starts at 0, so the first load shows attendance.
     */
    private var currentTab = 0

    /**
     * Pairs of uid and name, kept in API order. The attendance rows, the report rows and the leave
     * dialog's staff spinner all follow this order, so a spinner position is also an index into
     * this list.
     */
    var staffList: List<Pair<String, String>> = emptyList() // uid → name
    /**
     * Status per uid for selectedDate. A uid with no entry is sent as "Present" when saving.
     */
    val attendanceMap = mutableMapOf<String, String>()      // uid → status
    /**
     * Stays false until the fetch for selectedDate returns without throwing. This stops a save
     * after a failed load from sending the default "Present" for everyone.
     */
    private var attendanceLoaded = false
    var leaveList: List<StaffLeaveFb> = emptyList()
    /**
     * Leave ids are shown as strings, and this maps them back to the integer ids the API uses. It
     * is rebuilt on each showLeaveTab.
     */
    private val leaveIdMap = mutableMapOf<String, Int>()             // display id → leave int id

    /**
     * Locale.ENGLISH keeps the digits ASCII, so the strings match the yyyy-MM-dd form sent to and
     * read from the API.
     */
    private val dateFmt = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
    /**
     * today and month are set once, when the fragment object is built.
     */
    private val today   = dateFmt.format(Date())
    private val month   = SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(Date())
    private var selectedDate = today

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_staff_attendance, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabs       = view.findViewById(R.id.tabs_staffatt)
        rv         = view.findViewById(R.id.rv_staffatt)
        tvSummary  = view.findViewById(R.id.tv_staffatt_summary)
        tvEmpty    = view.findViewById(R.id.tv_staffatt_empty)
        progress   = view.findViewById(R.id.progress_staffatt)
        btnAction  = view.findViewById(R.id.btn_staffatt_action)

        rv.layoutManager = LinearLayoutManager(requireContext())

        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(t: TabLayout.Tab) {
                currentTab = t.position
                btnAction.text = when (t.position) {
                    0 -> "💾 Save Today's Attendance"
                    1 -> "➕ Apply for Leave"
                    else -> ""
                }
                // The report tab has no action, so the button is hidden there.
                btnAction.visibility = if (t.position == 2) View.GONE else View.VISIBLE
                // Every tab switch goes back to the network; nothing is cached per tab.
                lifecycleScope.launch { loadCurrentTab() }
            }
            override fun onTabUnselected(t: TabLayout.Tab) {}
            override fun onTabReselected(t: TabLayout.Tab) {}
        })

        // Only tabs 0 and 1 have an action; tab 2 is left out because its button is hidden.
        btnAction.setOnClickListener {
            when (currentTab) {
                0 -> saveTodayAttendance()
                1 -> showApplyLeaveDialog()
            }
        }

        lifecycleScope.launch { loadAll() }
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the fragment resumes, so coming back to the screen reloads the staff list
        // and the visible tab.
        lifecycleScope.launch { loadAll() }
    }

    /**
     * Shows the spinner while loading. If getUsers throws, staffList keeps its old value and the
     * tab is not refreshed. If the body is null, staffList becomes empty.
     */
    private suspend fun loadAll() {
        progress.visibility = View.VISIBLE
        try {
            // Staff list (teachers, principals and accountants)
            staffList = ApiClient.service.getUsers().body()?.data
                ?.filter { it.role in listOf("teacher","principal","accountant") }
                ?.map { it.uid to it.name } ?: emptyList()
            // Inside the try, so the tab loads only after the staff list call returns without
            // throwing.
            loadCurrentTab()
        } catch (e: Exception) {
            toast("Error: ${e.message}")
        }
        progress.visibility = View.GONE
    }

    suspend fun loadCurrentTab() {
        when (currentTab) {
            0 -> showAttendanceTab()
            1 -> showLeaveTab()
            2 -> showMonthlyReport()
        }
    }

    /**
     * Opens the picker at selectedDate. A chosen date replaces selectedDate and reloads only the
     * attendance tab.
     */
    private fun showDatePicker() {
        val cal = Calendar.getInstance()
        dateFmt.parse(selectedDate)?.let { cal.time = it }
        val dlg = android.app.DatePickerDialog(
            requireContext(),
            { _, y, m, d ->
                val c = Calendar.getInstance().also { it.set(y, m, d) }
                selectedDate = dateFmt.format(c.time)
                lifecycleScope.launch { showAttendanceTab() }
            },
            cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH)
        )
        // The picker cannot go past today, so attendance can be viewed and saved only for today or
        // earlier.
        dlg.datePicker.maxDate = System.currentTimeMillis()
        dlg.show()
    }

    suspend fun showAttendanceTab() {
        // Load selected date's attendance
        attendanceMap.clear()
        // Set false before the call, so an exception leaves saving blocked.
        attendanceLoaded = false
        try {
            ApiClient.service.getStaffAttendance(selectedDate)
                .body()?.data?.forEach { r -> attendanceMap[r.userId] = r.status }
            // A response with a null body does not throw, so it still counts as loaded, with an
            // empty map.
            attendanceLoaded = true
        } catch (e: Exception) { toast("Error: ${e.message}") }

        // Only statuses returned by the server are counted. With 10 staff and 3 saved "Present"
        // records, the summary shows Present: 3, yet a save would send all 10, the 7 unmarked ones
        // as "Present".
        val present = attendanceMap.values.count { it == "Present" }
        val absent  = attendanceMap.values.count { it == "Absent" }
        val leave   = attendanceMap.values.count { it == "Leave" }
        val dateLabel = if (selectedDate == today) "Today: $selectedDate"
                        else "📅 $selectedDate (past day)"
        tvSummary.text = "$dateLabel  ▼ tap to change date\n" +
            "${staffList.size} staff · Present: $present · Absent: $absent · Leave: $leave"
        // The summary line is the date selector. The listener is set again on every attendance
        // load.
        tvSummary.setOnClickListener { showDatePicker() }
        tvEmpty.text = "No staff yet."
        tvEmpty.visibility = if (staffList.isEmpty()) View.VISIBLE else View.GONE

        // The adapter writes into the fragment's attendanceMap, not a copy. saveTodayAttendance
        // reads attendanceMap directly.
        rv.adapter = AttendanceTabAdapter(this)
    }

    /**
     * Two checks come first: there must be staff, and the selected date's attendance must have
     * loaded. The save goes to selectedDate, which may be a past day despite the button label.
     */
    private fun saveTodayAttendance() {
        if (staffList.isEmpty()) { toast("No staff to mark"); return }
        if (!attendanceLoaded) { toast("Attendance could not be loaded"); return }
        lifecycleScope.launch {
            progress.visibility = View.VISIBLE
            try {
                // One record for every staff member. Anyone without a status in attendanceMap is
                // sent as "Present".
                val records = staffList.map { (uid, _) ->
                    StaffAttendanceRecord(uid, attendanceMap[uid] ?: "Present")
                }
                val res = ApiClient.service.markStaffAttendance(
                    MarkStaffAttendanceRequest(selectedDate, records)
                )
                if (res.isSuccessful && res.body()?.success == true) {
                    // If the server gives no saved count, the message falls back to the staff list
                    // size.
                    toast("✅ Saved attendance for ${res.body()?.data?.saved ?: staffList.size} staff")
                } else {
                    // Throws so a server-reported failure reaches the same catch and toast as a
                    // network error.
                    throw Exception(res.body()?.error ?: "Failed (HTTP ${res.code()})")
                }
            } catch (e: Exception) { toast("❌ ${e.message}") }
            progress.visibility = View.GONE
            // Reloads after both success and failure, so the rows show what the server now holds.
            showAttendanceTab()
        }
    }

    /**
     * Errors are swallowed into an empty list with no toast, so a failed fetch looks the same as
     * having no requests. Rows are sorted newest first by appliedAt.
     */
    suspend fun showLeaveTab() {
        leaveIdMap.clear()
        leaveList = try {
            ApiClient.service.getStaffLeaves().body()?.data?.map { dto ->
                leaveIdMap[dto.id.toString()] = dto.id
                StaffLeaveFb(
                    leaveId   = dto.id.toString(),
                    uid       = dto.userId,
                    staffName = dto.staffName,
                    role      = dto.staffRole,
                    leaveType = dto.leaveType,
                    fromDate  = dto.fromDate,
                    toDate    = dto.toDate,
                    totalDays = dto.totalDays,
                    reason    = dto.reason,
                    status    = dto.status,
                    appliedAt = dto.appliedAt,
                )
            }?.sortedByDescending { it.appliedAt } ?: emptyList()
        } catch (_: Exception) { emptyList() }

        // Statuses other than Pending and Approved are in the total but have no count of their
        // own.
        val pending  = leaveList.count { it.status == "Pending" }
        val approved = leaveList.count { it.status == "Approved" }
        tvSummary.text = "${leaveList.size} leave requests · Pending: $pending · Approved: $approved"
        tvEmpty.text = "No leave requests yet."
        tvEmpty.visibility = if (leaveList.isEmpty()) View.VISIBLE else View.GONE

        rv.adapter = LeaveTabAdapter(this)
    }

    /**
     * Shows a form for leave on behalf of any listed staff member. Type choices are fixed, and the
     * dates are free-text fields.
     */
    private fun showApplyLeaveDialog() {
        val v = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_apply_leave, null)
        val spinStaff = v.findViewById<Spinner>(R.id.spin_leave_staff)
        val spinType  = v.findViewById<Spinner>(R.id.spin_leave_type)
        val etFrom    = v.findViewById<EditText>(R.id.et_leave_from)
        val etTo      = v.findViewById<EditText>(R.id.et_leave_to)
        val etReason  = v.findViewById<EditText>(R.id.et_leave_reason)

        spinStaff.adapter = ArrayAdapter(requireContext(),
            android.R.layout.simple_spinner_item, staffList.map { it.second }
        ).also { it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }

        spinType.adapter = ArrayAdapter(requireContext(),
            android.R.layout.simple_spinner_item,
            listOf("Casual","Sick","Earned","Maternity","Other")
        ).also { it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }

        androidx.appcompat.app.AlertDialog.Builder(requireContext())
            .setTitle("Apply for Leave")
            .setView(v)
            .setPositiveButton("Submit") { _, _ ->
                val staffIdx = spinStaff.selectedItemPosition
                // getOrNull handles an empty staff list, where the dialog closes without sending
                // anything.
                val staff    = staffList.getOrNull(staffIdx) ?: return@setPositiveButton
                val from     = etFrom.text.toString().trim()
                val to       = etTo.text.toString().trim()
                val reason   = etReason.text.toString().trim()
                // Only emptiness is checked; the date text is sent as typed.
                if (from.isEmpty() || to.isEmpty()) { toast("Enter from/to dates (yyyy-MM-dd)"); return@setPositiveButton }
                lifecycleScope.launch {
                    try {
                        val res = ApiClient.service.applyStaffLeave(
                            com.prilebex.sms.api.ApplyLeaveRequest(
                                userId   = staff.first,
                                leaveType= spinType.selectedItem.toString(),
                                fromDate = from,
                                toDate   = to,
                                reason   = reason
                            )
                        )
                        if (res.isSuccessful && res.body()?.success == true) {
                            toast("Leave applied successfully")
                            // On success only the leave tab is reloaded, not the staff list.
                            showLeaveTab()
                        } else {
                            throw Exception(res.body()?.error ?: "Failed (HTTP ${res.code()})")
                        }
                    } catch (e: Exception) { toast("Error: ${e.message}") }
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Finds the integer id through leaveIdMap, then by parsing leaveId. If both fail, it returns
     * without a call or a message.
     */
    fun updateLeave(l: StaffLeaveFb, newStatus: String) {
        val realId = leaveIdMap[l.leaveId] ?: l.leaveId.toIntOrNull() ?: return
        lifecycleScope.launch { updateLeaveStatus(realId, newStatus, l) }
    }

    /**
     * The month is fixed to when the fragment was created, not to selectedDate.
     */
    private suspend fun showMonthlyReport() {
        progress.visibility = View.VISIBLE
        // Load staff attendance for the current month
        val records = try {
            ApiClient.service.getStaffAttendance(month = month).body()?.data ?: emptyList()
        } catch (_: Exception) { emptyList() }
        progress.visibility = View.GONE

        // Groups the month's records by user, so each staff member's counts come from their own
        // list.
        val byUser = records.groupBy { it.userId }

        // Counts every user with records, including ones not in staffList. So this number can
        // differ from the number of rows shown.
        tvSummary.text = "Monthly Report: $month\n${byUser.size} staff · ${records.size} attendance records"
        tvEmpty.text = "No attendance records for this month."
        tvEmpty.visibility = if (byUser.isEmpty()) View.VISIBLE else View.GONE

        // One row per staffList entry, in order: name, the counts of Present, Absent, Leave and
        // Half Day, and the total. For 20 records split 15/2/1/2, the row gets [15, 2, 1, 2] and
        // 20. Any other status adds to the total only.
        val data = staffList.map { (uid, name) ->
            val recs = byUser[uid] ?: emptyList()
            Triple(name, listOf(
                recs.count { it.status == "Present" },
                recs.count { it.status == "Absent" },
                recs.count { it.status == "Leave" },
                recs.count { it.status == "Half Day" }
            ), recs.size)
        }
        rv.adapter = StaffAttendanceReportAdapter(data)
    }

    /**
     * Short toast used for every message on the screen, successes and errors alike.
     */
    fun toast(msg: String) = Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
}
