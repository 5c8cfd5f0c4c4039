/*
 * Shows a per-student report screen. A spinner of students sets the view model's selection, and
 * the observed latest marks, attendance and fees are cached in fields and drawn into a summary
 * card. The buttons combine the selected student with those cached values to build PDFs through
 * PdfGenerator and pass them to ShareHelper to share, open or send over WhatsApp. The full-report
 * button saves the file path on the binding so that the open and WhatsApp buttons can reuse that
 * file without building it again. Every button handler returns early while no student is selected.
 */
package com.prilebex.sms.ui.reports

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.prilebex.sms.PrileBexApp
import com.prilebex.sms.data.entities.Attendance
import com.prilebex.sms.data.entities.Fees
import com.prilebex.sms.data.entities.Marks
import com.prilebex.sms.data.entities.Student
import com.prilebex.sms.databinding.FragmentReportsBinding
import com.prilebex.sms.utils.PdfGenerator
import com.prilebex.sms.utils.RemarksGenerator
import com.prilebex.sms.utils.ShareHelper
import com.prilebex.sms.utils.ViewModelFactory
import java.io.File
import kotlinx.coroutines.launch

// The path of the last generated report is kept as the root view's tag.
private var FragmentReportsBinding.pdfFile: String?
    get() = root.tag as? String
    set(value) { root.tag = value }

class ReportsFragment : Fragment() {

    /**
     * Holds views only between onCreateView and onDestroyView; the non-null getter below throws if
     * it is used outside that window.
     */
    private var _binding: FragmentReportsBinding? = null
    private val binding get() = _binding!!

    private val vm: ReportsViewModel by viewModels {
        ViewModelFactory((requireActivity().application as PrileBexApp).repository)
    }

