/*
 * Shows payment records in a RecyclerView, one row per record, and sends taps on a row's print and
 * delete buttons to the two callbacks given to the constructor. The adapter gets its data as whole
 * lists submitted to ListAdapter, which uses DIFF to work out which rows changed. Each bind fills
 * the views cached in VH from one record, adding an icon to the payment mode and hiding the
 * reference and notes lines when they are blank.
 */
package com.prilebex.sms.ui.fees

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.prilebex.sms.R
import com.prilebex.sms.data.entities.PaymentRecord
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PaymentAdapter(
    private val onDelete: (PaymentRecord) -> Unit,
    private val onPrint: (PaymentRecord) -> Unit
) : ListAdapter<PaymentRecord, PaymentAdapter.VH>(DIFF) {

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val tvReceipt: TextView    = view.findViewById(R.id.tv_receipt_number)
        val tvAmount : TextView    = view.findViewById(R.id.tv_payment_amount)
        val tvMode   : TextView    = view.findViewById(R.id.tv_payment_mode)
        val tvDate   : TextView    = view.findViewById(R.id.tv_payment_date)
        val tvRef    : TextView    = view.findViewById(R.id.tv_payment_ref)
        val tvNotes  : TextView    = view.findViewById(R.id.tv_payment_notes)
        val btnPrint : Button      = view.findViewById(R.id.btn_print_receipt)
        val btnDelete: ImageButton = view.findViewById(R.id.btn_delete_payment)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_payment_record, parent, false))

    override fun onBindViewHolder(h: VH, pos: Int) {
        val p = getItem(pos)
        // Pattern gives day, short month name, year and 12-hour time with AM/PM in the device
        // locale; paidAt is read by Date as epoch milliseconds.
        val fmt = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault())

        h.tvReceipt.text = p.receiptNumber
        // "%.0f" rounds to whole rupees, so 1250.6 shows as ₹1251.
        h.tvAmount.text  = "₹${String.format("%.0f", p.amount)}"
        h.tvDate.text    = fmt.format(Date(p.paidAt))

        // Mode with icon
        h.tvMode.text = when (p.paymentMode) {
            "Cash"   -> "💵 ${p.paymentMode}"
            "Cheque" -> "📄 ${p.paymentMode}"
            "Online" -> "📱 ${p.paymentMode}"
            "DD"     -> "🏦 ${p.paymentMode}"
            else     -> "💰 ${p.paymentMode}"
        }

        // Reference number (hide if blank)
        if (p.referenceNumber.isNotBlank()) {
            // Visibility is set in both branches because a recycled holder keeps whatever the row
            // it showed before left it with.
            h.tvRef.visibility = View.VISIBLE
            h.tvRef.text = "Ref: ${p.referenceNumber}"
        } else {
            h.tvRef.visibility = View.GONE
        }

        // Notes (hide if blank)
        if (p.notes.isNotBlank()) {
            h.tvNotes.visibility = View.VISIBLE
            h.tvNotes.text = p.notes
        } else {
            h.tvNotes.visibility = View.GONE
        }

        // Listeners are set again on every bind so each click passes this row's record p, not one
        // a recycled holder showed earlier.
        h.btnPrint.setOnClickListener  { onPrint(p)  }
        h.btnDelete.setOnClickListener { onDelete(p) }
    }

    companion object {
        val DIFF = object : DiffUtil.ItemCallback<PaymentRecord>() {
            // Rows match by id; any other change in the record, found by equals, makes the row
            // bind again.
            override fun areItemsTheSame(a: PaymentRecord, b: PaymentRecord) = a.id == b.id
            override fun areContentsTheSame(a: PaymentRecord, b: PaymentRecord) = a == b
        }
    }
}
