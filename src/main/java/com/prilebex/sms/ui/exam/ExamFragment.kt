/*
 * Shows the list of exam events fetched from ApiClient and lets admins and principals create,
 * open, delete and change the status of exams. loadExams runs when the view is created and again
 * on every resume; it converts each ExamEventDto into an id and ExamFb pair and hands them to a
 * new ExamListAdapter, whose callbacks route back to openExam, confirmDeleteExam and changeStatus.
 * The create dialog validates its input and builds max and pass mark maps before passing them to
 * saveExamRequest in the fragment's lifecycleScope.
 */
package com.prilebex.sms.ui.exam

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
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
import com.prilebex.sms.api.ExamEventDto
import com.prilebex.sms.firebase.AuthManager
import com.prilebex.sms.firebase.ExamFb
import com.prilebex.sms.firebase.UserRole
import com.google.android.material.floatingactionbutton.FloatingActionButton

import kotlinx.coroutines.launch

class ExamFragment : Fragment() {

    private lateinit var rv:      RecyclerView
    private lateinit var fab:     FloatingActionButton
    private lateinit var tvEmpty: TextView
    /**
     * Internal rather than private, unlike the other views; it is set in onViewCreated, so it must
     * not be read before then.
     */
    internal lateinit var progress: ProgressBar

    /**
     * Lazy because requireContext() throws before the fragment is attached; its first read is in
     * onViewCreated, and the role is then fixed for this fragment instance.
     */
    private val role by lazy { AuthManager.getCurrentRole(requireContext()) }

    override fun onCreateView(i: LayoutInflater, c: ViewGroup?, s: Bundle?): View =
        i.inflate(R.layout.fragment_exam, c, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rv       = view.findViewById(R.id.rv_exams)
        fab      = view.findViewById(R.id.fab_add_exam)
        tvEmpty  = view.findViewById(R.id.tv_exam_empty)
        progress = view.findViewById(R.id.progress_exam)

        rv.layoutManager = LinearLayoutManager(requireContext())

        // Only admin and principal see the create button.
        val canCreate = role.isAdmin || role.isPrincipal
        fab.visibility = if (canCreate) View.VISIBLE else View.GONE

        fab.setOnClickListener { showCreateExamDialog() }

        loadExams()
    }

    override fun onResume() {
        super.onResume()
        // Reloads whenever the fragment returns to the foreground, for example after the
        // ExamDetailActivity started by openExam is closed.
        loadExams()
    }

    internal fun loadExams() {
        lifecycleScope.launch {
            progress.visibility = View.VISIBLE
            val exams: List<Pair<String, ExamFb>> = try {
                val response = ApiClient.service.getExamEvents()
                // A response with no body or null data, such as a non-success HTTP reply, gives an
                // empty list without a toast; only a thrown exception shows an error.
                response.body()?.data?.map { it.toExamPair() } ?: emptyList()
            } catch (e: Exception) {
                Toast.makeText(requireContext(), "Error: ${e.message}", Toast.LENGTH_SHORT).show()
                emptyList()
            }
            progress.visibility = View.GONE
            tvEmpty.visibility  = if (exams.isEmpty()) View.VISIBLE else View.GONE
            // A fresh adapter is built on each load rather than updating the old one; canManage
            // uses the same admin-or-principal rule as the FAB.
            rv.adapter = ExamListAdapter(
                exams           = exams,
                canManage       = role.isAdmin || role.isPrincipal,
                onOpen          = { id, exam -> openExam(id, exam) },
                onDelete        = { id, exam -> confirmDeleteExam(id, exam) },
                onStatus        = { id, status -> changeStatus(id, status) }
            )
        }
    }

    // ── Create / Edit exam dialog ──────────────────────────────────────────
    private val EXAM_TYPES = listOf("Unit Test 1", "Unit Test 2", "Half Yearly", "Pre-Final", "Annual Exam", "Custom")
    private val ALL_SUBJECTS = listOf("Telugu", "Hindi", "English", "Maths", "Science", "Social Studies")

