/*
 * Lets the user pick a student, shows that student's overall attendance summary, and lists, adds,
 * edits and deletes per-month attendance records. Picking a student stores `selectedStudentId` and
 * calls `viewModel.selectStudent`. The summary, the monthly list and the result toasts then come
 * from three view-model LiveData observers. The add/edit dialog is built in code and writes
 * through `saveMonthlyAttendance` and `deleteMonthlyAttendance`, tagging each record with
 * `selectedStudentId`. `setupMonthlyRecycler` must run before `observeData`, because the list
 * observer uses the lateinit adapter.
 */
package com.prilebex.sms.ui.attendance

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager

import com.prilebex.sms.PrileBexApp
import com.prilebex.sms.R
import com.prilebex.sms.data.entities.MonthlyAttendance
import com.prilebex.sms.databinding.FragmentAttendanceBinding
import com.prilebex.sms.utils.ViewModelFactory

class AttendanceFragment : Fragment() {

    /**
     * Created lazily on first access with a factory wrapping the application's repository, so it
     * is first read only after the fragment is attached to its activity.
     */
    private val viewModel: AttendanceViewModel by viewModels {
        ViewModelFactory((requireActivity().application as PrileBexApp).repository)
    }
    private var _binding: FragmentAttendanceBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    private lateinit var monthlyAdapter: MonthlyAttendanceAdapter
    /**
     * -1L means no student is selected; both the add button and the dialog's Save handler read
     * this shared value.
     */
    var selectedStudentId = -1L

    private val months = listOf("January","February","March","April","May","June","July",
        "August","September","October","November","December")
    /**
     * Year spinner positions index into this list, from "2020" at position 0 to "2030" at position
     * 10.
     */
    private val years = (2020..2030).map { it.toString() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentAttendanceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClassStudentSelector()
        setupMonthlyRecycler()
        setupAddMonthButton()
        observeData()
    }

    private fun setupClassStudentSelector() {
        // Every new student list re-runs the selector setup with the same selection callback.
        viewModel.allStudents.observe(viewLifecycleOwner) { students ->
            binding.studentSelector.setup(students) { student ->
                if (student != null) {
                    selectedStudentId = student.id
                    viewModel.selectStudent(selectedStudentId)
                    binding.attendanceFormCard.visibility = View.VISIBLE
                } else {
                    selectedStudentId = -1L
                    binding.attendanceFormCard.visibility = View.GONE
                }
            }
        }
    }

