/*
 * Lets the user pick a class and an exam from two spinners, then fetches that pair's rankings
 * through RankingsViewModel and shows them in a list, with a header and a stats line. The binding
 * exists only between onCreateView and onDestroyView. onViewCreated builds the adapter, sets up
 * the spinners and registers the class observer before asking the view model for classes. Each
 * load runs in a coroutine tied to the view's lifecycle and ends in one of three states: an error
 * message, a no-data message, or the list with header and stats.
 */
package com.prilebex.sms.ui.rankings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.prilebex.sms.PrileBexApp
import com.prilebex.sms.R
import com.prilebex.sms.databinding.FragmentRankingsBinding
import com.prilebex.sms.utils.ViewModelFactory
import kotlinx.coroutines.launch

class RankingsFragment : Fragment() {

    private var _binding: FragmentRankingsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, when _binding is null.
     */
    private val binding get() = _binding!!
    private lateinit var adapter: RankingsAdapter

    /**
     * The factory runs on first access and needs an attached activity whose application is
     * PrileBexApp.
     */
    private val viewModel: RankingsViewModel by viewModels {
        val app = requireActivity().application as PrileBexApp
        ViewModelFactory(app.repository)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentRankingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = RankingsAdapter()
        binding.rvRankings.layoutManager = LinearLayoutManager(requireContext())
        binding.rvRankings.adapter = adapter

        setupSpinners()
        binding.btnLoadRankings.setOnClickListener { loadRankings() }
        // Called after setupSpinners registers the classes observer, so the emitted list reaches
        // the class spinner.
        viewModel.loadClasses()
    }

    private fun setupSpinners() {
        // Index 0 is a placeholder; loadRankings rejects position 0.
        val examTypes = listOf("Select Exam", "Unit Test 1", "Unit Test 2", "Mid Term", "Unit Test 3", "Unit Test 4", "Final Exam", "Annual Exam")

        viewModel.classes.observe(viewLifecycleOwner) { classList ->
            val classes = listOf("Select Class") + classList
            binding.spinnerClass.adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, classes).apply {
                setDropDownViewResource(R.layout.spinner_dropdown_item)
            }
        }

        binding.spinnerExam.adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, examTypes).apply {
            setDropDownViewResource(R.layout.spinner_dropdown_item)
        }
    }

    private fun loadRankings() {
        val classPos = binding.spinnerClass.selectedItemPosition
        val examPos = binding.spinnerExam.selectedItemPosition
        if (classPos == 0) { Toast.makeText(requireContext(), "Select a class", Toast.LENGTH_SHORT).show(); return }
        if (examPos == 0) { Toast.makeText(requireContext(), "Select an exam", Toast.LENGTH_SHORT).show(); return }

        val cls = binding.spinnerClass.selectedItem.toString()
        val exam = binding.spinnerExam.selectedItem.toString()

        // The coroutine is tied to the view's lifecycle, so it is cancelled along with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            binding.progressRankings.visibility = View.VISIBLE
            // Header and stats from an earlier load are hidden until this load finishes.
            binding.tvRankHeader.visibility = View.GONE
            binding.tvStats.visibility = View.GONE
            val rankings = try {
                viewModel.getRankings(cls, exam)
            } catch (error: Exception) {
                binding.progressRankings.visibility = View.GONE
                binding.tvNoData.visibility = View.VISIBLE
                binding.tvNoData.text = "⚠ Couldn't load rankings — check your connection and try again.\n(${error.message})"
                adapter.submitList(emptyList())
                return@launch
            }
            binding.progressRankings.visibility = View.GONE

            if (rankings.isEmpty()) {
                binding.tvNoData.visibility = View.VISIBLE
                binding.tvNoData.text = "No marks found for $cls — $exam"
                adapter.submitList(emptyList())
            } else {
                binding.tvNoData.visibility = View.GONE
                adapter.submitList(rankings)
                binding.tvRankHeader.text = "🏆 Class $cls — $exam (${rankings.size} students)"
                binding.tvRankHeader.visibility = View.VISIBLE

                // A plain mean of per-student percentages: 80.0 and 60.0 give 70.0, shown as
                // "70.0".
                val avg = rankings.map { it.marks.percentage }.average()
                // The topper is the first element, so the order returned by getRankings decides
                // who is shown.
                val top = rankings.first()
                binding.tvStats.text = "Class Avg: ${String.format("%.1f", avg)}%   Topper: ${top.student.name} (${String.format("%.1f", top.marks.percentage)}%)"
                binding.tvStats.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Drops the binding so no views are kept after the view is destroyed.
     */
    override fun onDestroyView() { super.onDestroyView(); _binding = null }
}
