/*
 * Builds a PDF report card for one student from a Marks record using iText, writes it into the
 * app's cache directory and can hand the file to a share sheet. generateForStudent lays out the
 * sections top to bottom in a fixed order: school header, title, student details, a per-subject
 * marks table with a total row, a pass/fail result, a remark, signature lines and a generation
 * date. Private helpers add label/value cell pairs and mark rows, pick a per-subject letter grade
 * and build an automatic remark. share expects a file from generateForStudent and serves it
 * through a FileProvider whose authority is derived from the package name.
 */
package com.prilebex.sms.ui.reportcard

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.prilebex.sms.data.entities.Marks
import com.prilebex.sms.data.entities.Student
import com.prilebex.sms.firebase.SchoolSettings
import com.itextpdf.text.BaseColor
import com.itextpdf.text.Chunk
import com.itextpdf.text.Document
import com.itextpdf.text.DocumentException
import com.itextpdf.text.Element
import com.itextpdf.text.Font
import com.itextpdf.text.PageSize
import com.itextpdf.text.Paragraph
import com.itextpdf.text.Phrase
import com.itextpdf.text.pdf.PdfPCell
import com.itextpdf.text.pdf.PdfPTable
import com.itextpdf.text.pdf.PdfWriter
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Generates a professional PDF report card for one student.
 */
object ReportCardGenerator {

