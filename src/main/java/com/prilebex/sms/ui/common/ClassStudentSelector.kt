package com.prilebex.sms.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.prilebex.sms.R
import com.prilebex.sms.data.entities.Student

/**
 * Reusable cascading Class → Student spinner pair.
 *
 * Call:
 *   selector.setup(students, onStudentSelected = { student -> ... })
 */
class ClassStudentSelector @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    // ── State ─────────────────────────────────────────────────────────────────
    private var onSelected       : ((Student?) -> Unit)? = null

    /** Currently selected student — null until a row is chosen. */
    var selectedStudent: Student? = null
        private set

    private var allStudents      = listOf<Student>()
    private var filteredStudents = listOf<Student>()
    private var pendingStudent   : Student? = null

    // ── Sub-views ─────────────────────────────────────────────────────────────
    private val spinClass   : Spinner
    private val spinStudent : Spinner
    private val tvCount     : TextView

    /** Inflates the layout into this view and looks up the sub-views. */
    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_class_student_selector, this, true)
        spinClass   = findViewById(R.id.spin_class_filter)
        spinStudent = findViewById(R.id.spin_student_filter)
        tvCount     = findViewById(R.id.tv_student_count)
    }

    // ── Public API ────────────────────────────────────────────────────────────

    /**
     * Populate the two spinners.
     *
     * @param students    Full list of students to choose from.
     * @param onStudentSelected  Called whenever the user picks a student (null = nothing selected).
     */
    fun setup(students: List<Student>, onStudentSelected: (Student?) -> Unit) {
        // Sorting here once keeps every filtered list alphabetical, because filter preserves
        // order.
        allStudents = students.sortedBy { it.name }
        onSelected  = onStudentSelected
        buildClassSpinner()
    }

    // ── Internal ──────────────────────────────────────────────────────────────

    private fun buildClassSpinner() {
        // Classes sort by the number before the first "-", then by full name. "9-B" comes before
        // "10-A", and names with no numeric prefix sort as 99, after normal grades.
        val classes = listOf("📚 All Classes") +
                allStudents.map { it.className }.distinct()
                    .sortedWith(compareBy({ it.split("-").firstOrNull()?.toIntOrNull() ?: 99 }, { it }))

        spinClass.adapter = makeAdapter(classes)
        spinClass.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p: AdapterView<*>?, v: View?, pos: Int, id: Long) {
                // Position 0 is the "All Classes" entry, so null means no class filter.
                filterStudents(if (pos == 0) null else classes[pos])
            }
            override fun onNothingSelected(p: AdapterView<*>?) {}
        }

        // Trigger initial population
        filterStudents(null)
    }

    private fun filterStudents(className: String?) {
        filteredStudents = if (className == null) allStudents
                           else allStudents.filter { it.className == className }

        val n = filteredStudents.size
        // Gives "1 student" but "0 students" and "2 students".
        tvCount.text = "$n student${if (n == 1) "" else "s"}"

        val names = listOf("— Select Student —") +
                filteredStudents.map { "${it.name}  (${it.admissionNumber})" }

        spinStudent.adapter = makeAdapter(names)
        // Any class change clears the student choice and reports null, so callers never keep a
        // student from another class.
        spinStudent.setSelection(0)
        selectedStudent = null
        onSelected?.invoke(null)

        spinStudent.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p: AdapterView<*>?, v: View?, pos: Int, id: Long) {
                // Index 0 is the placeholder row, so list positions are shifted by one.
                selectedStudent = if (pos == 0) null else filteredStudents[pos - 1]
                onSelected?.invoke(selectedStudent)
            }
            override fun onNothingSelected(p: AdapterView<*>?) {}
        }

        pendingStudent?.takeIf { it.className == className }?.let { s ->
            pendingStudent = null
            val idx = filteredStudents.indexOfFirst { it.id == s.id }
            if (idx >= 0) spinStudent.setSelection(idx + 1)
        }
    }

    private fun makeAdapter(items: List<String>): ArrayAdapter<String> =
        ArrayAdapter(context, R.layout.spinner_item, items).also {
            it.setDropDownViewResource(R.layout.spinner_dropdown_item)
        }

    /**
     * Pre-select a student by ID.  No-op if [studentId] is not in the current list.
     */
    fun selectStudent(studentId: Long) {
        // The lookup uses all students, not just the filtered list, so a student from another
        // class can still be found and their class selected.
        val student = allStudents.firstOrNull { it.id == studentId } ?: return
        // Find and select the class
        val classAdapter = spinClass.adapter as? ArrayAdapter<*> ?: return
        for (i in 0 until classAdapter.count) {
            if (classAdapter.getItem(i) == student.className) {
                // A class change rebuilds the list later, so the student is selected then.
                pendingStudent = if (i != spinClass.selectedItemPosition) student else null
                spinClass.setSelection(i)
                break
            }
        }
        // Wait for the student spinner to be ready (posted to next frame)
        post {
            if (pendingStudent != null) return@post
            val idx = filteredStudents.indexOfFirst { it.id == studentId }
            // Adds one to skip the placeholder row. If the student is not in the filtered list,
            // the selection stays on the placeholder.
            if (idx >= 0) spinStudent.setSelection(idx + 1)
        }
    }
}
