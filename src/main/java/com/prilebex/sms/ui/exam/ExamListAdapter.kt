/*
 * Renders each exam id/exam pair as a card showing title, date range, classes, subjects and a
 * coloured status badge. Taps are forwarded to the caller's callbacks rather than handled here:
 * onOpen from both the marks button and the whole row, onStatus with the computed next status, and
 * onDelete. When canManage is false, the status and delete controls are hidden and never get
 * listeners. The adapter reads the list by position, so the caller must change the list and notify
 * the adapter itself after any status change or deletion.
 */
package com.prilebex.sms.ui.exam

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prilebex.sms.R
import com.prilebex.sms.firebase.ExamFb

class ExamListAdapter(
    private val exams       : List<Pair<String, ExamFb>>,
    private val canManage   : Boolean,
    private val onOpen      : (String, ExamFb) -> Unit,
    private val onDelete    : (String, ExamFb) -> Unit,
    private val onStatus    : (String, String) -> Unit
) : RecyclerView.Adapter<ExamListAdapter.VH>() {

    inner class VH(v: View) : RecyclerView.ViewHolder(v) {
        val tvTitle    : TextView     = v.findViewById(R.id.tv_exam_title)
        val tvDates    : TextView     = v.findViewById(R.id.tv_exam_dates)
        val tvClasses  : TextView     = v.findViewById(R.id.tv_exam_classes)
        val tvSubjects : TextView     = v.findViewById(R.id.tv_exam_subjects)
        val tvStatus   : TextView     = v.findViewById(R.id.tv_exam_status)
        val btnEnter   : Button       = v.findViewById(R.id.btn_enter_marks)
        val btnStatus  : Button       = v.findViewById(R.id.btn_change_status)
        val btnDelete  : ImageButton  = v.findViewById(R.id.btn_exam_delete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_exam, parent, false))

    override fun getItemCount() = exams.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val (id, exam) = exams[position]
        holder.tvTitle.text   = exam.title
        // A one-day exam, or one with no end date, shows a single date; otherwise "start – end".
        holder.tvDates.text   = if (exam.startDate == exam.endDate || exam.endDate.isNullOrBlank())
            exam.startDate else "${exam.startDate} – ${exam.endDate}"
        // An empty classes list means the exam applies to every class, so it is shown as "All
        // Classes" rather than a blank line.
        holder.tvClasses.text = if (exam.classes.isEmpty()) "All Classes"
        else exam.classes.joinToString(", ")
        // For example, subjects ["Math", "Science"] render as "2 subjects: Math, Science".
        holder.tvSubjects.text = "${exam.subjects.size} subjects: ${exam.subjects.joinToString(", ")}"

        // Each known status maps to a display label and a badge colour; any other status string is
        // shown raw with a neutral colour.
        val (statusText, statusColor) = when (exam.status) {
            "ongoing"   -> "Ongoing"   to 0xFF2E7D32.toInt()
            "upcoming"  -> "Upcoming"  to 0xFF1565C0.toInt()
            "completed" -> "Completed" to 0xFF6D4C41.toInt()
            else        -> exam.status to 0xFF607D8B.toInt()
        }
        holder.tvStatus.text = statusText
        holder.tvStatus.setBackgroundColor(statusColor)

        // Only the label depends on the status; the click always calls onOpen, and the caller
        // decides whether marks are entered or results are shown.
        holder.btnEnter.text = if (exam.status == "completed") "📊 View Results" else "✏️ Enter Marks"
        holder.btnEnter.setOnClickListener { onOpen(id, exam) }

        // canManage is fixed for the adapter's lifetime, so every row shows the same set of
        // management controls.
        if (canManage) {
            holder.btnStatus.visibility = View.VISIBLE
            holder.btnDelete.visibility = View.VISIBLE
            holder.btnStatus.text = when (exam.status) {
                "upcoming"  -> "▶ Start"
                "ongoing"   -> "✓ Complete"
                else        -> "↩ Reopen"
            }
            holder.btnStatus.setOnClickListener {
                // The next status is worked out at click time: upcoming becomes ongoing, ongoing
                // becomes completed, and completed or any unrecognised status goes back to
                // ongoing.
                val next = when (exam.status) {
                    "upcoming"  -> "ongoing"
                    "ongoing"   -> "completed"
                    else        -> "ongoing"
                }
                onStatus(id, next)
            }
            holder.btnDelete.setOnClickListener { onDelete(id, exam) }
        } else {
            holder.btnStatus.visibility = View.GONE
            holder.btnDelete.visibility = View.GONE
        }

        // Tapping anywhere on the row does the same as the marks button.
        holder.itemView.setOnClickListener { onOpen(id, exam) }
    }
}