    /**
     * With no arguments the dialog creates a new exam; when existing is given, the fields are
     * pre-filled and existingId is passed through to saveExamRequest.
     */
    private fun showCreateExamDialog(existingId: String = "", existing: ExamFb? = null) {
        // Inflated with a null parent because the AlertDialog supplies the container through
        // setView.
        val dlgView = LayoutInflater.from(requireContext())
            .inflate(R.layout.dialog_create_exam, null)

        val etTitle      = dlgView.findViewById<EditText>(R.id.et_exam_title)
        val spinType     = dlgView.findViewById<Spinner>(R.id.spin_exam_type)
        val etStart      = dlgView.findViewById<EditText>(R.id.et_exam_start)
        val etEnd        = dlgView.findViewById<EditText>(R.id.et_exam_end)
        val etClasses    = dlgView.findViewById<EditText>(R.id.et_exam_classes)
        val cgSubjects   = dlgView.findViewById<LinearLayout>(R.id.cg_subjects)
        val etMaxTelugu  = dlgView.findViewById<EditText>(R.id.et_max_telugu)
        val etMaxHindi   = dlgView.findViewById<EditText>(R.id.et_max_hindi)
        val etMaxEnglish = dlgView.findViewById<EditText>(R.id.et_max_english)
        val etMaxMaths   = dlgView.findViewById<EditText>(R.id.et_max_maths)
        val etMaxScience = dlgView.findViewById<EditText>(R.id.et_max_science)
        val etMaxSocial  = dlgView.findViewById<EditText>(R.id.et_max_social)

        // Build subject checkboxes
        val subjectChecks = ALL_SUBJECTS.map { sub ->
            val cb = CheckBox(requireContext()).apply {
                text       = sub
                textSize   = 13f
                setTextColor(requireContext().getColor(R.color.text_primary))
                isChecked  = true
            }
            cgSubjects.addView(cb)
            sub to cb
        }

        // Exam type spinner
        val typeAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, EXAM_TYPES)
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinType.adapter = typeAdapter
        spinType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p: AdapterView<*>?, v: View?, pos: Int, id: Long) {
                val selected = EXAM_TYPES[pos]
                // In create mode every selection overwrites the title with the type name. In edit
                // mode the title changes only if it is blank, so a loaded title survives
                // setSelection.
                if (etTitle.text.isBlank() || existing == null) etTitle.setText(selected)
            }
            override fun onNothingSelected(p: AdapterView<*>?) {}
        }

        // Pre-fill for edit
        if (existing != null) {
            etTitle.setText(existing.title)
            etStart.setText(existing.startDate)
            etEnd.setText(existing.endDate)
            etClasses.setText(existing.classes.joinToString(", "))
            // If the stored examType is not in EXAM_TYPES, the spinner keeps its current position,
            // and the type at that position is what a save sends.
            val ti = EXAM_TYPES.indexOf(existing.examType)
            if (ti >= 0) spinType.setSelection(ti)
            subjectChecks.forEach { (sub, cb) -> cb.isChecked = sub in existing.subjects }
            // Stored marks are truncated for display, for example 80.5 shows as "80"; a subject
            // missing from maxMarks shows "100".
            etMaxTelugu.setText(existing.maxMarks["Telugu"]?.toInt()?.toString() ?: "100")
            etMaxHindi.setText(existing.maxMarks["Hindi"]?.toInt()?.toString() ?: "100")
            etMaxEnglish.setText(existing.maxMarks["English"]?.toInt()?.toString() ?: "100")
            etMaxMaths.setText(existing.maxMarks["Maths"]?.toInt()?.toString() ?: "100")
            etMaxScience.setText(existing.maxMarks["Science"]?.toInt()?.toString() ?: "100")
            etMaxSocial.setText(existing.maxMarks["Social Studies"]?.toInt()?.toString() ?: "100")
        }

        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(if (existing == null) "Create New Exam" else "Edit Exam")
            .setView(dlgView)
            .setPositiveButton(if (existing == null) "Create" else "Save", null)
            .setNegativeButton("Cancel", null)
            .show()
        // getButton only returns the button once show() has run, which is why this listener is
        // attached after show().
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val title     = etTitle.text.toString().trim()
                val examType  = EXAM_TYPES[spinType.selectedItemPosition]
                val startDate = etStart.text.toString().trim()
                val endDate   = etEnd.text.toString().trim()
                val classes   = etClasses.text.toString().trim()
                    .split(",").map { it.trim() }.filter { it.isNotEmpty() }
                val subjects  = subjectChecks.filter { it.second.isChecked }.map { it.first }

                if (title.isEmpty()) { toast("Enter exam title"); return@setOnClickListener }
                if (startDate.isEmpty()) { toast("Enter start date"); return@setOnClickListener }
                if (subjects.isEmpty()) { toast("Select at least one subject"); return@setOnClickListener }

                val maxMarksMap = buildMaxMarksMap(
                    subjects, etMaxTelugu, etMaxHindi, etMaxEnglish, etMaxMaths, etMaxScience, etMaxSocial
                )
                // Pass marks are fixed at 35% of each max, for example 100 gives 35.0 and 80 gives
                // 28.0.
                val passMarksMap = maxMarksMap.mapValues { it.value * 0.35 }

                // The dialog is dismissed before the save coroutine starts, so it does not wait
                // for the request to finish.
                dialog.dismiss()

                lifecycleScope.launch {
                    saveExamRequest(
                        id = existingId, title = title, examType = examType,
                        startD = startDate, endD = endDate, classes = classes,
                        subjects = subjects, maxMarksMap = maxMarksMap,
                        passMarksMap = passMarksMap
                    )
                }
        }
    }

    private fun buildMaxMarksMap(
        subjects: List<String>,
        tel: EditText, hin: EditText, eng: EditText, mat: EditText, sci: EditText, soc: EditText
    ): Map<String, Double> {
        val raw = mapOf("Telugu" to tel, "Hindi" to hin, "English" to eng,
            "Maths" to mat, "Science" to sci, "Social Studies" to soc)
        // Only checked subjects become keys. An empty or non-numeric field falls back to 100.0, so
        // subjects [Maths, Science] with "80" and "" give {Maths=80.0, Science=100.0}.
        return subjects.associateWith { sub -> raw[sub]?.text?.toString()?.toDoubleOrNull() ?: 100.0 }
    }

    internal fun openExam(examId: String, exam: ExamFb) {
        // Only the id and title are passed to ExamDetailActivity, under the keys "exam_id" and
        // "exam_title".
        startActivity(Intent(requireContext(), ExamDetailActivity::class.java).apply {
            putExtra("exam_id", examId)
            putExtra("exam_title", exam.title)
        })
    }

    internal fun confirmDeleteExam(examId: String, exam: ExamFb) {
        // deleteExamRequest runs only if the user presses Delete; Cancel just closes the dialog.
        AlertDialog.Builder(requireContext())
            .setTitle("Delete Exam")
            .setMessage("Delete \"${exam.title}\"?\n\nAll entered marks for this exam will also be deleted.")
            .setPositiveButton("Delete") { _, _ ->
                lifecycleScope.launch { deleteExamRequest(examId, this@ExamFragment, exam) }
            }.setNegativeButton("Cancel", null).show()
    }

    internal fun changeStatus(examId: String, newStatus: String) {
        // The fragment is passed along so the request helper can reach members such as toast,
        // progress or loadExams.
        lifecycleScope.launch { changeStatusRequest(examId, newStatus, this@ExamFragment) }
    }

    internal fun toast(msg: String) = Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()

    /**
     * The DTO id becomes the pair's first value, which the adapter callbacks hand back as the
     * examId.
     */
    private fun ExamEventDto.toExamPair(): Pair<String, ExamFb> =
        id to ExamFb(
            title     = title,
            examType  = examType,
            startDate = startDate,
            endDate   = endDate,
            classes   = classes,
            subjects  = subjects,
            maxMarks  = maxMarks,
            passMarks = passMarks,
            status    = status,
            createdBy = createdBy,
            createdAt = createdAt
        )
}
