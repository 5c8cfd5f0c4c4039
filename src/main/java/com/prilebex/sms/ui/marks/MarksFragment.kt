/*
 * Lets a user pick a student, enter marks for six subjects for one exam, and record
 * extra-curricular ratings for an academic year, all through MarksViewModel. Picking a student
 * stores its id, asks the view model for that student's data and shows both form cards; choosing
 * an exam then loads any saved marks into the fields. Every edit of an obtained or max field
 * rebuilds a Marks object to show live totals, percentage, grade and failed subjects. Saving
 * checks the selection and each subject, then passes a Marks or ExtraCurricular object to the view
 * model, whose saveResult messages appear as toasts.
 */
package com.prilebex.sms.ui.marks

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.prilebex.sms.PrileBexApp
import com.prilebex.sms.R
import com.prilebex.sms.data.entities.ExtraCurricular
import com.prilebex.sms.data.entities.Marks
import com.prilebex.sms.databinding.FragmentMarksBinding
import com.prilebex.sms.utils.ViewModelFactory
import java.util.Calendar

class MarksFragment : Fragment() {

    private var _binding: FragmentMarksBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Access outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * The factory is given the application's repository, so the cast throws if the app's
     * Application is not PrileBexApp.
     */
    private val viewModel: MarksViewModel by viewModels {
        ViewModelFactory((requireActivity().application as PrileBexApp).repository)
    }

    /**
     * -1L means no student is selected. Both save buttons check for it.
     */
    private var selectedStudentId: Long = -1L

