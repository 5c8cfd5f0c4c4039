/*
 * Renders school progress reports, fee slips, class summaries and payment receipts as PDF files
 * with iText, returning the written File, or null when any exception occurs during generation.
 * Each public generator follows the same sequence: choose a path through outputFile, bind a
 * Document to a FileOutputStream with PdfWriter.getInstance, open it, add tables and paragraphs,
 * close it, and return the file. Content can only be added between open and close. The shared
 * helpers supply the banner, section headers, footer and bordered cells, and the brand colors and
 * font getters are the values all generators share. Totals, percentages, grades and statuses are
 * printed as stored on the entities passed in; only per-subject grades and the class and
 * pending-fee aggregates are computed here.
 */
package com.prilebex.sms.utils

import android.content.Context
import android.os.Environment
import com.prilebex.sms.data.entities.Attendance
import com.prilebex.sms.data.entities.Fees
import com.prilebex.sms.data.entities.Marks
import com.prilebex.sms.data.entities.PaymentRecord
import com.prilebex.sms.data.entities.Student
import com.itextpdf.text.BaseColor
import com.itextpdf.text.Chunk
import com.itextpdf.text.Document
import com.itextpdf.text.Element
import com.itextpdf.text.Font
import com.itextpdf.text.PageSize
import com.itextpdf.text.Paragraph
import com.itextpdf.text.Phrase
import com.itextpdf.text.Rectangle
import com.itextpdf.text.pdf.PdfPCell
import com.itextpdf.text.pdf.PdfPTable
import com.itextpdf.text.pdf.PdfWriter
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Holds no mutable fields; each public method creates its own Document and writer, so calls do not
 * depend on one another's order.
 */
object PdfGenerator {

    // ── Brand colors ──────────────────────────────────────────
    private val PRIMARY   = BaseColor(21, 101, 192)
    /**
     * ACCENT draws the left bar of section headers and remarks; SUCCESS and DANGER color good and
     * bad values, such as paid versus due amounts and A grades versus Fail.
     */
    private val ACCENT    = BaseColor(255, 179, 0)
    private val SUCCESS   = BaseColor(30, 132, 73)
    private val DANGER    = BaseColor(192, 57, 43)
    /**
     * LIGHT_BG fills section headers, total rows and summary cells; GRAY_BG fills the label and
     * column-header cells.
     */
    private val LIGHT_BG  = BaseColor(227, 242, 253)
    private val GRAY_BG   = BaseColor(245, 245, 245)
    private val WHITE     = BaseColor.WHITE

    // ── Date helpers ──────────────────────────────────────────
    private fun getDateStamp() = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(Date())
    /**
     * The date stamp above goes into file names, so two files of the same kind for the same
     * student on the same day share a path and the later replaces the earlier. This time stamp is
     * the readable form printed in banners and footers, with month names and AM/PM taken from the
     * device locale.
     */
    private fun getTimeStamp() = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(Date())

    // ── Font helpers ──────────────────────────────────────────
    private val fTitle  get() = Font(Font.FontFamily.HELVETICA, 18f, Font.BOLD,   WHITE)
    /**
     * Each font is a getter, so every access builds a fresh Font; changing the font of one cell
     * cannot alter the font of any other cell.
     */
    private val fHead   get() = Font(Font.FontFamily.HELVETICA, 12f, Font.BOLD,   PRIMARY)
    private val fSubH   get() = Font(Font.FontFamily.HELVETICA, 10f, Font.BOLD,   PRIMARY)
    private val fBody   get() = Font(Font.FontFamily.HELVETICA,  9f, Font.NORMAL, BaseColor.DARK_GRAY)
    private val fBold   get() = Font(Font.FontFamily.HELVETICA,  9f, Font.BOLD,   BaseColor.DARK_GRAY)
    private val fLabel  get() = Font(Font.FontFamily.HELVETICA,  8f, Font.BOLD,   BaseColor.GRAY)
    private val fSmall  get() = Font(Font.FontFamily.HELVETICA,  8f, Font.NORMAL, BaseColor.GRAY)
    private val fGreen  get() = Font(Font.FontFamily.HELVETICA,  9f, Font.BOLD,   SUCCESS)
    private val fRed    get() = Font(Font.FontFamily.HELVETICA,  9f, Font.BOLD,   DANGER)

