/*
 * Shows a three-tab screen for school transport: routes, the students assigned to routes, and
 * monthly transport fees. loadAllData fetches routes, transport assignments and students from
 * ApiClient.service one after another into three in-memory lists. It then rebuilds the route
 * filter spinner and redraws the selected tab. The tab renderers only read those lists and the
 * spinner position, so switching tabs or filters never refetches. Dialogs collect input and launch
 * save, delete, assign, remove or fee-update calls in lifecycleScope, and only the admin and
 * principal roles see the add button.
 */
package com.prilebex.sms.ui.transport

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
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
import com.prilebex.sms.data.entities.Student
import com.prilebex.sms.firebase.AuthManager
import com.prilebex.sms.firebase.RouteFb
import com.prilebex.sms.firebase.StudentTransportFb
import com.prilebex.sms.firebase.UserRole
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

class TransportFragment : Fragment() {

    /**
     * Resolved lazily on first use, which is the canManage read in onViewCreated, so a context is
     * attached by then.
     */
    private val role: UserRole by lazy { AuthManager.getCurrentRole(requireContext()) }
    /**
     * True for admin or principal. It controls the add button and is passed to every list adapter,
     * which take it as their canManage argument.
     */
    private val canManage     by lazy { role.isAdmin || role.isPrincipal }

    /**
     * Written only by the tab listener. Both the add-button click and loadCurrentTab branch on it,
     * and the Fee tab (2) has no add action.
     */
    private var currentTab    = 0   // 0=Routes, 1=Students, 2=Fee

    private lateinit var tabs      : TabLayout
    private lateinit var rv        : RecyclerView
    private lateinit var fab       : FloatingActionButton
    private lateinit var tvEmpty   : TextView
    lateinit var progress  : ProgressBar
    private lateinit var tvSummary : TextView
    private lateinit var spinRoute : Spinner

    /**
     * Pairs of route id and route data. Its order defines positions elsewhere: filter-spinner
     * position p maps to index p-1, and the assign dialog's route spinner maps to index p
     * directly.
     */
    var allRoutes  : List<Pair<String, RouteLocal>> = emptyList()
    private var allStudents : List<Student>         = emptyList()
    /**
     * One entry per assigned student. It supplies per-route counts, the Students and Fee tab rows,
     * and the set of students hidden from the assign dialog.
     */
    private var transportList: List<TransportLocal> = emptyList()

    /**
     * The spinner in the route dialog follows this order. An existing vehicle type not in the list
     * leaves the spinner on its first entry.
     */
    val VEHICLE_TYPES = listOf("Mini Bus", "Van", "Auto", "Bus", "Car")

    /**
     * Formatted on each call with the default locale as month abbreviation, slash and four-digit
     * year. The Fee tab compares it to paidMonth by exact string equality, so a stored month in
     * any other text form never counts as paid.
     */
    fun getCurrentMonth(): String =
        SimpleDateFormat("MMM/yyyy", Locale.getDefault()).format(Date())

    /**
     * attachToRoot is false because the fragment manager adds the returned view itself.
     */
    override fun onCreateView(i: LayoutInflater, c: ViewGroup?, s: Bundle?): View =
        i.inflate(R.layout.fragment_transport, c, false)

    /**
     * Views must be bound before loadAllData, because the load writes to progress, the spinner and
     * the list.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabs       = view.findViewById(R.id.tabs_transport)
        rv         = view.findViewById(R.id.rv_transport)
        fab        = view.findViewById(R.id.fab_transport)
        tvEmpty    = view.findViewById(R.id.tv_transport_empty)
        progress   = view.findViewById(R.id.progress_transport)
        tvSummary  = view.findViewById(R.id.tv_transport_summary)
        spinRoute  = view.findViewById(R.id.spin_route_filter)

        rv.layoutManager = LinearLayoutManager(requireContext())
        fab.visibility   = if (canManage) View.VISIBLE else View.GONE

        // Switching tabs only redraws from the cached lists; no request is made.
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(t: TabLayout.Tab) { currentTab = t.position; loadCurrentTab() }
            override fun onTabUnselected(t: TabLayout.Tab) {}
            override fun onTabReselected(t: TabLayout.Tab) {}
        })

        // Tab 2 has no branch, so a click there does nothing; showFeeTab hides the button anyway.
        fab.setOnClickListener {
            when (currentTab) {
                0 -> showRouteDialog()
                1 -> showAssignStudentDialog()
            }
        }

        loadAllData()
    }

    /**
     * onResume also runs right after view creation, so the first display starts two loads, and
     * each one reassigns the lists when it finishes.
     */
    override fun onResume() { super.onResume(); loadAllData() }

