/*
 * Lists students with their marks under a class filter and builds report card files, one at a time
 * or in bulk. loadData fills the cached students, allMarks and school fields from the repository
 * and the API, then rebuilds the class spinner and calls refresh. Picking a spinner entry only
 * re-filters those cached lists. Both generate paths read the same cache and compute attendance
 * per student before calling ReportCardGenerator. Loading runs when the view is created and again
 * on each resume, so a first display loads twice.
 */
package com.prilebex.sms.ui.reportcard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prilebex.sms.PrileBexApp
import com.prilebex.sms.R
import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.data.entities.Marks
import com.prilebex.sms.data.entities.Student
import com.prilebex.sms.firebase.AuthManager
import kotlinx.coroutines.launch

class ReportCardFragment : Fragment() {

    private val role       by lazy { AuthManager.getCurrentRole(requireContext()) }
    /**
     * Resolved on first access through the hosting activity's application, so it can only be read
     * once the fragment is attached.
     */
    private val repository by lazy { (requireActivity().application as PrileBexApp).repository }

    private lateinit var rv:        RecyclerView
    private lateinit var spinClass: Spinner
    private lateinit var tvSummary: TextView
    private lateinit var tvEmpty:   TextView
    private lateinit var progress:  ProgressBar
    private lateinit var btnBulk:   Button

    /**
     * Snapshot written by loadData; refresh, the list rows and both generate paths read it without
     * refetching.
     */
    private var students: List<Student> = emptyList()
    private var allMarks: List<Marks>  = emptyList()
    private var schoolName    = ""
    private var schoolAddress = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_report_card, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rv        = view.findViewById(R.id.rv_rc_students)
        spinClass = view.findViewById(R.id.spin_rc_class)
        tvSummary = view.findViewById(R.id.tv_rc_summary)
        tvEmpty   = view.findViewById(R.id.tv_rc_empty)
        progress  = view.findViewById(R.id.progress_rc)
        btnBulk   = view.findViewById(R.id.btn_rc_bulk)
        rv.layoutManager = LinearLayoutManager(requireContext())

