/*
 * Shows one student's profile with report card, attendance and fee summaries, chosen by the
 * studentId navigation argument. Student details come straight from the repository as LiveData,
 * while marks, attendance and fees come from ReportsViewModel once selectStudent is called with
 * the same id. Each of the three report observers fills its own views and then rebuilds the
 * remarks text from the current values of all three, so the remarks stay in step whichever arrives
 * last. The binding exists only between onCreateView and onDestroyView, and every observer is tied
 * to the view lifecycle.
 */
package com.prilebex.sms.ui.students

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.prilebex.sms.PrileBexApp
import com.prilebex.sms.data.entities.Student
import com.prilebex.sms.databinding.FragmentStudentDetailBinding
import com.prilebex.sms.ui.reports.ReportsViewModel
import com.prilebex.sms.utils.RemarksGenerator
import com.prilebex.sms.utils.ViewModelFactory

class StudentDetailFragment : Fragment() {

    private var _binding: FragmentStudentDetailBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView; the observers use
     * viewLifecycleOwner, so they stop before _binding is cleared.
     */
    private val binding get() = _binding!!
    private val args: StudentDetailFragmentArgs by navArgs()

    /**
     * Both view models are scoped to this fragment and built from the application's repository;
     * the cast requires the Application to be PrileBexApp.
     */
    private val studentsViewModel: StudentsViewModel by viewModels {
        ViewModelFactory((requireActivity().application as PrileBexApp).repository)
    }
    private val reportsViewModel: ReportsViewModel by viewModels {
        ViewModelFactory((requireActivity().application as PrileBexApp).repository)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentStudentDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Load report data for this student
        reportsViewModel.selectStudent(args.studentId)

        binding.btnBack.setOnClickListener { findNavController().popBackStack() }

        // Load student info
        studentsViewModel.getStudentById(args.studentId).observe(viewLifecycleOwner) { student ->
            student ?: return@observe
            // Takes the first letter of up to two space-separated words, so "ravi kumar singh"
            // gives "RK"; an empty piece from a double space adds no letter.
            val initials = student.name.split(" ").take(2).mapNotNull { it.firstOrNull()?.uppercaseChar() }.joinToString("")
            binding.tvAvatar.text = initials
            binding.tvName.text = student.name
            binding.tvAdmNo.text = student.admissionNumber
            binding.tvClassSection.text = "${student.className} - ${student.section}"
            binding.tvMobile.text = student.mobileNumber
            binding.tvParentName.text = student.parentName
            binding.tvAddress.text = student.address
        }

        // Report card
        reportsViewModel.latestMarks.observe(viewLifecycleOwner) { marks ->
            if (marks != null) {
                // toInt truncates rather than rounds, so a total of 452.5 shows as 452.
                binding.tvMarksValue.text = "${marks.totalObtained.toInt()} / ${marks.totalMax.toInt()}"
                binding.tvMarksPct.text = "%.1f%%".format(marks.percentage)
                binding.tvGrade.text = marks.grade
                // Progress takes only the whole-number part of the percentage, so 87.9 fills to
                // 87.
                binding.progressMarks.progress = marks.percentage.toInt()
                // Grade color
                binding.tvGrade.setTextColor(when (marks.grade) {
                    "A+"  -> requireContext().getColor(android.R.color.holo_green_dark)
                    "A"   -> requireContext().getColor(android.R.color.holo_green_light)
                    "B"   -> requireContext().getColor(android.R.color.holo_blue_bright)
                    "C"   -> requireContext().getColor(android.R.color.holo_orange_light)
                    else  -> requireContext().getColor(android.R.color.holo_red_dark)
                })
                // Subjects
                binding.tvTeluguMarks.text = "${marks.teluguObtained.toInt()}/${marks.teluguMax.toInt()}"
                binding.tvHindiMarks.text = "${marks.hindiObtained.toInt()}/${marks.hindiMax.toInt()}"
                binding.tvEnglishMarks.text = "${marks.englishObtained.toInt()}/${marks.englishMax.toInt()}"
                binding.tvMathsMarks.text = "${marks.mathsObtained.toInt()}/${marks.mathsMax.toInt()}"
                binding.tvScienceMarks.text = "${marks.scienceObtained.toInt()}/${marks.scienceMax.toInt()}"
                binding.tvSocialMarks.text = "${marks.socialObtained.toInt()}/${marks.socialMax.toInt()}"
            } else {
                // Only these texts are reset; the progress bar, grade colour and subject marks
                // keep whatever they last showed.
                binding.tvMarksValue.text = "No data"
                binding.tvMarksPct.text = "—"
                binding.tvGrade.text = "—"
            }
            // Each of the three observers calls this because any of them may be the last to
            // deliver; a source that has not delivered yet is read as null.
            updateRemarks()
        }

        // Attendance
        reportsViewModel.attendance.observe(viewLifecycleOwner) { att ->
            if (att != null) {
                binding.tvAttPct.text = "%.1f%%".format(att.attendancePercentage)
                binding.tvAttStatus.text = att.status
                binding.tvWorkingPresent.text = "${att.presentDays} / ${att.totalWorkingDays} days"
                binding.progressAtt.progress = att.attendancePercentage.toInt()
                // Checked top down: 90 or more is green, 75 up to under 90 is blue, below 75 is
                // red; for example 80.0 gives blue.
                val attColor = when {
                    att.attendancePercentage >= 90f -> requireContext().getColor(android.R.color.holo_green_dark)
                    att.attendancePercentage >= 75f -> requireContext().getColor(android.R.color.holo_blue_bright)
                    else -> requireContext().getColor(android.R.color.holo_red_dark)
                }
                binding.tvAttStatus.setTextColor(attColor)
            } else {
                binding.tvAttPct.text = "No data"
                binding.tvAttStatus.text = "—"
            }
            updateRemarks()
        }

        // Fees
        reportsViewModel.fees.observe(viewLifecycleOwner) { fees ->
            if (fees != null) {
                binding.tvFeeStatus.text = fees.status
                // %.0f rounds to whole rupees, so 1250.6 shows as ₹1251.
                binding.tvTotalFee.text = "₹" + "%.0f".format(fees.totalFees)
                binding.tvPaidFee.text = "₹" + "%.0f".format(fees.paidAmount)
                binding.tvDueFee.text = "₹" + "%.0f".format(fees.dueAmount)
                // The colour follows isPaid, not the status text set above.
                binding.tvFeeStatus.setTextColor(if (fees.isPaid)
                    requireContext().getColor(android.R.color.holo_green_dark)
                else
                    requireContext().getColor(android.R.color.holo_red_dark))
            } else {
                binding.tvFeeStatus.text = "No data"
            }
            updateRemarks()
        }
    }

    private fun updateRemarks() {
        // Reads the current LiveData values instead of an observer argument, so the remarks always
        // combine all three sources.
        val marks = reportsViewModel.latestMarks.value
        val att = reportsViewModel.attendance.value
        val fees = reportsViewModel.fees.value
        binding.tvRemarks.text = RemarksGenerator.generate(marks, att, fees)
    }

    // Looks the student up directly in the app repository
    private fun StudentsViewModel.getStudentById(id: Long): LiveData<Student?> =
        (requireActivity().application as PrileBexApp).repository.getStudentById(id)

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy, which this fragment can outlive while
        // on the back stack.
        _binding = null
    }
}
