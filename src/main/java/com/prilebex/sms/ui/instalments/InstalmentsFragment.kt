/*
 * Shows one chosen student's fee instalments, with a summary line, and offers dialogs to create an
 * instalment plan or record a payment. The student list from the view model fills a spinner.
 * Picking a student passes its id to the view model, and the instalments observer then refreshes
 * the adapter, the visibility of the content and the summary. selectedStudentId is shared by the
 * spinner listener, the observer and the create-plan dialog, with -1 meaning no student. The
 * binding is valid only between onCreateView and onDestroyView.
 */
package com.prilebex.sms.ui.instalments

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.prilebex.sms.PrileBexApp
import com.prilebex.sms.R
import com.prilebex.sms.data.entities.FeeInstalment
import com.prilebex.sms.databinding.FragmentInstalmentsBinding
import com.prilebex.sms.utils.ViewModelFactory

class InstalmentsFragment : Fragment() {

    private var _binding: FragmentInstalmentsBinding? = null
    /**
     * Throws if read after onDestroyView has set _binding back to null.
     */
    private val binding get() = _binding!!
    private val viewModel: InstalmentsViewModel by viewModels {
        ViewModelFactory((requireActivity().application as PrileBexApp).repository)
    }
    private lateinit var adapter: InstalmentsAdapter
    /**
     * -1L marks the placeholder state in which no student is chosen.
     */
    private var selectedStudentId = -1L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentInstalmentsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = InstalmentsAdapter(
            onMarkPaid = { showMarkPaidDialog(it) },
            onDelete = { viewModel.deleteInstalment(it) })
        binding.rvInstalments.layoutManager = LinearLayoutManager(requireContext())
        binding.rvInstalments.adapter = adapter
        setupSpinner()
        binding.btnCreatePlan.setOnClickListener { showCreatePlanDialog() }
        // An empty list hides the content, and the "no instalments" text appears only once a real
        // student is chosen, so the screen stays blank at first.
        viewModel.instalments.observe(viewLifecycleOwner) { list ->
            adapter.submitList(list)
            binding.instalmentContent.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
            binding.tvNoInstalments.visibility =
                if (list.isEmpty() && selectedStudentId != -1L) View.VISIBLE else View.GONE
            updateSummary(list)
        }
        viewModel.message.observe(viewLifecycleOwner) {
            Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
        }
    }

    private fun setupSpinner() {
        // Each emission rebuilds the spinner adapter and listener, so the listener always indexes
        // the same students list that built the names.
        viewModel.allStudents.observe(viewLifecycleOwner) { students ->
            val names = listOf("Select Student") + students.map { "${it.name} (${it.admissionNumber})" }
            binding.spinnerStudent.adapter = ArrayAdapter(
                requireContext(), R.layout.spinner_item, names
            ).also { it.setDropDownViewResource(R.layout.spinner_dropdown_item) }
            binding.spinnerStudent.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(p: AdapterView<*>?, v: View?, pos: Int, id: Long) {
                        // Position 0 is the "Select Student" placeholder
                        if (pos > 0) {
                            // Names has the placeholder at index 0, so spinner position 1 maps to
                            // students[0].
                            selectedStudentId = students[pos - 1].id
                            viewModel.selectStudent(selectedStudentId)
                            binding.btnCreatePlan.visibility = View.VISIBLE
                        } else {
                            selectedStudentId = -1L
                            binding.btnCreatePlan.visibility = View.GONE
                            // These views are hidden here because no new student id reaches the
                            // view model when the placeholder is chosen.
                            binding.instalmentContent.visibility = View.GONE
                            binding.tvNoInstalments.visibility = View.GONE
                        }
                    }

                    override fun onNothingSelected(p: AdapterView<*>?) {}
                }
        }
    }

    private fun showCreatePlanDialog() {
        val v = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_create_plan, null)
        val etTotal = v.findViewById<EditText>(R.id.et_plan_total)
        val rgCount = v.findViewById<RadioGroup>(R.id.rg_instalment_count)
        AlertDialog.Builder(requireContext())
            .setTitle("📅 Create Instalment Plan")
            .setView(v)
            .setPositiveButton("Create") { _, _ ->
                val total = etTotal.text.toString().toDoubleOrNull()
                // Rejects text that does not parse, zero and negative totals, and keeps the
                // dialog's work from reaching the view model.
                if (total == null || total <= 0) {
                    Toast.makeText(
                        requireContext(),
                        "Enter valid total",
                        Toast.LENGTH_SHORT
                    ).show(); return@setPositiveButton
                }
                // If no radio button is checked, or an unlisted id is checked, the plan falls back
                // to 2 instalments.
                val count = when (rgCount.checkedRadioButtonId) {
                    R.id.rb_2terms -> 2; R.id.rb_3terms -> 3; R.id.rb_4terms -> 4; else -> 2
                }
                // The label count always matches count, so 2 gives two Term labels, 3 gives three
                // and 4 gives Quarter 1 to 4.
                val labels = when (count) {
                    2 -> listOf("Term 1", "Term 2")
                    3 -> listOf("Term 1", "Term 2", "Term 3")
                    else -> listOf("Quarter 1", "Quarter 2", "Quarter 3", "Quarter 4")
                }
                // The create button is visible only after a real student is chosen, so
                // selectedStudentId here is a student id and not -1.
                viewModel.createPlan(selectedStudentId, total, count, labels, emptyList())
            }
            .setNegativeButton("Cancel", null).show()
    }

    private fun showMarkPaidDialog(inst: FeeInstalment) {
        val v = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_mark_paid, null)
        val etAmount = v.findViewById<EditText>(R.id.et_paid_amount_inst)
        // The prefill drops the fraction, so a due amount of 1500.75 shows as "1500".
        etAmount.setText(inst.dueAmount.toInt().toString())
        AlertDialog.Builder(requireContext())
            .setTitle("💳 Mark ${inst.label} Paid")
            .setMessage("Due: ₹${"%.0f".format(inst.dueAmount)}")
            .setView(v)
            .setPositiveButton("Confirm") { _, _ ->
                val amt = etAmount.text.toString().toDoubleOrNull() ?: inst.dueAmount
                // Input that does not parse falls back to the full due amount, and the value
                // passed is the new running total. For example, 1000 already paid plus 500 entered
                // gives 1500.
                viewModel.markPaid(inst, inst.paidAmount + amt)
            }
            .setNegativeButton("Cancel", null).show()
    }

    private fun updateSummary(list: List<FeeInstalment>) {
        // With an empty list the old summary text stays in place, but its container is hidden by
        // the observer.
        if (list.isEmpty()) return
        val total = list.sumOf { it.amount }
        val paid = list.sumOf { it.paidAmount }
        val due = list.sumOf { it.dueAmount }
        val paidCount = list.count { it.isPaid }
        val overdue = list.count { it.isOverdue() }
        // Every amount is rounded to whole rupees by %.0f, and the overdue part is added only when
        // at least one instalment is overdue.
        binding.tvInstSummary.text =
            "Total: ₹${"%.0f".format(total)}   Paid: ₹${"%.0f".format(paid)}   Due: ₹${"%.0f".format(due)}\n" +
                    "$paidCount/${list.size} instalments paid${if (overdue > 0) "  •  ⚠️ $overdue overdue" else ""}"
    }

    override fun onDestroyView() {
        // Dropping the binding stops the fragment from holding on to the destroyed view hierarchy.
        super.onDestroyView(); _binding = null
    }
}