        // Every selection, including the one after a new adapter is set, rebuilds the list from
        // cached data.
        spinClass.onItemSelectedListener = object : android.widget.AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p: android.widget.AdapterView<*>?, v: View?, pos: Int, id: Long) { refresh() }
            override fun onNothingSelected(p: android.widget.AdapterView<*>?) {} }
        btnBulk.setOnClickListener { confirmBulkGenerate() }
        loadData()
    }

    /**
     * Reloads so that marks or students changed elsewhere show up when the user returns.
     */
    override fun onResume() { super.onResume(); loadData() }

    private fun loadData() {
        lifecycleScope.launch {
            progress.visibility = View.VISIBLE
            try {
                students = repository.getAllStudentsSync()
                allMarks = repository.getAllMarksSync()
                // A missing body or data falls back to "School" and an empty address rather than
                // failing.
                val school = ApiClient.service.getSchool().body()?.data
                schoolName    = school?.schoolName ?: "School"
                schoolAddress = school?.address    ?: ""
                // If any step above throws, the fields already assigned keep their new values, but
                // the spinner and list are not rebuilt. The progress bar is still hidden
                // afterwards.
                buildClassSpinner(); refresh()
            } catch (e: Exception) { toast("Error: ${e.message}") }
            progress.visibility = View.GONE
        }
    }

    private fun buildClassSpinner() {
        // "All Classes" is a sentinel that refresh and confirmBulkGenerate both match by text. For
        // example, classes 7B, 6A, 7B become All Classes, 6A, 7B.
        val classes = listOf("All Classes") + students.map { it.className }.distinct().sorted()
        spinClass.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, classes)
            .also { it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }
    }

    private fun refresh() {
        // A null selection, such as before any adapter exists, is treated as no filter.
        val classFilter = spinClass.selectedItem?.toString() ?: "All Classes"
        val filtered = if (classFilter == "All Classes") students
                       else students.filter { it.className == classFilter }
        // Counts students that have at least one marks record. For example, 30 students of whom 25
        // have marks show "30 students · 25 have marks".
        val withMarks = filtered.count { s -> allMarks.any { it.studentId == s.id } }
        tvSummary.text   = "${filtered.size} students  ·  $withMarks have marks"
        tvEmpty.text     = "No students."
        tvEmpty.visibility = if (filtered.isEmpty()) View.VISIBLE else View.GONE

        // A fresh adapter is built on each refresh and captures this call's filtered list.
        rv.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            inner class VH(v: View) : RecyclerView.ViewHolder(v) {
                val tvName: TextView = v.findViewById(R.id.tv_rc_name)
                val tvCls:  TextView = v.findViewById(R.id.tv_rc_class)
                val tvPct:  TextView = v.findViewById(R.id.tv_rc_pct)
                val btn:    Button   = v.findViewById(R.id.btn_rc_generate)
            }
            override fun onCreateViewHolder(p: ViewGroup, t: Int) =
                VH(LayoutInflater.from(p.context).inflate(R.layout.item_report_card_student, p, false))
            override fun getItemCount() = filtered.size
            override fun onBindViewHolder(h: RecyclerView.ViewHolder, pos: Int) {
                val vh = h as VH; val s = filtered[pos]
                vh.tvName.text = s.name; vh.tvCls.text = "${s.className} · Adm: ${s.admissionNumber}"
                // Only the first matching marks record is shown and used, so the repository's
                // order decides which exam appears.
                val m = allMarks.firstOrNull { it.studentId == s.id }
                // toInt truncates, so 87.9 shows as 87%.
                vh.tvPct.text  = if (m != null) "${m.percentage.toInt()}% · ${m.grade}" else "No marks"
                // Disabled without marks; generateFor also rejects null marks with a toast.
                vh.btn.isEnabled = m != null
                vh.btn.setOnClickListener { generateFor(s, m) }
            }
        }
    }

    /**
     * Runs on the fragment's lifecycle scope. Any exception from attendance, generation or sharing
     * ends in a single error toast.
     */
    fun generateFor(student: Student, marks: Marks?) {
        if (marks == null) { toast("No marks for ${student.name}"); return }
        lifecycleScope.launch {
            try {
                val attPct = computeAttendancePct(student.id)
                val file = ReportCardGenerator.generateForStudent(
                    context       = requireContext(),
                    student       = student,
                    marks         = marks,
                    attendancePct = attPct,
                    schoolName    = schoolName,
                    schoolAddress = schoolAddress,
                    examName      = marks.examType
                )
                toast("✅ Report card generated")
                // Opens the share flow only after the file exists, with the student's name passed
                // along.
                ReportCardGenerator.share(requireContext(), file, student.name)
            } catch (e: Exception) { toast("❌ ${e.message}") }
        }
    }

    /**
     * Pools days across all months rather than averaging monthly percentages. For example, 18/20
     * and 15/22 give 33*100/42 ≈ 78.57. No records or zero working days give 0.0.
     */
    suspend fun computeAttendancePct(studentId: Long): Double {
        val monthly = repository.getMonthlyAttendanceSync(studentId)
        if (monthly.isEmpty()) return 0.0
        val totalPresent = monthly.sumOf { it.presentDays }
        val totalWorking = monthly.sumOf { it.workingDays }
        return if (totalWorking > 0) totalPresent * 100.0 / totalWorking else 0.0
    }

    private fun confirmBulkGenerate() {
        // Repeats refresh's filter from the current spinner selection, so the bulk set matches the
        // visible list.
        val classFilter = spinClass.selectedItem?.toString() ?: "All Classes"
        val filtered = if (classFilter == "All Classes") students
                       else students.filter { it.className == classFilter }
        val eligible = filtered.filter { s -> allMarks.any { it.studentId == s.id } }
        if (eligible.isEmpty()) { toast("No students with marks"); return }
        AlertDialog.Builder(requireContext())
            .setTitle("Bulk Generate Report Cards")
            .setMessage("Generate ${eligible.size} report cards for $classFilter?\n\nFiles will be saved and you can share them one by one.")
            .setPositiveButton("Generate All") { _, _ ->
                lifecycleScope.launch {
                    progress.visibility = View.VISIBLE
                    // Counts only files generated without an exception. A failing student is
                    // skipped silently and the loop continues.
                    var count = 0
                    eligible.forEach { s ->
                        try {
                            // return@forEach moves on to the next student, not out of the loop.
                            val m = allMarks.firstOrNull { it.studentId == s.id } ?: return@forEach
                            val attPct = computeAttendancePct(s.id)
                            ReportCardGenerator.generateForStudent(
                                context       = requireContext(),
                                student       = s,
                                marks         = m,
                                attendancePct = attPct,
                                schoolName    = schoolName,
                                schoolAddress = schoolAddress,
                                examName      = m.examType
                            )
                            count++
                        } catch (_: Exception) {}
                    }
                    progress.visibility = View.GONE
                    // Unlike the single path, nothing is shared here; files are only generated.
                    toast("✅ Generated $count report cards in app cache")
                }
            }
            .setNegativeButton("Cancel", null).show()
    }

    /**
     * Calls requireContext, so it must run while the fragment is attached.
     */
    fun toast(msg: String) = Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
}