    /**
     * Builds the whole PDF in one pass and returns the cache file, and DocumentException or
     * FileNotFoundException propagate to the caller. With the defaults, an attendancePct of 0.0
     * hides the attendance cell and adds no attendance note, and an empty teacherRemark is
     * replaced by an automatic remark.
     */
    @Throws(DocumentException::class, FileNotFoundException::class)
    fun generateForStudent(
        context      : Context,
        student      : Student,
        marks        : Marks,
        attendancePct: Double  = 0.0,
        teacherRemark: String  = "",
        schoolName   : String  = "School Name",
        schoolAddress: String  = "",
        examName     : String  = ""
    ): File {
        // Spaces become underscores and the millisecond timestamp keeps repeated reports for the
        // same student from overwriting each other, so "A B" gives Report_A_B_<millis>.pdf.
        val fileName = "Report_${student.name.replace(" ", "_")}_${System.currentTimeMillis()}.pdf"
        // The system may delete files in cacheDir when storage runs low, so the returned file is
        // short-lived.
        val file     = File(context.cacheDir, fileName)

        // A4 with 36-point (half-inch) margins on every side.
        val doc = Document(PageSize.A4, 36f, 36f, 36f, 36f)
        // The writer must be attached before open(), and content reaches the file completely only
        // once doc.close() runs.
        PdfWriter.getInstance(doc, FileOutputStream(file))
        doc.open()

        // Shared palette: blue for the header and highlights, amber for the overall grade, light
        // grey for the total row, near-black for text.
        val primary = BaseColor(21, 101, 192)
        val accent  = BaseColor(255, 179, 0)
        val light   = BaseColor(245, 245, 245)
        val dark    = BaseColor(33, 33, 33)

        // ── School header ──────────────────────────────────────────────────
        val hdrTable = PdfPTable(1).apply { widthPercentage = 100f }
        hdrTable.addCell(PdfPCell(Paragraph(schoolName,
            Font(Font.FontFamily.HELVETICA, 22f, Font.BOLD, BaseColor.WHITE))).apply {
            backgroundColor = primary; horizontalAlignment = Element.ALIGN_CENTER
            paddingTop = 12f; paddingBottom = 6f; border = 0
        })
        // The address row is added only when it is non-empty, so the header has one or two rows.
        if (schoolAddress.isNotEmpty()) {
            hdrTable.addCell(PdfPCell(Paragraph(schoolAddress,
                Font(Font.FontFamily.HELVETICA, 10f, Font.NORMAL, BaseColor.WHITE))).apply {
                backgroundColor = primary; horizontalAlignment = Element.ALIGN_CENTER
                paddingBottom = 8f; border = 0
            })
        }
        doc.add(hdrTable)
        // A single-space paragraph serves as a blank spacer line between sections.
        doc.add(Paragraph(" "))

        // ── Title ──────────────────────────────────────────────────────────
        val title = "PROGRESS REPORT" + if (examName.isNotEmpty()) " — $examName" else ""
        doc.add(Paragraph(title, Font(Font.FontFamily.HELVETICA, 15f, Font.BOLD, primary)).apply {
            alignment = Element.ALIGN_CENTER
        })
        doc.add(Paragraph(" "))

        // ── Student details ────────────────────────────────────────────────
        val infoTable = PdfPTable(4).apply {
            // Four columns in a 1:2:1:2 ratio hold two label/value pairs per row, and each
            // addInfoCell call fills two cells.
            widthPercentage = 100f; setWidths(floatArrayOf(1f, 2f, 1f, 2f))
        }
        addInfoCell(infoTable, "Name:", student.name)
        addInfoCell(infoTable, "Class:", student.className)
        addInfoCell(infoTable, "Adm No:", student.admissionNumber)
        addInfoCell(infoTable, "Parent:", student.parentName)
        addInfoCell(infoTable, "Phone:", student.mobileNumber)
        // Five pairs fill ten cells and leave the third row half full, and completeRow pads it so
        // that iText renders that last row.
        infoTable.completeRow()
        doc.add(infoTable)
        doc.add(Paragraph(" "))

        // ── Marks table ────────────────────────────────────────────────────
        SchoolSettings.getCached()
        // Each Triple is (subject, obtained, max), and the order of the additions below sets the
        // row order in the table.
        val subjects  = mutableListOf<Triple<String, Float, Float>>()

        subjects += Triple("Telugu",  marks.teluguObtained.toFloat(),  marks.teluguMax.toFloat())
        subjects += Triple("Hindi",   marks.hindiObtained.toFloat(),   marks.hindiMax.toFloat())
        subjects += Triple("English", marks.englishObtained.toFloat(), marks.englishMax.toFloat())
        subjects += Triple("Maths",   marks.mathsObtained.toFloat(),   marks.mathsMax.toFloat())
        subjects += Triple("Science", marks.scienceObtained.toFloat(), marks.scienceMax.toFloat())
        subjects += Triple("Social",  marks.socialObtained.toFloat(),  marks.socialMax.toFloat())

        val marksTable = PdfPTable(5).apply { widthPercentage = 100f; setWidths(floatArrayOf(2.5f, 1f, 1f, 1f, 1f)) }
        listOf("Subject", "Max Marks", "Obtained", "Percentage", "Grade").forEach { h ->
            marksTable.addCell(PdfPCell(Phrase(h, Font(Font.FontFamily.HELVETICA, 11f, Font.BOLD, BaseColor.WHITE))).apply {
                backgroundColor = primary; setPadding(8f); horizontalAlignment = Element.ALIGN_CENTER
            })
        }

        // Subjects with a max of 0 are left out, and the inner max check guards the division. For
        // example, 45 of 60 gives 75.0% and grade "A".
        subjects.filter { it.third > 0f }.forEach { (name, obtained, max) ->
            val pct   = if (max > 0f) (obtained / max * 100f) else 0f
            val grade = simpleGrade(pct)
            addMarkRow(marksTable, name, max.toInt().toString(), obtained.toInt().toString(),
                "%.1f%%".format(pct), grade)
        }
        // Total row
        marksTable.addCell(PdfPCell(Phrase("TOTAL", Font(Font.FontFamily.HELVETICA, 12f, Font.BOLD, dark))).apply {
            backgroundColor = light; setPadding(8f)
        })
        marksTable.addCell(PdfPCell(Phrase(marks.totalMax.toInt().toString(), Font(Font.FontFamily.HELVETICA, 12f, Font.BOLD, dark))).apply {
            backgroundColor = light; setPadding(8f); horizontalAlignment = Element.ALIGN_CENTER
        })
        marksTable.addCell(PdfPCell(Phrase(marks.totalObtained.toInt().toString(), Font(Font.FontFamily.HELVETICA, 12f, Font.BOLD, dark))).apply {
            backgroundColor = light; setPadding(8f); horizontalAlignment = Element.ALIGN_CENTER
        })
        marksTable.addCell(PdfPCell(Phrase("%.1f%%".format(marks.percentage), Font(Font.FontFamily.HELVETICA, 12f, Font.BOLD, primary))).apply {
            backgroundColor = light; setPadding(8f); horizontalAlignment = Element.ALIGN_CENTER
        })
        marksTable.addCell(PdfPCell(Phrase(marks.grade, Font(Font.FontFamily.HELVETICA, 12f, Font.BOLD, accent))).apply {
            backgroundColor = light; setPadding(8f); horizontalAlignment = Element.ALIGN_CENTER
        })
        doc.add(marksTable)
        doc.add(Paragraph(" "))

        // ── Result summary row ─────────────────────────────────────────────
        val resTable = PdfPTable(2).apply { widthPercentage = 100f; setWidths(floatArrayOf(1f, 1f)) }
        // A grade of "Fail" or "F" yields FAIL in red, and any other grade yields PASS in green.
        val resultColor = if (marks.grade in listOf("Fail", "F")) BaseColor(220, 53, 69) else BaseColor(40, 167, 69)
        addInfoCell(resTable, "Result:", if (marks.grade in listOf("Fail", "F")) "FAIL" else "PASS", resultColor)
        // Each pair fills one whole row of this two-column table, and the attendance row appears
        // only for values above zero.
        if (attendancePct > 0.0) addInfoCell(resTable, "Attendance:", "%.1f%%".format(attendancePct))
        doc.add(resTable)
        doc.add(Paragraph(" "))

        // ── Teacher remark ─────────────────────────────────────────────────
        val remarkPara = Paragraph()
        remarkPara.add(Chunk("Teacher's Remarks: ", Font(Font.FontFamily.HELVETICA, 11f, Font.BOLD, dark)))
        // A non-empty teacher remark is used as given, and otherwise a remark is built from the
        // percentage and attendance.
        val autoRemark = teacherRemark.ifEmpty { generateAutoRemark(marks, attendancePct) }
        remarkPara.add(Chunk(autoRemark, Font(Font.FontFamily.HELVETICA, 11f, Font.ITALIC, BaseColor.DARK_GRAY)))
        doc.add(remarkPara)
        doc.add(Paragraph(" "))
        doc.add(Paragraph(" "))

        // ── Signatures ─────────────────────────────────────────────────────
        val signTable = PdfPTable(3).apply { widthPercentage = 100f; setWidths(floatArrayOf(1f, 1f, 1f)) }
        // Each signature cell holds a line break, an underline and the role, and the 30-point top
        // padding leaves room to sign.
        listOf("Class Teacher", "Principal", "Parent").forEach { role ->
            signTable.addCell(PdfPCell(Paragraph("\n_______________\n$role",
                Font(Font.FontFamily.HELVETICA, 10f, Font.NORMAL, dark))).apply {
                border = 0; horizontalAlignment = Element.ALIGN_CENTER; paddingTop = 30f
            })
        }
        doc.add(signTable)
        doc.add(Paragraph(" "))
        // The date uses the device's default locale, so month abbreviations follow the device
        // language.
        doc.add(Paragraph("Generated on: ${SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date())}",
            Font(Font.FontFamily.HELVETICA, 8f, Font.ITALIC, BaseColor.GRAY)).apply {
            alignment = Element.ALIGN_CENTER
        })

        // Closing finalizes the PDF structure, and returning the file before this call would leave
        // an incomplete document.
        doc.close()
        return file
    }

