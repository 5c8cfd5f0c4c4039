/*
 * Renders a fixed list of transport routes into item_route rows, each route paired with its id
 * string. Each bind looks up how many students the route has by that id. It then formats driver,
 * vehicle, fee and occupancy text and colours the status label. Buttons are wired to callbacks
 * that receive the id, and for edit and delete also the route. The list and counts are used as
 * passed in, with no diffing.
 */
package com.prilebex.sms.ui.transport

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prilebex.sms.R
import com.prilebex.sms.firebase.RouteFb

class RouteAdapter(
    private val routes:        List<Pair<String, RouteFb>>,
    private val studentCounts: Map<String, Int>,
    private val canManage:     Boolean,
    private val onEdit:        (String, RouteFb) -> Unit,
    private val onDelete:      (String, RouteFb) -> Unit,
    private val onViewStudents: (String) -> Unit
) : RecyclerView.Adapter<RouteAdapter.VH>() {

    /**
     * Views are looked up once per holder rather than on every bind.
     */
    inner class VH(v: View) : RecyclerView.ViewHolder(v) {
        val tvRouteNum  : TextView        = v.findViewById(R.id.tv_route_number)
        val tvRouteName : TextView        = v.findViewById(R.id.tv_route_name)
        val tvDriver    : TextView        = v.findViewById(R.id.tv_driver_info)
        val tvVehicle   : TextView        = v.findViewById(R.id.tv_vehicle_info)
        val tvStops     : TextView        = v.findViewById(R.id.tv_stops_list)
        val tvStudents  : TextView        = v.findViewById(R.id.tv_route_students)
        val tvFee       : TextView        = v.findViewById(R.id.tv_route_fee)
        val tvStatus    : TextView        = v.findViewById(R.id.tv_route_status)
        val btnStudents : Button          = v.findViewById(R.id.btn_view_students)
        val btnEdit     : ImageButton     = v.findViewById(R.id.btn_route_edit)
        val btnDelete   : ImageButton     = v.findViewById(R.id.btn_route_delete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_route, parent, false)
        return VH(v)
    }

    override fun getItemCount() = routes.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val (id, r) = routes[position]
        // A route missing from studentCounts shows 0, for example "0 / 40 students".
        val count   = studentCounts[id] ?: 0

        holder.tvRouteNum.text  = r.routeNumber
        holder.tvRouteName.text = r.routeName
        // An empty driver name is replaced by a dash, while the phone is shown as it is.
        holder.tvDriver.text    = "Driver: ${r.driverName.ifEmpty { "—" }}  ${r.driverPhone}"
        holder.tvVehicle.text   = "${r.vehicleType.ifEmpty { "Vehicle" }}  ${r.vehicleNumber}  ·  Capacity: ${r.capacity}"
        // toInt drops any fraction, so a fee of 1500.75 shows as 1500.
        holder.tvFee.text       = "Monthly fee: ₹${r.monthlyFee.toInt()}"
        holder.tvStudents.text  = "$count / ${r.capacity} students"

        holder.tvStatus.text = if (r.isActive) "Active" else "Inactive"
        // The colour is set on every bind, green for active and grey for inactive, so a recycled
        // row never keeps the previous route's colour.
        holder.tvStatus.setBackgroundColor(
            Color.parseColor(if (r.isActive) "#2E7D32" else "#757575")
        )

        // With no stops the line is hidden completely. Otherwise stops are joined with arrows, so
        // ["Gate", "Market"] shows "Stops: Gate → Market".
        if (r.stops.isNotEmpty()) {
            holder.tvStops.visibility = View.VISIBLE
            holder.tvStops.text       = "Stops: ${r.stops.joinToString(" → ")}"
        } else {
            holder.tvStops.visibility = View.GONE
        }

        // Only the route id is passed to the view-students callback.
        holder.btnStudents.setOnClickListener { onViewStudents(id) }

        // canManage shows or hides edit and delete together. Their listeners are still attached,
        // but hidden buttons cannot be tapped.
        holder.btnEdit.visibility   = if (canManage) View.VISIBLE else View.GONE
        holder.btnDelete.visibility = if (canManage) View.VISIBLE else View.GONE
        holder.btnEdit.setOnClickListener   { onEdit(id, r) }
        holder.btnDelete.setOnClickListener { onDelete(id, r) }
    }
}
