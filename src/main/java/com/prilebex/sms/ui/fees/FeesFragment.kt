/*
 * Manages one selected student's fee record and payment history, and builds pending-fee reports
 * for a class or for all classes. Picking a student calls viewModel.selectStudent; the fees and
 * payments observers in observeData then cache the record in currentFees, fill the form and
 * refresh the payment list. Edits to the total or discount fields go through a shared TextWatcher
 * to recalculate, which redraws the summary using the saved paidAmount. Saving fees, adding
 * payments and deleting payments go to the view model, whose saveResult and lastReceipt observers
 * report back. The pending report asks for a class, loads pending items, then offers a PDF or a
 * WhatsApp share.
 */
package com.prilebex.sms.ui.fees

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.prilebex.sms.PrileBexApp
import com.prilebex.sms.R
import com.prilebex.sms.data.entities.Fees
import com.prilebex.sms.data.entities.Student
import com.prilebex.sms.databinding.FragmentFeesBinding
import com.prilebex.sms.ui.feereceipt.FeeReceiptGenerator
import com.prilebex.sms.utils.PdfGenerator
import com.prilebex.sms.utils.ShareHelper
import com.prilebex.sms.utils.ViewModelFactory
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.launch

class FeesFragment : Fragment() {

    private var _binding: FragmentFeesBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; the !! throws once onDestroyView has set
     * _binding to null.
     */
    private val binding get() = _binding!!

    /**
     * The factory is built on first access and takes the repository from the application object,
     * so the application must be a PrileBexApp.
     */
    private val viewModel: FeesViewModel by viewModels {
        ViewModelFactory((requireActivity().application as PrileBexApp).repository)
    }

