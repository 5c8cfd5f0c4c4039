/*
 * Lets a user back up the school data and restore it. Export writes every student's data to one
 * Excel file, which is either saved or shared. A second action writes one PDF report per student.
 * Import reads a CSV file chosen by the user, shows a preview dialog, and then saves each row
 * through the view model. Every long task runs in the view's lifecycle scope and sets the view
 * model's loading flag around its work, which shows and hides the progress bar. The status text
 * reports each step.
 */
package com.prilebex.sms.ui.backup

import android.app.AlertDialog
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.prilebex.sms.PrileBexApp
import com.prilebex.sms.databinding.FragmentBackupBinding
import com.prilebex.sms.firebase.AuthManager
import com.prilebex.sms.utils.CsvImporter
import com.prilebex.sms.utils.ExcelExporter
import com.prilebex.sms.utils.PdfGenerator
import com.prilebex.sms.utils.ShareHelper
import com.prilebex.sms.utils.ViewModelFactory
import kotlinx.coroutines.launch

class BackupFragment : Fragment() {
    private var _binding: FragmentBackupBinding? = null
    /**
     * Throws if used outside the window between onCreateView and onDestroyView, so work that calls
     * status() runs in the view lifecycle scope, which is cancelled when the view is destroyed.
     */
    private val binding get() = _binding!!
    /**
     * The cast assumes the hosting application is PrileBexApp, and its repository backs every read
     * and write of the view model.
     */
    private val vm: BackupViewModel by viewModels { ViewModelFactory((requireActivity().application as PrileBexApp).repository) }

