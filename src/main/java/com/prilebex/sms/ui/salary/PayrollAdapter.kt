/*
 * Binds each entry of SalaryFragment's paymentList into an item_payroll row, reading the list at
 * bind time so its current size and contents decide what shows. Each row switches its badge,
 * colors and visible controls between a paid and a pending look. Its buttons call back into the
 * fragment to open the mark-paid dialog, the slip or UPI for that entry, and canManage decides
 * whether the process and UPI buttons appear.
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

/**
 * Holds no data of its own: the count and every bind read SalaryFragment.paymentList, so changes
 * to that list need a matching notify call before RecyclerView shows them.
 */
class PayrollAdapter(private val f: SalaryFragment) : RecyclerView.Adapter<PayrollAdapter.VH>() {
    inner class VH(v: View) : RecyclerView.ViewHolder(v) {
        val tvInit=v.findViewById<TextView>(R.id.tv_pay_initial); val tvName=v.findViewById<TextView>(R.id.tv_pay_name)
        val tvRole=v.findViewById<TextView>(R.id.tv_pay_month); val tvGross=v.findViewById<TextView>(R.id.tv_pay_gross)
        val tvNet=v.findViewById<TextView>(R.id.tv_pay_net); val lyLop=v.findViewById<View>(R.id.ly_pay_lop)
        val tvLop=v.findViewById<TextView>(R.id.tv_pay_lop); val tvAtt=v.findViewById<TextView>(R.id.tv_pay_attendance)
        val tvStatus=v.findViewById<TextView>(R.id.tv_pay_status); val tvMode=v.findViewById<TextView>(R.id.tv_pay_mode)
        val btnProc=v.findViewById<Button>(R.id.btn_pay_process); val btnUpi=v.findViewById<Button>(R.id.btn_pay_upi)
        val btnSlip=v.findViewById<Button>(R.id.btn_pay_slip)
    }
    override fun onCreateViewHolder(p: ViewGroup, t: Int) = VH(LayoutInflater.from(p.context).inflate(R.layout.item_payroll, p, false))
    override fun getItemCount() = f.paymentList.size
    override fun onBindViewHolder(h: VH, pos: Int) {
        val p = f.paymentList[pos]
        // The initial falls back to "?" for an empty name; for example "ravi" gives "R" and ""
        // gives "?".
        h.tvInit.text=p.name.firstOrNull()?.uppercaseChar()?.toString()?:"?"; h.tvName.text=p.name
        h.tvRole.text=p.role.replaceFirstChar{it.uppercase()}+"  ·  ${p.monthYear}"
        h.tvGross.text="₹"+f.fmt(p.grossSalary); h.tvNet.text="₹"+f.fmt(p.netSalary)
        // The loss-of-pay block shows only for a positive amount; the else branch hides it again
        // on a recycled row that showed it for an earlier entry.
        if(p.lossOfPay>0){h.lyLop.visibility=View.VISIBLE; h.tvLop.text="₹"+f.fmt(p.lossOfPay)}
        else h.lyLop.visibility=View.GONE
        // Example: 22 present of 24 working days with 2 leave days gives "Present: 22 / 24 days
        // ·   Leave: 2 days"; with zero leave days the suffix is dropped.
        h.tvAtt.text="Present: ${p.presentDays} / ${p.workingDays} days"+if(p.leaveDays>0) "   ·   Leave: ${p.leaveDays} days" else ""
        // Both branches set text, colors and visibility, so a recycled row keeps nothing from the
        // status of its previous entry.
        if(p.isPaid){
            h.tvStatus.text="  ✅  PAID  "; h.tvStatus.setBackgroundColor(Color.parseColor("#1B5E20")); h.tvStatus.setTextColor(Color.WHITE)
            h.tvMode.visibility=View.VISIBLE; h.tvMode.text="${p.paidOn}  ·  ${p.paymentMode}"
            h.tvInit.setBackgroundColor(Color.parseColor("#2E7D32")); h.tvNet.setTextColor(Color.parseColor("#81C784"))
            h.btnProc.text="✏️ Edit"; h.btnUpi.visibility=View.GONE
        } else {
            h.tvStatus.text="  ⏳  PENDING  "; h.tvStatus.setBackgroundColor(Color.parseColor("#E65100")); h.tvStatus.setTextColor(Color.WHITE)
            h.tvMode.visibility=View.GONE; h.tvInit.setBackgroundColor(Color.parseColor("#BF360C")); h.tvNet.setTextColor(Color.parseColor("#FFB300"))
            h.btnProc.text="✅ Mark Paid"; h.btnUpi.visibility=if(f.canManage) View.VISIBLE else View.GONE
        }
        // Runs after the status branch, so users without canManage never see the process button,
        // whatever label it was given.
        h.btnProc.visibility=if(!f.canManage) View.GONE else View.VISIBLE
        // Listeners are replaced on every bind and capture this row's payment, so a click acts on
        // the entry bound now.
        h.btnProc.setOnClickListener{f.showMarkPaidDialog(p)}
        h.btnSlip.setOnClickListener{f.showSlip(p)}
        h.btnUpi.setOnClickListener{f.openUpi(p)}
    }
}
