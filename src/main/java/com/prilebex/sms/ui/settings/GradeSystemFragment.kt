/*
 * Lets an admin pick the SSC, CBSE or custom grading scheme, edit its pass rules and bands,
 * preview the result and store it through SchoolSettings. onViewCreated binds the widgets and
 * wires the radio group and the save button. It then loads the stored GradeSystem in a coroutine
 * and fills the form through populateUI. Each radio change, and each populate, rebuilds a
 * GradeSystem from the form with buildGradeSystem and runs six sample marks through evaluate for
 * the preview. Saving builds the same object, asks for confirmation, then writes it and updates
 * currentGs and the "Current" label.
 */
package com.prilebex.sms.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.prilebex.sms.R
import com.prilebex.sms.firebase.BoardType
import com.prilebex.sms.firebase.GradeBand
import com.prilebex.sms.firebase.GradeSystem
import com.prilebex.sms.firebase.SchoolSettings
import kotlinx.coroutines.launch

/**
 * GradeSystemFragment
 *
 * Admin configures the school's board/grade system.
 * Options: SSC | CBSE | Custom
 *
 * Changes apply school-wide.
 */
class GradeSystemFragment : Fragment() {

    /**
     * The checked button decides which config card is visible and which branch buildGradeSystem
     * takes.
     */
    private lateinit var rgBoard       : RadioGroup
    private lateinit var rbSSC         : RadioButton
    private lateinit var rbCBSE        : RadioButton
    private lateinit var rbCustom      : RadioButton
    private lateinit var cardSSC       : View
    private lateinit var cardCBSE      : View
    private lateinit var cardCustom    : View
    private lateinit var btnSave       : Button
    private lateinit var progress      : ProgressBar
    private lateinit var tvPreview     : TextView
    private lateinit var tvCurrent     : TextView

    // SSC / CBSE config
    private lateinit var etSSCPassMarks   : EditText
    private lateinit var tvCBSEInfo       : TextView

    // Custom config
    private lateinit var etCustomPass        : EditText
    private lateinit var etCustomPassPct     : EditText
    /**
     * parseBands drops lines with fewer than four fields or non-numeric percentages, so bad lines
     * vanish silently.
     */
    private lateinit var etCustomBands       : EditText   // CSV: grade,label,minPct,maxPct[,points]

    /**
     * Replaced by the loaded settings once load finishes, and again after each successful save.
     */
    private var currentGs = GradeSystem.DEFAULT_SSC

    override fun onCreateView(inf: LayoutInflater, c: ViewGroup?, s: Bundle?) =
        inf.inflate(R.layout.fragment_grade_system, c, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rgBoard          = view.findViewById(R.id.rg_board_type)
        rbSSC            = view.findViewById(R.id.rb_ssc)
        rbCBSE           = view.findViewById(R.id.rb_cbse)
        rbCustom         = view.findViewById(R.id.rb_custom)
        cardSSC          = view.findViewById(R.id.card_ssc_config)
        cardCBSE         = view.findViewById(R.id.card_cbse_config)
        cardCustom       = view.findViewById(R.id.card_custom_config)
        btnSave          = view.findViewById(R.id.btn_save_grade_system)
        progress         = view.findViewById(R.id.progress_grade_system)
        tvPreview        = view.findViewById(R.id.tv_grade_preview)
        tvCurrent        = view.findViewById(R.id.tv_current_board)
        etSSCPassMarks   = view.findViewById(R.id.et_ssc_pass_marks)
        tvCBSEInfo       = view.findViewById(R.id.tv_cbse_info)
        etCustomPass     = view.findViewById(R.id.et_custom_pass_marks)
        etCustomPassPct  = view.findViewById(R.id.et_custom_pass_pct)
        etCustomBands    = view.findViewById(R.id.et_custom_bands)

        // Show/hide config cards on selection
        rgBoard.setOnCheckedChangeListener { _, id ->
            cardSSC.visibility    = if (id == R.id.rb_ssc)    View.VISIBLE else View.GONE
            cardCBSE.visibility   = if (id == R.id.rb_cbse)   View.VISIBLE else View.GONE
            cardCustom.visibility = if (id == R.id.rb_custom) View.VISIBLE else View.GONE
            // Switching to Custom while the bands text is empty also shows the "Enter at least one
            // grade band" toast, because buildGradeSystem raises it.
            updatePreview()
        }

        btnSave.setOnClickListener { saveGradeSystem() }

        // Load current settings
        lifecycleScope.launch {
            // The spinner stays up while SchoolSettings.load suspends; lifecycleScope cancels the
            // load if the fragment's lifecycle is destroyed.
            progress.visibility = View.VISIBLE
            currentGs = SchoolSettings.load(true)
            populateUI(currentGs)
            progress.visibility = View.GONE
        }
    }

