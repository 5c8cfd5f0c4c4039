/*
 * Lists fee instalments, each row showing amount, due date, a status coloured by its text, a bar
 * for how much has been paid, and a pay button. Mark-paid and delete taps go to the constructor's
 * callbacks. As in the payment list, whole lists are submitted to ListAdapter and DIFF matches
 * rows by id. Status text chooses colour and opacity, while isPaid alone drives the paid-date line
 * and the pay button.
 */
package com.prilebex.sms.ui.instalments

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.prilebex.sms.R
import com.prilebex.sms.data.entities.FeeInstalment

class InstalmentsAdapter(
    private val onMarkPaid: (FeeInstalment) -> Unit,
    private val onDelete: (FeeInstalment) -> Unit
) : ListAdapter<FeeInstalment, InstalmentsAdapter.VH>(DIFF) {

    inner class VH(v: View) : RecyclerView.ViewHolder(v) {
        val tvNum      : TextView     = v.findViewById(R.id.tv_inst_number)
        val tvLabel    : TextView     = v.findViewById(R.id.tv_inst_label)
        val tvAmount   : TextView     = v.findViewById(R.id.tv_inst_amount)
        val tvDue      : TextView     = v.findViewById(R.id.tv_inst_due_date)
        val tvStatus   : TextView     = v.findViewById(R.id.tv_inst_status)
        val tvPaid     : TextView     = v.findViewById(R.id.tv_inst_paid_date)
        val progress   : ProgressBar  = v.findViewById(R.id.progress_inst)
        val btnPay     : Button       = v.findViewById(R.id.btn_inst_pay)
        val btnDel     : ImageButton  = v.findViewById(R.id.btn_inst_delete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_instalment, parent, false))

    override fun onBindViewHolder(h: VH, pos: Int) {
        val i = getItem(pos)
        h.tvNum.text    = "#${i.instalmentNumber}"
        h.tvLabel.text  = i.label
        h.tvAmount.text = "₹${String.format("%.0f", i.amount)}"
        h.tvDue.text    = if (i.dueDate.isNotBlank()) "Due: ${i.dueDate}" else "No due date"

        // Status colouring
        val (statusColor, cardAlpha) = when (i.status) {
            "Paid"    -> Color.rgb(67, 160, 71)   to 0.7f
            "Overdue" -> Color.rgb(229, 57, 53)   to 1.0f
            else      -> Color.rgb(255, 152, 0)   to 1.0f
        }
        h.tvStatus.text = i.status
        h.tvStatus.setTextColor(statusColor)
        // Paid rows are dimmed to 70% opacity and shown green, Overdue rows are red, and any other
        // status text is orange. The two non-Paid cases set alpha back to 1.0 so a recycled row
        // does not stay dimmed.
        h.itemView.alpha = cardAlpha

        // Progress bar
        val pct = if (i.amount > 0) ((i.paidAmount / i.amount) * 100).toInt().coerceIn(0, 100) else 0
        // Percentage paid, cut down to a whole number and held in 0 to 100. With 1500 paid of 4000
        // this is 37.5, shown as 37. Overpayment shows 100, and an amount of zero or less shows 0
        // without dividing.
        h.progress.progress = pct

        // A paid instalment with no paid date still shows the line, but with empty text.
        h.tvPaid.text = if (i.isPaid && i.paidDate.isNotBlank()) "Paid on: ${i.paidDate}" else ""
        h.tvPaid.visibility = if (i.isPaid) View.VISIBLE else View.GONE

        h.btnPay.isEnabled = !i.isPaid
        h.btnPay.text      = if (i.isPaid) "✅ Paid" else "💳 Mark Paid"

        // The isPaid check repeats the disabled button's rule, so a click still reaching the
        // listener cannot report a paid instalment.
        h.btnPay.setOnClickListener  { if (!i.isPaid) onMarkPaid(i) }
        h.btnDel.setOnClickListener  { onDelete(i) }
    }

    companion object {
        val DIFF = object : DiffUtil.ItemCallback<FeeInstalment>() {
            // Same rule as for payments: match by id, bind again when equals finds any difference.
            override fun areItemsTheSame(a: FeeInstalment, b: FeeInstalment) = a.id == b.id
            override fun areContentsTheSame(a: FeeInstalment, b: FeeInstalment) = a == b
        }
    }
}