    /**
     * Uses the app-specific external Documents directory and falls back to internal storage when
     * getExternalFilesDir returns null, as it does when shared storage is unavailable. Opening a
     * FileOutputStream on an existing name replaces its content.
     */
    private fun outputFile(context: Context, name: String): File {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) ?: context.filesDir
        return File(dir, name)
    }

    // ── Shared: School header banner ──────────────────────────
    private fun addBanner(doc: Document, title: String, subtitle: String) {
        // A one-column table at full width carries the solid background and padding of the banner.
        val t = PdfPTable(1).apply { widthPercentage = 100f; spacingAfter = 8f }
        val c = PdfPCell().apply {
            backgroundColor = PRIMARY
            border = Rectangle.NO_BORDER
            paddingTop = 14f; paddingBottom = 14f
            paddingLeft = 16f; paddingRight = 16f
            horizontalAlignment = Element.ALIGN_CENTER
        }
        // Content goes in through addElement, so the three paragraphs stack vertically: the school
        // name, the caller's title, then the subtitle in a smaller, lighter font.
        c.addElement(Paragraph("Maple Grove Academy",
            Font(Font.FontFamily.HELVETICA, 16f, Font.BOLD, WHITE)))
        c.addElement(Paragraph(title,
            Font(Font.FontFamily.HELVETICA, 12f, Font.ITALIC, BaseColor(220, 220, 220))))
        c.addElement(Paragraph(subtitle,
            Font(Font.FontFamily.HELVETICA, 8f, Font.NORMAL, BaseColor(180, 180, 180))))
        t.addCell(c)
        doc.add(t)
    }

    // ── Shared: Section header ────────────────────────────────
    private fun sectionHeader(title: String): PdfPTable {
        // Returns the table instead of adding it, so callers decide when it enters the document.
        // Only the left border is drawn, which gives a 4pt accent bar beside the title.
        val t = PdfPTable(1).apply { widthPercentage = 100f; spacingBefore = 6f; spacingAfter = 4f }
        val cell = PdfPCell(Phrase(title, fSubH)).apply {
            backgroundColor = LIGHT_BG
            border = Rectangle.LEFT
            borderColorLeft = ACCENT
            borderWidthLeft = 4f
            paddingTop = 6f; paddingBottom = 6f; paddingLeft = 10f
        }
        t.addCell(cell)
        return t
    }

    // ── Shared: Footer line ───────────────────────────────────
    private fun footerLine(doc: Document) {
        // The time is read when the footer is written, at the end of generation, so it can differ
        // slightly from the time shown in the banner.
        val p = Paragraph("Generated by PrileBex SMS • ${getTimeStamp()}", fSmall)
        p.alignment = Element.ALIGN_CENTER
        doc.add(Chunk.NEWLINE)
        doc.add(p)
    }

    // ── Shared: Table cell helper ─────────────────────────────
    private fun cell(
        text: String, font: Font = fBody,
        bg: BaseColor = WHITE, align: Int = Element.ALIGN_LEFT
    ) = PdfPCell(Phrase(text, font)).apply {
        // The defaults give body text on white, left aligned, with a full box border; callers
        // override only what differs, often through the named bg and align arguments.
        backgroundColor = bg; border = Rectangle.BOX
        paddingTop = 5f; paddingBottom = 5f; paddingLeft = 7f; paddingRight = 4f
        horizontalAlignment = align
    }

    /**
     * Column-header style shared by every table built from cell: a small bold gray label on a gray
     * background.
     */
    private fun headerCell(text: String) = cell(text, fLabel, GRAY_BG, Element.ALIGN_LEFT)

    // ═════════════════════════════════════════════════════════════════════
    //  1. STUDENT PROGRESS REPORT
    // ═════════════════════════════════════════════════════════════════════
    fun generateStudentReport(
        context: Context,
        student: Student,
        marksList: List<Marks>,
        attendance: Attendance?,
        fees: Fees?
    ): File? {
        // Any exception from file creation, iText or the data below is caught, printed to stderr
        // and turned into a null return, so callers only need a null check.
        return try {
            val file = outputFile(context,
                "Report_${student.admissionNumber}_${getDateStamp()}.pdf")
            // Margins are given as left, right, top and bottom, in points.
            val doc = Document(PageSize.A4, 36f, 36f, 54f, 36f)
            // getInstance ties the writer to the document and the stream. The document must be
            // opened before any add, and close flushes and closes the stream.
            PdfWriter.getInstance(doc, FileOutputStream(file))
            doc.open()

            addBanner(doc, "Student Progress Report", "Generated: ${getTimeStamp()}")

            // ── Student Info ──────────────────────────────────────────────
            doc.add(sectionHeader("Student Information"))
            // Four columns hold two label/value pairs per row. The widths 1.2:2:1.2:2 give each
            // label about 19% of the width (1.2/6.4) and each value about 31% (2/6.4).
            val info = PdfPTable(4).apply { widthPercentage = 100f; setWidths(floatArrayOf(1.2f, 2f, 1.2f, 2f)) }
            // Adds exactly four cells, which fills one row. iText does not render an incomplete
            // final row, so every call must supply all four.
            fun infoRow(l1: String, v1: String, l2: String, v2: String) {
                info.addCell(cell(l1, fLabel, GRAY_BG))
                info.addCell(cell(v1))
                info.addCell(cell(l2, fLabel, GRAY_BG))
                info.addCell(cell(v2))
            }
            infoRow("Name", student.name, "Admission No", student.admissionNumber)
            infoRow("Class", "${student.className} - ${student.section}", "Mobile", student.mobileNumber)
            infoRow("Parent", student.parentName, "Address", student.address)
            doc.add(info)
            doc.add(Chunk.NEWLINE)

            // ── Marks Section (all exam types) ───────────────────────────
            doc.add(sectionHeader("Academic Performance"))
            // Builds one table per Marks entry, in list order, each headed by its exam type; an
            // empty list prints a single notice instead.
            if (marksList.isNotEmpty()) {
                marksList.forEach { m ->
                    doc.add(Paragraph("  ${m.examType}", fBold))

                    val mt = PdfPTable(4).apply {
                        widthPercentage = 100f
                        setWidths(floatArrayOf(2f, 1.5f, 1.5f, 1.5f))
                    }
                    listOf("Subject", "Max", "Obtained", "Grade")
                        .forEach { mt.addCell(headerCell(it)) }

                    // Values are converted to Float so the per-subject percentage below uses
                    // floating-point division.
                    val subjects = listOf(
                        Triple("Telugu",  m.teluguMax.toFloat(),  m.teluguObtained.toFloat()),
                        Triple("Hindi",   m.hindiMax.toFloat(),   m.hindiObtained.toFloat()),
                        Triple("English", m.englishMax.toFloat(), m.englishObtained.toFloat()),
                        Triple("Maths",   m.mathsMax.toFloat(),   m.mathsObtained.toFloat()),
                        Triple("Science", m.scienceMax.toFloat(), m.scienceObtained.toFloat()),
                        Triple("Social",  m.socialMax.toFloat(),  m.socialObtained.toFloat())
                    )
                    subjects.forEachIndexed { i, (sub, max, obt) ->
                        val bg = if (i % 2 == 0) WHITE else BaseColor(248, 248, 248)
                        // The grade comes from this subject's own percentage; for example, 45
                        // obtained of 50 gives 45/50*100 = 90f. A zero max yields 0f instead of a
                        // division by zero.
                        val g  = GradeCalculator.getGrade(if (max > 0) obt / max * 100 else 0f)
                        // A+ and A are green, Fail is red, and any other grade is primary blue;
                        // all three fonts are 9pt bold.
                        val gFont = when (g) {
                            "A+", "A" -> Font(Font.FontFamily.HELVETICA, 9f, Font.BOLD, SUCCESS)
                            "Fail"    -> fRed
                            else      -> Font(Font.FontFamily.HELVETICA, 9f, Font.BOLD, PRIMARY)
                        }
                        // Rows alternate between white and light gray by index, so the first
                        // subject is white.
                        mt.addCell(cell(sub, bg = bg))
                        // toInt truncates, so 47.5 prints as 47.
                        mt.addCell(cell("${max.toInt()}", align = Element.ALIGN_CENTER, bg = bg))
                        mt.addCell(cell("${obt.toInt()}", align = Element.ALIGN_CENTER, bg = bg))
                        mt.addCell(PdfPCell(Phrase(g, gFont)).apply {
                            backgroundColor = bg; border = Rectangle.BOX
                            paddingTop = 5f; paddingBottom = 5f; paddingLeft = 7f
                            horizontalAlignment = Element.ALIGN_CENTER
                        })
                    }
                    // The total row uses the totals, percentage and grade stored on the Marks
                    // entry rather than summing the six subjects shown above.
                    mt.addCell(cell("TOTAL", fBold, LIGHT_BG))
                    mt.addCell(cell("${m.totalMax.toInt()}", fBold, LIGHT_BG, Element.ALIGN_CENTER))
                    mt.addCell(cell("${m.totalObtained.toInt()}", fBold, LIGHT_BG, Element.ALIGN_CENTER))
                    val gColor = when (m.grade) {
                        "A+", "A" -> SUCCESS; "Fail" -> DANGER; else -> PRIMARY
                    }
                    // Shows the percentage to one decimal followed by the overall grade; for
                    // example, 83.333 with grade A prints as 83.3%  A.
                    mt.addCell(PdfPCell(Phrase(
                        "${"%.1f".format(m.percentage)}%  ${m.grade}",
                        Font(Font.FontFamily.HELVETICA, 9f, Font.BOLD, gColor)
                    )).apply {
                        backgroundColor = LIGHT_BG; border = Rectangle.BOX
                        paddingTop = 5f; paddingBottom = 5f; paddingLeft = 7f
                        horizontalAlignment = Element.ALIGN_CENTER
                    })

                    doc.add(mt)
                    doc.add(Chunk.NEWLINE)
                }
            } else {
                doc.add(Paragraph("No marks data available.", fBody))
            }

            // ── Attendance Summary ────────────────────────────────────────
            doc.add(sectionHeader("Attendance Summary"))
            // A null attendance prints a notice instead of the table. The percentage and status
            // are shown as stored.
            if (attendance != null) {
                val at = PdfPTable(4).apply { widthPercentage = 100f }
                listOf("Working Days", "Present Days", "Absent Days", "Attendance %")
                    .forEach { at.addCell(headerCell(it)) }
                at.addCell(cell("${attendance.totalWorkingDays}", fBody, WHITE, Element.ALIGN_CENTER))
                at.addCell(cell("${attendance.presentDays}", fGreen, WHITE, Element.ALIGN_CENTER))
                at.addCell(cell("${attendance.absentDays}", fRed, WHITE, Element.ALIGN_CENTER))
                // Like every format call in this object, %.1f uses the default locale, so the
                // decimal separator follows the device settings.
                at.addCell(cell("${"%.1f".format(attendance.attendancePercentage)}%  (${attendance.status})",
                    fBold, WHITE, Element.ALIGN_CENTER))
                doc.add(at)
            } else doc.add(Paragraph("No attendance data.", fBody))

            doc.add(Chunk.NEWLINE)

            // ── Fees ──────────────────────────────────────────────────────
            doc.add(sectionHeader("Fee Status"))
            // Fee figures are split over two three-column tables: the amounts before payment, then
            // the payment progress.
            if (fees != null) {
                val ft = PdfPTable(3).apply { widthPercentage = 100f }
                listOf("Total Fees", "Discount", "Net Payable").forEach { ft.addCell(headerCell(it)) }
                // %.0f rounds half up to whole rupees, so 12499.6 prints as Rs.12500.
                ft.addCell(cell("Rs.${"%.0f".format(fees.totalFees)}", fBody, WHITE))
                // A non-empty discount reason goes on a second line of the same cell. The if
                // expression is the whole right operand of +, so an empty reason adds nothing.
                ft.addCell(cell("Rs.${"%.0f".format(fees.discountAmount)}" +
                        if (fees.discountReason.isNotEmpty()) "\n(${fees.discountReason})" else "",
                    fBody, WHITE))
                ft.addCell(cell("Rs.${"%.0f".format(fees.feeAfterDiscount)}", fBody, WHITE))
                doc.add(ft)

                val ft2 = PdfPTable(3).apply { widthPercentage = 100f }
                listOf("Paid Amount", "Due Amount", "Status").forEach { ft2.addCell(headerCell(it)) }
                ft2.addCell(cell("Rs.${"%.0f".format(fees.paidAmount)}", fGreen, WHITE))
                // The due amount is red when positive and green at zero or below. The color of the
                // status cell follows isPaid, not the due amount.
                ft2.addCell(cell("Rs.${"%.0f".format(fees.dueAmount)}",
                    if (fees.dueAmount > 0) fRed else fGreen, WHITE))
                ft2.addCell(cell(fees.status, if (fees.isPaid) fGreen else fRed, WHITE))
                doc.add(ft2)
            } else doc.add(Paragraph("No fee data.", fBody))

            doc.add(Chunk.NEWLINE)

            // ── Remarks ───────────────────────────────────────────────────
            doc.add(sectionHeader("Remarks & Recommendations"))
            // Only the first Marks entry feeds the remarks. With an empty list it is null and is
            // passed to RemarksGenerator as such, together with the possibly null attendance and
            // fees.
            val latestMarks = marksList.firstOrNull()
            val remarkText  = RemarksGenerator.generate(latestMarks, attendance, fees)
            val rt = PdfPTable(1).apply { widthPercentage = 100f }
            // The paragraph is added with addElement, so the italic text keeps its own font inside
            // the tinted cell with the accent border.
            rt.addCell(PdfPCell().apply {
                border = Rectangle.LEFT; borderColorLeft = ACCENT; borderWidthLeft = 4f
                backgroundColor = BaseColor(255, 252, 235)
                paddingLeft = 12f; paddingTop = 10f; paddingBottom = 10f
                addElement(Paragraph(remarkText,
                    Font(Font.FontFamily.HELVETICA, 9f, Font.ITALIC, BaseColor.DARK_GRAY)))
            })
            doc.add(rt)

            // The footer must be added before close, because a closed document accepts no more
            // content.
            footerLine(doc)
            doc.close()
            // This is the value of the try expression, reached only when every step above
            // succeeded.
            file
        } catch (e: Exception) { e.printStackTrace(); null }
    }

    // ═════════════════════════════════════════════════════════════════════
    //  2. SINGLE STUDENT FEE SLIP
    // ═════════════════════════════════════════════════════════════════════
    fun generateFeeSlip(
        context: Context,
        student: Student,
        fees: Fees
    ): File? {
        // A5 page with tighter margins. The file name uses the same admission number and date
        // pattern as the progress report but a different prefix, so the two names never collide.
        return try {
            val file = outputFile(context,
                "FeeSlip_${student.admissionNumber}_${getDateStamp()}.pdf")
            val doc  = Document(PageSize.A5, 30f, 30f, 40f, 30f)
            PdfWriter.getInstance(doc, FileOutputStream(file))
            doc.open()

            addBanner(doc, "Fee Payment Slip", getTimeStamp())

            // ── Student details ───────────────────────────────────────────
            val st = PdfPTable(2).apply { widthPercentage = 100f; spacingAfter = 8f }
            // Each call fills one two-cell row, label then value.
            fun row(l: String, v: String) {
                st.addCell(cell(l, fLabel, GRAY_BG))
                st.addCell(cell(v, fBody, WHITE))
            }
            row("Student Name",   student.name)
            row("Admission No",   student.admissionNumber)
            row("Class / Section","${student.className} - ${student.section}")
            row("Parent Name",    student.parentName)
            row("Mobile",         student.mobileNumber)
            // The table was filled first, but the header is added to the document before it; only
            // the order of doc.add calls decides the layout.
            doc.add(sectionHeader("Student Details"))
            doc.add(st)

            // ── Fee breakdown ─────────────────────────────────────────────
            doc.add(sectionHeader("Fee Details"))
            val ft = PdfPTable(2).apply { widthPercentage = 100f }
            fun feeRow(l: String, v: String, vFont: Font = fBody) {
                ft.addCell(cell(l, fLabel, GRAY_BG))
                ft.addCell(cell(v, vFont, WHITE))
            }
            feeRow("Total Fees",    "Rs.${"%.0f".format(fees.totalFees)}")
            // Discount rows appear only for a positive discount, and the reason row also needs a
            // non-empty reason, so this table has four to six rows.
            if (fees.discountAmount > 0) {
                // Shows the amount and the stored percentage; for example, 1500 and 10.0 print as
                // Rs.1500 (10.0%).
                feeRow("Discount",  "Rs.${"%.0f".format(fees.discountAmount)} (${"%.1f".format(fees.discountPercent)}%)")
                if (fees.discountReason.isNotEmpty()) feeRow("Discount Reason", fees.discountReason)
            }
            feeRow("Net Payable",   "Rs.${"%.0f".format(fees.feeAfterDiscount)}", fBold)
            feeRow("Amount Paid",   "Rs.${"%.0f".format(fees.paidAmount)}", fGreen)
            feeRow("Balance Due",   "Rs.${"%.0f".format(fees.dueAmount)}",
                if (fees.dueAmount > 0) fRed else fGreen)
            doc.add(ft)
            doc.add(Chunk.NEWLINE)

            // ── Status badge ──────────────────────────────────────────────
            val statusBg  = if (fees.isPaid) BaseColor(212, 237, 218) else BaseColor(248, 215, 218)
            val statusFont = Font(Font.FontFamily.HELVETICA, 14f, Font.BOLD,
                if (fees.isPaid) SUCCESS else DANGER)
            // The badge's background, font color and text all follow isPaid. The pending text
            // repeats the due amount, as in FEES PENDING — Rs.3000.
            val st2 = PdfPTable(1).apply { widthPercentage = 100f; spacingBefore = 6f }
            st2.addCell(PdfPCell(Phrase(
                if (fees.isPaid) "FEES FULLY PAID" else "FEES PENDING — Rs.${"%.0f".format(fees.dueAmount)}",
                statusFont
            )).apply {
                backgroundColor = statusBg; border = Rectangle.BOX
                paddingTop = 12f; paddingBottom = 12f
                horizontalAlignment = Element.ALIGN_CENTER
            })
            doc.add(st2)

            footerLine(doc)
            doc.close()
            file
        } catch (e: Exception) { e.printStackTrace(); null }
    }

    // ═════════════════════════════════════════════════════════════════════
    //  3. CLASS FEE REPORT  (paid vs due students)
    // ═════════════════════════════════════════════════════════════════════
    fun generateClassFeeReport(
        context: Context,
        className: String,
        filter: String,
        rows: List<Triple<Student, Fees?, Double>>   // student, fees, dueAmount
    ): File? {
        // Each row carries the due amount separately as its third element; it drives the Total Due
        // sum and the last column. The other money columns come from the Fees entry and show zero
        // when it is null. The class name and filter go into the file name unchanged.
        return try {
            val file = outputFile(context,
                "FeeReport_Class${className}_${filter}_${getDateStamp()}.pdf")
            // A4.rotate() gives a landscape page, which is wider for the nine columns.
            val doc = Document(PageSize.A4.rotate(), 30f, 30f, 44f, 30f)
            PdfWriter.getInstance(doc, FileOutputStream(file))
            doc.open()

            addBanner(doc,
                "Class $className — $filter Fee Report",
                "Generated: ${getTimeStamp()} | Total Students: ${rows.size}"
            )

            // ── Summary boxes ─────────────────────────────────────────────
            val totalFees  = rows.sumOf { it.second?.totalFees ?: 0.0 }
            // The sums treat a missing Fees entry as zero; for example, rows with totals 10000,
            // null and 8000 give Total Fees 18000.
            val totalDisc  = rows.sumOf { it.second?.discountAmount ?: 0.0 }
            val totalPaid  = rows.sumOf { it.second?.paidAmount ?: 0.0 }
            // Total Due sums the supplied third element, not fees.dueAmount, so it also counts
            // students who have no Fees entry.
            val totalDue   = rows.sumOf { it.third }

            // The four summary cells fill one row beneath their four headers.
            val sum = PdfPTable(4).apply { widthPercentage = 100f; spacingAfter = 10f }
            listOf("Total Fees", "Total Discount", "Total Paid", "Total Due").forEach {
                sum.addCell(headerCell(it))
            }
            sum.addCell(cell("Rs.${"%.0f".format(totalFees)}",  fBold, LIGHT_BG, Element.ALIGN_CENTER))
            sum.addCell(cell("Rs.${"%.0f".format(totalDisc)}",  fBold,  LIGHT_BG, Element.ALIGN_CENTER))
            sum.addCell(cell("Rs.${"%.0f".format(totalPaid)}",  fGreen, LIGHT_BG, Element.ALIGN_CENTER))
            sum.addCell(cell("Rs.${"%.0f".format(totalDue)}",   if (totalDue > 0) fRed else fGreen, LIGHT_BG, Element.ALIGN_CENTER))
            doc.add(sum)

            // ── Student table ─────────────────────────────────────────────
            val tbl = PdfPTable(9).apply { widthPercentage = 100f }
            // There are nine widths for nine columns; setWidths throws when the counts differ, and
            // the catch turns that into a null return.
            tbl.setWidths(floatArrayOf(0.5f, 2f, 1.2f, 1f, 0.8f, 1.2f, 1f, 1f, 1f))
            listOf("#", "Student Name", "Adm No", "Section", "Mobile",
                "Total Fees", "Discount", "Paid", "Due / Status")
                .forEach { tbl.addCell(headerCell(it)) }

            // The number column is the 1-based list index, so rows print in the order they were
            // passed.
            rows.forEachIndexed { i, (student, fees, due) ->
                val bg = if (i % 2 == 0) WHITE else BaseColor(248, 250, 252)
                tbl.addCell(cell("${i + 1}", fSmall, bg, Element.ALIGN_CENTER))
                tbl.addCell(cell(student.name, fBody, bg))
                tbl.addCell(cell(student.admissionNumber, fBody, bg))
                tbl.addCell(cell(student.section, fBody, bg, Element.ALIGN_CENTER))
                tbl.addCell(cell(student.mobileNumber, fSmall, bg))
                tbl.addCell(cell("Rs.${"%.0f".format(fees?.totalFees ?: 0.0)}", fBody, bg, Element.ALIGN_RIGHT))
                tbl.addCell(cell("Rs.${"%.0f".format(fees?.discountAmount ?: 0.0)}", fBody, bg, Element.ALIGN_RIGHT))
                tbl.addCell(cell("Rs.${"%.0f".format(fees?.paidAmount ?: 0.0)}", fGreen, bg, Element.ALIGN_RIGHT))
                // A due of zero or less prints PAID in green instead of an amount.
                tbl.addCell(cell(
                    if (due > 0) "Rs.${"%.0f".format(due)}" else "PAID",
                    if (due > 0) fRed else fGreen, bg, Element.ALIGN_CENTER
                ))
            }
            doc.add(tbl)
            footerLine(doc)
            doc.close()
            file
        } catch (e: Exception) { e.printStackTrace(); null }
    }

    // ═════════════════════════════════════════════════════════════════════
    //  4. CLASS MARKS REPORT
    // ═════════════════════════════════════════════════════════════════════
    fun generateClassMarksReport(
        context: Context,
        className: String,
        examType: String,
        rows: List<Pair<Student, Marks?>>
    ): File? {
        return try {
            // Spaces are removed from the exam type for the file name; for example, Unit Test 1
            // becomes UnitTest1.
            val file = outputFile(context,
                "Marks_Class${className}_${examType.replace(" ", "")}_${getDateStamp()}.pdf")
            val doc = Document(PageSize.A4.rotate(), 28f, 28f, 44f, 28f)
            PdfWriter.getInstance(doc, FileOutputStream(file))
            doc.open()

            addBanner(doc,
                "Class $className — $examType — Marks Report",
                "Total Students: ${rows.size} | Generated: ${getTimeStamp()}"
            )

            // ── Marks table ───────────────────────────────────────────────
            val tbl = PdfPTable(11).apply { widthPercentage = 100f }
            // Eleven widths: number, name, admission number, six subjects, total and grade.
            tbl.setWidths(floatArrayOf(0.4f, 1.8f, 0.9f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.8f, 0.7f))
            listOf("#", "Name", "Adm No", "Telugu", "Hindi", "English", "Maths", "Science", "Social", "Total", "Grade")
                .forEach { tbl.addCell(headerCell(it)) }

            // Each student fills exactly eleven cells: three identity cells plus eight mark cells
            // or eight dashes.
            rows.forEachIndexed { i, (student, marks) ->
                val bg = if (i % 2 == 0) WHITE else BaseColor(248, 250, 252)
                tbl.addCell(cell("${i + 1}", fSmall, bg, Element.ALIGN_CENTER))
                tbl.addCell(cell(student.name, fBody, bg))
                tbl.addCell(cell(student.admissionNumber, fSmall, bg))

                if (marks != null) {
                    listOf(
                        marks.teluguObtained, marks.hindiObtained, marks.englishObtained,
                        marks.mathsObtained, marks.scienceObtained, marks.socialObtained
                    ).forEach {
                        // Obtained marks are truncated to whole numbers for display.
                        tbl.addCell(cell("${it.toInt()}", fBody, bg, Element.ALIGN_CENTER))
                    }
                    tbl.addCell(cell("${marks.totalObtained.toInt()}", fBold, bg, Element.ALIGN_CENTER))
                    val gColor = when (marks.grade) {
                        "A+", "A" -> SUCCESS; "Fail" -> DANGER; else -> PRIMARY
                    }
                    tbl.addCell(PdfPCell(Phrase(marks.grade,
                        Font(Font.FontFamily.HELVETICA, 9f, Font.BOLD, gColor))).apply {
                        backgroundColor = bg; border = Rectangle.BOX
                        paddingTop = 5f; paddingBottom = 5f
                        horizontalAlignment = Element.ALIGN_CENTER
                    })
                } else {
                    // The eight dashes cover the six subjects, the total and the grade. Fewer
                    // would shift the next student's cells into this row and leave the last row
                    // incomplete, which iText does not render.
                    repeat(8) { tbl.addCell(cell("—", fSmall, bg, Element.ALIGN_CENTER)) }
                }
            }
            doc.add(tbl)

            // ── Class statistics ──────────────────────────────────────────
            val withMarks = rows.filter { it.second != null }
            // Students without a Marks entry are left out of the average, the pass count and the
            // top score, and the section is skipped when no one has marks.
            if (withMarks.isNotEmpty()) {
                doc.add(Chunk.NEWLINE)
                doc.add(sectionHeader("Class Statistics"))
                // For example, percentages of 72, 48 and 90 give an average of 70.0, passed 2 / 3,
                // failed 1 and a top score of 90.0%.
                val avgPct = withMarks.map { it.second!!.percentage }.average()
                // A pass here means a percentage of at least 50, regardless of the stored grade
                // string.
                val passed = withMarks.count { it.second!!.percentage >= 50f }
                val failed = withMarks.size - passed
                // sortedByDescending is stable, so among equal top percentages the student listed
                // first in rows is named. Only the first of the three is used below, and withMarks
                // is non-empty, so first() cannot fail.
                val toppers = withMarks.sortedByDescending { it.second!!.percentage }.take(3)

                val st = PdfPTable(4).apply { widthPercentage = 100f }
                listOf("Class Average", "Passed", "Failed", "Top Score").forEach { st.addCell(headerCell(it)) }
                st.addCell(cell("${"%.1f".format(avgPct)}%", fBold, LIGHT_BG, Element.ALIGN_CENTER))
                st.addCell(cell("$passed / ${withMarks.size}", fGreen, LIGHT_BG, Element.ALIGN_CENTER))
                st.addCell(cell("$failed", if (failed > 0) fRed else fBody, LIGHT_BG, Element.ALIGN_CENTER))
                st.addCell(cell("${"%.1f".format(toppers.first().second!!.percentage)}% — ${toppers.first().first.name}", fBold, LIGHT_BG))
                doc.add(st)
            }

            footerLine(doc)
            doc.close()
            file
        } catch (e: Exception) { e.printStackTrace(); null }
    }

    // ═════════════════════════════════════════════════════════════════════
    //  5. STUDENT MARKS DETAIL  (all exam types for one student)
    // ═════════════════════════════════════════════════════════════════════
    fun generateStudentMarksDetail(
        context: Context,
        student: Student,
        marksList: List<Marks>
    ): File? {
        // Builds the same per-exam tables as the progress report's marks section, one per Marks
        // entry under its own section header, without attendance, fees or remarks; an empty list
        // yields only the banner and the footer.
        return try {
            val file = outputFile(context,
                "Marks_${student.admissionNumber}_${getDateStamp()}.pdf")
            val doc = Document(PageSize.A4, 36f, 36f, 54f, 36f)
            PdfWriter.getInstance(doc, FileOutputStream(file))
            doc.open()

            addBanner(doc, "Marks Report — ${student.name}",
                "Adm: ${student.admissionNumber} | Class: ${student.className}-${student.section}")

            marksList.forEach { m ->
                doc.add(sectionHeader(m.examType))
                // Weights of 2:1.5:1.5:1.5 give the subject column about 31% of the width (2/6.5).
                val tbl = PdfPTable(4).apply { widthPercentage = 100f; setWidths(floatArrayOf(2f, 1.5f, 1.5f, 1.5f)) }
                listOf("Subject", "Max Marks", "Obtained", "Grade").forEach { tbl.addCell(headerCell(it)) }

                listOf(
                    Triple("Telugu",  m.teluguMax,  m.teluguObtained),
                    Triple("Hindi",   m.hindiMax,   m.hindiObtained),
                    Triple("English", m.englishMax, m.englishObtained),
                    Triple("Maths",   m.mathsMax,   m.mathsObtained),
                    Triple("Science", m.scienceMax, m.scienceObtained),
                    Triple("Social",  m.socialMax,  m.socialObtained)
                ).forEachIndexed { i, (sub, max, obt) ->
                    val bg = if (i % 2 == 0) WHITE else BaseColor(248, 248, 248)
                    // Only obtained is converted to Float before dividing; the grade is per
                    // subject, so 30 of 40 grades as 75.
                    val g  = GradeCalculator.getGrade(if (max > 0) obt.toFloat() / max * 100 else 0f)
                    tbl.addCell(cell(sub, bg = bg))
                    tbl.addCell(cell("${max.toInt()}", bg = bg, align = Element.ALIGN_CENTER))
                    tbl.addCell(cell("${obt.toInt()}", bg = bg, align = Element.ALIGN_CENTER))
                    // The grade color is chosen inline: A+ and A green, Fail red, and any other
                    // grade primary blue.
                    tbl.addCell(PdfPCell(Phrase(g, Font(Font.FontFamily.HELVETICA, 9f, Font.BOLD,
                        when (g) { "A+","A" -> SUCCESS; "Fail" -> DANGER; else -> PRIMARY }))).apply {
                        backgroundColor = bg; border = Rectangle.BOX
                        paddingTop = 5f; paddingBottom = 5f
                        horizontalAlignment = Element.ALIGN_CENTER
                    })
                }

                // Total row
                val gColor = when (m.grade) { "A+","A" -> SUCCESS; "Fail" -> DANGER; else -> PRIMARY }
                // The total row shows stored totals, and its summary cell uses 10pt, one point
                // larger than in the progress report.
                tbl.addCell(cell("TOTAL", fBold, LIGHT_BG))
                tbl.addCell(cell("${m.totalMax.toInt()}", fBold, LIGHT_BG, Element.ALIGN_CENTER))
                tbl.addCell(cell("${m.totalObtained.toInt()}", fBold, LIGHT_BG, Element.ALIGN_CENTER))
                tbl.addCell(PdfPCell(Phrase("${"%.1f".format(m.percentage)}%  ${m.grade}",
                    Font(Font.FontFamily.HELVETICA, 10f, Font.BOLD, gColor))).apply {
                    backgroundColor = LIGHT_BG; border = Rectangle.BOX
                    paddingTop = 5f; paddingBottom = 5f
                    horizontalAlignment = Element.ALIGN_CENTER
                })

                doc.add(tbl)
                doc.add(Chunk.NEWLINE)
            }
            footerLine(doc)
            doc.close()
            file
        } catch (e: Exception) { e.printStackTrace(); null }
    }

    // ── Single payment receipt PDF ────────────────────────────────────────
    fun generateReceipt(
        context: Context,
        student: Student,
        fees: Fees,
        payment: PaymentRecord
    ): File? {
        // The file is named only by receipt number, without a date, so generating a receipt again
        // replaces the earlier file with the same number.
        return try {
            val file = outputFile(context, "Receipt_${payment.receiptNumber}.pdf")
            // A5 with equal 36pt margins. There is no banner or footerLine; the header is made of
            // plain centered paragraphs.
            val doc = Document(PageSize.A5, 36f, 36f, 36f, 36f)
            PdfWriter.getInstance(doc, FileOutputStream(file))
            doc.open()

            val school  = "Maple Grove Academy"
            // The date shown comes from payment.paidAt, read by Date(Long) as milliseconds since
            // the epoch, not from the time of generation.
            val dateFmt = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault())

            // Fonts
            val fReceiptTitle = Font(Font.FontFamily.HELVETICA, 16f, Font.BOLD, PRIMARY)
            // These receipt-only fonts run from 8 to 16pt, and the detail text is 10pt, larger
            // than the shared 9pt body fonts.
            val fReceiptSub   = Font(Font.FontFamily.HELVETICA, 10f, Font.NORMAL, BaseColor.GRAY)
            val fReceiptNum   = Font(Font.FontFamily.HELVETICA, 13f, Font.BOLD, PRIMARY)
            val fGreenAmt     = Font(Font.FontFamily.HELVETICA, 11f, Font.BOLD, SUCCESS)
            val fDanger       = Font(Font.FontFamily.HELVETICA, 11f, Font.BOLD, DANGER)
            val fBoldD        = Font(Font.FontFamily.HELVETICA, 10f, Font.BOLD, BaseColor.DARK_GRAY)
            val fBodyD        = Font(Font.FontFamily.HELVETICA, 10f, Font.NORMAL, BaseColor.DARK_GRAY)
            val fTinyGray     = Font(Font.FontFamily.HELVETICA, 8f, Font.NORMAL, BaseColor.GRAY)

            // School name
            doc.add(Paragraph(school, fReceiptTitle).apply { alignment = Element.ALIGN_CENTER })
            doc.add(Paragraph("Fee Payment Receipt", fReceiptSub).apply {
                alignment = Element.ALIGN_CENTER; spacingAfter = 6f
            })

            // Receipt number + date row
            val topTbl = PdfPTable(2).apply { widthPercentage = 100f; setWidths(floatArrayOf(1f, 1f)); spacingAfter = 10f }
            // Two equal columns hold the label on the left and the value right-aligned on a tinted
            // background.
            topTbl.addCell(rCell("Receipt No:", fBoldD))
            topTbl.addCell(rCell(payment.receiptNumber, fReceiptNum, LIGHT_BG, Element.ALIGN_RIGHT))
            topTbl.addCell(rCell("Date:", fBoldD))
            topTbl.addCell(rCell(dateFmt.format(Date(payment.paidAt)), fBodyD, LIGHT_BG, Element.ALIGN_RIGHT))
            doc.add(topTbl)

            // Student details
            doc.add(Paragraph("Student Details", fBoldD).apply { spacingAfter = 4f })
            val sTbl = PdfPTable(2).apply { widthPercentage = 100f; setWidths(floatArrayOf(1f, 1.5f)); spacingAfter = 10f }
            // Each pair of cells makes one table row; labels keep rCell's default LIGHT_BG, while
            // values are set on white.
            sTbl.addCell(rCell("Name", fBoldD));               sTbl.addCell(rCell(student.name, fBodyD, WHITE))
            sTbl.addCell(rCell("Admission No", fBoldD));        sTbl.addCell(rCell(student.admissionNumber, fBodyD, WHITE))
            sTbl.addCell(rCell("Class", fBoldD));               sTbl.addCell(rCell("${student.className} - ${student.section}", fBodyD, WHITE))
            sTbl.addCell(rCell("Parent", fBoldD));              sTbl.addCell(rCell(student.parentName, fBodyD, WHITE))
            doc.add(sTbl)

            // Payment details
            doc.add(Paragraph("Payment Details", fBoldD).apply { spacingAfter = 4f })
            val pTbl = PdfPTable(2).apply { widthPercentage = 100f; setWidths(floatArrayOf(1f, 1.5f)); spacingAfter = 10f }
            pTbl.addCell(rCell("Amount Paid", fBoldD))
            pTbl.addCell(rCell("Rs.${"%.0f".format(payment.amount)}", fGreenAmt, WHITE))
            pTbl.addCell(rCell("Mode", fBoldD))
            pTbl.addCell(rCell(payment.paymentMode, fBodyD, WHITE))
            // The reference and notes rows appear only when non-blank, so whitespace-only values
            // are skipped.
            if (payment.referenceNumber.isNotBlank()) {
                pTbl.addCell(rCell("Ref No", fBoldD))
                pTbl.addCell(rCell(payment.referenceNumber, fBodyD, WHITE))
            }
            if (payment.notes.isNotBlank()) {
                pTbl.addCell(rCell("Notes", fBoldD))
                pTbl.addCell(rCell(payment.notes, fBodyD, WHITE))
            }
            // Payment-specific rows come first, followed by account-level figures from Fees: total
            // fees, any discount, total paid and balance.
            pTbl.addCell(rCell("Total Fees", fBoldD))
            pTbl.addCell(rCell("Rs.${"%.0f".format(fees.totalFees)}", fBodyD, WHITE))
            if (fees.discountAmount > 0) {
                pTbl.addCell(rCell("Discount", fBoldD))
                pTbl.addCell(rCell("Rs.${"%.0f".format(fees.discountAmount)} (${fees.discountReason})", fBodyD, WHITE))
            }
            pTbl.addCell(rCell("Total Paid", fBoldD))
            pTbl.addCell(rCell("Rs.${"%.0f".format(fees.paidAmount)}", fBodyD, WHITE))
            pTbl.addCell(rCell("Balance Due", fBoldD))
            // A zero or negative balance prints PAID IN FULL in green; otherwise the amount is
            // shown in red.
            pTbl.addCell(rCell(
                if (fees.dueAmount <= 0) "PAID IN FULL" else "Rs.${"%.0f".format(fees.dueAmount)}",
                if (fees.dueAmount <= 0) fGreenAmt else fDanger, WHITE
            ))
            doc.add(pTbl)

            doc.add(Paragraph("This is a computer-generated receipt. No signature required.", fTinyGray)
                .apply { alignment = Element.ALIGN_CENTER })
            doc.add(Paragraph(school, fTinyGray).apply { alignment = Element.ALIGN_CENTER })

            // The receipt ends with close alone; no footerLine is added.
            doc.close()
            file
        } catch (e: Exception) { e.printStackTrace(); null }
    }

    /**
     * Cell builder for receipts: the same box border as cell, but with 8pt padding on both sides
     * and LIGHT_BG as the default background.
     */
    private fun rCell(text: String, f: Font, bg: BaseColor = LIGHT_BG,
                      align: Int = Element.ALIGN_LEFT) = PdfPCell(Phrase(text, f)).apply {
        backgroundColor = bg; border = Rectangle.BOX
        paddingTop = 5f; paddingBottom = 5f; paddingLeft = 8f; paddingRight = 8f
        horizontalAlignment = align
    }

    // ── Pending fees report for one class or all classes ─────────────
    fun generatePendingFeeReport(
        context: Context,
        className: String,
        items: List<Pair<Student, Fees>>
    ): File? {
        // items pair each student with a non-null Fees entry, and every listed amount, including
        // the due column, comes from that entry.
        return try {
            val school  = "Maple Grove Academy"
            // The value ALL selects the all-classes label; any other value is shown as Class
            // followed by it.
            val label   = if (className == "ALL") "All Classes" else "Class $className"
            // Spaces become underscores for the file name, so Class 7 gives PendingFees_Class_7_
            // followed by the date.
            val fileName = "PendingFees_${label.replace(" ","_")}_${getDateStamp()}.pdf"
            val file    = outputFile(context, fileName)
            val doc     = Document(PageSize.A4.rotate(), 30f, 30f, 30f, 30f)
            PdfWriter.getInstance(doc, FileOutputStream(file))
            doc.open()

            // These local fonts share names with the object's font getters and shadow them inside
            // this method, so fBody, fBold, fRed and the others here are the 7 to 11pt versions
            // defined below.
            val fSchool = Font(Font.FontFamily.HELVETICA, 14f, Font.BOLD, PRIMARY)
            val fTitle  = Font(Font.FontFamily.HELVETICA, 11f, Font.BOLD, ACCENT)
            val fHead   = Font(Font.FontFamily.HELVETICA, 9f, Font.BOLD, BaseColor.WHITE)
            val fBody   = Font(Font.FontFamily.HELVETICA, 8f, Font.NORMAL, BaseColor.DARK_GRAY)
            val fBold   = Font(Font.FontFamily.HELVETICA, 8f, Font.BOLD, BaseColor.DARK_GRAY)
            val fRed    = Font(Font.FontFamily.HELVETICA, 8f, Font.BOLD, DANGER)
            val fGreen  = Font(Font.FontFamily.HELVETICA, 8f, Font.BOLD, SUCCESS)
            val fSmall  = Font(Font.FontFamily.HELVETICA, 7f, Font.NORMAL, BaseColor.GRAY)

            // Header
            doc.add(Paragraph(school, fSchool).apply { alignment = Element.ALIGN_CENTER })
            doc.add(Paragraph("Pending Fee Report — $label", fTitle).apply {
                alignment = Element.ALIGN_CENTER; spacingAfter = 4f
            })
            doc.add(Paragraph("Generated: ${getTimeStamp()}   |   Total Pending Students: ${items.size}",
                fSmall).apply { alignment = Element.ALIGN_CENTER; spacingAfter = 10f })

            // Summary row
            val totalDue   = items.sumOf { it.second.dueAmount }
            // The totals sum every item's Fees values; for example, dues of 2000 and 3500 give a
            // Total Pending of Rs.5500.
            val totalFees  = items.sumOf { it.second.totalFees }
            val totalPaid  = items.sumOf { it.second.paidAmount }
            val totalDisc  = items.sumOf { it.second.discountAmount }

            val sumTbl = PdfPTable(4).apply { widthPercentage = 100f; spacingAfter = 10f }
            // Each call adds one cell with a small gray label above a large colored value, and
            // four calls fill the four-column row.
            fun sumCell(label: String, value: String, color: BaseColor) {
                sumTbl.addCell(PdfPCell().apply {
                    addElement(Paragraph(label, Font(Font.FontFamily.HELVETICA, 7f, Font.NORMAL, BaseColor.GRAY)))
                    addElement(Paragraph(value, Font(Font.FontFamily.HELVETICA, 11f, Font.BOLD, color)))
                    backgroundColor = LIGHT_BG; border = Rectangle.BOX
                    paddingTop = 6f; paddingBottom = 6f; paddingLeft = 8f
                })
            }
            sumCell("Total Fees",     "Rs.${"%.0f".format(totalFees)}",  BaseColor.DARK_GRAY)
            sumCell("Discount Given", "Rs.${"%.0f".format(totalDisc)}",  ACCENT)
            sumCell("Total Collected","Rs.${"%.0f".format(totalPaid)}",  SUCCESS)
            sumCell("Total Pending",  "Rs.${"%.0f".format(totalDue)}",   DANGER)
            doc.add(sumTbl)

            // Header cells are white bold text on the primary color, unlike the gray style of
            // headerCell.
            fun hCell(text: String) = PdfPCell(Phrase(text, fHead)).apply {
                backgroundColor = PRIMARY; border = Rectangle.BOX
                paddingTop = 5f; paddingBottom = 5f; paddingLeft = 4f; paddingRight = 4f
                horizontalAlignment = Element.ALIGN_CENTER
            }
            fun dCell(text: String, f: Font, bg: BaseColor, align: Int = Element.ALIGN_LEFT) =
                PdfPCell(Phrase(text, f)).apply {
                    backgroundColor = bg; border = Rectangle.BOX
                    paddingTop = 4f; paddingBottom = 4f; paddingLeft = 4f; paddingRight = 4f
                    horizontalAlignment = align
                }

            val tbl = PdfPTable(8).apply { widthPercentage = 100f }
            // Eight widths match the eight headers; the name column is the widest at 2.2 of 9.4.
            tbl.setWidths(floatArrayOf(0.6f, 2.2f, 1f, 0.8f, 1.2f, 1.2f, 1.2f, 1.2f))
            listOf("#", "Student Name", "Adm No", "Class", "Total Fees", "Discount", "Paid", "Due Amount")
                .forEach { tbl.addCell(hCell(it)) }

            // Rows alternate between white and LIGHT_BG by index, and class and section are joined
            // with a hyphen.
            items.forEachIndexed { i, (student, fees) ->
                val bg = if (i % 2 == 0) WHITE else LIGHT_BG
                tbl.addCell(dCell("${i+1}", fBody, bg, Element.ALIGN_CENTER))
                tbl.addCell(dCell(student.name, fBold, bg))
                tbl.addCell(dCell(student.admissionNumber, fBody, bg, Element.ALIGN_CENTER))
                tbl.addCell(dCell("${student.className}-${student.section}", fBody, bg, Element.ALIGN_CENTER))
                tbl.addCell(dCell("Rs.${"%.0f".format(fees.totalFees)}", fBody, bg, Element.ALIGN_RIGHT))
                // A zero or negative discount prints a dash instead of Rs.0.
                tbl.addCell(dCell(if (fees.discountAmount > 0) "Rs.${"%.0f".format(fees.discountAmount)}" else "-", fBody, bg, Element.ALIGN_RIGHT))
                tbl.addCell(dCell("Rs.${"%.0f".format(fees.paidAmount)}", fGreen, bg, Element.ALIGN_RIGHT))
                // The due cell is red whatever its value.
                tbl.addCell(dCell("Rs.${"%.0f".format(fees.dueAmount)}", fRed, bg, Element.ALIGN_RIGHT))
            }
            doc.add(tbl)

            doc.add(Chunk.NEWLINE)
            // A centered closing line takes the place of the shared footerLine, so this report's
            // only timestamp is the one in its header.
            doc.add(Paragraph("$school — Confidential Fee Report", fSmall).apply {
                alignment = Element.ALIGN_CENTER
            })
            doc.close()
            file
        } catch (e: Exception) { e.printStackTrace(); null }
    }
}