    // The exam names of RankingsFragment, which matches marks on the exact examType text.
    private val examTypes = listOf("Select Exam", "Unit Test 1", "Unit Test 2", "Mid Term",
        "Unit Test 3", "Unit Test 4", "Final Exam", "Annual Exam")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMarksBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClassStudentSelector()
        setupSpinners()
        setupInputListeners()
        binding.btnSaveMarks.setOnClickListener { saveMarks() }
        binding.btnSaveEc.setOnClickListener { saveExtraCurricular() }
        // Observers are attached last because LiveData delivers a held value at once, and select()
        // needs the spinners to have their adapters already.
        observeData()
    }

    private fun setupClassStudentSelector() {
        // Each new student list runs setup on the selector again. A null student resets the id to
        // -1L and hides both cards without asking the view model for anything.
        viewModel.allStudents.observe(viewLifecycleOwner) { students ->
            binding.studentSelector.setup(students) { student ->
                selectedStudentId = student?.id ?: -1L
                if (student != null) viewModel.selectStudent(student.id)
                val vis = if (student != null) View.VISIBLE else View.GONE
                binding.marksFormCard.visibility = vis
                binding.ecCard.visibility = vis
            }
        }
    }

    private fun setupSpinners() {
        binding.spinnerExam.adapter = adapterOf(examTypes)
        binding.spinnerExam.onItemSelectedListener = onSelected { pos ->
            // Position 0 is the "Select Exam" placeholder.
            if (pos > 0 && selectedStudentId != -1L)
                // The exam spinner triggers this load; choosing a student afterwards calls only
                // selectStudent, not loadMarksForExam.
                viewModel.loadMarksForExam(selectedStudentId, examTypes[pos])
        }
        // Each performance spinner is paired with its badge. A chosen level goes through
        // perfToScore and then scoreToColor, and Color.parseColor throws IllegalArgumentException
        // if the resulting string is not a color it accepts.
        listOf(binding.spinnerArtPerf to binding.tvArtBadge, binding.spinnerDancePerf to binding.tvDanceBadge,
            binding.spinnerSportsPerf to binding.tvSportsBadge).forEach { (spinner, badge) ->
            spinner.adapter = adapterOf(ExtraCurricular.PERFORMANCE_LEVELS)
            spinner.onItemSelectedListener = onSelected { pos ->
                val level = ExtraCurricular.PERFORMANCE_LEVELS[pos]
                badge.text = level
                badge.setTextColor(Color.WHITE)
                badge.setBackgroundColor(Color.parseColor(
                    ExtraCurricular.scoreToColor(ExtraCurricular.perfToScore(level))))
            }
        }
        binding.spinnerConduct.adapter = adapterOf(ExtraCurricular.CONDUCT_GRADES)
        // The year field starts at the current academic year, and observeData may replace it with
        // a stored record's year.
        binding.etAcademicYear.setText(newRecordYear())
    }

    /** Same "yyyy-yy" key as AppRepository, e.g. April 2024 to March 2025 gives "2024-25". */
    private fun newRecordYear(): String {
        val cal = Calendar.getInstance()
        // Calendar months are zero-based and are compared with the APRIL constant, so January to
        // March count toward the year before. For example, 15 February 2025 gives y = 2024, while
        // 1 April 2025 gives y = 2025 and "2025-26".
        val y = cal.get(Calendar.YEAR) - if (cal.get(Calendar.MONTH) < Calendar.APRIL) 1 else 0
        // takeLast(2) keeps the last two digits of the next year, e.g. y = 2099 gives "2099-00".
        return "$y-${(y + 1).toString().takeLast(2)}"
    }

    private fun setupInputListeners() {
        // One watcher serves all twelve fields, so any change re-runs recalculate over the whole
        // form.
        val watcher = object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, i: Int, c: Int, a: Int) {}
            override fun onTextChanged(s: CharSequence?, i: Int, b: Int, c: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) = recalculate()
        }
        subjectFields().forEach { (_, obtained, max) ->
            obtained.addTextChangedListener(watcher)
            max.addTextChangedListener(watcher)
        }
    }

    /** Subject name with its obtained and max fields, in the order of [Marks]. */
    private fun subjectFields(): List<Triple<String, EditText, EditText>> = listOf(
        Triple("Telugu", binding.etTeluguObtained, binding.etTeluguMax),
        Triple("Hindi", binding.etHindiObtained, binding.etHindiMax),
        Triple("English", binding.etEnglishObtained, binding.etEnglishMax),
        Triple("Maths", binding.etMathsObtained, binding.etMathsMax),
        Triple("Science", binding.etScienceObtained, binding.etScienceMax),
        Triple("Social", binding.etSocialObtained, binding.etSocialMax)
    )

    /** Blank or unparseable input counts as 0 obtained and 100 max, the defaults of [Marks]. */
    private fun buildMarks(examType: String): Marks {
        // v keeps the order of subjectFields, so v[0] is Telugu through v[5] Social. Reordering
        // that list without changing this mapping would store marks under the wrong subjects.
        val v = subjectFields().map { (_, o, m) ->
            (o.text.toString().toFloatOrNull() ?: 0f) to (m.text.toString().toFloatOrNull() ?: 100f)
        }
        return Marks(
            studentId = selectedStudentId, examType = examType,
            teluguObtained = v[0].first, teluguMax = v[0].second,
            hindiObtained = v[1].first, hindiMax = v[1].second,
            englishObtained = v[2].first, englishMax = v[2].second,
            mathsObtained = v[3].first, mathsMax = v[3].second,
            scienceObtained = v[4].first, scienceMax = v[4].second,
            socialObtained = v[5].first, socialMax = v[5].second
        )
    }

    private fun recalculate() {
        // The summary does not depend on the exam, so an empty exam type is used, and nothing is
        // saved here.
        val m = buildMarks("")
        binding.tvTotalMarks.text = "${fmt(m.totalObtained)} / ${fmt(m.totalMax)}"
        // "%.1f%%" prints one decimal place and a literal percent sign, e.g. 72.456 shows as
        // "72.5%".
        binding.tvPercentage.text = String.format("%.1f%%", m.percentage)
        binding.tvGrade.text = m.grade
        val failed = m.failedSubjects
        binding.tvFailedSubjects.text =
            if (failed.isEmpty()) "No failed subjects" else "Failed: ${failed.joinToString(", ")}"
    }

    private fun saveMarks() {
        // Checks run in order (student, then exam, then each subject in turn), and the first one
        // to fail shows a toast and stops the save.
        if (selectedStudentId == -1L) { toast("Please select a student"); return }
        val examPos = binding.spinnerExam.selectedItemPosition
        if (examPos <= 0) { toast("Please select an exam"); return }
        subjectFields().forEach { (name, o, m) ->
            val obtained = o.text.toString().toFloatOrNull() ?: 0f
            val max = m.text.toString().toFloatOrNull() ?: 100f
            // Uses the same blank defaults as buildMarks. For example, 105 entered against a blank
            // max is compared with 100 and rejected.
            if (obtained > max) { toast("$name: obtained marks cannot exceed ${fmt(max)}"); return }
        }
        // The exam's list text becomes the stored examType exactly as written.
        viewModel.saveMarks(buildMarks(examTypes[examPos]))
    }

    private fun saveExtraCurricular() {
        if (selectedStudentId == -1L) { toast("Please select a student"); return }
        // Every value is read at the moment of saving. Text is trimmed, and each spinner
        // contributes its selected label, so the academic year is saved as typed rather than
        // recomputed.
        viewModel.saveExtraCurricular(
            ExtraCurricular(
                studentId         = selectedStudentId,
                academicYear      = binding.etAcademicYear.text.toString().trim(),
                artPerformance    = binding.spinnerArtPerf.selectedItem.toString(),
                artRemarks        = binding.etArtRemarks.text.toString().trim(),
                dancePerformance  = binding.spinnerDancePerf.selectedItem.toString(),
                danceRemarks      = binding.etDanceRemarks.text.toString().trim(),
                sportsPerformance = binding.spinnerSportsPerf.selectedItem.toString(),
                sportsRemarks     = binding.etSportsRemarks.text.toString().trim(),
                sportsEvent       = binding.etSportsEvent.text.toString().trim(),
                conductGrade      = binding.spinnerConduct.selectedItem.toString(),
                teacherRemarks    = binding.etTeacherRemarks.text.toString().trim()
            )
        )
    }

    private fun observeData() {
        viewModel.currentMarks.observe(viewLifecycleOwner) { m ->
            // No marks for this student and exam clears the form back to the defaults.
            val values = listOf(
                m?.teluguObtained to (m?.teluguMax ?: 100f), m?.hindiObtained to (m?.hindiMax ?: 100f),
                m?.englishObtained to (m?.englishMax ?: 100f), m?.mathsObtained to (m?.mathsMax ?: 100f),
                m?.scienceObtained to (m?.scienceMax ?: 100f), m?.socialObtained to (m?.socialMax ?: 100f)
            )
            // For a missing record, obtained fields become empty and max fields show 100. Each
            // setText also fires the shared watcher, so the summary is recomputed as the fields
            // fill.
            subjectFields().zip(values).forEach { (f, v) ->
                f.second.setText(v.first?.let { fmt(it) } ?: "")
                f.third.setText(fmt(v.second))
            }
        }

        viewModel.extraCurricular.observe(viewLifecycleOwner) { list ->
            // The record of the year in the form, else the latest one; none shows an empty record.
            val ec = list.firstOrNull { it.academicYear == binding.etAcademicYear.text.toString() }
                ?: list.firstOrNull() ?: ExtraCurricular(studentId = selectedStudentId, academicYear = newRecordYear(),
                    artPerformance = ExtraCurricular.PERFORMANCE_LEVELS[0], dancePerformance = ExtraCurricular.PERFORMANCE_LEVELS[0],
                    sportsPerformance = ExtraCurricular.PERFORMANCE_LEVELS[0], conductGrade = ExtraCurricular.CONDUCT_GRADES[0])
            // Writing the year back here means the next list emission is matched against the year
            // just shown.
            binding.etAcademicYear.setText(ec.academicYear)
            select(binding.spinnerArtPerf, ExtraCurricular.PERFORMANCE_LEVELS, ec.artPerformance)
            select(binding.spinnerDancePerf, ExtraCurricular.PERFORMANCE_LEVELS, ec.dancePerformance)
            select(binding.spinnerSportsPerf, ExtraCurricular.PERFORMANCE_LEVELS, ec.sportsPerformance)
            select(binding.spinnerConduct, ExtraCurricular.CONDUCT_GRADES, ec.conductGrade)
            binding.etArtRemarks.setText(ec.artRemarks)
            binding.etDanceRemarks.setText(ec.danceRemarks)
            binding.etSportsRemarks.setText(ec.sportsRemarks)
            binding.etSportsEvent.setText(ec.sportsEvent)
            binding.etTeacherRemarks.setText(ec.teacherRemarks)
        }

        // Every message from the view model, success or failure, is shown as a toast.
        viewModel.saveResult.observe(viewLifecycleOwner) { toast(it) }
    }

    private fun select(spinner: Spinner, items: List<String>, value: String) {
        // indexOf gives -1 for an unknown value, so a stored label outside the list leaves the
        // spinner's current selection unchanged.
        items.indexOf(value).takeIf { it >= 0 }?.let { spinner.setSelection(it) }
    }

    private fun adapterOf(items: List<String>) =
        ArrayAdapter(requireContext(), R.layout.spinner_item, items).apply {
            setDropDownViewResource(R.layout.spinner_dropdown_item)
        }

    private fun onSelected(action: (Int) -> Unit) = object : AdapterView.OnItemSelectedListener {
        // Only the position is passed on, and onNothingSelected does nothing, so a spinner that
        // loses its selection leaves the form as it was.
        override fun onItemSelected(p: AdapterView<*>?, v: View?, pos: Int, id: Long) = action(pos)
        override fun onNothingSelected(p: AdapterView<*>?) {}
    }

    /** Whole marks without ".0", e.g. 35.0 gives "35" and 35.5 stays "35.5". */
    private fun fmt(f: Float) = if (f % 1f == 0f) f.toInt().toString() else f.toString()

    private fun toast(msg: String) = Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()

    /**
     * The binding is cleared because the fragment can outlive its view, and holding the view tree
     * would keep it in memory.
     */
    override fun onDestroyView() { super.onDestroyView(); _binding = null }
}
