/*
 * Shows one list row per student, with their name, admission number and section, plus either the
 * chosen marks record's exam, totals, percentage and grade or dashes when there is none. Updates
 * go through ListAdapter with the Diff callback: rows match by student id and are redrawn when the
 * rows are not equal. The share button and the whole row both call the same click callback with
 * that row.
 */
package com.prilebex.sms.ui.classwise

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.prilebex.sms.R

class ClassMarksAdapter(
    private val onStudentClick: (StudentMarksRow) -> Unit
) : ListAdapter<StudentMarksRow, ClassMarksAdapter.VH>(Diff()) {

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView    = view.findViewById(R.id.tv_name)
        val tvAdm: TextView     = view.findViewById(R.id.tv_adm)
        val tvExam: TextView    = view.findViewById(R.id.tv_exam)
        val tvTotal: TextView   = view.findViewById(R.id.tv_total)
        val tvPct: TextView     = view.findViewById(R.id.tv_pct)
        val tvGrade: TextView   = view.findViewById(R.id.tv_grade)
        val btnShare: Button    = view.findViewById(R.id.btn_share_marks)

        fun bind(row: StudentMarksRow) {
            tvName.text  = row.student.name
            tvAdm.text   = "${row.student.admissionNumber} · ${row.student.section}"

            val m = row.marks
            if (m != null) {
                tvExam.text  = m.examType
                // Totals are cut to whole numbers by toInt, so 456.5 out of 500.0 shows as
                // "456/500".
                tvTotal.text = "${m.totalObtained.toInt()}/${m.totalMax.toInt()}"
                // The percentage gets one decimal in the device's default locale, so 91.24 shows
                // as "91.2%".
                tvPct.text   = "%.1f%%".format(m.percentage)
                tvGrade.text = m.grade

                // Colour grade by performance
                val color = when (m.grade) {
                    "A+", "A" -> Color.parseColor("#1e8449")
                    "Fail"    -> Color.parseColor("#c0392b")
                    else      -> Color.parseColor("#1a5276")
                }
                // The same colour goes on the grade and the percentage, so the two always match.
                tvGrade.setTextColor(color)
                tvPct.setTextColor(color)

            } else {
                tvExam.text  = "No marks"
                tvTotal.text = "—"
                tvPct.text   = "—"
                tvGrade.text = "—"
            }

            // Listeners are set again on every bind, so a recycled holder reports its current row
            // and not the one it showed before.
            btnShare.setOnClickListener { onStudentClick(row) }
            itemView.setOnClickListener { onStudentClick(row) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_class_marks, parent, false)
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(getItem(position))

    class Diff : DiffUtil.ItemCallback<StudentMarksRow>() {
        // Rows count as the same item when they hold the same student id, even if the marks
        // differ.
        override fun areItemsTheSame(a: StudentMarksRow, b: StudentMarksRow) =
            a.student.id == b.student.id
        // This uses StudentMarksRow's equals, so how well content changes are caught depends on
        // how that type defines equality.
        override fun areContentsTheSame(a: StudentMarksRow, b: StudentMarksRow) =
            a == b
    }
}
