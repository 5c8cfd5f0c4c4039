/*
 * Shows one school class at a time, with a fee list and a marks list, and exports or shares either
 * one as a PDF. Picking a class in the top spinner sets currentClass and tells the view model.
 * refreshCurrentTab then asks the view model for the fee or marks data of the open tab. The view
 * model sends back rows as LiveData, and observeData feeds them into the two adapters and the
 * counters. currentClass and currentTab are shared by every listener, and an empty currentClass
 * keeps all loads and exports from running.
 */
package com.prilebex.sms.ui.classwise

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.prilebex.sms.PrileBexApp
import com.prilebex.sms.R
import com.prilebex.sms.databinding.FragmentClassWiseBinding
import com.prilebex.sms.utils.PdfGenerator
import com.prilebex.sms.utils.ShareHelper
import com.prilebex.sms.utils.ViewModelFactory
import kotlinx.coroutines.launch

class ClassWiseFragment : Fragment() {

    private var _binding: FragmentClassWiseBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, because _binding is null outside that
     * window and the !! throws there.
     */
    private val binding get() = _binding!!

    /**
     * Built on first access through a factory that takes the app's repository, so it needs the
     * fragment to be attached to its activity.
     */
    private val viewModel: ClassWiseViewModel by viewModels {
        ViewModelFactory((requireActivity().application as PrileBexApp).repository)
    }

