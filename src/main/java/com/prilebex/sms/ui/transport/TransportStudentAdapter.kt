/*
 * Shows a fixed list of StudentTransportFb records as RecyclerView rows with name, class, route,
 * stop and times. onCreateViewHolder inflates item_transport_student, VH looks up each view once,
 * and onBindViewHolder fills them for each position. Edit and remove buttons are visible only when
 * canManage is true, and each passes that row's record to its callback.
 */
package com.prilebex.sms.ui.transport

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prilebex.sms.R
import com.prilebex.sms.firebase.StudentTransportFb

class TransportStudentAdapter(
    private val students: List<StudentTransportFb>,
    private val canManage: Boolean,
    private val onEdit: (StudentTransportFb) -> Unit,
    private val onRemove: (StudentTransportFb) -> Unit
) : RecyclerView.Adapter<TransportStudentAdapter.VH>() {

    inner class VH(v: View) : RecyclerView.ViewHolder(v) {
        val tvInitial: TextView = v.findViewById(R.id.tv_ts_initial)
        val tvName: TextView    = v.findViewById(R.id.tv_ts_name)
        val tvClass: TextView   = v.findViewById(R.id.tv_ts_class)
        val tvRoute: TextView   = v.findViewById(R.id.tv_ts_route)
        val tvStop: TextView    = v.findViewById(R.id.tv_ts_stop)
        val tvTimes: TextView   = v.findViewById(R.id.tv_ts_times)
        val btnEdit: ImageButton   = v.findViewById(R.id.btn_ts_edit)
        val btnRemove: ImageButton = v.findViewById(R.id.btn_ts_remove)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_transport_student, parent, false)
        return VH(v)
    }

    override fun getItemCount() = students.size

    override fun onBindViewHolder(h: VH, pos: Int) {
        val s = students[pos]
        // Shows the first letter of the name in upper case; an empty name shows "?".
        h.tvInitial.text = s.studentName.firstOrNull()?.uppercaseChar()?.toString() ?: "?"
        h.tvName.text    = s.studentName
        h.tvClass.text   = s.className
        h.tvRoute.text   = s.routeNumber
        h.tvStop.text    = "Stop: ${s.stopName.ifEmpty { "—" }}"
        // Joins only the non-empty times. For example, pickup 7:30 with an empty drop gives
        // "Pickup: 7:30". The separator appears only when both are set, and if both are empty the
        // text is blank.
        h.tvTimes.text   = buildString {
            if (s.pickupTime.isNotEmpty()) append("Pickup: ${s.pickupTime}")
            if (s.pickupTime.isNotEmpty() && s.dropTime.isNotEmpty()) append("  |  ")
            if (s.dropTime.isNotEmpty()) append("Drop: ${s.dropTime}")
        }

        h.btnEdit.visibility   = if (canManage) View.VISIBLE else View.GONE
        h.btnRemove.visibility = if (canManage) View.VISIBLE else View.GONE
        // Listeners are set again on every bind, so a recycled holder acts on the record it now
        // shows.
        h.btnEdit.setOnClickListener   { onEdit(s) }
        h.btnRemove.setOnClickListener { onRemove(s) }
    }
}