    /**
     * Checking a radio button fires the group listener, which previews from the current form, so
     * the custom fields are filled before rbCustom is checked.
     */
    private fun populateUI(gs: GradeSystem) {
        tvCurrent.text = "Current: ${gs.boardType.label}"

        when (gs.boardType) {
            BoardType.SSC -> {
                rbSSC.isChecked = true
                // toInt truncates, so a stored 35.5 is shown and later re-saved as 35.
                etSSCPassMarks.setText(gs.passRules.minPerSubject.toInt().toString())
            }
            BoardType.CBSE -> {
                rbCBSE.isChecked = true
            }
            BoardType.CUSTOM -> {
                etCustomPass.setText(gs.passRules.minPerSubject.toInt().toString())
                etCustomPassPct.setText(gs.passRules.minOverallPct.toInt().toString())
                // All five fields are written per band, so saving this text again keeps the
                // stored ranges and points.
                etCustomBands.setText(
                    gs.bands.joinToString("\n") {
                        "${it.grade},${it.label},${it.minPct},${it.maxPct},${it.points}"
                    }
                )
                rbCustom.isChecked = true
            }
        }

        // Show correct card
        cardSSC.visibility    = if (rbSSC.isChecked)    View.VISIBLE else View.GONE
        cardCBSE.visibility   = if (rbCBSE.isChecked)   View.VISIBLE else View.GONE
        cardCustom.visibility = if (rbCustom.isChecked) View.VISIBLE else View.GONE

        // Fixed text built from CBSE_BANDS, with percentages and points cut to whole numbers, e.g.
        // 90.5 shows as 90.
        tvCBSEInfo.text = "CBSE Grading:\n${GradeSystem.CBSE_BANDS.joinToString("\n") {
            "${it.grade} (${it.label}) \u2014 ${it.minPct.toInt()}\u2013${it.maxPct.toInt()}%  GP: ${it.points.toInt()}"
        }}\n\nPass: 33 marks OR 33% per subject"

        // Needed because checking a button that is already checked fires no change event, which
        // would leave the preview stale.
        updatePreview()
    }

    private fun updatePreview() {
        // Returns quietly when no board is checked or the custom bands parse to nothing.
        val gs = buildGradeSystem() ?: return
        // Each sample is out of 100, so marks equal percentages; 82 to 100 is evaluated as a
        // single subject named "Subject" and shown as "82/100 → grade (label)".
        val samples = listOf(95.0 to 100.0, 82.0 to 100.0, 68.0 to 100.0, 55.0 to 100.0, 40.0 to 100.0, 30.0 to 100.0)
        tvPreview.text = "Preview:\n" + samples.joinToString("\n") { (m, max) ->
            val r = gs.evaluate(mapOf("Subject" to m.toFloat()), mapOf("Subject" to max.toFloat()))
            "  ${m.toInt()}/${max.toInt()} \u2192 ${r.grade} (${r.label})"
        }
    }

    /**
     * Returns null when no radio is checked or the custom bands are empty; both callers stop on
     * null.
     */
    private fun buildGradeSystem(): GradeSystem? = when {
        rbSSC.isChecked -> {
            // Blank or non-numeric text falls back to 35, and the same value serves as both the
            // per-subject and the overall minimum, e.g. "40" gives 40 and 40%.
            val pass = etSSCPassMarks.text.toString().toDoubleOrNull() ?: 35.0
            GradeSystem(BoardType.SSC, GradeSystem.SSC_PASS.copy(minPerSubject = pass, minOverallPct = pass),
                GradeSystem.SSC_BANDS, false)
        }
        // CBSE has no editable fields, so the preset is used unchanged.
        rbCBSE.isChecked -> GradeSystem.DEFAULT_CBSE

        rbCustom.isChecked -> {
            // The two custom pass values fall back to 35 independently; the other SSC_PASS fields
            // carry over through copy.
            val pass    = etCustomPass.text.toString().toDoubleOrNull()    ?: 35.0
            val passPct = etCustomPassPct.text.toString().toDoubleOrNull() ?: 35.0
            val bands   = parseBands(etCustomBands.text.toString().trim())
            if (bands.isEmpty()) { toast("Enter at least one grade band"); null }
            else GradeSystem(BoardType.CUSTOM, GradeSystem.SSC_PASS.copy(minPerSubject = pass, minOverallPct = passPct), bands, false)
        }
        else -> null
    }

    // Parse "A1,Outstanding,91,100\nA2,Excellent,81,90"
    private fun parseBands(raw: String): List<GradeBand> = raw.lines().mapNotNull { line ->
        val p = line.trim().split(",")
        // Lines with fewer than four comma fields are skipped, and any exception while parsing
        // drops only that line. A missing or unparsable fifth field gives 0 points, e.g.
        // "B,Good,60,74" yields points 0.0. A comma inside a label shifts every later field.
        if (p.size < 4) null else try {
            GradeBand(p[0].trim(), p[1].trim(), p[2].trim().toDouble(), p[3].trim().toDouble(),
                p.getOrNull(4)?.trim()?.toDoubleOrNull() ?: 0.0)
        } catch (e: Exception) { null }
    }.sortedByDescending { it.minPct }

    /**
     * Nothing is written until Apply is pressed; Cancel leaves the stored settings and currentGs
     * as they were.
     */
    private fun saveGradeSystem() {
        val gs = buildGradeSystem() ?: return
        AlertDialog.Builder(requireContext())
            .setTitle("Save Grade System")
            .setMessage("Apply ${gs.boardType.label} grading to ALL students in this school?\n\nPass rule: min ${gs.passRules.minPerSubject.toInt()} marks per subject\nOverall: min ${gs.passRules.minOverallPct.toInt()}%\n\nThis takes effect immediately for all new marks.")
            .setPositiveButton("Apply") { _, _ ->
                lifecycleScope.launch {
                    progress.visibility = View.VISIBLE
                    try {
                        // If save throws, currentGs and the label keep their old values and the
                        // error message is shown. The spinner is hidden in both cases because its
                        // reset sits outside the try.
                        SchoolSettings.save(gs)
                        currentGs = gs
                        tvCurrent.text = "Current: ${gs.boardType.label}"
                        toast("\u2705 Grade system updated: ${gs.boardType.label}")
                    } catch (e: Exception) {
                        toast("\u274c Failed: ${e.message}")
                    }
                    progress.visibility = View.GONE
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Calls requireContext, so it must only run while the fragment is attached.
     */
    private fun toast(msg: String) = Toast.makeText(requireContext(), msg, Toast.LENGTH_LONG).show()
}