    private lateinit var feeAdapter: ClassFeeAdapter
    private lateinit var marksAdapter: ClassMarksAdapter
    /**
     * An empty string means no class is picked. Every refresh and export button checks this before
     * doing any work.
     */
    var currentClass = ""
    private var currentTab = 0  // 0 = fees, 1 = marks

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentClassWiseBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupClassSpinner()
        setupTabs()
        setupFeeSection()
        setupMarksSection()
        observeData()
    }

    private fun setupClassSpinner() {
        viewModel.allClasses.observe(viewLifecycleOwner) { classes ->
            val opts = listOf("Select Class") + classes
            val adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, opts)
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
            binding.spinnerClass.adapter = adapter
            // This listener is set again each time the class list emits, together with a new
            // adapter. That means the class lists read by old listeners never go stale.
            binding.spinnerClass.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(p: AdapterView<*>?, v: View?, pos: Int, id: Long) {
                    if (pos > 0) {
                        currentClass = classes[pos - 1]
                        viewModel.selectClass(currentClass)
                        binding.contentArea.visibility = View.VISIBLE
                        refreshCurrentTab()
                    } else {
                        // Going back to the placeholder hides the content and clears the class. No
                        // data is reloaded.
                        binding.contentArea.visibility = View.GONE
                        currentClass = ""
                    }
                }
                override fun onNothingSelected(p: AdapterView<*>?) {}
            }
        }
    }

    private fun setupTabs() {
        binding.tabFees.setOnClickListener  { switchTab(0) }
        binding.tabMarks.setOnClickListener { switchTab(1) }
        // This runs before any class is picked, so its refreshCurrentTab returns at once. It only
        // sets the starting alpha and visibility of the two sections.
        switchTab(0)
    }

    private fun switchTab(tab: Int) {
        currentTab = tab
        binding.tabFees.alpha  = if (tab == 0) 1f else 0.5f
        binding.tabMarks.alpha = if (tab == 1) 1f else 0.5f
        binding.feesSection.visibility  = if (tab == 0) View.VISIBLE else View.GONE
        binding.marksSection.visibility = if (tab == 1) View.VISIBLE else View.GONE
        refreshCurrentTab()
    }

    /**
     * The fee tab only resends the chosen filter and relies on the view model for the class. The
     * marks tab passes the class and exam type directly. When no item is selected, each call falls
     * back to its default label.
     */
    fun refreshCurrentTab() {
        if (currentClass.isEmpty()) return
        if (currentTab == 0) {
            viewModel.setFeeFilter(binding.spinnerFeeFilter.selectedItem?.toString() ?: "ALL")
        } else {
            viewModel.loadMarksRows(currentClass, binding.spinnerExamType.selectedItem?.toString() ?: "Latest")
        }
    }

    // ── Fee section ───────────────────────────────────────────────

    private fun setupFeeSection() {
        feeAdapter = ClassFeeAdapter(
            onSendWhatsApp = { row ->
                lifecycleScope.launch {
                    // A row with no fee record is ignored. A null PDF from the generator means
                    // nothing is shared.
                    val fees = row.fees ?: return@launch
                    val pdf = PdfGenerator.generateFeeSlip(requireContext(), row.student, fees)
                    if (pdf != null) ShareHelper.shareViaWhatsApp(requireContext(), pdf,
                        ShareHelper.buildFeeMessage(row.student, fees))
                }
            },
            onSharePdf = { row ->
                lifecycleScope.launch {
                    val fees = row.fees ?: return@launch
                    val pdf = PdfGenerator.generateFeeSlip(requireContext(), row.student, fees)
                    if (pdf != null) ShareHelper.sharePdf(requireContext(), pdf, "Fee Slip — ${row.student.name}")
                }
            }
        )
        binding.recyclerFees.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerFees.adapter = feeAdapter

        // Fee filter spinner
        val filters = listOf("ALL", "PENDING", "PAID")
        binding.spinnerFeeFilter.adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, filters)
            .also { it.setDropDownViewResource(R.layout.spinner_dropdown_item) }
        binding.spinnerFeeFilter.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p: AdapterView<*>?, v: View?, pos: Int, id: Long) {
                // The filters list and the spinner's adapter share one order, so pos indexes
                // straight into filters.
                viewModel.setFeeFilter(filters[pos])
            }
            override fun onNothingSelected(p: AdapterView<*>?) {}
        }

        binding.btnExportFeesPdf.setOnClickListener {
            if (currentClass.isEmpty()) return@setOnClickListener
            lifecycleScope.launch {
                // The export uses the rows last sent by the view model, so it matches what the
                // list shows. If nothing has been sent yet, it returns quietly.
                val rows = viewModel.feeRows.value ?: return@launch
                val filter = viewModel.feeFilter.value ?: "ALL"
                val pdf = PdfGenerator.generateClassFeeReport(
                    requireContext(), currentClass, filter,
                    rows.map { Triple(it.student, it.fees, it.dueAmount) }
                )
                if (pdf != null) ShareHelper.sharePdf(requireContext(), pdf, "Class $currentClass Fee Report")
            }
        }
    }

    // ── Marks section ─────────────────────────────────────────────

    private fun setupMarksSection() {
        marksAdapter = ClassMarksAdapter { row ->
            lifecycleScope.launch {
                // The repository is fetched again here rather than through the view model. The PDF
                // gets every mark of the student, whatever exam type is selected.
                val repo = (requireActivity().application as PrileBexApp).repository
                val allMarks = repo.getMarksByStudentSync(row.student.id)
                val pdf = PdfGenerator.generateStudentMarksDetail(requireContext(), row.student, allMarks)
                if (pdf != null) ShareHelper.sharePdf(requireContext(), pdf, "Marks — ${row.student.name}")
            }
        }
        binding.recyclerMarks.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerMarks.adapter = marksAdapter

        // Exam type spinner
        viewModel.examTypes.observe(viewLifecycleOwner) { types ->
            val opts = listOf("Latest") + (types ?: emptyList())
            // The same list again keeps the adapter, so the picked exam stays and no reload follows.
            val shown = binding.spinnerExamType.adapter
            // Each adapter item is compared as a string, in order, against the new options. Any
            // change in content or order builds a fresh adapter.
            if (shown != null && (0 until shown.count).map { shown.getItem(it).toString() } == opts) return@observe
            binding.spinnerExamType.adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, opts)
                .also { it.setDropDownViewResource(R.layout.spinner_dropdown_item) }
        }
        binding.spinnerExamType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p: AdapterView<*>?, v: View?, pos: Int, id: Long) {
                // Changing exam type before a class is picked loads nothing. Once a class is
                // chosen, the marks for that class are reloaded right away with the selected exam
                // type.
                if (currentClass.isNotEmpty())
                    viewModel.loadMarksRows(currentClass, binding.spinnerExamType.selectedItem?.toString() ?: "Latest")
            }
            override fun onNothingSelected(p: AdapterView<*>?) {}
        }

        binding.btnExportMarksPdf.setOnClickListener {
            if (currentClass.isEmpty()) return@setOnClickListener
            lifecycleScope.launch {
                val rows = viewModel.marksRows.value ?: return@launch
                // This text is only the report's label. The rows themselves come from the last
                // loadMarksRows call.
                val examType = binding.spinnerExamType.selectedItem?.toString() ?: "All"
                val pdf = PdfGenerator.generateClassMarksReport(
                    requireContext(), currentClass, examType,
                    rows.map { Pair(it.student, it.marks) }
                )
                if (pdf != null) ShareHelper.sharePdf(requireContext(), pdf, "Marks Report — Class $currentClass")
            }
        }
    }

    private fun observeData() {
        viewModel.feeRows.observe(viewLifecycleOwner) { rows ->
            feeAdapter.submitList(rows)
            binding.tvFeeCount.text = "${rows.size} students"
            // The total sums dueAmount over the rows in the current filter. "%.0f" rounds it to
            // whole rupees, so a total of 1249.6 shows as "1250". A total of zero or less shows
            // the all-paid message.
            val totalDue = rows.sumOf { it.dueAmount }
            binding.tvFeeSummary.text = if (totalDue > 0) "Total Due: ₹${String.format("%.0f", totalDue)}" else "All fees paid ✓"
            // The empty message shows only when the current filter returns no students.
            binding.tvNoFees.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
        }

        viewModel.marksRows.observe(viewLifecycleOwner) { rows ->
            marksAdapter.submitList(rows)
            binding.tvMarksCount.text = "${rows.size} students"
            binding.tvNoMarks.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
        }

        // Shows the progress bar whenever the view model reports that it is loading.
        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            binding.progressBar.visibility = if (loading) View.VISIBLE else View.GONE
        }
    }

    /**
     * The fragment can outlive its view, so the binding is dropped here to stop holding views that
     * are gone.
     */
    override fun onDestroyView() { super.onDestroyView(); _binding = null }
}
