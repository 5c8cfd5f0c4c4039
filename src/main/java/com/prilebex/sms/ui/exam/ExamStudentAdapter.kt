/*
 * Lists the students for one exam, each with their result looked up by document id in the results
 * map. A row takes one of three states: no result, absent, or graded. In the graded state the
 * grade and percentage come from ExamResultFb using the exam's maxMarks and passMarks. Entering or
 * editing marks is passed to onEnter with the student's id, name and class, and only happens when
 * canEdit is true.
 */
package com.prilebex.sms.ui.exam

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prilebex.sms.R
import com.prilebex.sms.firebase.ExamFb
import com.prilebex.sms.firebase.ExamResultFb

/**
 * Each triple is destructured as (document id, name, class), and results must be keyed by the same
 * document id.
 */
class ExamStudentAdapter(
    private val students : List<Triple<String, String, String>>,
    private val results  : Map<String, ExamResultFb>,
    private val exam     : ExamFb,
    private val canEdit  : Boolean,
    private val onEnter  : (String, String, String) -> Unit
) : RecyclerView.Adapter<ExamStudentAdapter.VH>() {

    inner class VH(v: View) : RecyclerView.ViewHolder(v) {
        val tvInitial : TextView = v.findViewById(R.id.tv_exam_stu_initial)
        val tvName    : TextView = v.findViewById(R.id.tv_exam_stu_name)
        val tvClass   : TextView = v.findViewById(R.id.tv_exam_stu_class)
        val tvResult  : TextView = v.findViewById(R.id.tv_exam_stu_result)
        val tvGrade   : TextView = v.findViewById(R.id.tv_exam_stu_grade)
        val tvMarks   : TextView = v.findViewById(R.id.tv_exam_stu_marks)
        val btnEnter  : Button   = v.findViewById(R.id.btn_exam_stu_enter)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_exam_student, parent, false))

    override fun getItemCount() = students.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val (docId, name, cls) = students[position]
        val result = results[docId]

        holder.tvName.text    = name
        holder.tvClass.text   = cls
        // A blank name produces "?" so the avatar is never empty.
        holder.tvInitial.text = name.firstOrNull()?.uppercaseChar()?.toString() ?: "?"

        // Every branch sets the text and colours of all result views, so a recycled holder never
        // shows the previous student's result.
        if (result == null) {
            holder.tvResult.text = "Not entered"
            holder.tvResult.setTextColor(0xFFB0BEC5.toInt())
            holder.tvGrade.text  = "—"
            holder.tvGrade.setBackgroundColor(0xFF37474F.toInt())
            holder.tvMarks.text  = ""
            holder.tvInitial.setBackgroundColor(0xFF546E7A.toInt())
        } else if (result.isAbsent) {
            holder.tvResult.text = "Absent"
            holder.tvResult.setTextColor(0xFFEF9A9A.toInt())
            holder.tvGrade.text  = "AB"
            holder.tvGrade.setBackgroundColor(0xFFB71C1C.toInt())
            holder.tvMarks.text  = ""
            holder.tvInitial.setBackgroundColor(0xFFB71C1C.toInt())
        } else {
            val grade = result.grade(exam.maxMarks, exam.passMarks)
            val pct   = result.percentage(exam.maxMarks)
            // Obtained and maximum totals are truncated to whole numbers, while the percentage
            // keeps one decimal. For example, 172.5 of a 200 maximum with pct 86.25 shows "172 /
            // 200  (86.3%)".
            holder.tvResult.text = "${result.getTotalObtained().toInt()} / ${exam.maxMarks.values.sum().toInt()}  (${"%.1f".format(pct)}%)"
            // A+ and A share one text colour and B and C share another. Any other grade string
            // falls through to a third colour.
            holder.tvResult.setTextColor(
                when (grade) {
                    "A+" -> 0xFF81C784.toInt(); "A" -> 0xFF81C784.toInt()
                    "B"  -> 0xFFFFB74D.toInt(); "C" -> 0xFFFFB74D.toInt()
                    else -> 0xFFE57373.toInt()
                })
            holder.tvGrade.text = grade
            holder.tvGrade.setBackgroundColor(
                when (grade) {
                    "A+" -> 0xFF1B5E20.toInt(); "A" -> 0xFF2E7D32.toInt()
                    "B"  -> 0xFF1565C0.toInt(); "C" -> 0xFFE65100.toInt()
                    else -> 0xFFB71C1C.toInt()
                })
            // The initial badge repeats the grade badge's colour mapping so the avatar matches the
            // grade.
            holder.tvInitial.setBackgroundColor(
                when (grade) {
                    "A+" -> 0xFF1B5E20.toInt(); "A" -> 0xFF2E7D32.toInt()
                    "B"  -> 0xFF1565C0.toInt(); "C" -> 0xFFE65100.toInt()
                    else -> 0xFFB71C1C.toInt()
                })

            // Show per-subject marks as compact "subject:marks" pairs
            holder.tvMarks.text = exam.subjects.joinToString("  ") { sub ->
                val m = result.marks[sub]?.toInt() ?: 0
                "$sub:$m"
            }
        }

        // An absent record still counts as an existing result, so its button reads "Edit".
        holder.btnEnter.text       = if (result == null) "Enter" else "Edit"
        holder.btnEnter.visibility = if (canEdit) View.VISIBLE else View.GONE
        holder.btnEnter.setOnClickListener { onEnter(docId, name, cls) }
        // The row tap repeats the canEdit check because the listener is set even when the button
        // is hidden.
        holder.itemView.setOnClickListener { if (canEdit) onEnter(docId, name, cls) }
    }
}
