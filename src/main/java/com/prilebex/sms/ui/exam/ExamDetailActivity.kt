/*
 * Shows one exam event's students, lets permitted users enter per-subject marks, and shares the
 * results as plain text. onCreate reads the exam id from the intent and calls loadData, which
 * fetches the exam, then the students, then the existing results, in that order on the lifecycle
 * scope. The exam must load first because the student filter, the class spinner and the adapter
 * all read it. The exam, the student list and the results map are shared state: a marks save
 * updates the map locally and redraws the list and summary without refetching, and export reads
 * only that map.
 */
package com.prilebex.sms.ui.exam

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prilebex.sms.R
import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.ExamEventDto
import com.prilebex.sms.api.ExamResultDto
import com.prilebex.sms.api.SaveExamResultRequest
import com.prilebex.sms.firebase.AuthManager
import com.prilebex.sms.firebase.ExamFb
import com.prilebex.sms.firebase.ExamResultFb

import kotlinx.coroutines.launch

class ExamDetailActivity : AppCompatActivity() {

    private lateinit var rvStudents: RecyclerView
    private lateinit var spinClass:  Spinner
    private lateinit var tvTitle:    TextView
    private lateinit var tvSummary:  TextView
    private lateinit var progress:   ProgressBar
    private lateinit var btnExport:  Button