    /**
     * Adds one borderless label/value pair as two cells, with the label in plain grey and the
     * value in bold valueColor, which defaults to black.
     */
    private fun addInfoCell(t: PdfPTable, label: String, value: String, valueColor: BaseColor = BaseColor.BLACK) {
        t.addCell(PdfPCell(Phrase(label, Font(Font.FontFamily.HELVETICA, 10f, Font.NORMAL, BaseColor.DARK_GRAY))).apply {
            border = 0; setPadding(4f)
        })
        t.addCell(PdfPCell(Phrase(value, Font(Font.FontFamily.HELVETICA, 10f, Font.BOLD, valueColor))).apply {
            border = 0; setPadding(4f)
        })
    }

    /**
     * Adds one row of five cells matching the header columns, with the grade in bold using the
     * same blue as primary.
     */
    private fun addMarkRow(t: PdfPTable, sub: String, max: String, got: String, pct: String, grade: String) {
        val font = Font(Font.FontFamily.HELVETICA, 11f, Font.NORMAL, BaseColor.BLACK)
        t.addCell(PdfPCell(Phrase(sub, font)).apply { setPadding(6f) })
        t.addCell(PdfPCell(Phrase(max, font)).apply { setPadding(6f); horizontalAlignment = Element.ALIGN_CENTER })
        t.addCell(PdfPCell(Phrase(got, font)).apply { setPadding(6f); horizontalAlignment = Element.ALIGN_CENTER })
        t.addCell(PdfPCell(Phrase(pct, font)).apply { setPadding(6f); horizontalAlignment = Element.ALIGN_CENTER })
        t.addCell(PdfPCell(Phrase(grade, Font(Font.FontFamily.HELVETICA, 11f, Font.BOLD, BaseColor(21, 101, 192)))).apply {
            setPadding(6f); horizontalAlignment = Element.ALIGN_CENTER
        })
    }

