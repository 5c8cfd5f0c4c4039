/*
 * Shows each entry of the fragment's leaveList as a card with dates, type, reason and a status
 * colored by value. Approve and Reject buttons call the fragment's updateLeave with the bound
 * entry. They appear only when the fragment's canApprove is set and the leave is still pending.
 */
package com.prilebex.sms.ui.staffattendance

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prilebex.sms.R

/** Adapter: STAFF LEAVES */
class LeaveTabAdapter(
    private val fragment: StaffAttendanceFragment
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class VH(root: View) : RecyclerView.ViewHolder(root) {
        val tvName   : TextView = root.findViewById(R.id.tv_leave_name)
        val tvDates  : TextView = root.findViewById(R.id.tv_leave_dates)
        val tvType   : TextView = root.findViewById(R.id.tv_leave_type)
        val tvReason : TextView = root.findViewById(R.id.tv_leave_reason)
        val tvStatus : TextView = root.findViewById(R.id.tv_leave_status)
        val btnApprove: Button  = root.findViewById(R.id.btn_leave_approve)
        val btnReject : Button  = root.findViewById(R.id.btn_leave_reject)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context)
            .inflate(R.layout.item_staff_leave, parent, false))

    override fun getItemCount() = fragment.leaveList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val vh = holder as VH

        val l = fragment.leaveList[position]

        vh.tvName.text = l.staffName

        vh.tvDates.text =
            "📅 ${l.fromDate} to ${l.toDate}  (${l.totalDays} days)"

        vh.tvType.text = "Type: ${l.leaveType}"

        vh.tvReason.text = "Reason: ${l.reason}"

        // Any status other than "Approved" or "Rejected", including an unexpected string, is shown
        // as pending and in orange.
        vh.tvStatus.text = when (l.status) {
            "Approved" -> "✅ Approved"
            "Rejected" -> "❌ Rejected"
            else       -> "⏳ Pending"
        }

        vh.tvStatus.setTextColor(
            when (l.status) {
                "Approved" ->
                    Color.parseColor("#4CAF50")

                "Rejected" ->
                    Color.parseColor("#F44336")

                else ->
                    Color.parseColor("#FF9800")
            }
        )

        // This needs an exact "Pending" match, so an unrecognized status is labeled pending but
        // offers no buttons.
        val showButtons =
            fragment.canApprove && l.status == "Pending"

        vh.btnApprove.visibility =
            if (showButtons) View.VISIBLE else View.GONE

        vh.btnReject.visibility =
            if (showButtons) View.VISIBLE else View.GONE

        // Both listeners are replaced on every bind, so a recycled holder acts on the entry now
        // shown rather than an earlier one.
        vh.btnApprove.setOnClickListener {

            fragment.updateLeave(l, "Approved")
        }

        vh.btnReject.setOnClickListener {

            fragment.updateLeave(l, "Rejected")
        }
    }
}
