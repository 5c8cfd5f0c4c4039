package com.prilebex.sms.ui.whatsapp

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prilebex.sms.PrileBexApp
import com.prilebex.sms.R
import com.prilebex.sms.data.entities.Attendance
import com.prilebex.sms.data.entities.Fees
import com.prilebex.sms.data.entities.Student
import com.prilebex.sms.firebase.AppRepository
import com.prilebex.sms.firebase.AuthManager
import com.prilebex.sms.firebase.UserRole
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * WhatsApp Bulk Messaging for PrileBex SMS.
 *
 * Sends WhatsApp messages to parents — no API key needed.
 * Uses Android Intent to open WhatsApp with pre-filled message.
 *
 * Templates:
 *   1. Fee Reminder (auto-fills pending amount)
 *   2. Low Attendance Alert
 *   3. Exam Result Published
 *   4. General Notice
 *   5. Birthday Wishes
 *   6. PTM Reminder
 *   7. Custom Message
 *
 * Bulk send: shows a preview of the message for the selected class;
 * messages are sent one parent at a time by tapping the list.
 */
class WhatsAppFragment : Fragment() {

    private val role: UserRole by lazy { AuthManager.getCurrentRole(requireContext()) }
    private val repository: AppRepository by lazy { (requireActivity().application as PrileBexApp).repository }

    private lateinit var rv: RecyclerView
    private lateinit var tvSummary: TextView
    private lateinit var tvEmpty: TextView
    private lateinit var spinTpl: Spinner
    private lateinit var spinClass: Spinner
    private lateinit var btnSend: Button
    private lateinit var progress: ProgressBar

    private var students: List<Student> = emptyList()
    private var feeMap: Map<Long, Fees> = emptyMap()
    private var attendanceMap: Map<Long, Attendance?> = emptyMap()
    /** The recipients that the list shows, which the bulk dialog counts and previews. */
    private var listed: List<Student> = emptyList()