    fun loadAllData() {
        // Runs in lifecycleScope, so the load is cancelled if the fragment's lifecycle is
        // destroyed before the requests finish.
        lifecycleScope.launch {
            progress.visibility = View.VISIBLE
            try {
                val api = ApiClient.service

                // A non-success status throws into the catch below and skips the remaining
                // requests. Lists assigned before the failure keep their new values.
                val routesResp = api.getRoutes()
                if (!routesResp.isSuccessful) throw Exception("HTTP ${routesResp.code()}")
                // A missing body or data field yields an empty list rather than an error.
                allRoutes = routesResp.body()?.data?.map { dto ->
                    dto.id to RouteLocal(dto.routeNumber, dto.routeName, dto.driverName,
                        dto.driverPhone, dto.vehicleNumber, dto.vehicleType,
                        dto.capacity, dto.stops, dto.monthlyFee, dto.isActive)
                } ?: emptyList()

                val transResp = api.getAllTransportStudents()
                if (!transResp.isSuccessful) throw Exception("HTTP ${transResp.code()}")
                transportList = transResp.body()?.data?.map { dto -> TransportLocal(
                    studentDocId = dto.studentDocId, studentName  = dto.studentName,
                    className    = dto.className,    routeId       = dto.routeId,
                    routeNumber  = dto.routeNumber,  stopName      = dto.stopName,
                    pickupTime   = dto.pickupTime,   dropTime      = dto.dropTime,
                    monthlyFee   = dto.monthlyFee,   isPaid        = dto.isPaid,
                    paidMonth    = dto.paidMonth
                ) } ?: emptyList()

                val studResp = api.getStudents()
                if (!studResp.isSuccessful) throw Exception("HTTP ${studResp.code()}")
                // Student ids become Long here. Later they are compared as strings with
                // TransportLocal.studentDocId, so both must have the same decimal text.
                allStudents = studResp.body()?.data?.map { dto -> Student(
                    id = dto.id.toLong(), name = dto.name,
                    admissionNumber = dto.admissionNumber, className = dto.className,
                    section = dto.section, mobileNumber = dto.mobileNumber,
                    parentName = dto.parentName, address = dto.address,
                    dateOfBirth = dto.dateOfBirth, gender = dto.gender
                ) } ?: emptyList()

                // The spinner is rebuilt after the lists so that its labels line up with the fresh
                // allRoutes.
                buildRouteSpinner()
                loadCurrentTab()
            } catch (e: Exception) {
                toast("Error loading data: ${e.message}")
            }
            // Reached after both success and a caught failure, so the spinner always hides once
            // the load ends.
            progress.visibility = View.GONE
        }
    }

