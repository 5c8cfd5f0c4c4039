/*
 * Binds one attendance row per entry in the fragment's staffList, with a radio group for Present,
 * Absent, Leave or Half Day. The fragment's attendanceMap, keyed by uid, holds the chosen status:
 * binding reads it, and user clicks write it back. Rows and map stay in step only while staffList
 * keeps the same order and size between binds.
 */
package com.prilebex.sms.ui.staffattendance

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prilebex.sms.R

/** Adapter: STAFF MARK ATTENDANCE */
class AttendanceTabAdapter(
    private val fragment: StaffAttendanceFragment
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class VH(root: View) : RecyclerView.ViewHolder(root) {
        val tvInit:   TextView   = root.findViewById(R.id.tv_satt_initial)
        val tvName:   TextView   = root.findViewById(R.id.tv_satt_name)
        val rgStatus: RadioGroup = root.findViewById(R.id.rg_satt_status)
        val rbP: RadioButton = root.findViewById(R.id.rb_present)
        val rbA: RadioButton = root.findViewById(R.id.rb_absent)
        val rbL: RadioButton = root.findViewById(R.id.rb_leave)
        val rbH: RadioButton = root.findViewById(R.id.rb_halfday)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context)
            .inflate(R.layout.item_staff_attendance, parent, false))

    override fun getItemCount() = fragment.staffList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val vh = holder as VH

        // Each staffList entry destructures as uid then name, the same pair
        // LeaveDialogClickListener reads through first.
        val (uid: String, name: String) =
            fragment.staffList[position]

        // A name such as "meena" shows "M", and an empty name shows "?".
        vh.tvInit.text =
            name.firstOrNull()?.uppercaseChar()?.toString() ?: "?"

        vh.tvName.text = name

        /* ----------------------------------------------------
           BIND SAVED STATE (NO AUTO OVERWRITE)
        ---------------------------------------------------- */

        /* a recycled holder still carries the previous row's listener */
        vh.rgStatus.setOnCheckedChangeListener(null)

        // This runs after the old listener is cleared, so checking a button here cannot write the
        // previous row's status under a different uid. A uid with no entry shows Present.
        when (
            fragment.attendanceMap[uid] ?: "Present"
        ) {
            "Present"  -> vh.rbP.isChecked = true
            "Absent"   -> vh.rbA.isChecked = true
            "Leave"    -> vh.rbL.isChecked = true
            "Half Day" -> vh.rbH.isChecked = true
            else       -> vh.rbP.isChecked = true
        }

        /* ensure map always contains default */
        if (!fragment.attendanceMap.containsKey(uid)) {
            // Only rows that have been bound get this default, so a staff member never scrolled
            // into view has no map entry.
            fragment.attendanceMap[uid] = "Present"
        }

        /* ----------------------------------------------------
           LISTENER (ONLY ONE SOURCE OF TRUTH)
        ---------------------------------------------------- */

        vh.rgStatus.setOnCheckedChangeListener { _, checkedId ->

            val s = when (checkedId) {
                R.id.rb_absent  -> "Absent"
                R.id.rb_leave   -> "Leave"
                R.id.rb_halfday -> "Half Day"
                else            -> "Present"
            }

            fragment.attendanceMap[uid] = s
        }
    }
}
