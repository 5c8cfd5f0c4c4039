/*
 * Shows one list row per staff member with their attendance counts and the loss-of-pay days worked
 * out from them. Each entry is a triple: the name, a list of four counts, and a third value that
 * binding ignores.
 */
package com.prilebex.sms.ui.staffattendance

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prilebex.sms.R

class StaffAttendanceReportAdapter(
    private val data: List<Triple<String, List<Int>, Int>>   // name, [present,absent,leave,half], unused
) : RecyclerView.Adapter<StaffAttendanceReportAdapter.VH>() {

    inner class VH(v: View) : RecyclerView.ViewHolder(v) {
        val tvName  : TextView = v.findViewById(R.id.tv_satrep_name)
        val tvStats : TextView = v.findViewById(R.id.tv_satrep_stats)
        val tvLOPInfo: TextView = v.findViewById(R.id.tv_satrep_lop)
    }
    override fun onCreateViewHolder(p: ViewGroup, vt: Int) = VH(
        LayoutInflater.from(p.context).inflate(R.layout.item_staff_att_report, p, false))

    override fun onBindViewHolder(h: VH, pos: Int) {
        val (name, stats, _) = data[pos]
        // Destructuring a list reads elements 0 to 3, so a stats list with fewer than four counts
        // throws when the row is bound.
        val (present, absent, leave, halfDay) = stats
        h.tvName.text  = name
        h.tvStats.text = "Present: $present  ·  Absent: $absent  ·  Leave: $leave  ·  Half: $halfDay"

        // LOP days = absents + 0.5 per half day, rounded down
        val lopDays = absent + (halfDay * 0.5).toInt()
        // Half days count as half a day each and are rounded down. For example, absent 2 and half
        // 3 gives 2 + (1.5 → 1) = 3 LOP days, while a single half day alone gives 0.
        h.tvLOPInfo.text = if (lopDays > 0) "💸 LOP applicable: $lopDays days" else "✅ No LOP for this month"
        // The colour follows the same lopDays test as the text, so the two always agree.
        h.tvLOPInfo.setTextColor(Color.parseColor(if (lopDays > 0) "#FF5722" else "#4CAF50"))
    }

    override fun getItemCount() = data.size
}