    /**
     * Set from the spinner and read by every button handler and by updateCard; null means the
     * placeholder is selected.
     */
    private var selectedStudent: Student? = null
    /**
     * These three hold the latest values from the observers in observeData, so the handlers and
     * the card can use them without a new query.
     */
    private var currentMarks: Marks? = null
    private var currentAttendance: Attendance? = null
    private var currentFees: Fees? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentReportsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupStudentSpinner()
        setupButtons()
        observeData()
    }

    private fun setupStudentSpinner() {
        vm.allStudents.observe(viewLifecycleOwner) { students ->
            val names = listOf("Select Student") + students.map { "${it.name} (${it.admissionNumber})" }
            binding.spinnerStudent.adapter = ArrayAdapter(requireContext(),
                com.prilebex.sms.R.layout.spinner_item, names).also {
                it.setDropDownViewResource(com.prilebex.sms.R.layout.spinner_dropdown_item)
            }
            // The listener is rebuilt on each emission and captures that emission's list, so its
            // indexes match the adapter set just above.
            binding.spinnerStudent.onItemSelectedListener = object : android.widget.AdapterView.OnItemSelectedListener {
                override fun onItemSelected(p: android.widget.AdapterView<*>?, v: View?, pos: Int, id: Long) {
                    if (pos > 0) {
                        // The position is shifted past the placeholder: position 3 maps to
                        // students[2].
                        selectedStudent = students[pos - 1]
                        vm.selectStudent(selectedStudent!!.id)
                        binding.reportCard.visibility = View.VISIBLE
                    } else {
                        // Choosing the placeholder hides the card and clears the selection, so
                        // every button handler returns early.
                        binding.reportCard.visibility = View.GONE
                        selectedStudent = null
                    }
                }
                override fun onNothingSelected(p: android.widget.AdapterView<*>?) {}
            }
        }
    }

    private fun setupButtons() {
        binding.btnGeneratePdf.setOnClickListener {
            val s = selectedStudent ?: return@setOnClickListener
            setLoading(true)
            viewLifecycleOwner.lifecycleScope.launch {
                val app = requireActivity().application as PrileBexApp
                // The report gets the student's whole marks list from the repository, not only the
                // single latest entry in currentMarks.
                val allMarks = app.repository.getMarksByStudentSync(s.id)
                val pdf = PdfGenerator.generateStudentReport(
                    requireContext(), s, allMarks, currentAttendance, currentFees)
                // Loading is cleared before the null check, so the button is re-enabled whether or
                // not a file was produced.
                setLoading(false)
                if (pdf != null) {
                    binding.btnOpenPdf.visibility = View.VISIBLE
                    binding.btnShareWhatsApp.visibility = View.VISIBLE
                    binding.btnSendParent.visibility = View.VISIBLE
                    // Stores the path so that the open and WhatsApp buttons work on this file
                    // until another report is generated.
                    binding.pdfFile = pdf.absolutePath
                    Toast.makeText(requireContext(), "PDF ready: ${pdf.name}", Toast.LENGTH_SHORT).show()
                }
            }
        }

        binding.btnFeeSlip.setOnClickListener {
            val s = selectedStudent ?: return@setOnClickListener
            val fees = currentFees
            // A fee slip needs fee data, so a missing fee record stops here with a toast.
            if (fees == null) { Toast.makeText(requireContext(), "No fee data available", Toast.LENGTH_SHORT).show(); return@setOnClickListener }
            lifecycleScope.launch {
                val pdf = PdfGenerator.generateFeeSlip(requireContext(), s, fees)
                if (pdf != null) ShareHelper.sharePdf(requireContext(), pdf, "Fee Slip — ${s.name}")
            }
        }

        binding.btnMarksPdf.setOnClickListener {
            val s = selectedStudent ?: return@setOnClickListener
            lifecycleScope.launch {
                val app = requireActivity().application as PrileBexApp
                val allMarks = app.repository.getMarksByStudentSync(s.id)
                // With no marks the handler shows a toast and builds no PDF.
                if (allMarks.isEmpty()) { Toast.makeText(requireContext(), "No marks data available", Toast.LENGTH_SHORT).show(); return@launch }
                val pdf = PdfGenerator.generateStudentMarksDetail(requireContext(), s, allMarks)
                if (pdf != null) ShareHelper.sharePdf(requireContext(), pdf, "Marks — ${s.name}")
            }
        }

        binding.btnSendParent.setOnClickListener {
            val s = selectedStudent ?: return@setOnClickListener
            lifecycleScope.launch {
                val app = requireActivity().application as PrileBexApp
                val allMarks = app.repository.getMarksByStudentSync(s.id)
                // Builds a new report on each tap instead of reusing the stored path, then sends
                // it with a text message built from the cached values.
                val pdf = PdfGenerator.generateStudentReport(requireContext(), s, allMarks, currentAttendance, currentFees)
                if (pdf != null) {
                    val msg = ShareHelper.buildStudentInfoMessage(s, currentMarks, currentAttendance, currentFees)
                    ShareHelper.shareViaWhatsApp(requireContext(), pdf, msg)
                }
            }
        }

        binding.btnSendFeeParent.setOnClickListener {
            val s = selectedStudent ?: return@setOnClickListener
            val fees = currentFees
            if (fees == null) { Toast.makeText(requireContext(), "No fee data for this student", Toast.LENGTH_SHORT).show(); return@setOnClickListener }
            lifecycleScope.launch {
                val pdf = PdfGenerator.generateFeeSlip(requireContext(), s, fees)
                if (pdf != null) {
                    val msg = ShareHelper.buildFeeMessage(s, fees)
                    ShareHelper.shareViaWhatsApp(requireContext(), pdf, msg)
                }
            }
        }

        binding.btnShareWhatsApp.setOnClickListener {
            // Needs both a report generated earlier and a current selection; if either is missing,
            // nothing happens.
            val pdfPath = binding.pdfFile ?: return@setOnClickListener
            val s = selectedStudent ?: return@setOnClickListener
            val msg = ShareHelper.buildStudentInfoMessage(s, currentMarks, currentAttendance, currentFees)
            ShareHelper.shareViaWhatsApp(requireContext(), File(pdfPath), msg)
        }

        binding.btnOpenPdf.setOnClickListener {
            val pdfPath = binding.pdfFile ?: return@setOnClickListener
            ShareHelper.sharePdf(requireContext(), File(pdfPath), "Open Report")
        }
    }

    private fun setLoading(loading: Boolean) {
        // The button stays disabled while generation is running, so it cannot be tapped again
        // until setLoading(false).
        binding.btnGeneratePdf.isEnabled = !loading
        binding.btnGeneratePdf.text = if (loading) "⏳ Generating..." else "📄 Export Full Report PDF"
    }

    private fun observeData() {
        // Each observer updates one cached field and then redraws the whole card.
        vm.latestMarks.observe(viewLifecycleOwner) { marks ->
            currentMarks = marks; updateCard()
        }
        vm.attendance.observe(viewLifecycleOwner) { att ->
            currentAttendance = att; updateCard()
        }
        vm.fees.observe(viewLifecycleOwner) { fees ->
            currentFees = fees; updateCard()
        }
    }

    private fun updateCard() {
        // Before a student is chosen, observer emissions only update the fields; nothing is drawn.
        val s = selectedStudent ?: return
        binding.tvStudentName.text = s.name
        binding.tvAdmClass.text = "${s.admissionNumber} · ${s.className} ${s.section}"

        currentMarks?.let { m ->
            binding.tvMarksValue.text = "${m.totalObtained.toInt()}/${m.totalMax.toInt()}"
            // One decimal place, so 87.46 shows as "87.5%".
            binding.tvMarksPct.text = String.format("%.1f%%", m.percentage)
            binding.tvGrade.text = m.grade
            // Only the four listed grades get their own colour; any other grade, including an
            // unexpected one, is shown in red.
            binding.tvGrade.setTextColor(when (m.grade) {
                "A+" -> requireContext().getColor(android.R.color.holo_green_dark)
                "A"  -> requireContext().getColor(android.R.color.holo_green_light)
                "B"  -> requireContext().getColor(android.R.color.holo_blue_bright)
                "C"  -> requireContext().getColor(android.R.color.holo_orange_light)
                else -> requireContext().getColor(android.R.color.holo_red_dark)
            })
            // Progress truncates, so 87.9 percent fills to 87.
            binding.progressMarks.progress = m.percentage.toInt()
        } ?: run {
            binding.tvMarksValue.text = "N/A"
            binding.tvMarksPct.text = "—"
            binding.tvGrade.text = "—"
            // Resets the grade colour to the default text colour of the percent view, so the
            // placeholder does not keep the colour of the previous grade.
            binding.tvGrade.setTextColor(binding.tvMarksPct.textColors)
            binding.progressMarks.progress = 0
        }

        currentAttendance?.let { a ->
            binding.tvAttPct.text = String.format("%.1f%%", a.attendancePercentage)
            binding.tvAttStatus.text = a.status
            binding.progressAtt.progress = a.attendancePercentage.toInt()
            // Checked from the top down: 92 is green, 80 is blue and 74.9 falls to red.
            binding.tvAttStatus.setTextColor(when {
                a.attendancePercentage >= 90 -> requireContext().getColor(android.R.color.holo_green_dark)
                a.attendancePercentage >= 75 -> requireContext().getColor(android.R.color.holo_blue_bright)
                else -> requireContext().getColor(android.R.color.holo_red_dark)
            })
        } ?: run {
            binding.tvAttPct.text = "N/A"
            binding.progressAtt.progress = 0
            binding.tvAttStatus.text = "—"
            binding.tvAttStatus.setTextColor(binding.tvAttPct.textColors)
        }

        currentFees?.let { f ->
            binding.tvFeeStatus.text = f.status
            // A paid record shows "Cleared" whatever dueAmount holds; otherwise "%.0f" rounds, so
            // 1250.6 shows as "Due: ₹1251".
            binding.tvDueAmount.text = if (f.isPaid) "Cleared" else "Due: ₹${"%.0f".format(f.dueAmount)}"
            binding.tvFeeStatus.setTextColor(if (f.isPaid)
                requireContext().getColor(android.R.color.holo_green_dark)
            else requireContext().getColor(android.R.color.holo_red_dark))
        } ?: run {
            binding.tvFeeStatus.text = "N/A"
            // Takes the colour from the due-amount view so the status loses the red or green of an
            // earlier record.
            binding.tvFeeStatus.setTextColor(binding.tvDueAmount.textColors)
            binding.tvDueAmount.text = "—"
        }

        // Remarks are rebuilt from all three cached values on every redraw, even when some of them
        // are null.
        binding.tvRemarks.text = RemarksGenerator.generate(currentMarks, currentAttendance, currentFees)
    }

    /**
     * Releases the views when the view is destroyed, while the fragment itself may live on.
     */
    override fun onDestroyView() { super.onDestroyView(); _binding = null }
}