    /**
     * The bands are checked from the highest down and the first match wins, so 72% gives "Very
     * good performance...". These thresholds (85/70/60/50/35) differ from simpleGrade's. The
     * attendance note is appended only for attendance in [0.1, 75), so the 0.0 default adds none.
     */
    private fun generateAutoRemark(marks: Marks, attendance: Double): String {
        val pct = marks.percentage
        val base = when {
            pct >= 85f -> "Excellent performance! Keep up the outstanding work."
            pct >= 70f -> "Very good performance. Continue your dedicated efforts."
            pct >= 60f -> "Good progress. With more focus, you can achieve greater heights."
            pct >= 50f -> "Satisfactory. Need to put in more effort, especially in weaker subjects."
            pct >= 35f -> "Pass. Significant improvement required. Please attend extra classes."
            else       -> "Need urgent attention. Parents are requested to meet the class teacher."
        }
        val att = if (attendance >= 0.1 && attendance < 75.0) " Attendance is below 75% — please ensure regularity." else ""
        return base + att
    }

    fun share(context: Context, file: File, studentName: String) {
        // The authority must match a FileProvider declared as "<packageName>.fileprovider", and
        // getUriForFile throws IllegalArgumentException when the file's path is not among that
        // provider's configured paths.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "application/pdf"
            putExtra(Intent.EXTRA_STREAM,  uri)
            putExtra(Intent.EXTRA_SUBJECT, "Report Card — $studentName")
            putExtra(Intent.EXTRA_TEXT,    "Progress report for $studentName attached.")
            // Grants the receiving app temporary read access to the content URI, without which it
            // could not open the PDF.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(intent, "Share Report Card"))
    }

    /**
     * Maps a subject percentage to a grade using the first band it reaches, so 89.9 gives "A",
     * 90.0 gives "A+" and 34.9 gives "Fail".
     */
    private fun simpleGrade(pct: Float) = when {
        pct >= 90f -> "A+"
        pct >= 75f -> "A"
        pct >= 60f -> "B"
        pct >= 50f -> "C"
        pct >= 35f -> "D"
        else       -> "Fail"
    }
}