    /**
     * The order of this list fixes the indexes that refreshList and generateMessage switch on, so
     * reordering entries changes which filter and message each one gets.
     */
    private val TEMPLATES = listOf(
        "💰 Fee Reminder (with amount)",
        "🔴 Low Attendance Alert (<75%)",
        "📋 Exam Result Published",
        "📢 General Notice",
        "🎉 Birthday Wishes",
        "📅 PTM Reminder",
        "✏️ Custom Message"
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_whatsapp, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rv = view.findViewById(R.id.rv_wa_recipients)
        tvSummary = view.findViewById(R.id.tv_wa_summary)
        tvEmpty = view.findViewById(R.id.tv_wa_empty)
        spinTpl = view.findViewById(R.id.spin_wa_template)
        spinClass = view.findViewById(R.id.spin_wa_class)
        btnSend = view.findViewById(R.id.btn_wa_preview)
        progress = view.findViewById(R.id.progress_wa)

        rv.layoutManager = LinearLayoutManager(requireContext())

        // Template spinner
        val tplAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, TEMPLATES)
        tplAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinTpl.adapter = tplAdapter
        spinTpl.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // This can run before loadData finishes; with students still empty, the summary reads
            // "0 parents".
            override fun onItemSelected(p: AdapterView<*>?, v: View?, pos: Int, id: Long) { refreshList() }
            override fun onNothingSelected(p: AdapterView<*>?) {}
        }

        spinClass.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p: AdapterView<*>?, v: View?, pos: Int, id: Long) { refreshList() }
            override fun onNothingSelected(p: AdapterView<*>?) {}
        }

        btnSend.setOnClickListener { showBulkSendDialog() }

        loadData()
    }

    private fun loadData() {
        lifecycleScope.launch {
            progress.visibility = View.VISIBLE
            try {
                students = repository.getAllStudentsSync()
                val fees = repository.getAllFeesSync()
                // associateBy keeps the last Fees seen for a studentId, so duplicate rows for one
                // student collapse to one.
                feeMap = fees.associateBy { it.studentId }
                attendanceMap = students.associate { it.id to repository.getAttendanceSync(it.id) }
                buildClassSpinner()
                refreshList()
            } catch (e: Exception) { toast("Error: ${e.message}") }
            progress.visibility = View.GONE
        }
    }

    private fun buildClassSpinner() {
        // "All Classes" must match the literal checked in refreshList; it means no class filter.
        val classes = listOf("All Classes") + students.map { it.className }.distinct().sorted()
        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, classes)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinClass.adapter = adapter
    }

    private fun refreshList() {
        val tplIdx = spinTpl.selectedItemPosition
        // selectedItem is null until buildClassSpinner sets an adapter, so the fallback shows
        // every class.
        val classFilter = spinClass.selectedItem?.toString() ?: "All Classes"

        val filtered = students
            .let { if (classFilter == "All Classes") it else it.filter { s -> s.className == classFilter } }
            .let { list ->
                when (tplIdx) {
                    0 -> list.filter { s ->  // Fee Reminder — only show those with pending fees
                        val fee = feeMap[s.id] ?: return@filter false
                        // Pending means paid is below total minus discount, e.g. total 10000,
                        // discount 1000, paid 8000 leaves 1000 due.
                        fee.paidAmount < fee.totalFees - fee.discountAmount
                    }
                    1 -> filterLowAttendance(list)  // Low attendance
                    else -> list
                }
            }

        listed = filtered
        tvSummary.text = "${filtered.size} parents will receive this message"
        tvEmpty.text = "No matching parents."
        tvEmpty.visibility = if (filtered.isEmpty()) View.VISIBLE else View.GONE

        // Each refresh builds a new adapter whose click handler keeps this refresh's template
        // index, so taps match the list shown.
        rv.adapter = WhatsAppRecipientAdapter(filtered, feeMap) { student ->
            sendWhatsApp(student, generateMessage(tplIdx, student))
        }
    }

    // Keeps students whose overall attendance is below 75%; one with no attendance months is left out.
    private fun filterLowAttendance(list: List<Student>): List<Student> =
        list.filter { s -> (attendanceMap[s.id]?.attendancePercentage ?: return@filter false) < 75f }

    private fun generateMessage(templateIdx: Int, student: Student): String {
        // The PTM template prints the date on which the message is generated.
        val today = SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date())
        return when (templateIdx) {
            0 -> {  // Fee Reminder — Telugu + English
                val fee = feeMap[student.id]
                // The list keeps only students with a fee record for this template, so a null fee
                // shows 0 only as a fallback. "%,.0f" rounds and groups digits, so 1000.0 prints as
                // "1,000".
                val pending = if (fee != null) fee.totalFees - fee.discountAmount - fee.paidAmount else 0.0
                "నమస్కారం,\n\nమీ పిల్లల ${student.name} (${student.className}) యొక్క ఫీజు ₹${String.format("%,.0f", pending)} pending ఉంది.\n\nదయచేసి త్వరలో school office లో చెల్లించండి.\n\nDear Parent,\n\nThis is a reminder that your child ${student.name} (${student.className}) has a pending fee of ₹${String.format("%,.0f", pending)}.\n\nKindly clear it at the earliest.\n\nThank you."
            }
            1 -> "Dear Parent,\n\nYour child ${student.name} (${student.className}) has attendance below 75%. Please ensure regular attendance.\n\nThank you,\nSchool Administration"
            2 -> "Dear Parent,\n\nThe latest exam results have been published. Please log in to the school app to view ${student.name}'s ${student.className} report.\n\nThank you."
            3 -> "Dear Parent,\n\nA new notice has been posted on the school notice board. Please check the school app or visit the school for details.\n\nThank you."
            4 -> "🎉 Wishing ${student.name} a very Happy Birthday! 🎂\n\nMay this year bring joy, success, and wonderful memories.\n\nWith love from your school family ❤️"
            5 -> "Dear Parent,\n\nParent Teacher Meeting is scheduled. Please attend at your slot to discuss ${student.name}'s progress.\n\nDate: $today\n\nThank you."
            else -> "Dear Parent of ${student.name} (${student.className}),\n\n[Type your custom message here]\n\nThank you."
        }
    }

    private fun sendWhatsApp(student: Student, message: String) {
        // Only spaces and hyphens are stripped, so "98765-43210" becomes "9876543210".
        val phone = student.mobileNumber.replace(" ", "").replace("-", "")
        if (phone.isEmpty()) { toast("No phone number for ${student.name}"); return }
        // A number already starting with "+" is kept, and "00" becomes "+". A leading "0" is a
        // trunk prefix, and a 10-digit number gets "+91" added, e.g. "9876543210" becomes
        // "+919876543210". Any other number is taken to carry its country code already.
        val cleanPhone = if (phone.startsWith("+")) phone
        else if (phone.startsWith("00")) "+${phone.substring(2)}"
        else if (phone.startsWith("0")) "+91${phone.trimStart('0')}"
        else if (phone.length == 10) "+91$phone"
        else "+$phone"
        try {
            // wa.me takes the number as digits without the plus. Uri.encode percent-encodes
            // newlines, Telugu text, the rupee sign and emoji so the message survives in the query
            // string.
            val uri = "https://wa.me/${cleanPhone.removePrefix("+")}?text=${Uri.encode(message)}"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            startActivity(intent)
        } catch (e: Exception) { toast("WhatsApp not installed") }
    }

    private fun showBulkSendDialog() {
        val tplIdx = spinTpl.selectedItemPosition
        // The recipients of the list, filtered by class and template as the summary line counts them.
        val recipients = listed

        // With no recipients the preview body is left blank.
        val sampleMsg = if (recipients.isNotEmpty()) generateMessage(tplIdx, recipients.first()) else ""

        AlertDialog.Builder(requireContext())
            .setTitle("Bulk Send — ${recipients.size} parents")
            .setMessage("Preview:\n\n$sampleMsg\n\n\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\n\nTap each parent in the list to send individually.\n\n(Bulk auto-send to all parents at once requires WhatsApp Business API. Currently you can send one tap at a time.)")
            .setPositiveButton("Got it", null)
            .show()
    }

    private fun toast(msg: String) = Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
}
