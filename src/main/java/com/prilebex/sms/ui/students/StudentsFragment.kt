/*
 * Shows the student list with a text search and a row of class chips that narrow it, plus add,
 * edit and delete controls that depend on the signed-in role. Search text and chip taps go to
 * StudentsViewModel as filters. The fragment observes the view model's LiveData for all students,
 * classes, per-class counts, the filtered list and operation messages, and redraws the list,
 * chips, empty state and stats line from them. selectedClass is kept here next to the view model's
 * class filter, so chip highlighting, the clear button, the filter bar and the empty messages can
 * be worked out without reading the filter back.
 */
package com.prilebex.sms.ui.students

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.prilebex.sms.PrileBexApp
import com.prilebex.sms.R
import com.prilebex.sms.data.entities.Student
import com.prilebex.sms.databinding.FragmentStudentsBinding
import com.prilebex.sms.firebase.AuthManager
import com.prilebex.sms.utils.ViewModelFactory
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class StudentsFragment : Fragment() {
    private var _binding: FragmentStudentsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView sets _binding to null, so every
     * use must fall inside the view's lifetime.
     */
    private val binding get() = _binding!!
    private lateinit var adapter: StudentAdapter
    private val viewModel: StudentsViewModel by viewModels {
        // Requires the activity's application to be a PrileBexApp; the factory hands its
        // repository to the view model.
        ViewModelFactory((requireActivity().application as PrileBexApp).repository)
    }
    /**
     * Read once, on first use, and kept for the life of this fragment instance, even across view
     * re-creation.
     */
    private val role by lazy { AuthManager.getCurrentRole(requireContext()) }

    /**
     * An empty string means all classes, the same value passed to setClassFilter and tested
     * throughout.
     */
    private var selectedClass = ""
    /**
     * Index 0 is always chipAll after buildClassChips; updateChipVisuals relies on that position.
     */
    private val classChips = mutableListOf<TextView>()

    override fun onCreateView(i: LayoutInflater, c: ViewGroup?, s: Bundle?): View {
        _binding = FragmentStudentsBinding.inflate(i, c, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        setupSearch()
        setupClearButton()
        setupFab()
        observeData()
        // On first display both this call and onResume run, so the list is refreshed twice.
        viewModel.refreshStudents()
    }

    override fun onResume() { super.onResume(); viewModel.refreshStudents() }

    private fun setupRecyclerView() {
        // The callbacks check canEdit again, so edit and delete do nothing for roles without
        // permission even if the adapter calls them.
        val canEdit = role.canManageStudents
        adapter = StudentAdapter(
            onEdit = { if (canEdit) showAddEditDialog(it) },
            onDelete = { if (canEdit) confirmDelete(it) },
            onClick = { student ->
                val action = StudentsFragmentDirections.actionStudentsToStudentDetail(student.id)
                findNavController().navigate(action)
            },
            showActions = canEdit
        )
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
    }

    private fun setupSearch() {
        binding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A null Editable becomes an empty query, which every check here treats as no
                // search.
                val q = s?.toString() ?: ""
                viewModel.setSearchQuery(q)
                updateClearButtonVisibility()
                updateActiveFilterBar()
            }
        })
    }

    private fun setupClearButton() {
        binding.btnClearFilters.setOnClickListener {
            // Reset search
            binding.searchInput.text?.clear()
            // Reset class
            selectClass("")
            // Clearing the text above already fires afterTextChanged with an empty query, and
            // selectClass sends an empty class, before the view model resets its filters here.
            viewModel.clearFilters()
            updateClearButtonVisibility()
            updateActiveFilterBar()
        }
    }

    private fun updateClearButtonVisibility() {
        // Uses the untrimmed text, while the filter bar trims, so a query of only spaces shows the
        // clear button but adds no Search part to the bar.
        val hasFilter = !binding.searchInput.text.isNullOrEmpty() || selectedClass.isNotEmpty()
        binding.btnClearFilters.visibility = if (hasFilter) View.VISIBLE else View.GONE
    }

    private fun updateActiveFilterBar() {
        val query = binding.searchInput.text?.toString()?.trim() ?: ""
        val cls   = selectedClass
        val parts = mutableListOf<String>()

        if (cls.isNotEmpty())   parts.add("Class: $cls")
        if (query.isNotEmpty()) parts.add("Search: \"$query\"")

        if (parts.isEmpty()) {
            binding.activeFilterBar.visibility = View.GONE
        } else {
            binding.activeFilterBar.visibility = View.VISIBLE
            // For class 5A and query ali the bar reads: 🔍 Class: 5A  •  Search: "ali".
            binding.tvActiveFilter.text = "🔍 " + parts.joinToString("  •  ")
        }
    }

    // ── Build class chips ──────────────────────────────────────────────────
    private fun buildClassChips(classes: List<String>, counts: Map<String, Int>) {
        val container = binding.classChipsContainer
        // Remove old dynamic chips, keeping the first child
        while (container.childCount > 1) container.removeViewAt(1)
        classChips.clear()

        // Sums every value in the counts map, so counts {5A: 10, 5B: 3} give All (13), even for
        // classes missing from the list.
        val totalCount = counts.values.sum()
        binding.chipAll.text = "All ($totalCount)"
        binding.chipAll.setOnClickListener { selectClass("") }
        classChips.add(binding.chipAll)

        classes.forEach { cls ->
            val count = counts[cls] ?: 0
            val chip  = TextView(requireContext()).apply {
                text         = "$cls ($count)"
                textSize     = 12f
                gravity      = android.view.Gravity.CENTER
                setPadding(dpToPx(14), 0, dpToPx(14), 0)
                val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, dpToPx(32)
                ).apply { marginEnd = dpToPx(6) }
                layoutParams = lp
                background   = ContextCompat.getDrawable(requireContext(), R.drawable.chip_unselected_bg)
                setTextColor(ContextCompat.getColor(requireContext(), R.color.text_primary))
                setOnClickListener { selectClass(cls) }
            }
            container.addView(chip)
            classChips.add(chip)
        }
        updateChipVisuals()
    }

    private fun selectClass(cls: String) {
        selectedClass = cls
        viewModel.setClassFilter(cls)
        updateChipVisuals()
        updateClearButtonVisibility()
        updateActiveFilterBar()
    }

    private fun updateChipVisuals() {
        classChips.forEachIndexed { i, chip ->
            val isSelected = if (i == 0) selectedClass.isEmpty()
            else chip.text.toString().startsWith("$selectedClass (")
            if (isSelected) {
                chip.background = ContextCompat.getDrawable(requireContext(), R.drawable.chip_selected_bg)
                chip.setTextColor(ContextCompat.getColor(requireContext(), R.color.theme_text_on_secondary))
                chip.setTypeface(null, android.graphics.Typeface.BOLD)
            } else {
                chip.background = ContextCompat.getDrawable(requireContext(), R.drawable.chip_unselected_bg)
                chip.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_primary))
                chip.setTypeface(null, android.graphics.Typeface.NORMAL)
            }
        }
    }

    /**
     * Truncates toward zero: at density 2.75, 14 dp gives 38 px.
     */
    private fun dpToPx(dp: Int) = (dp * resources.displayMetrics.density).toInt()

    private fun setupFab() {
        binding.fabAddStudent.visibility = if (role.canManageStudents) View.VISIBLE else View.GONE
        binding.fabAddStudent.setOnClickListener { showAddEditDialog(null) }
    }

    private fun observeData() {
        var chipsBuilt = false

        // Show total student count
        viewModel.allStudents.observe(viewLifecycleOwner) { all ->
            val total = all.size
            // Gives "1 student total" but "2 students total"; the filteredStudents observer also
            // writes this view, and the last one to fire wins.
            binding.tvStudentStats.text = "$total student${if (total == 1) "" else "s"} total"
        }

        // Chips are built only once both classes and counts have a value, so whichever arrives
        // second triggers the first build.
        viewModel.allClasses.observe(viewLifecycleOwner) { classes ->
            viewModel.classStudentCounts.value?.let { counts ->
                buildClassChips(classes, counts)
                chipsBuilt = true
            }
        }
        // Rebuilds the chips when counts change, as long as the class list is already loaded.
        viewModel.classStudentCounts.observe(viewLifecycleOwner) { counts ->
            viewModel.allClasses.value?.let { classes -> buildClassChips(classes, counts) }
        }
        viewModel.filteredStudents.observe(viewLifecycleOwner) { students ->
            adapter.submitList(students)
            val isEmpty = students.isEmpty()
            binding.emptyState.visibility  = if (isEmpty) View.VISIBLE else View.GONE
            binding.recyclerView.visibility = if (!isEmpty) View.VISIBLE else View.GONE

            // Dynamic empty message based on active filters
            val searchVal  = binding.searchInput.text
            val hasClass  = selectedClass.isNotEmpty()
            // The search text is checked untrimmed, matching updateClearButtonVisibility.
            val hasSearch = !searchVal.isNullOrEmpty()
            binding.tvEmptyMessage.text = when {
                hasSearch && hasClass -> "No students in $selectedClass matching your search"
                hasSearch             -> "No students match your search"
                hasClass              -> "No students in class $selectedClass"
                else                  -> "No students yet"
            }
            binding.tvEmptyHint.text = when {
                hasSearch || hasClass -> "Try a different search or class"
                role.canManageStudents -> "Tap + to add your first student"
                else -> "Students will appear here once added"
            }

            // Stats row text
            val total    = viewModel.allStudents.value?.size ?: 0
            val filtered = students.size
            binding.tvStudentStats.text = when {
                hasSearch || hasClass -> "$filtered of $total students"
                else                  -> "$total students"
            }
        }
        // A message already stored before this view observes was shown to an earlier view.
        var skipStored = viewModel.operationResult.value != null
        viewModel.operationResult.observe(viewLifecycleOwner) { msg ->
            if (skipStored) { skipStored = false; return@observe }
            if (!msg.isNullOrEmpty()) {
                // Messages prefixed with ERROR: show as a long toast with the prefix stripped; all
                // others show as a short toast.
                if (msg.startsWith("ERROR:")) {
                    Toast.makeText(requireContext(), msg.removePrefix("ERROR:"), Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun showAddEditDialog(student: Student?) {
        val dialog = AddEditStudentDialog().apply {
            setStudent(student)
            // A new student starts in the class whose chip is selected; edits keep their own
            // class.
            if (student == null && selectedClass.isNotEmpty()) setDefaultClass(selectedClass)
            setListener(object : AddEditStudentDialog.Listener {
                override fun onSave(newStudent: Student) {
                    // Edits take the original student's id, so the update targets the same record
                    // whatever id the dialog produced.
                    if (student == null) viewModel.addStudent(newStudent)
                    else viewModel.updateStudent(newStudent.copy(id = student.id))
                }
            })
        }
        // Shown on childFragmentManager, so the dialog belongs to this fragment.
        dialog.show(childFragmentManager, "AddEditStudentDialog")
    }

    private fun confirmDelete(student: Student) {
        // Deletion runs only on the positive button; Cancel just dismisses.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("Delete Student")
            .setMessage("Delete ${student.name}?\nThis will remove all their data.")
            .setPositiveButton("Delete") { _, _ -> viewModel.deleteStudent(student) }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Drops the binding so the view tree can be released; any later binding access throws.
     */
    override fun onDestroyView() { super.onDestroyView(); _binding = null }
}