    /**
     * A null uri means the picker was dismissed, and nothing happens.
     */
    private val csvPicker = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ){ uri -> uri?.let { importAll(it) } }

    /**
     * Writes the sample CSV template into the document the user created, and any exception is
     * shown as an error in the status line.
     */
    private val tplSaver = registerForActivityResult(
        ActivityResultContracts.CreateDocument("text/csv")
    ){ uri -> uri?.let { try {
        requireContext().contentResolver.openOutputStream(it)?.use {
            s -> s.write(CsvImporter.getSampleCsvTemplate().toByteArray())
        }
        status("✅ Template saved!")
    } catch(e: Exception){ status("❌ ${e.message}") } } }

    override fun onCreateView(i: LayoutInflater, c: ViewGroup?, s: Bundle?): View {
        _binding = FragmentBackupBinding.inflate(i, c, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val role = AuthManager.getCurrentRole(requireContext())

        binding.btnExportExcel.setOnClickListener{ export(false) }
        binding.btnShareExcel.setOnClickListener{ export(true) }
        binding.btnExportAllPdf.setOnClickListener{ exportPdf() }

        // The import card is shown only when role.canExport is true.
        binding.cardImport.visibility = if(role.canExport) View.VISIBLE else View.GONE
        binding.btnDownloadTemplate.setOnClickListener{ tplSaver.launch("students_template.csv") }
        binding.btnImportCsv.setOnClickListener{ csvPicker.launch("*/*") }

        // Observing with viewLifecycleOwner stops updates once the view is gone.
        vm.loading.observe(viewLifecycleOwner){
            l -> binding.progressBar.visibility = if(l) View.VISIBLE else View.GONE
        }
    }

    private fun importAll(uri: Uri) = viewLifecycleOwner.lifecycleScope.launch {
        status("⏳ Reading CSV...")
        vm.setLoading(true)
        val result = CsvImporter.parseCompleteFile(requireContext(), uri)
        vm.setLoading(false)

        // Nothing is imported when no row parsed; the parser's skipped rows and errors are listed instead.
        if(result.rows.isEmpty()){
            status("❌ No data.\n${(result.skipped + result.errors).joinToString("\n")}")
            return@launch
        }

        // These counts feed only the preview. For example, 3 rows with totalFees above zero show
        // as "3 with fees".
        val withFees = result.rows.count{ it.fees.totalFees > 0 }
        val withAtt = result.rows.count{ it.attendance.isNotEmpty() }
        val withMarks = result.rows.count{ it.marks.isNotEmpty() }

        // The scope is captured here so the dialog button launches the import in the view's scope.
        val viewScope = viewLifecycleOwner.lifecycleScope
        AlertDialog.Builder(requireContext())
            .setTitle("Import Preview")
            .setMessage("✅ ${result.rows.size} students\n💰 $withFees with fees\n📅 $withAtt with attendance\n📊 $withMarks with marks\n\n" + result.rows.take(5).joinToString("\n"){ "• ${it.student.name} (${it.student.admissionNumber}) ${it.student.className}" }
                + (if (result.skipped.isEmpty()) "" else "\n\n⚠ Skipped: ${result.skipped.joinToString("; ")}"))
            .setPositiveButton("Import All"){ _, _ ->
                viewScope.launch { doImport(result) }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    // Students already present (same admission number) keep their id; their fees, attendance and marks are still saved.
    private suspend fun doImport(result: com.prilebex.sms.utils.CsvImporter.ImportResult) {
        status("⏳ Importing...")
        vm.setLoading(true)
        // fail counts rows whose processing threw. Such a row may already be counted as new or
        // existing and have some records saved.
        var newS=0; var exS=0; var fail=0; var fees=0; var att=0; var marks=0
        result.rows.forEachIndexed { i, row ->
            try {
                val ex = vm.getStudentByAdmissionNo(row.student.admissionNumber)
                val sid = if(ex != null){ exS++; ex.id } else { newS++; vm.insertStudent(row.student) }
                // Fees are saved only when totalFees is above zero, matching the preview count.
                if(row.fees.totalFees > 0){ vm.saveFees(sid, row.fees); fees++ }
                row.attendance.forEach{ vm.saveMonthlyAttendance(sid, it); att++ }
                row.marks.forEach{ vm.saveMarks(sid, it); marks++ }
            } catch(e: Exception){ fail++ }
            // Progress is reported every tenth row. For example, 25 rows show 10/25 and 20/25
            // before the final message.
            if((i+1)%10==0) status("⏳ ${i+1}/${result.rows.size}...")
        }
        vm.setLoading(false)
        val msg = "✅ Done!\nNew: $newS  Existing: $exS  Failed: $fail\nFees: $fees  Attendance: $att  Marks: $marks"
        status(msg)
        AlertDialog.Builder(requireContext()).setTitle("✅ Import Complete").setMessage(msg).setPositiveButton("OK",null).show()
    }

    private fun export(share: Boolean) = viewLifecycleOwner.lifecycleScope.launch {
        status("⏳ Collecting...")
        vm.setLoading(true)
        val data = vm.collectBackupData()
        // A null result from the exporter is treated as a failed export.
        val f = ExcelExporter.exportFullBackup(requireContext(), data.students, data.allMarks, data.allAttendance, data.allFees)
        vm.setLoading(false)
        if(f != null){
            // When sharing, the file is passed to ShareHelper and the status line is left
            // unchanged.
            if(share) ShareHelper.shareZip(requireContext(), f) else status("✅ Saved: ${f.name}")
        } else status("❌ Export failed")
    }

    private fun exportPdf() = viewLifecycleOwner.lifecycleScope.launch {
        status("⏳ Generating...")
        vm.setLoading(true)
        val data = vm.collectBackupData()
        // Counts the students whose report call returned non-null. Missing marks default to an
        // empty list, while attendance and fees may be passed as null.
        val written = data.students.count { s ->
            PdfGenerator.generateStudentReport(requireContext(), s, data.allMarks[s.id] ?: emptyList(),
                data.allAttendance[s.id], data.allFees[s.id]) != null
        }
        status("✅ $written PDFs ready")
        vm.setLoading(false)
    }

    private fun status(msg: String){ binding.tvStatus.text = msg }

    /**
     * Clearing the binding releases the destroyed view while the fragment itself lives on.
     */
    override fun onDestroyView(){ super.onDestroyView(); _binding = null }
}