    private fun buildRouteSpinner() {
        // Position 0 is the "All Routes" entry, so label i describes allRoutes[i-1].
        val labels = listOf("All Routes") + allRoutes.map { (_, r) -> "${r.routeNumber} – ${r.routeName}" }
        val adapter = ArrayAdapter(requireContext(),
            android.R.layout.simple_spinner_item, labels)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinRoute.adapter = adapter
        spinRoute.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Any filter change redraws the current tab. The Routes tab hides the spinner and
            // ignores the selection.
            override fun onItemSelected(a: AdapterView<*>?, v: View?, pos: Int, id: Long) { loadCurrentTab() }
            override fun onNothingSelected(a: AdapterView<*>?) {}
        }
    }

    // ── Tab loading ───────────────────────────────────────────────────────────

    private fun loadCurrentTab() {
        // Every tab renderer replaces the adapter and the summary text, so calling this again
        // after a data change fully refreshes the view.
        when (currentTab) {
            0 -> showRoutesTab()
            1 -> showStudentsTab()
            2 -> showFeeTab()
        }
    }

    // ── ROUTES TAB ────────────────────────────────────────────────────────────

    private fun showRoutesTab() {
        spinRoute.visibility  = View.GONE
        fab.setImageResource(android.R.drawable.ic_input_add)
        fab.visibility = if (canManage) View.VISIBLE else View.GONE

        // Example: routes with capacity 40 (active) and 30 (inactive) and 25 transport entries
        // give "1 active routes · 25 students enrolled · capacity 70". Capacity includes inactive
        // routes.
        val totalCapacity = allRoutes.sumOf { it.second.capacity }
        val totalStudents = transportList.size
        val activeRoutes  = allRoutes.count { it.second.isActive }
        tvSummary.text    = "$activeRoutes active routes  ·  $totalStudents students enrolled  ·  capacity $totalCapacity"
        tvEmpty.text      = "No routes yet.\nTap + to add a bus route."
        tvEmpty.visibility = if (allRoutes.isEmpty()) View.VISIBLE else View.GONE

        // Routes are converted to RouteFb for the adapter, and the callbacks convert them back
        // with toLocal.
        val fbRoutes = allRoutes.map { (id, entity) -> id to entity.toRouteFb() }
        // Counts are keyed by routeId. A route with no students is absent from the map rather than
        // mapped to 0.
        val counts   = transportList.groupBy { it.routeId }.mapValues { it.value.size }

        rv.adapter = RouteAdapter(
            routes       = fbRoutes,
            studentCounts = counts,
            canManage    = canManage,
            onEdit       = { id, r -> showRouteDialog(id, r.toLocal()) },
            onDelete     = { id, r -> confirmDeleteRoute(id, r.toLocal()) },
            onViewStudents = { id -> showStudentsForRoute(id) }
        )
    }

    // ── STUDENTS TAB ──────────────────────────────────────────────────────────

    private fun showStudentsTab() {
        spinRoute.visibility  = View.VISIBLE
        fab.setImageResource(android.R.drawable.ic_input_add)
        fab.visibility = if (canManage) View.VISIBLE else View.GONE

        // Example: position 2 filters on the id of allRoutes[1]. An out-of-range position compares
        // against an empty id.
        val sel      = spinRoute.selectedItemPosition
        val filtered = if (sel == 0) transportList
                       else transportList.filter { it.routeId == (allRoutes.getOrNull(sel - 1)?.first ?: "") }

        // Looks the route up in allRoutes, which may not match the spinner labels while a reload is
        // in progress or after one failed.
        tvSummary.text     = "${filtered.size} students on transport" +
            if (sel > 0) allRoutes.getOrNull(sel - 1)?.let { " · ${it.second.routeNumber}" } ?: "" else ""
        tvEmpty.text       = "No students assigned to transport.\nTap + to assign a student."
        tvEmpty.visibility = if (filtered.isEmpty()) View.VISIBLE else View.GONE

        // Rows are sorted as strings by route number, then stop, then name, so "R10" sorts before
        // "R2".
        rv.adapter = TransportStudentAdapter(
            students = filtered.sortedWith(compareBy<TransportLocal>{ it.routeNumber }
                .thenBy{ it.stopName }.thenBy{ it.studentName }).map { it.toFb() },
            canManage = canManage,
            onEdit    = { st -> showAssignStudentDialog(st.toLocal()) },
            onRemove  = { st -> confirmRemoveStudent(st.toLocal()) }
        )
    }

    // ── FEE TAB ───────────────────────────────────────────────────────────────

    private fun showFeeTab() {
        spinRoute.visibility  = View.VISIBLE
        fab.visibility        = View.GONE

        // Uses the same route filter as the Students tab.
        val sel      = spinRoute.selectedItemPosition
        val filtered = if (sel == 0) transportList
                       else transportList.filter { it.routeId == (allRoutes.getOrNull(sel - 1)?.first ?: "") }

        // A student counts as paid only when isPaid is set and paidMonth is the current month. A
        // payment flag from an earlier month counts as pending. Example: fees 500, 500 and 800
        // with one 500 paid this month give paid 1, pending 2, due 1300.
        val paid   = filtered.count { it.isPaid && it.paidMonth == getCurrentMonth() }
        val pending = filtered.size - paid
        val due    = filtered
            .filter { !(it.isPaid && it.paidMonth == getCurrentMonth()) }
            .sumOf  { it.monthlyFee }

        // toInt drops any fractional part of the due total for display.
        tvSummary.text = "Month: ${getCurrentMonth()}  ·  Paid: $paid" +
            "  ·  Pending: $pending  ·  Due: ₹${due.toInt()}"
        tvEmpty.text       = "No students on transport."
        tvEmpty.visibility = if (filtered.isEmpty()) View.VISIBLE else View.GONE

        rv.adapter = TransportFeeAdapter(
            students       = filtered.sortedWith(compareBy<TransportLocal>{ it.routeNumber }
                .thenBy{ it.stopName }.thenBy{ it.studentName }).map { it.toFb() },
            currentMonth   = getCurrentMonth(),
            canManage      = canManage,
            onTogglePaid   = { st, paid -> toggleFeePaid(st.toLocal(), paid) }
        )
    }

    private fun showStudentsForRoute(routeId: String) {
        // Switch to Students tab and filter by route
        tabs.getTabAt(1)?.select()
        // idx+1 skips the "All Routes" label. Selecting tab 1 redraws through the tab listener,
        // and the spinner change redraws again with the route filter.
        val idx = allRoutes.indexOfFirst { it.first == routeId }
        if (idx >= 0) spinRoute.setSelection(idx + 1)
    }

    // ── DIALOGS ───────────────────────────────────────────────────────────────

    private fun showRouteDialog(existingId: String = "", existing: RouteLocal? = null) {
        // Inflated with a null parent because the AlertDialog supplies the container.
        val dv       = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_add_route, null)
        val etNum    = dv.findViewById<EditText>(R.id.et_route_number)
        val etName   = dv.findViewById<EditText>(R.id.et_route_name)
        val etDriver = dv.findViewById<EditText>(R.id.et_driver_name)
        val etPhone  = dv.findViewById<EditText>(R.id.et_driver_phone)
        val etVehNum = dv.findViewById<EditText>(R.id.et_vehicle_number)
        val spinVeh  = dv.findViewById<Spinner>(R.id.spin_vehicle_type)
        val etCap    = dv.findViewById<EditText>(R.id.et_capacity)
        val etStops  = dv.findViewById<EditText>(R.id.et_stops)
        val etFee    = dv.findViewById<EditText>(R.id.et_monthly_fee)

        spinVeh.adapter = ArrayAdapter(requireContext(),
            android.R.layout.simple_spinner_item, VEHICLE_TYPES).also {
            it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }

        // In edit mode the fields are prefilled, stops go one per line, and the fee is shown as a
        // whole number.
        if (existing != null) {
            etNum.setText(existing.routeNumber);   etName.setText(existing.routeName)
            etDriver.setText(existing.driverName); etPhone.setText(existing.driverPhone)
            etVehNum.setText(existing.vehicleNumber)
            val vi = VEHICLE_TYPES.indexOf(existing.vehicleType)
            if (vi >= 0) spinVeh.setSelection(vi)
            etCap.setText(existing.capacity.toString())
            etStops.setText(existing.stops.joinToString("\n"))
            etFee.setText(existing.monthlyFee.toInt().toString())
        }

        AlertDialog.Builder(requireContext())
            .setTitle(if (existing == null) "Add New Route" else "Edit Route")
            .setView(dv)
            .setPositiveButton(if (existing == null) "Add Route" else "Save") { _, _ ->
                val num  = etNum.text.toString().trim()
                val name = etName.text.toString().trim()
                // Returning from the button handler does not keep the dialog open; it still
                // closes, and the user must reopen it to retry.
                if (num.isEmpty())  { toast("Enter route number");  return@setPositiveButton }
                if (name.isEmpty()) { toast("Enter route name");    return@setPositiveButton }

                // One stop per line; surrounding spaces and blank lines are dropped.
                val stopsList = etStops.text.toString().lines().map { it.trim() }.filter { it.isNotEmpty() }
                // The EditText and Spinner views themselves are passed, so their contents are read
                // when saveRouteAndReload runs.
                lifecycleScope.launch {
                    // Unparsable capacity or fee becomes 0. An empty existingId means a new route.
                    saveRouteAndReload(existingId, num, name, etDriver, etPhone, spinVeh, etVehNum,
                        etCap, etFee, stopsList, existing)
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun confirmDeleteRoute(routeId: String, route: RouteLocal) {
        // The count comes from the cached list. Example: three entries with this routeId add a
        // warning naming 3 students.
        val studentCount = transportList.count { it.routeId == routeId }
        AlertDialog.Builder(requireContext())
            .setTitle("Delete Route")
            .setMessage("Delete ${route.routeNumber} – ${route.routeName}?\n" +
                if (studentCount > 0) "\n⚠ $studentCount students are on this route and will be removed from transport too." else "")
            .setPositiveButton("Delete") { _, _ ->
                lifecycleScope.launch { deleteRouteAndReload(routeId, route) }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun showAssignStudentDialog(existing: TransportLocal? = null) {
        // Assignment needs a route to pick from, so with no routes it stops before building any
        // views.
        if (allRoutes.isEmpty()) { toast("Add a route first"); return }

        val dv        = LayoutInflater.from(requireContext())
            .inflate(R.layout.dialog_assign_transport, null)
        val spinStud  = dv.findViewById<Spinner>(R.id.spin_transport_student)
        val spinRt    = dv.findViewById<Spinner>(R.id.spin_transport_route)
        val spinStop  = dv.findViewById<Spinner>(R.id.spin_transport_stop)
        val etPickup  = dv.findViewById<EditText>(R.id.et_pickup_time)
        val etDrop    = dv.findViewById<EditText>(R.id.et_drop_time)
        val tvFee     = dv.findViewById<TextView>(R.id.tv_transport_fee)

        // Students not yet assigned (or the one being edited)
        val assigned  = transportList.map { it.studentDocId }.toSet()
        // Students whose id text appears in transportList are hidden, except the one being edited,
        // so the edited student stays selectable.
        val available = allStudents
            .filter { s -> s.id.toString().let { !assigned.contains(it) || it == existing?.studentDocId } }
            .sortedBy { it.name }

        // On edit this check is skipped. If the student is missing from allStudents, the lookup
        // below reports "Student not found".
        if (available.isEmpty() && existing == null) {
            toast("All students are already assigned"); return
        }

        spinStud.adapter = ArrayAdapter(requireContext(),
            android.R.layout.simple_spinner_item,
            available.map { "${it.name}  (${it.admissionNumber} · ${it.className})" }).also {
            it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
        spinRt.adapter = ArrayAdapter(requireContext(),
            android.R.layout.simple_spinner_item,
            allRoutes.map { (_, r) -> "${r.routeNumber} – ${r.routeName}" }).also {
            it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }

        // Changing the route refills the stop list and the fee text for that route.
        spinRt.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(a: AdapterView<*>?, v: View?, pos: Int, id: Long) {
                updateStops(spinStop, tvFee, pos, existing)
            }
            override fun onNothingSelected(a: AdapterView<*>?) {}
        }

        if (existing != null) {
            val si = available.indexOfFirst { it.id.toString() == existing.studentDocId }
            if (si < 0) { toast("Student not found"); return }
            spinStud.setSelection(si)
            // Disabled so the saved assignment keeps the same student.
            spinStud.isEnabled = false   // can't change student on edit
            val ri = allRoutes.indexOfFirst { it.first == existing.routeId }
            // No offset here, because this route spinner has no "All Routes" entry, unlike the
            // filter spinner.
            if (ri >= 0) spinRt.setSelection(ri)
            etPickup.setText(existing.pickupTime)
            etDrop.setText(existing.dropTime)
        }

        // Fills the stops and fee immediately for the initially selected route, so the dialog is
        // complete without waiting for the listener.
        updateStops(spinStop, tvFee, spinRt.selectedItemPosition, existing)

        AlertDialog.Builder(requireContext())
            .setTitle(if (existing == null) "Assign Student to Route" else "Edit Transport")
            .setView(dv)
            .setPositiveButton(if (existing == null) "Assign" else "Save") { _, _ ->
                val student = available.getOrNull(spinStud.selectedItemPosition) ?: return@setPositiveButton
                val route   = allRoutes.getOrNull(spinRt.selectedItemPosition) ?: return@setPositiveButton
                val routeId = route.first
                // With no stop selected, an empty stop name is sent.
                val stop    = spinStop.selectedItem?.toString() ?: ""
                val pickup  = etPickup.text.toString().trim()
                val drop    = etDrop.text.toString().trim()
                lifecycleScope.launch {
                    assignStudentAndReload(student, routeId, stop, pickup, drop, spinRt)
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun updateStops(spinStop: Spinner, tvFee: TextView, routeIdx: Int, existing: TransportLocal? = null) {
        // An out-of-range index returns early, leaving the previous stops and fee text in place.
        val (routeId, route) = allRoutes.getOrNull(routeIdx) ?: return
        // A route without stops offers the single stop "School".
        val stops = route.stops.ifEmpty { listOf("School") }
        spinStop.adapter = ArrayAdapter(requireContext(),
            android.R.layout.simple_spinner_item, stops).also {
            it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
        // On edit, the saved route shows the student's saved stop; another route starts at its first.
        if (existing?.routeId == routeId) spinStop.setSelection(stops.indexOf(existing.stopName).coerceAtLeast(0))
        tvFee.text = "Monthly fee: ₹${route.monthlyFee.toInt()}"
    }

    private fun confirmRemoveStudent(st: TransportLocal) {
        AlertDialog.Builder(requireContext())
            .setTitle("Remove from Transport")
            .setMessage("Remove ${st.studentName} from ${st.routeNumber}?")
            .setPositiveButton("Remove") { _, _ ->
                lifecycleScope.launch { removeStudentAndReload(st) }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * The paid flag comes from the fee adapter's callback and is passed on unchanged.
     */
    private fun toggleFeePaid(st: TransportLocal, paid: Boolean) {
        lifecycleScope.launch { updateFeePaid(st, paid) }
    }

    /**
     * Uses requireContext, so it must only be called while the fragment is attached.
     */
    fun toast(msg: String) = Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()

    // ── Converters ────────────────────────────────────────────────────────────

    private fun RouteLocal.toRouteFb() = RouteFb(
        routeNumber   = routeNumber, routeName      = routeName,
        driverName    = driverName,  driverPhone    = driverPhone,
        vehicleNumber = vehicleNumber, vehicleType  = vehicleType,
        capacity      = capacity,    stops          = stops,
        monthlyFee    = monthlyFee,  isActive       = isActive
    )
    /**
     * Field-by-field copies between RouteLocal and RouteFb in both directions, so the route
     * adapter receives RouteFb while the edit and delete dialogs work on RouteLocal.
     */
    private fun RouteFb.toLocal() = RouteLocal(
        routeNumber   = routeNumber, routeName      = routeName,
        driverName    = driverName,  driverPhone    = driverPhone,
        vehicleNumber = vehicleNumber, vehicleType  = vehicleType,
        capacity      = capacity,    stops          = stops,
        monthlyFee    = monthlyFee,  isActive       = isActive
    )
    /**
     * Field-by-field copies between TransportLocal and StudentTransportFb in both directions. Rows
     * are passed to the student and fee adapters as StudentTransportFb and converted back before
     * the dialogs or fee update use them.
     */
    private fun TransportLocal.toFb() = StudentTransportFb(
        studentDocId  = studentDocId, studentName  = studentName,
        className     = className,    routeId       = routeId,
        routeNumber   = routeNumber,  stopName      = stopName,
        pickupTime    = pickupTime,   dropTime      = dropTime,
        monthlyFee    = monthlyFee,   isPaid        = isPaid,
        paidMonth     = paidMonth
    )
    private fun StudentTransportFb.toLocal() = TransportLocal(
        studentDocId  = studentDocId, studentName  = studentName,
        className     = className,    routeId       = routeId,
        routeNumber   = routeNumber,  stopName      = stopName,
        pickupTime    = pickupTime,   dropTime      = dropTime,
        monthlyFee    = monthlyFee,   isPaid        = isPaid,
        paidMonth     = paidMonth
    )
}
