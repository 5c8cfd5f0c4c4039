/*
 * Shows each student as a row with name, class and admission number, phone and any unpaid fee,
 * plus a send button. Fees come from the map by student id, and pressing a row's button passes
 * that student to the callback.
 */
package com.prilebex.sms.ui.whatsapp

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prilebex.sms.R
import com.prilebex.sms.data.entities.Fees
import com.prilebex.sms.data.entities.Student

class WhatsAppRecipientAdapter(
    private val students: List<Student>,
    private val fees: Map<Long, Fees>,
    private val onClick: (Student) -> Unit
) : RecyclerView.Adapter<WhatsAppRecipientAdapter.VH>() {

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView  = view.findViewById(R.id.tv_wa_name)
        val tvClass: TextView = view.findViewById(R.id.tv_wa_class)
        val tvPhone: TextView = view.findViewById(R.id.tv_wa_phone)
        val tvDue: TextView   = view.findViewById(R.id.tv_wa_due)
        val btn: Button       = view.findViewById(R.id.btn_wa_send)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_whatsapp_recipient, parent, false))

    override fun getItemCount() = students.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val s = students[position]
        holder.tvName.text  = s.name
        holder.tvClass.text = "${s.className} · Adm: ${s.admissionNumber}"
        holder.tvPhone.text = "📱 ${s.mobileNumber.ifEmpty { "No phone" }}"

        val fee = fees[s.id]
        // Unpaid amount is total minus discount minus paid, e.g. 10000 - 1000 - 4000 = 5000; a
        // student with no fee record counts as nothing due.
        val due = if (fee != null) fee.totalFees - fee.discountAmount - fee.paidAmount else 0.0
        // Row views are reused, so the GONE branch must clear a label left visible by an earlier
        // row.
        if (due > 0) {
            holder.tvDue.visibility = View.VISIBLE
            // "%,.0f" rounds to whole rupees and groups thousands, e.g. 5000.0 becomes 5,000.
            holder.tvDue.text = "Due: ₹${String.format("%,.0f", due)}"
        } else {
            holder.tvDue.visibility = View.GONE
        }

        holder.btn.setOnClickListener { onClick(s) }
        // A student with no mobile number gets a disabled button, so their taps never reach the
        // callback.
        holder.btn.isEnabled = s.mobileNumber.isNotEmpty()
    }
}