    /**
     * -1L means no student is picked; the save and add-payment handlers check for it before doing
     * anything.
     */
    private var selectedStudentId: Long = -1L
    private var selectedStudent: Student? = null
    /**
     * The latest record from viewModel.fees. Saves and recalculate take paidAmount from here,
     * never from the form.
     */
    private var currentFees: Fees? = null
    /**
     * Assigned in setupPaymentRecycler. onViewCreated runs that before observeData, whose payments
     * observer calls submitList on it.
     */
    private lateinit var paymentAdapter: PaymentAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentFeesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: the adapter and the TextWatchers must exist before observeData starts
        // delivering fees and payments.
        setupPaymentRecycler()
        setupClassStudentSelector()
        setupInputListeners()
        setupButtons()
        observeData()
    }

    private fun setupPaymentRecycler() {
        paymentAdapter = PaymentAdapter(
            onDelete = { payment -> confirmDeletePayment(payment) },
            onPrint  = { payment -> printReceipt(payment) }
        )
        binding.rvPaymentHistory.apply {
            layoutManager             = LinearLayoutManager(requireContext())
            adapter                   = paymentAdapter
            isNestedScrollingEnabled  = false
        }
    }

    private fun setupClassStudentSelector() {
        // Each new student list re-runs setup with a fresh callback. A null pick hides the form
        // but leaves currentFees as it was.
        viewModel.allStudents.observe(viewLifecycleOwner) { students ->
            binding.studentSelector.setup(students) { student ->
                if (student != null) {
                    selectedStudentId = student.id
                    selectedStudent   = student
                    // The form is not filled here; the fees observer in observeData refills it
                    // once the view model publishes the selected student's record.
                    viewModel.selectStudent(student.id)
                    binding.feesFormCard.visibility = View.VISIBLE
                } else {
                    selectedStudentId = -1L
                    selectedStudent   = null
                    binding.feesFormCard.visibility = View.GONE
                }
            }
        }
    }

    private fun setupInputListeners() {
        // One watcher serves both fields, so editing either one recomputes the whole summary from
        // the current text of both.
        val watcher = object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, i: Int, c: Int, a: Int) {}
            override fun onTextChanged(s: CharSequence?, i: Int, b: Int, c: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) = recalculate()
        }
        binding.etTotalFees.addTextChangedListener(watcher)
        binding.etDiscountAmount.addTextChangedListener(watcher)
    }

    private fun setupButtons() {
        binding.btnSaveFees.setOnClickListener {
            if (selectedStudentId == -1L) { toast("Please select a student"); return@setOnClickListener }

            // Blank or unparsable text becomes 0.0, so an empty total fails the check below and an
            // empty discount means no discount.
            val total    = binding.etTotalFees.text.toString().toDoubleOrNull() ?: 0.0
            val discount = binding.etDiscountAmount.text.toString().toDoubleOrNull() ?: 0.0
            val reason   = binding.etDiscountReason.text.toString().trim()

            if (total <= 0) { toast("Enter valid total fees"); return@setOnClickListener }
            // A discount equal to the total passes this check and leaves 0 to pay.
            if (discount > total) {
                toast("Discount cannot exceed total fees")
                return@setOnClickListener
            }

            // Preserve the existing paid amount
            val existingPaid = currentFees?.paidAmount ?: 0.0

            // The outcome comes back as a message through the saveResult observer, which shows it
            // as a toast.
            viewModel.saveFees(
                Fees(
                    studentId      = selectedStudentId,
                    totalFees      = total,
                    discountAmount = discount,
                    discountReason = reason,
                    paidAmount     = existingPaid  // keep existing, don't allow manual override
                )
            )
        }

        binding.btnAddPayment.setOnClickListener { showAddPaymentDialog() }

        // ── Pending Report Button ──────────────────────────────────
        binding.btnPendingReport.setOnClickListener {
            showPendingReportDialog()
        }
    }

    // ── Pending Fee Report Dialog ──────────────────────────────────

    private fun showPendingReportDialog() {
        lifecycleScope.launch {
            val classes = viewModel.getAllClassesSync()
            if (classes.isEmpty()) { toast("No classes found"); return@launch }

            val options = listOf("📋 All Classes") + classes.map { "Class $it" }
            // Option 0 is the all-classes entry, so option i maps to classes[i - 1]. With classes
            // ["5", "6"], tapping index 2 picks "6". Picking option 0 passes "ALL" on as the class
            // name.
            AlertDialog.Builder(requireContext())
                .setTitle("📊 Pending Fee Report")
                .setItems(options.toTypedArray()) { _, which ->
                    val className = if (which == 0) "ALL" else classes[which - 1]
                    generateAndShowPendingReport(className)
                }
                .setNegativeButton("Cancel", null)
                .show()
        }
    }

    private fun generateAndShowPendingReport(className: String) {
        // Uses the view's lifecycle scope, so the coroutine is cancelled with the view before the
        // binding is cleared.
        viewLifecycleOwner.lifecycleScope.launch {
            // The button is disabled while the lookup runs. It is re-enabled below on both success
            // and error, because the catch yields null instead of rethrowing.
            binding.btnPendingReport.isEnabled = false
            binding.btnPendingReport.text = "⏳ Generating..."

            // A fee lookup that fails stops the report instead of leaving the student out.
            val finalItems = try {
                // The "ALL" marker is passed straight to getPendingByClass as well as being tested
                // below.
                val pending = viewModel.getPendingByClass(className).map { Pair(it.student, it.fees) }

                // Filter by class if needed
                val filtered = if (className == "ALL") {
                    pending
                } else {
                    // Keeps only rows whose student className matches the chosen class exactly.
                    pending.filter { it.first.className == className }
                }

                // The all-classes report uses the full pending list
                if (className == "ALL") {
                    // For "ALL", the result is the list from getAllPendingFees, not the filtered
                    // list built above.
                    viewModel.getAllPendingFees().map { Pair(it.student, it.fees) }
                } else {
                    filtered
                }
            } catch (e: Exception) { toast("Error: ${e.message}"); null }

            binding.btnPendingReport.isEnabled = true
            binding.btnPendingReport.text = "📊 Pending Fee Report"
            // The error has already been shown by the toast in the catch, so this exits silently.
            if (finalItems == null) return@launch

            if (finalItems.isEmpty()) {
                toast("✅ No pending fees${if (className != "ALL") " for Class $className" else ""}!")
                return@launch
            }

            val classLabel = if (className == "ALL") "All Classes" else "Class $className"
            // Sums dueAmount over every listed student. %.0f rounds half up, so a total of 1250.5
            // is shown as ₹1251.
            val totalDue   = finalItems.sumOf { it.second.dueAmount }

            AlertDialog.Builder(requireContext())
                .setTitle("📊 Pending Fees — $classLabel")
                .setMessage(
                    "${finalItems.size} students with pending fees\n" +
                            "Total Due: ₹${String.format("%.0f", totalDue)}\n\n" +
                            "Choose an action:"
                )
                .setPositiveButton("📄 Download PDF") { _, _ ->
                    downloadPendingPdf(className, finalItems)
                }
                .setNeutralButton("📲 Share via WhatsApp") { _, _ ->
                    sharePendingWhatsApp(className, finalItems)
                }
                .setNegativeButton("Close", null)
                .show()
        }
    }

    /**
     * A null file from the generator counts as failure; otherwise the PDF goes to the share sheet
     * under the report title.
     */
    private fun downloadPendingPdf(
        className: String,
        items: List<Pair<Student, Fees>>
    ) {
        lifecycleScope.launch {
            val file = PdfGenerator.generatePendingFeeReport(
                context   = requireContext(),
                className = className,
                items     = items
            )
            if (file != null) {
                ShareHelper.sharePdf(requireContext(), file, "Pending Fee Report")
                toast("PDF ready: ${file.name}")
            } else {
                toast("Failed to generate PDF")
            }
        }
    }

    private fun sharePendingWhatsApp(
        className: String,
        items: List<Pair<Student, Fees>>
    ) {
        lifecycleScope.launch {
            val classLabel  = if (className == "ALL") "All Classes" else "Class $className"
            val totalDue    = items.sumOf { it.second.dueAmount }
            // Formats the date as day, short month name and four-digit year, using the device
            // locale.
            val sdf         = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())

            // Build WhatsApp message
            val sb = StringBuilder()
            // Asterisks and underscores in these lines are WhatsApp's bold and italic markers.
            sb.appendLine("📢 *Greenfield Academy*")
            sb.appendLine("💰 *Pending Fee Report — $classLabel*")
            sb.appendLine("📅 ${sdf.format(java.util.Date())}")
            sb.appendLine()

            // Group by class
            val grouped = items.groupBy { it.first.className }.toSortedMap()
            grouped.forEach { (cls, studentsInClass) ->
                sb.appendLine("*Class $cls* (${studentsInClass.size} students)")
                // Numbering restarts at 1 in each class section.
                studentsInClass.forEachIndexed { i, (student, fees) ->
                    sb.appendLine("  ${i + 1}. ${student.name} — Due: ₹${String.format("%.0f", fees.dueAmount)}")
                }
                sb.appendLine()
            }

            sb.appendLine("*Total Pending: ₹${String.format("%.0f", totalDue)}*")
            sb.appendLine("_Please clear pending fees at the earliest._")

            // Generate PDF and share with WhatsApp
            val pdfFile = PdfGenerator.generatePendingFeeReport(
                context   = requireContext(),
                className = className,
                items     = items
            )

            if (pdfFile != null) {
                // The PDF is shared together with the built message text.
                ShareHelper.shareViaWhatsApp(
                    requireContext(),
                    pdfFile,
                    sb.toString()
                )
            } else {
                // Fallback — share text only
                val intent = android.content.Intent(android.content.Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(android.content.Intent.EXTRA_TEXT, sb.toString())
                    // Restricts the intent to the WhatsApp app. If it is missing, startActivity
                    // throws, and the catch below opens a general chooser with the same text.
                    setPackage("com.whatsapp")
                }
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    val fallback = android.content.Intent(android.content.Intent.ACTION_SEND).apply {
                        type = "text/plain"
                        putExtra(android.content.Intent.EXTRA_TEXT, sb.toString())
                    }
                    startActivity(android.content.Intent.createChooser(fallback, "Share Pending Report"))
                }
            }
        }
    }

    // ── Add Payment Dialog ─────────────────────────────────────────

    private fun showAddPaymentDialog() {
        if (selectedStudentId == -1L) { toast("Please select a student first"); return }
        // A record whose total is 0 or less is treated as not yet saved.
        if (currentFees == null || (currentFees!!.totalFees <= 0)) {
            toast("Please save fee details first"); return
        }

        val due  = currentFees!!.dueAmount
        // Nothing can be added once dueAmount is 0 or below.
        if (due <= 0) { toast("Fees are already fully paid!"); return }

        val ctx      = requireContext()
        val dialogView = LayoutInflater.from(ctx)
            .inflate(R.layout.dialog_add_payment, null)

        val etAmount       = dialogView.findViewById<EditText>(R.id.et_payment_amount)
        val rgMode         = dialogView.findViewById<RadioGroup>(R.id.rg_payment_mode)
        val etChequeNumber = dialogView.findViewById<EditText>(R.id.et_ref_number)
        val etNotes        = dialogView.findViewById<EditText>(R.id.et_payment_notes)

        // Prefills the full due, truncated to a whole number: a due of 1250.75 shows as 1250.
        // Selecting all lets typing replace it at once.
        etAmount.setText(due.toInt().toString())
        etAmount.selectAll()

        AlertDialog.Builder(ctx)
            .setTitle("➕ Add Payment  •  Due: ₹${String.format("%.0f", due)}")
            .setView(dialogView)
            .setPositiveButton("Save Payment") { _, _ ->
                val amount = etAmount.text.toString().toDoubleOrNull()
                if (amount == null || amount <= 0) { toast("Enter valid amount"); return@setPositiveButton }
                // The 0.01 margin allows entering the exact due despite decimal rounding. With a
                // due of 1250.5, entering 1250.5 is accepted and 1251 is refused.
                if (amount > due + 0.01) {
                    toast("Amount exceeds due ₹${String.format("%.0f", due)}"); return@setPositiveButton
                }

                // With no radio button checked, the id is -1, which falls to Cash.
                val mode = when (rgMode.checkedRadioButtonId) {
                    R.id.rb_cash   -> "Cash"
                    R.id.rb_online -> "Online"
                    R.id.rb_cheque -> "Cheque"
                    R.id.rb_dd     -> "DD"
                    else           -> "Cash"
                }

                // The reference field is sent for every payment mode, not only for cheques.
                viewModel.addPayment(
                    studentId        = selectedStudentId,
                    amount           = amount,
                    mode             = mode,
                    ref              = etChequeNumber.text.toString().trim(),
                    notes            = etNotes.text.toString().trim()
                )
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    // ── Confirm Delete Payment ─────────────────────────────────────

    private fun confirmDeletePayment(payment: com.prilebex.sms.data.entities.PaymentRecord) {
        AlertDialog.Builder(requireContext())
            .setTitle("Delete Payment?")
            .setMessage(
                "Delete receipt ${payment.receiptNumber} (₹${String.format("%.0f", payment.amount)})?\n\n" +
                        "Paid amount will be reduced accordingly."
            )
            .setPositiveButton("Delete") { _, _ -> viewModel.deletePayment(payment) }
            .setNegativeButton("Cancel", null)
            .show()
    }

    // ── Print / Share Receipt ──────────────────────────────────────

    private fun printReceipt(payment: com.prilebex.sms.data.entities.PaymentRecord) {
        // Needs both a picked student and a loaded fee record, and returns silently otherwise. The
        // receipt uses the current fee record, not a snapshot taken when the payment was made.
        val student = selectedStudent ?: return
        val fees    = currentFees ?: return
        lifecycleScope.launch {
            // The amount, mode and notes come from the payment. Null notes become an empty string.
            val pdf = FeeReceiptGenerator.generate(
                requireContext(),
                student,
                fees,
                payment.amount,
                payment.paymentMode,
                payment.notes ?: "",
                "Greenfield Academy",
                "Your school address here",
                ""
            )
            FeeReceiptGenerator.share(requireContext(), pdf, student.name)
        }
    }

    // ── Recalculate summary ────────────────────────────────────────

    private fun recalculate() {
        // Uses the unsaved text in the form for total and discount, but the saved record for the
        // paid amount.
        val total    = binding.etTotalFees.text.toString().toDoubleOrNull() ?: 0.0
        val discount = binding.etDiscountAmount.text.toString().toDoubleOrNull() ?: 0.0
        val paid     = currentFees?.paidAmount ?: 0.0
        // Example: total 10000, discount 1500 and paid 3000 give afterDisc 8500, due 5500, discPct
        // 15.0 and progress 35.
        val afterDisc = maxOf(total - discount, 0.0)
        val due      = maxOf(afterDisc - paid, 0.0)
        // Avoids dividing by zero when the total is blank or 0.
        val discPct  = if (total > 0) (discount / total) * 100 else 0.0

        binding.tvTotalFeesDisplay.text      = "₹${String.format("%.0f", total)}"
        binding.tvDiscountDisplay.text       = "₹${String.format("%.0f", discount)} (${String.format("%.1f", discPct)}%)"
        binding.tvAfterDiscountDisplay.text  = "₹${String.format("%.0f", afterDisc)}"
        binding.tvPaidDisplay.text           = "₹${String.format("%.0f", paid)}"
        binding.tvDueDisplay.text            = "₹${String.format("%.0f", due)}"

        val (statusText, color) = when {
            // FULLY PAID needs a positive total; an empty form shows PENDING ₹0 in red.
            due <= 0 && total > 0 -> Pair("✅ FULLY PAID",
                requireContext().getColor(android.R.color.holo_green_dark))
            else -> Pair("⚠️ PENDING: ₹${String.format("%.0f", due)}",
                requireContext().getColor(android.R.color.holo_red_dark))
        }
        binding.tvFeeStatus.text = statusText
        binding.tvFeeStatus.setTextColor(color)

        // coerceIn caps the bar at 100. Paid can exceed afterDisc if the discount is raised after
        // payments were made; for example, paid 9000 against afterDisc 8500 would give 105.
        val progress = if (afterDisc > 0) ((paid / afterDisc) * 100).toInt().coerceIn(0, 100) else 0
        binding.progressFees.progress = progress
        binding.tvFeeProgress.text    = "$progress% paid"

        // Enable/disable add payment button
        binding.btnAddPayment.isEnabled = due > 0 && total > 0
        // Dims the button to match its disabled state.
        binding.btnAddPayment.alpha     = if (due > 0 && total > 0) 1f else 0.4f
    }

    private fun observeData() {
        // A null record clears all three fields, as for a student with no fee record yet.
        viewModel.fees.observe(viewLifecycleOwner) { fees ->
            currentFees = fees
            // currentFees is assigned before the setText calls because each setText fires the
            // TextWatcher, which calls recalculate() and reads currentFees.paidAmount. toInt()
            // drops fractions, so a saved total of 12500.5 shows as 12500 and is stored that way
            // on the next save.
            // Load fee config fields — NOT paidAmount; no record clears them, as for a new record.
            binding.etTotalFees.setText(fees?.totalFees?.toInt()?.toString() ?: "")
            binding.etDiscountAmount.setText(fees?.discountAmount?.toInt()?.toString() ?: "")
            binding.etDiscountReason.setText(fees?.discountReason ?: "")
            // Called explicitly so the summary is refreshed even when no field's text changes.
            recalculate()
        }

        // Payments come from the view model; the adapter diffs the new list against the old one.
        viewModel.payments.observe(viewLifecycleOwner) { payments ->
            paymentAdapter.submitList(payments)
            binding.tvPaymentCount.text = if (payments.isEmpty())
                "No payments recorded yet"
            else
                "${payments.size} payment${if (payments.size > 1) "s" else ""} recorded"
            binding.tvNoPayments.visibility = if (payments.isEmpty()) View.VISIBLE else View.GONE
        }

        // Each save, payment or delete outcome message is shown as a short toast.
        viewModel.saveResult.observe(viewLifecycleOwner) { toast(it) }

        // The null check lets the observer skip an empty value, such as one left after
        // clearLastReceipt.
        viewModel.lastReceipt.observe(viewLifecycleOwner) { payment ->
            if (payment == null) return@observe
            // Show receipt prompt
            AlertDialog.Builder(requireContext())
                .setTitle("✅ Payment Saved!")
                .setMessage("Receipt: ${payment.receiptNumber}\nAmount: ₹${String.format("%.0f", payment.amount)}\n\nPrint receipt now?")
                .setPositiveButton("Print Receipt") { _, _ -> printReceipt(payment) }
                .setNegativeButton("Later", null)
                .show()
            // Called right after showing the dialog so the same receipt is not offered again.
            viewModel.clearLastReceipt()
        }

        // Overall total due label
        viewModel.totalDueAmount.observe(viewLifecycleOwner) { due ->
            binding.tvTotalDueOverall.text = "Overall pending: ₹${String.format("%.0f", due ?: 0.0)}"
        }
    }

    /**
     * Uses requireContext, so the fragment must be attached when this is called.
     */
    private fun toast(msg: String) = Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()

    /**
     * Drops the binding so this fragment does not hold onto the destroyed views; the binding
     * getter throws from here on.
     */
    override fun onDestroyView() { super.onDestroyView(); _binding = null }
}
