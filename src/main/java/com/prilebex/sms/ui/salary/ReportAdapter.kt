/*
 * Shows a payroll report as a header row followed by one row per entry in SalaryFragment's
 * paymentList. The month, net total and paid count come in through the constructor and stay fixed
 * for the adapter's life. The row count and per-row values are read from the list at each bind.
 * The header's share button passes the month to the fragment's shareReport.
 */
package com.prilebex.sms.ui.salary

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prilebex.sms.R

class ReportAdapter(private val f: SalaryFragment, private val month: String?, private val totalNet: Double, private val paid: Int)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    inner class VH(v: View) : RecyclerView.ViewHolder(v) {
        val tvName=v.findViewById<TextView>(R.id.tv_rep_name); val tvRole=v.findViewById<TextView>(R.id.tv_rep_role)
        val tvGross=v.findViewById<TextView>(R.id.tv_rep_gross); val tvDed=v.findViewById<TextView>(R.id.tv_rep_deductions)
        val tvNet=v.findViewById<TextView>(R.id.tv_rep_net); val tvStatus=v.findViewById<TextView>(R.id.tv_rep_status)
    }
    // Position 0 is the report header; payroll rows follow it.
    override fun getItemViewType(pos: Int) = if(pos==0) 0 else 1
    /**
     * The extra slot is the header, so an empty list still shows the header on its own.
     */
    override fun getItemCount() = f.paymentList.size + 1
    override fun onCreateViewHolder(p: ViewGroup, t: Int): RecyclerView.ViewHolder {
        val inf = LayoutInflater.from(p.context)
        // The header keeps no view fields, so an anonymous holder wraps its inflated view; payroll
        // rows use VH.
        return if(t==0) object: RecyclerView.ViewHolder(inf.inflate(R.layout.item_report_header,p,false)){}
        else VH(inf.inflate(R.layout.item_payroll_report,p,false))
    }
    override fun onBindViewHolder(h: RecyclerView.ViewHolder, pos: Int) {
        if(pos==0){
            // Header views are looked up on each bind, and the safe calls skip any view the header
            // layout does not contain.
            h.itemView.findViewById<Button>(R.id.btn_share_report)?.setOnClickListener{f.shareReport(month!!)}
            h.itemView.findViewById<TextView>(R.id.tv_report_title)?.text="Payroll Report — $month"
            // The paid figure comes from the constructor, but the total is the current list size;
            // for example, paid 3 with 5 entries gives "Paid: 3/5".
            h.itemView.findViewById<TextView>(R.id.tv_report_summary)?.text="Net Total: ₹${f.fmt(totalNet)}  ·  Paid: $paid/${f.paymentList.size}"
            return
        }
        // Positions after the header are shifted by one, so position 1 reads list index 0.
        val vh=h as VH; val p=f.paymentList[pos-1]
        vh.tvName.text=p.name; vh.tvRole.text=p.role.replaceFirstChar{it.uppercase()}
        vh.tvGross.text="₹"+f.fmt(p.grossSalary); vh.tvDed.text="-₹"+f.fmt(p.totalDeductions); vh.tvNet.text="₹"+f.fmt(p.netSalary)
        vh.tvStatus.text=if(p.isPaid)"✅ Paid" else "⏳ Pending"
        vh.tvStatus.setTextColor(Color.parseColor(if(p.isPaid)"#4CAF50" else "#FF9800"))
    }
}