    private var exam: ExamFb? = null
    private var examId = ""
    /**
     * Each triple is (student id as text, name, class name). The id text is also the key into
     * results and is parsed back to Int when saving.
     */
    private var allStudents: List<Triple<String, String, String>> = emptyList()
    /**
     * Results keyed by studentDocId, so there is one entry per student; Triple.first from
     * allStudents looks up into it directly.
     */
    private var results: Map<String, ExamResultFb> = emptyMap()
    private val role by lazy { AuthManager.getCurrentRole(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam_detail)
        // A missing extra leaves the id empty, and that value is sent as is to the exam and
        // results requests.
        examId = intent.getStringExtra("exam_id") ?: ""
        supportActionBar?.apply {
            title = intent.getStringExtra("exam_title") ?: "Exam"
            subtitle = "Marks Entry"; setDisplayHomeAsUpEnabled(true)
        }
        rvStudents = findViewById(R.id.rv_exam_students)
        spinClass  = findViewById(R.id.spin_exam_class)
        tvTitle    = findViewById(R.id.tv_exam_detail_title)
        tvSummary  = findViewById(R.id.tv_exam_summary)
        progress   = findViewById(R.id.progress_exam_detail)
        btnExport  = findViewById(R.id.btn_export_results)
        rvStudents.layoutManager = LinearLayoutManager(this)
        btnExport.setOnClickListener { exportResults() }
        loadData()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) { finish(); return true }
        return super.onOptionsItemSelected(item)
    }

    private fun loadData() {
        lifecycleScope.launch {
            progress.visibility = View.VISIBLE
            try {
                // ── Exam ──
                val examResp = ApiClient.service.getExamEvent(examId)
                // A failed response, a null body or null data all leave exam null, which the
                // branch below handles.
                exam = examResp.body()?.data?.toExamFb()
                if (exam == null) {
                    progress.visibility = View.GONE
                    Toast.makeText(this@ExamDetailActivity,
                        "⚠ Couldn't load this exam (HTTP ${examResp.code()}). " +
                        "Check exam_events_get.php is deployed, then try again.",
                        Toast.LENGTH_LONG).show()
                    // Returning here skips the shared progress hide at the end of the coroutine,
                    // which is why the bar is hidden just above.
                    return@launch
                }
                tvTitle.text = "${exam!!.title}  ·  ${exam!!.startDate}"

                // ── Students ──
                val stuResp = ApiClient.service.getStudents()
                // An exam with no classes keeps every student; otherwise only listed classes are
                // kept, e.g. classes ["5A"] keeps a 5A student and drops a 5B one. Sorting is by
                // class, then name.
                allStudents = (stuResp.body()?.data ?: emptyList())
                    .filter { exam!!.classes.isEmpty() || exam!!.classes.contains(it.className) }
                    .map { Triple(it.id.toString(), it.name, it.className) }
                    .sortedWith(compareBy({ it.third }, { it.second }))

                // ── Results ──
                val resResp = ApiClient.service.getExamResults(examId)
                // If the response holds two entries for the same student, associateBy keeps the
                // later one.
                results = (resResp.body()?.data ?: emptyList())
                    .map { it.toExamResultFb() }.associateBy { it.studentDocId }

                buildClassFilter(exam!!)
                showStudents(null)
                updateSummary()

            } catch (e: Exception) {
                // Any network or parse failure lands here; fields already assigned keep what was
                // loaded, e.g. exam set but students still empty.
                Toast.makeText(this@ExamDetailActivity, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
            }
            // Reached after both success and a caught error.
            progress.visibility = View.GONE
        }
    }

    private fun buildClassFilter(exam: ExamFb) {
        // Index 0 is always "All Classes", which the listener maps to null. With no classes on the
        // exam, the options come from the loaded students' classes.
        val classes = if (exam.classes.isEmpty())
            listOf("All Classes") + allStudents.map { it.third }.distinct().sorted()
        else listOf("All Classes") + exam.classes.sorted()
        spinClass.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, classes)
            .also { it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }
        spinClass.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p: AdapterView<*>?, v: View?, pos: Int, id: Long) {
                showStudents(if (pos == 0) null else classes[pos])
            }
            override fun onNothingSelected(p: AdapterView<*>?) {}
        }
    }

    private fun showStudents(filterClass: String?) {
        val list = if (filterClass == null) allStudents else allStudents.filter { it.third == filterClass }
        // Admins and teachers can always edit; principals only while status is not "completed";
        // every other role is read-only.
        val canEdit = role.isAdmin || role.isTeacher ||
            (role.isPrincipal && exam?.status != "completed")
        // Shadows the field with a non-null local; without an exam no adapter is set.
        val exam = exam ?: return
        rvStudents.adapter = ExamStudentAdapter(list, results, exam, canEdit) { docId, name, cls ->
            showMarksDialog(docId, name, cls)
        }
    }

    private fun updateSummary() {
        val e = exam ?: return
        val total   = allStudents.size
        val entered = results.size
        // Counts non-absent results whose grade is not "Fail"; the grading rule itself is in
        // ExamResultFb.
        val passed  = results.values.count { !it.isAbsent && it.grade(e.maxMarks, e.passMarks) != "Fail" }
        val avg     = if (results.isNotEmpty())
            // Averages only non-absent percentages, e.g. 80 and 60 give 70.0. If every result is
            // absent, the list is empty and average() returns NaN, which becomes 0.0.
            results.values.filter { !it.isAbsent }.map { it.percentage(e.maxMarks) }.average().let { if (it.isNaN()) 0.0 else it } else 0.0
        // "Entered" counts every result for the exam, not only those for students in the filtered
        // list.
        tvSummary.text = "Entered: $entered/$total  |  Passed: $passed  |  Avg: ${"%.1f".format(avg)}%"
        btnExport.visibility = if (results.isNotEmpty()) View.VISIBLE else View.GONE
    }

    private fun showMarksDialog(studentDocId: String, studentName: String, className: String) {
        val e = exam ?: return
        val existing = results[studentDocId]
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_exam_marks, null)

        val tvStuName   = dialogView.findViewById<TextView>(R.id.tv_marks_student_name)
        val cbAbsent    = dialogView.findViewById<CheckBox>(R.id.cb_absent)
        val llMarks     = dialogView.findViewById<LinearLayout>(R.id.ll_marks_inputs)

        tvStuName.text = "$studentName  ·  $className"
        // A student with no saved result starts as present.
        cbAbsent.isChecked = existing?.isAbsent ?: false

        // Build per-subject inputs
        val markInputs = mutableMapOf<String, EditText>()
        for (sub in e.subjects) {
            val row    = LayoutInflater.from(this).inflate(R.layout.item_marks_input_row, null)
            row.findViewById<TextView>(R.id.tv_subject_name).text = sub
            row.findViewById<TextView>(R.id.tv_max_marks).text =
                "/ ${e.maxMarks[sub]?.toInt() ?: 100}"
            val et     = row.findViewById<EditText>(R.id.et_subject_marks)
            val prefill = existing?.marks?.get(sub)
            // Whole marks show without a decimal: 45.0 gives "45", 45.5 gives "45.5", and no prior
            // mark gives an empty field.
            et.setText(if (prefill == null) "" else if (prefill == prefill.toInt().toDouble()) prefill.toInt().toString() else prefill.toString())
            markInputs[sub] = et
            llMarks.addView(row)
        }

        cbAbsent.setOnCheckedChangeListener { _, checked ->
            markInputs.values.forEach { it.isEnabled = !checked }
        }
        // Sets the initial enabled state, because the listener only fires when the checkbox
        // changes.
        markInputs.values.forEach { it.isEnabled = !cbAbsent.isChecked }

        AlertDialog.Builder(this)
            .setTitle("Enter Marks")
            .setView(dialogView)
            .setPositiveButton("Save") { _, _ ->
                val absent = cbAbsent.isChecked
                // Absent saves an empty map. Blank or unparsable input counts as 0.0, e.g. "" and
                // "4a" both become 0.0.
                val marks  = if (absent) emptyMap() else markInputs.mapValues { it.value.text.toString().toDoubleOrNull() ?: 0.0 }
                for ((sub, score) in marks) {
                    val max = e.maxMarks[sub] ?: 100.0
                    // The first subject over its max stops the save with no request sent, e.g. max
                    // 50 with 52 entered.
                    if (score > max) {
                        Toast.makeText(this, "$sub: marks cannot exceed max ($max)", Toast.LENGTH_SHORT).show(); return@setPositiveButton
                    }
                }
                lifecycleScope.launch {
                    try {
                        // Ids were built with Int.toString, so toInt restores them; a non-numeric
                        // id throws and is reported by the catch below.
                        val resp = ApiClient.service.saveExamResult(
                            SaveExamResultRequest(examId = examId, studentId = studentDocId.toInt(),
                                marks = marks, isAbsent = absent))
                        // An HTTP error or a success flag other than true both count as failure,
                        // and the server's error text is used when present.
                        if (!resp.isSuccessful || resp.body()?.success != true)
                            throw Exception(resp.body()?.error ?: "Save failed (HTTP ${resp.code()})")
                        val uid = AuthManager.getUid(this@ExamDetailActivity)
                        val result = ExamResultFb(examId = examId, examTitle = e.title,
                            studentDocId = studentDocId, studentName = studentName,
                            className = className, marks = marks, isAbsent = absent,
                            enteredBy = uid)
                        // Copies the map and replaces it rather than mutating, and touches only
                        // this student's entry.
                        results = results.toMutableMap().also { it[studentDocId] = result }
                        // Reapplies the current spinner filter from its label, with "All Classes"
                        // mapped to null the same way index 0 is.
                        showStudents(spinClass.selectedItem?.toString()?.let { if (it == "All Classes") null else it })
                        updateSummary()
                        Toast.makeText(this@ExamDetailActivity, "✅ Saved", Toast.LENGTH_SHORT).show()
                    } catch (ex: Exception) {
                        Toast.makeText(this@ExamDetailActivity, "❌ ${ex.message}", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun exportResults() {
        val e = exam ?: return
        val sb = StringBuilder()
        sb.appendLine("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
        sb.appendLine("EXAM RESULTS: ${e.title}")
        sb.appendLine("Date: ${e.startDate}  Status: ${e.status}")
        sb.appendLine("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━\n")
        // toSortedMap orders classes by name; only students with a result appear.
        val byClass = results.values.groupBy { it.className }.toSortedMap()
        for ((cls, classResults) in byClass) {
            sb.appendLine("── Class $cls ──")
            // Ranks students by percentage, high to low, within each class.
            classResults.sortedByDescending { it.percentage(e.maxMarks) }.forEachIndexed { idx, r ->
                val grade = r.grade(e.maxMarks, e.passMarks)
                val pct   = "%.1f".format(r.percentage(e.maxMarks))
                // The total max is the sum over all subjects, e.g. three subjects of 100 give
                // /300.
                sb.appendLine("${idx + 1}. ${r.studentName.padEnd(20)} ${r.getTotalObtained().toInt()}/${e.maxMarks.values.sum().toInt()}  $pct%  $grade")
                if (!r.isAbsent) {
                    // A subject with no mark prints 0.
                    e.subjects.forEach { sub -> sb.append("   $sub: ${r.marks[sub]?.toInt() ?: 0}/${e.maxMarks[sub]?.toInt() ?: 0}  ") }
                    sb.appendLine()
                }
            }
            // The class pass count excludes both "Fail" and "Absent" grades, while the summary
            // excludes absentees through isAbsent.
            val classPass = classResults.count { it.grade(e.maxMarks, e.passMarks) !in listOf("Fail", "Absent") }
            sb.appendLine("Pass: $classPass/${classResults.size}\n")
        }
        // The chooser offers any app that accepts a plain-text send.
        startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"; putExtra(Intent.EXTRA_TEXT, sb.toString())
            putExtra(Intent.EXTRA_SUBJECT, "Exam Results: ${e.title}")
        }, "Share Results"))
    }

    /**
     * Field-by-field copy of the API record, used only by loadData.
     */
    private fun ExamEventDto.toExamFb() = ExamFb(title = title, examType = examType,
        startDate = startDate, endDate = endDate, classes = classes, subjects = subjects,
        maxMarks = maxMarks, passMarks = passMarks, status = status,
        createdBy = createdBy, createdAt = createdAt)

    /**
     * studentId becomes a string so it matches the first element of each student triple and the
     * results key.
     */
    private fun ExamResultDto.toExamResultFb() = ExamResultFb(examId = examId,
        studentDocId = studentId.toString(), studentName = studentName,
        className = className, marks = marks, isAbsent = isAbsent,
        remarks = remarks, enteredBy = enteredBy, updatedAt = updatedAt)
}