    private fun setupMonthlyRecycler() {
        // The first callback opens the dialog prefilled for editing; the second asks for
        // confirmation, then deletes by studentId and monthYear.
        monthlyAdapter = MonthlyAttendanceAdapter(
            { monthly -> showAddEditMonthDialog(monthly) },
            { monthly ->
                AlertDialog.Builder(requireContext())
                    .setTitle("Delete Record")
                    .setMessage("Delete attendance for ${monthly.monthName}?")
                    .setPositiveButton("Delete") { _, _ ->
                        viewModel.deleteMonthlyAttendance(monthly.studentId, monthly.monthYear)
                    }.setNegativeButton("Cancel", null).show()
            }
        )
        binding.recyclerMonthly.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = monthlyAdapter
        }
    }

    private fun setupAddMonthButton() {
        binding.btnAddMonth.setOnClickListener {
            if (selectedStudentId == -1L) {
                Toast.makeText(requireContext(), "Please select a student first", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            showAddEditMonthDialog(null)
        }
    }

    private fun showAddEditMonthDialog(existing: MonthlyAttendance?) {
        LayoutInflater.from(requireContext())
            .inflate(android.R.layout.simple_list_item_1, null)

        // Build a custom dialog using a simple layout
        val layout = android.widget.LinearLayout(requireContext()).apply {
            orientation = android.widget.LinearLayout.VERTICAL
            setPadding(48, 32, 48, 16)
        }

        // Title
        android.widget.TextView(requireContext()).apply {
            text = if (existing != null) "✏️ Edit Month Attendance" else "➕ Add Month Attendance"
            textSize = 17f
            setTextColor(requireContext().getColor(android.R.color.white))
            setPadding(0, 0, 0, 24)
            layout.addView(this)
        }

        // Month spinner
        layout.addView(makeLabel("Month"))
        val monthSpinner = android.widget.Spinner(requireContext()).apply {
            val adp = android.widget.ArrayAdapter(requireContext(),
                R.layout.spinner_item, months)
            adp.setDropDownViewResource(R.layout.spinner_dropdown_item)
            adapter = adp
            // Pre-select current month or existing
            if (existing != null) {
                // monthYear is read as "year-month", for example "2024-03" gives 3 and selects
                // position 2 (March); an unparsable month leaves the spinner's default selection.
                val m = existing.monthYear.split("-")[1].toIntOrNull()
                if (m != null) setSelection(m - 1)
            } else {
                // Calendar.MONTH is zero-based, so it matches the index in `months` directly.
                setSelection(java.util.Calendar.getInstance().get(java.util.Calendar.MONTH))
            }
        }
        layout.addView(monthSpinner)

        // Year spinner
        layout.addView(makeLabel("Year"))
        val yearSpinner = android.widget.Spinner(requireContext()).apply {
            val adp = android.widget.ArrayAdapter(requireContext(),
                R.layout.spinner_item, years)
            adp.setDropDownViewResource(R.layout.spinner_dropdown_item)
            adapter = adp
            val currentYear = java.util.Calendar.getInstance()
                .get(java.util.Calendar.YEAR).toString()
            // A year outside 2020..2030 yields -1, and the next line then falls back to position
            // 0, "2020".
            val idx = if (existing != null) years.indexOf(existing.monthYear.split("-")[0])
                      else years.indexOf(currentYear)
            setSelection(if (idx >= 0) idx else 0)
        }
        layout.addView(yearSpinner)

        // Working days
        layout.addView(makeLabel("Total Working Days"))
        val etWorking = EditText(requireContext()).apply {
            hint = "e.g. 26"; inputType = android.text.InputType.TYPE_CLASS_NUMBER
            setTextColor(requireContext().getColor(android.R.color.white))
            setHintTextColor(requireContext().getColor(android.R.color.darker_gray))
            if (existing != null) setText(existing.workingDays.toString())
        }
        layout.addView(etWorking)

        // Present days
        layout.addView(makeLabel("Present Days"))
        val etPresent = EditText(requireContext()).apply {
            hint = "e.g. 22"; inputType = android.text.InputType.TYPE_CLASS_NUMBER
            setTextColor(requireContext().getColor(android.R.color.white))
            setHintTextColor(requireContext().getColor(android.R.color.darker_gray))
            if (existing != null) setText(existing.presentDays.toString())
        }
        layout.addView(etPresent)

        // Absent days (auto-calculated display)
        layout.addView(makeLabel("Absent Days (auto)"))
        val tvAbsent = android.widget.TextView(requireContext()).apply {
            text = "0"; textSize = 16f
            setTextColor(requireContext().getColor(android.R.color.holo_red_light))
            setPadding(0, 8, 0, 8)
        }
        layout.addView(tvAbsent)

        // Auto update absent when values change
        val watcher = object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, st: Int, c: Int, a: Int) {}
            override fun onTextChanged(s: CharSequence?, st: Int, b: Int, c: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) {
                val w = etWorking.text.toString().toIntOrNull() ?: 0
                val p = etPresent.text.toString().toIntOrNull() ?: 0
                // Blank or non-numeric fields count as 0 and the result is clamped at zero, e.g.
                // 26 working and 22 present shows 4, while 5 and 8 shows 0.
                val a = maxOf(w - p, 0)
                tvAbsent.text = a.toString()
            }
        }
        // One watcher serves both fields because it rereads both values on every change.
        etWorking.addTextChangedListener(watcher)
        etPresent.addTextChangedListener(watcher)

        // Remarks
        layout.addView(makeLabel("Remarks (optional)"))
        val etRemarks = EditText(requireContext()).apply {
            hint = "e.g. Holiday on 5th, 12th"
            setTextColor(requireContext().getColor(android.R.color.white))
            setHintTextColor(requireContext().getColor(android.R.color.darker_gray))
            if (existing != null) setText(existing.remarks)
        }
        layout.addView(etRemarks)

        // Pre-fill absent when editing
        if (existing != null) {
            // The edit prefill runs setText before the watcher is attached, so the watcher never
            // fires for it and the absent count is set here instead.
            val a = maxOf(existing.workingDays - existing.presentDays, 0)
            tvAbsent.text = a.toString()
        }

        AlertDialog.Builder(requireContext())
            .setView(layout)
            .setPositiveButton("Save") { _, _ ->
                val working = etWorking.text.toString().toIntOrNull() ?: 0
                val present = etPresent.text.toString().toIntOrNull() ?: 0
                val absent = maxOf(working - present, 0)
                // Spinner positions are zero-based, so position 2 with year 2025 gives "2025-03"
                // and "March 2025"; padStart keeps the month two digits so keys match the existing
                // "year-month" format.
                val monthIdx = monthSpinner.selectedItemPosition + 1
                val year = yearSpinner.selectedItem.toString()
                val monthYear = "$year-${monthIdx.toString().padStart(2, '0')}"
                val monthName = "${months[monthSpinner.selectedItemPosition]} $year"
                val remarks = etRemarks.text.toString().trim()

                // The dialog has already closed when Save runs, so a failed check shows a toast
                // and the entered values are discarded.
                if (working <= 0) {
                    Toast.makeText(requireContext(), "Enter valid working days", Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }
                if (present > working) {
                    Toast.makeText(requireContext(), "Present days cannot exceed working days", Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }
                // Records are keyed by studentId and monthYear, so moving an edited record to
                // another month removes the old key before saving under the new one.
                if (existing != null && existing.monthYear != monthYear) {
                    viewModel.deleteMonthlyAttendance(existing.studentId, existing.monthYear)
                }
                // The record is tagged with the currently selected student, not with
                // `existing.studentId`.
                viewModel.saveMonthlyAttendance(MonthlyAttendance(
                    studentId = selectedStudentId,
                    monthYear = monthYear,
                    monthName = monthName,
                    workingDays = working,
                    presentDays = present,
                    absentDays = absent,
                    remarks = remarks
                ))
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Builds a small grey all-caps caption that is placed above each dialog input.
     */
    private fun makeLabel(text: String) = android.widget.TextView(requireContext()).apply {
        this.text = text; textSize = 11f
        setTextColor(requireContext().getColor(android.R.color.darker_gray))
        setPadding(0, 16, 0, 4); isAllCaps = true
    }

    private fun observeData() {
        viewModel.attendance.observe(viewLifecycleOwner) { att ->
            if (att != null) {
                binding.tvTotalWorking.text = "${att.totalWorkingDays}"
                binding.tvTotalPresent.text = "${att.presentDays}"
                binding.tvTotalAbsent.text = "${att.absentDays}"
                // Shows one decimal and a percent sign, e.g. 87.46 becomes "87.5%", using the
                // default locale's number format.
                binding.tvOverallPct.text = String.format("%.1f%%", att.attendancePercentage)
                // toInt truncates, so 87.9 fills the bar to 87.
                binding.progressOverall.progress = att.attendancePercentage.toInt()

                // At 90 or above the status is Excellent, from 75 it is Good, and below 75 it is
                // Poor; e.g. 80 shows Good in blue.
                val (statusText, color) = when {
                    att.attendancePercentage >= 90f -> "🌟 Excellent" to
                        requireContext().getColor(android.R.color.holo_green_dark)
                    att.attendancePercentage >= 75f -> "✅ Good" to
                        requireContext().getColor(android.R.color.holo_blue_bright)
                    else -> "⚠️ Poor" to
                        requireContext().getColor(android.R.color.holo_red_dark)
                }
                binding.tvOverallStatus.text = statusText
                binding.tvOverallStatus.setTextColor(color)
                binding.tvOverallPct.setTextColor(color)
            } else {
                // With no summary, the counters and the progress bar show zeros and "No data".
                binding.progressOverall.progress = 0
                binding.tvTotalWorking.text = "0"
                binding.tvTotalPresent.text = "0"
                binding.tvTotalAbsent.text = "0"
                binding.tvOverallPct.text = "0%"
                binding.tvOverallStatus.text = "No data"
            }
        }

        viewModel.monthlyAttendance.observe(viewLifecycleOwner) { list ->
            monthlyAdapter.submitList(list)
            // An empty list shows the placeholder text instead of the recycler rows.
            binding.tvNoMonths.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        }

        // Each emission shows a toast; because LiveData redelivers its latest value to a new
        // observer, the last message can appear again when the view is recreated.
        viewModel.result.observe(viewLifecycleOwner) { msg ->
            Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Dropping the binding stops the fragment from holding the destroyed view hierarchy after its
     * view is gone.
     */
    override fun onDestroyView() { super.onDestroyView(); _binding = null }
}
