/*
 * Shows one student's monthly attendance records in a RecyclerView. ListAdapter uses DiffCallback
 * to compare each submitted list with the last one and rebinds only changed rows. ViewHolder fills
 * a row with day counts, a percentage, colour and progress, and sends Edit and Delete taps to the
 * two lambdas given to the constructor.
 */
package com.prilebex.sms.ui.attendance

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.prilebex.sms.R
import com.prilebex.sms.data.entities.MonthlyAttendance

class MonthlyAttendanceAdapter(
    private val onEdit:   (MonthlyAttendance) -> Unit,
    private val onDelete: (MonthlyAttendance) -> Unit
) : ListAdapter<MonthlyAttendance, MonthlyAttendanceAdapter.ViewHolder>(DiffCallback()) {

    /**
     * attachToRoot is false because RecyclerView adds the row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.item_monthly_attendance, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) =
        holder.bind(getItem(position))

    /**
     * inner gives the holder access to the adapter's onEdit and onDelete callbacks.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvMonth:   TextView    = view.findViewById(R.id.tv_month_name)
        val tvWorking: TextView    = view.findViewById(R.id.tv_working_days)
        val tvPresent: TextView    = view.findViewById(R.id.tv_present_days)
        val tvAbsent:  TextView    = view.findViewById(R.id.tv_absent_days)
        val tvPct:     TextView    = view.findViewById(R.id.tv_month_pct)
        val tvRemarks: TextView    = view.findViewById(R.id.tv_month_remarks)
        val progress:  ProgressBar = view.findViewById(R.id.progress_month)
        val btnEdit:   Button      = view.findViewById(R.id.btn_edit_month)
        val btnDelete: Button      = view.findViewById(R.id.btn_delete_month)

        fun bind(item: MonthlyAttendance) {
            tvMonth.text   = item.monthName
            tvWorking.text = "Working: ${item.workingDays}"
            tvPresent.text = "Present: ${item.presentDays}"
            tvAbsent.text  = "Absent: ${item.absentDays}"
            // Rounds to one decimal and adds a percent sign, e.g. 87.46 gives "87.5%".
            tvPct.text     = "%.1f%%".format(item.percentage)
            tvRemarks.text = item.remarks.ifEmpty { "" }
            // Empty remarks collapse the row instead of leaving a blank line.
            tvRemarks.visibility = if (item.remarks.isNotEmpty()) View.VISIBLE else View.GONE
            // toInt truncates, so 89.9 fills the bar to 89.
            progress.progress = item.percentage.toInt()

            // 90 and above is green, 75 up to 90 is blue and anything lower is red, e.g. 74.9 is
            // red.
            val color = when {
                item.percentage >= 90 -> itemView.context.getColor(android.R.color.holo_green_dark)
                item.percentage >= 75 -> itemView.context.getColor(android.R.color.holo_blue_bright)
                else                  -> itemView.context.getColor(android.R.color.holo_red_dark)
            }
            tvPct.setTextColor(color)

            // Listeners are set again on each bind, so a recycled holder reports its current item,
            // not an earlier one.
            btnEdit.setOnClickListener   { onEdit(item) }
            btnDelete.setOnClickListener { onDelete(item) }
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<MonthlyAttendance>() {
        /**
         * Rows with the same id count as one item, so an edited month updates in place instead of
         * being removed and re-added.
         */
        override fun areItemsTheSame(a: MonthlyAttendance, b: MonthlyAttendance) = a.id == b.id
        /**
         * Uses equals, so only a change that equals detects will rebind the row.
         */
        override fun areContentsTheSame(a: MonthlyAttendance, b: MonthlyAttendance) = a == b
    }
}
