/*
 * Builds a home screen whose content depends on the signed-in role. onViewCreated reads the role
 * once and picks one of two paths. The parent path loads a single linked student's summary
 * straight from the repository inside a coroutine. The admin/teacher path binds LiveData from
 * DashboardViewModel to counts, a student list and birthday cards. The repository comes from the
 * application object and also feeds the ViewModel factory, so both paths read one source. Every
 * observer and the coroutine are tied to viewLifecycleOwner, so UI updates stop once the view is
 * destroyed.
 */
package com.prilebex.sms.ui.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.prilebex.sms.PrileBexApp
import com.prilebex.sms.databinding.FragmentDashboardBinding
import com.prilebex.sms.firebase.AuthManager
import com.prilebex.sms.firebase.UserRole
import com.prilebex.sms.utils.ViewModelFactory
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class DashboardFragment : Fragment() {

    private var _binding: FragmentDashboardBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, which is why all asynchronous
     * work below is scoped to the view lifecycle.
     */
    private val binding get() = _binding!!
    /**
     * The factory pulls in the lazy repository, so the first access to viewModel needs the
     * fragment attached to an activity.
     */
    private val viewModel: DashboardViewModel by viewModels {
        ViewModelFactory(repository)
    }
    private val repository by lazy { (requireActivity().application as PrileBexApp).repository }
    /**
     * Resolved on first use and cached for this fragment instance, so a later role change is not
     * seen until the fragment is recreated.
     */
    private val role by lazy { AuthManager.getCurrentRole(requireContext()) }
    /**
     * Initialised only in showAdminDashboard; the parent path never touches it.
     */
    private lateinit var dashAdapter: DashStudentAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        _binding = FragmentDashboardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (role.isParent) {
            showParentDashboard()
        } else {
            showAdminDashboard()
        }
    }

    // ── PARENT Dashboard ──────────────────────────────────────────────────────
    private fun showParentDashboard() {
        // Hide admin-only cards
        binding.cardTotalStudents.visibility = View.GONE
        binding.cardFeePending.visibility = View.GONE
        binding.tvDashTitle.text = "Welcome, ${role.displayName}"
        binding.tvDashSubtitle.text = "Riverside Academy"

        // The cast throws ClassCastException unless role is UserRole.Parent. This method is only
        // called from the isParent branch in onViewCreated.
        val parentRole = role as UserRole.Parent
        val studentDocId = parentRole.studentDocId
        // Returning here also skips setupNoticesForParent, so a parent with no linked student sees
        // no notices either.
        if (studentDocId.isEmpty()) {
            binding.tvNoStudents.text = "No student linked to your account.\nContact admin."
            binding.tvNoStudents.visibility = View.VISIBLE
            return
        }

        // The stored id must parse as a Long: "42" gives 42, while "S-42" gives null and shows the
        // configuration error, again skipping notices.
        val childId = studentDocId.toLongOrNull() ?: run {
            binding.tvNoStudents.text = "Account configuration error. Contact admin."
            binding.tvNoStudents.visibility = View.VISIBLE
            return
        }

        // Load child summary card
        viewLifecycleOwner.lifecycleScope.launch {
            // Each section below is filled only when its data exists; missing marks, attendance or
            // fees leave the layout's default text in place.
            try {
                // Refresh students
                repository.refreshStudents()
                val student = repository.getStudentByIdSync(childId)
                if (student == null) {
                    binding.tvNoStudents.text = "Student not found. Contact admin."
                    binding.tvNoStudents.visibility = View.VISIBLE
                    return@launch
                }

                // Populate child summary
                binding.cardChildSummary.visibility = View.VISIBLE
                binding.tvChildName.text = "👧 ${student.name}"
                binding.tvChildClass.text = "Class: ${student.className}-${student.section}"
                binding.tvChildAdmNo.text = "Adm: ${student.admissionNumber}"
                binding.cardChildSummary.setOnClickListener {
                    findNavController().navigate(DashboardFragmentDirections.actionDashboardToStudentDetail(student.id))
                }

                // Latest marks
                val marksList = repository.getMarksByStudentSync(childId)
                // Picks the most recently updated record; on a tie, maxByOrNull keeps the first
                // one in list order.
                val latest = marksList.maxByOrNull { it.updatedAt }
                if (latest != null) {
                    // The totals are truncated, not rounded: 437.9/500 shows as 437/500.
                    // String.format uses the default locale, so the decimal separator may vary.
                    binding.tvChildMarks.text =
                        "${latest.totalObtained.toInt()}/${latest.totalMax.toInt()} · " +
                        "${latest.grade} · ${String.format("%.1f", latest.percentage)}%"
                }

                // Attendance
                val attList = repository.getMonthlyAttendanceSync(childId)
                if (attList.isNotEmpty()) {
                    val totalW = attList.sumOf { it.workingDays }
                    val totalP = attList.sumOf { it.presentDays }
                    // Sums across all months before dividing, so longer months weigh more: 20/22
                    // and 18/20 give 38/42, about 90.5%. Zero working days shows 0% instead of
                    // dividing by zero.
                    val pct = if (totalW > 0) totalP * 100f / totalW else 0f
                    binding.tvChildAttendance.text =
                        "Present: $totalP/$totalW (${String.format("%.1f", pct)}%)"
                }

                // Fees
                val fees = repository.getFeesSync(childId)
                if (fees != null) {
                    // Example: 50000 - 5000 - 40000 = 5000 shows "Due: ₹5000" in red. Zero or a
                    // negative balance counts as paid and shows green.
                    val balance = fees.totalFees - fees.discountAmount - fees.paidAmount
                    binding.tvChildFees.text = if (balance <= 0) "✅ Fees Paid" else "Due: ₹${balance.toInt()}"
                    binding.tvChildFees.setTextColor(
                        if (balance <= 0) requireContext().getColor(android.R.color.holo_green_dark)
                        else requireContext().getColor(android.R.color.holo_red_dark)
                    )
                }

            } catch (e: Exception) {
                // Cancellation is rethrown so that leaving the screen mid-load does not show up as
                // an error message.
                if (e is CancellationException) throw e
                binding.tvNoStudents.text = "Error loading data: ${e.message}"
                binding.tvNoStudents.visibility = View.VISIBLE
            }
        }

        // Show notices
        setupNoticesForParent()
    }

    private fun setupNoticesForParent() {
        // If allNotices is null, no observer is attached and the notices section keeps its layout
        // visibility.
        viewModel.allNotices?.observe(viewLifecycleOwner) { notices ->
            if (notices.isNullOrEmpty()) {
                binding.tvNoticesSection.visibility = View.GONE
            } else {
                binding.tvNoticesSection.visibility = View.VISIBLE
                // Shows only the first notice in list order, cut to 80 characters; "..." is added
                // only when the content was longer than that.
                binding.tvLatestNotice.text = notices.firstOrNull()?.let {
                    "📢 ${it.title}: ${it.content.take(80)}" +
                    if (it.content.length > 80) "..." else ""
                } ?: ""
            }
        }
    }

    // ── ADMIN + TEACHER Dashboard ─────────────────────────────────────────────
    private fun showAdminDashboard() {
        binding.tvDashTitle.text = "Dashboard"
        binding.tvDashSubtitle.text = "${role.roleLabel} · Riverside Academy"
        // The student list and its empty message reuse tvNoStudents, the same view the parent path
        // uses for errors.
        binding.cardChildSummary.visibility = View.GONE

        // Teachers don't see the pending fees card
        if (role.isTeacher) {
            binding.cardFeePending.visibility = View.GONE
        }

        // Must be set before observeAdminData runs, because the allStudents observer calls
        // submitList on it.
        dashAdapter = DashStudentAdapter { student ->
            findNavController().navigate(DashboardFragmentDirections.actionDashboardToStudentDetail(student.id))
        }
        binding.recyclerStudents.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerStudents.adapter = dashAdapter

        observeAdminData()
    }

    private fun observeAdminData() {
        viewModel.studentCount.observe(viewLifecycleOwner) { binding.tvTotalStudents.text = "$it" }
        viewModel.pendingFeesCount.observe(viewLifecycleOwner) { binding.tvFeePending.text = "$it" }
        // A null total shows as ₹0, and "%.0f" rounds to whole rupees.
        viewModel.totalDueAmount.observe(viewLifecycleOwner) { binding.tvTotalDue.text = "₹${String.format("%.0f", it ?: 0.0)}" }

        // Filter students by class for teachers
        viewModel.allStudents.observe(viewLifecycleOwner) { allStudents ->
            val filtered = if (role.isTeacher) {
                // Relies on isTeacher meaning the role is a UserRole.Teacher. Matching is exact
                // string equality on className, so a different case or spacing hides the student.
                val cls = (role as UserRole.Teacher).assignedClass
                allStudents.filter { it.className == cls }
            } else allStudents

            dashAdapter.submitList(filtered)
            // The empty message reflects the filtered list, so a teacher whose class has no
            // students sees it even when other classes do.
            binding.tvNoStudents.visibility = if (filtered.isEmpty()) View.VISIBLE else View.GONE
        }

        viewModel.todaysBirthdays.observe(viewLifecycleOwner) { birthdays ->
            if (birthdays.isEmpty()) { binding.birthdayCard.visibility = View.GONE; return@observe }
            binding.birthdayCard.visibility = View.VISIBLE
            binding.tvBirthdayNames.text = "🎂 " + birthdays.joinToString(", ") { it.name }
            binding.tvBirthdayTitle.text = if (birthdays.size == 1) "🎉 Birthday Today!" else "🎉 ${birthdays.size} Birthdays Today!"
        }

        viewModel.upcomingBirthdays.observe(viewLifecycleOwner) { upcoming ->
            val future = upcoming.filter { !it.isBirthdayToday() }
            binding.tvUpcomingBirthdays.visibility = if (future.isEmpty()) View.GONE else View.VISIBLE
            if (future.isNotEmpty()) {
                binding.tvUpcomingBirthdays.text = "📅 Upcoming: " +
                    future.joinToString(" • ") { "${it.name} (${it.dateOfBirth.take(5)})" }
            }
        }
    }

    /**
     * Dropping the binding keeps the fragment from holding the destroyed view hierarchy; any later
     * binding access throws.
     */
    override fun onDestroyView() { super.onDestroyView(); _binding = null }
}
