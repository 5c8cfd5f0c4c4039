/*
 * Shows one row per student transport record with route, stop, fee and a paid status for one
 * month. A student counts as paid only when the paid flag is set and the recorded month equals
 * currentMonth, and the switch mirrors that. The switch is editable only when canManage is true.
 * Flipping it passes the student and the new state to onTogglePaid; the adapter never changes its
 * own list, so the caller must update the data and refresh the rows.
 */
package com.prilebex.sms.ui.transport

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prilebex.sms.R
import com.prilebex.sms.firebase.StudentTransportFb

class TransportFeeAdapter(
    private val students: List<StudentTransportFb>,
    private val currentMonth: String,
    private val canManage: Boolean,
    private val onTogglePaid: (StudentTransportFb, Boolean) -> Unit
) : RecyclerView.Adapter<TransportFeeAdapter.VH>() {

    inner class VH(v: View) : RecyclerView.ViewHolder(v) {
        val tvName:   TextView = v.findViewById(R.id.tv_fee_name)
        val tvClass:  TextView = v.findViewById(R.id.tv_fee_class)
        val tvRoute:  TextView = v.findViewById(R.id.tv_fee_route)
        val tvAmount: TextView = v.findViewById(R.id.tv_fee_amount)
        val tvStatus: TextView = v.findViewById(R.id.tv_fee_status)
        val swPaid:   Switch   = v.findViewById(R.id.sw_fee_paid)
    }

    override fun onCreateViewHolder(p: ViewGroup, t: Int): VH {
        val view = LayoutInflater.from(p.context)
            .inflate(R.layout.item_transport_fee, p, false)
        return VH(view)
    }

    override fun getItemCount() = students.size

    override fun onBindViewHolder(h: VH, pos: Int) {
        val s = students[pos]
        // A payment only counts when it was recorded for the current month
        val isPaidThisMonth = s.isPaid && s.paidMonth == currentMonth

        h.tvName.text = s.studentName
        h.tvClass.text = s.className
        h.tvRoute.text = "${s.routeNumber}  ·  ${s.stopName}"
        // The fee is truncated rather than rounded, so 1250.75 shows as ₹1250.
        h.tvAmount.text = "₹${s.monthlyFee.toInt()}"
        h.tvStatus.text = if (isPaidThisMonth) "Paid" else "Pending"
        h.tvStatus.setTextColor(if (isPaidThisMonth) Color.parseColor("#2E7D32") else Color.parseColor("#E53935"))

        // A recycled holder still carries the listener from its previous student, so it is cleared
        // first; otherwise setting isChecked would report a toggle for the wrong student.
        h.swPaid.setOnCheckedChangeListener(null)
        h.swPaid.isChecked = isPaidThisMonth
        h.swPaid.isEnabled = canManage
        h.swPaid.setOnCheckedChangeListener { _, isChecked ->
            onTogglePaid(s, isChecked)
        }
    }
}
