/*
 * Shows one row per student with total, discount, paid and due amounts in rupees, and colours the
 * status and due lines green or red. Rows are diffed by student id. The WhatsApp and PDF buttons
 * pass the bound row to the callbacks given at construction, and both buttons are hidden when the
 * row has no fee record.
 */
package com.prilebex.sms.ui.classwise

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.prilebex.sms.R

class ClassFeeAdapter(
    private val onSendWhatsApp: (StudentFeeRow) -> Unit,
    private val onSharePdf:     (StudentFeeRow) -> Unit
) : ListAdapter<StudentFeeRow, ClassFeeAdapter.VH>(Diff()) {

    /**
     * The view type t is unused, so every row inflates the same layout; it is not attached here
     * because RecyclerView adds it itself.
     */
    override fun onCreateViewHolder(p: ViewGroup, t: Int) = VH(
        LayoutInflater.from(p.context).inflate(R.layout.item_class_fee, p, false)
    )
    override fun onBindViewHolder(h: VH, pos: Int) = h.bind(getItem(pos))

    inner class VH(v: View) : RecyclerView.ViewHolder(v) {
        val tvName     : TextView = v.findViewById(R.id.tv_name)
        val tvAdm      : TextView = v.findViewById(R.id.tv_adm)
        val tvTotal    : TextView = v.findViewById(R.id.tv_total)
        val tvDiscount : TextView = v.findViewById(R.id.tv_discount)
        val tvPaid     : TextView = v.findViewById(R.id.tv_paid)
        val tvDue      : TextView = v.findViewById(R.id.tv_due)
        val tvStatus   : TextView = v.findViewById(R.id.tv_status)
        val btnWa      : Button   = v.findViewById(R.id.btn_whatsapp)
        val btnPdf     : Button   = v.findViewById(R.id.btn_pdf)

        fun bind(row: StudentFeeRow) {
            val s = row.student
            val f = row.fees

            tvName.text = s.name
            tvAdm.text  = "${s.admissionNumber} · ${s.section}"

            // %.0f rounds amounts to whole rupees, and a missing fee record shows as ₹0.
            tvTotal.text    = "₹${String.format("%.0f", f?.totalFees ?: 0.0)}"
            // The f!! cannot fail, because a null f falls back to 0.0 and never passes the > 0
            // test. The empty string clears a discount left over from a recycled row.
            tvDiscount.text = if ((f?.discountAmount ?: 0.0) > 0)
                "Disc: ₹${String.format("%.0f", f!!.discountAmount)}"
            else ""
            tvPaid.text = "Paid: ₹${String.format("%.0f", f?.paidAmount ?: 0.0)}"
            tvDue.text  = "Due: ₹${String.format("%.0f", row.dueAmount)}"

            val statusLabel = f?.status ?: "No Data"
            tvStatus.text = statusLabel
            // Green needs both no outstanding due and a fee record. A row with no fees and a due
            // of 0 stays red, and so does a row with a fee record and a due of 150.
            val color = when {
                row.dueAmount <= 0 && f != null -> 0xFF1E8449.toInt() // green
                else                            -> 0xFFC0392B.toInt() // red
            }
            tvStatus.setTextColor(color)
            tvDue.setTextColor(color)

            // Action buttons are shown only when fee data exists
            btnWa.setOnClickListener  { onSendWhatsApp(row) }
            btnPdf.setOnClickListener { onSharePdf(row) }
            btnWa.visibility  = if (f != null) View.VISIBLE else View.GONE
            btnPdf.visibility = if (f != null) View.VISIBLE else View.GONE
        }
    }

    class Diff : DiffUtil.ItemCallback<StudentFeeRow>() {
        /**
         * A matching student id marks the same item, so an updated fee record for that student is
         * treated as a change rather than a removal and insertion.
         */
        override fun areItemsTheSame(a: StudentFeeRow, b: StudentFeeRow) =
            a.student.id == b.student.id
        /**
         * Contents compare with equals on the whole row, so a change in student, fees or due
         * amount rebinds the holder.
         */
        override fun areContentsTheSame(a: StudentFeeRow, b: StudentFeeRow) = a == b
    }
}
