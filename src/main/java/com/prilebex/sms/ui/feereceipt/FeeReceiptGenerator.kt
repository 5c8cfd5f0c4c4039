/*
 * Builds a one-page A4 fee receipt PDF for a single payment with iText and hands it to other apps
 * through the Android share sheet. generate writes the file to the app cache directory, then
 * returns it. It fills the page top to bottom: school banner, title, receipt number and date,
 * student details, fee breakdown, amount in words, payment mode, and signature lines. Each private
 * cell helper appends exactly one label cell and one value cell, so each call fills one row of a
 * two-column table. share wraps the returned file in a FileProvider content URI, so it belongs
 * after generate has returned.
 */
package com.prilebex.sms.ui.feereceipt

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.prilebex.sms.data.entities.Fees
import com.prilebex.sms.data.entities.Student
import com.itextpdf.text.BaseColor
import com.itextpdf.text.Document
import com.itextpdf.text.Font
import com.itextpdf.text.PageSize
import com.itextpdf.text.Paragraph
import com.itextpdf.text.Phrase
import com.itextpdf.text.pdf.PdfPCell
import com.itextpdf.text.pdf.PdfPTable
import com.itextpdf.text.pdf.PdfWriter
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FeeReceiptGenerator {

    /**
     * amountPaidNow is shown only in its own row and in words, while fee supplies the running
     * totals printed as Total Paid and Balance Pending.
     */
    fun generate(
        context: Context,
        student: Student,
        fee: Fees,
        amountPaidNow: Double,
        paymentMode: String = "Cash",
        paymentRemarks: String = "",
        schoolName: String = "School Name",
        schoolAddress: String = "",
        receivedBy: String = ""
    ): File {
        // Receipt number
        val receiptNo = "RCP/${SimpleDateFormat("yyyyMM", Locale.getDefault()).format(Date())}/${System.currentTimeMillis() % 100000}"
        // The receipt number above joins the yyyyMM month to the last five digits of the epoch
        // milliseconds, so a clock value ending in 34567 gives the suffix 34567.
        val date      = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date())

        // Spaces in the student name become underscores, and the millisecond suffix gives
        // successive receipts for one student different file names.
        val fileName  = "FeeReceipt_${student.name.replace(" ","_")}_${System.currentTimeMillis()}.pdf"
        val file      = File(context.cacheDir, fileName)
        val doc       = Document(PageSize.A4, 36f, 36f, 36f, 36f)
        // The writer has to be attached before open, otherwise nothing the document receives is
        // written to the file.
        PdfWriter.getInstance(doc, FileOutputStream(file))
        doc.open()

        // Shared palette: blue for the banner, title and fee header row, orange for the receipt
        // meta values, and gray for ordinary fee rows.
        val blue   = BaseColor(0x15, 0x65, 0xC0)
        val orange = BaseColor(0xFF, 0xB3, 0x00)
        val gray   = BaseColor(0xF5, 0xF5, 0xF5)

        // ── School header ────────────────────────────────────
        val headerTable = PdfPTable(1).apply { widthPercentage = 100f }
        // The banner cells have no border and the same blue background, so the name and address
        // rows read as one block.
        PdfPCell(Paragraph(schoolName, Font(Font.FontFamily.HELVETICA, 22f, Font.BOLD, BaseColor.WHITE))).apply {
            backgroundColor = blue; horizontalAlignment = com.itextpdf.text.Element.ALIGN_CENTER
            paddingTop = 12f; paddingBottom = 12f; border = 0
        }.also { headerTable.addCell(it) }
        if (schoolAddress.isNotEmpty()) {
            PdfPCell(Paragraph(schoolAddress, Font(Font.FontFamily.HELVETICA, 11f, Font.NORMAL, BaseColor.WHITE))).apply {
                backgroundColor = blue; horizontalAlignment = com.itextpdf.text.Element.ALIGN_CENTER
                paddingBottom = 8f; border = 0
            }.also { headerTable.addCell(it) }
        }
        doc.add(headerTable)
        // A paragraph holding a single space serves as a blank spacer line between sections.
        doc.add(Paragraph(" "))

        // ── Receipt title ────────────────────────────────────
        val title = Paragraph("FEE RECEIPT", Font(Font.FontFamily.HELVETICA, 16f, Font.BOLD, blue))
        title.alignment = com.itextpdf.text.Element.ALIGN_CENTER
        doc.add(title)
        doc.add(Paragraph(" "))

        // ── Receipt meta ─────────────────────────────────────
        val metaTable = PdfPTable(2).apply { widthPercentage = 100f; setWidths(floatArrayOf(1f,1f)) }
        addCell(metaTable, "Receipt No:", receiptNo, orange)
        addCell(metaTable, "Date:", date, orange)
        doc.add(metaTable)
        doc.add(Paragraph(" "))

        // ── Student details ──────────────────────────────────
        val studentTable = PdfPTable(2).apply { widthPercentage = 100f; setWidths(floatArrayOf(1f,2f)) }
        addLabelCell(studentTable, "Student Name:", student.name)
        addLabelCell(studentTable, "Class:",        "${student.className} - ${student.section}")
        addLabelCell(studentTable, "Admission No:", student.admissionNumber)
        addLabelCell(studentTable, "Parent Name:",  student.parentName)
        addLabelCell(studentTable, "Mobile:",       student.mobileNumber)
        doc.add(studentTable)
        doc.add(Paragraph(" "))

        // ── Fee breakdown ────────────────────────────────────
        val feeTable = PdfPTable(2).apply { widthPercentage = 100f; setWidths(floatArrayOf(2f,1f)) }
        addFeeCell(feeTable, "Description",    "Amount",      true,  blue)
        addFeeCell(feeTable, "Total Annual Fees",   "Rs.${fmt(fee.totalFees)}",         false, gray)
        // The discount row appears only for a positive discount, so a zero discount leaves Total
        // Annual Fees directly above Net Payable.
        if (fee.discountAmount > 0.0)
            addFeeCell(feeTable, "Less: Discount", "- Rs.${fmt(fee.discountAmount)}",  false, gray)
        addFeeCell(feeTable, "Net Payable",    "Rs.${fmt(fee.feeAfterDiscount)}",   false, gray)
        addFeeCell(feeTable, "Amount Received (this payment)", "Rs.${fmt(amountPaidNow)}",  false, BaseColor(0xE8, 0xF5, 0xE8))
        addFeeCell(feeTable, "Total Paid till date",    "Rs.${fmt(fee.paidAmount)}",         false, gray)
        // A positive balance gets a light red row; zero or less gets the same light green as the
        // received amount.
        val balance = fee.dueAmount
        addFeeCell(feeTable, "Balance Pending","Rs.${fmt(balance)}",          false, if (balance > 0.0) BaseColor(0xFF,0xEB,0xEB) else BaseColor(0xE8,0xF5,0xE8))
        doc.add(feeTable)
        doc.add(Paragraph(" "))

        // ── Amount in words ──────────────────────────────────
        val words = "Amount in Words: ${numberToWords(Math.round(amountPaidNow))} Rupees Only"
        doc.add(Paragraph(words, Font(Font.FontFamily.HELVETICA, 11f, Font.ITALIC, BaseColor.DARK_GRAY)))
        doc.add(Paragraph(" "))

        // ── Payment mode ─────────────────────────────────────
        doc.add(Paragraph("Payment Mode: $paymentMode", Font(Font.FontFamily.HELVETICA, 11f, Font.NORMAL, BaseColor.BLACK)))
        if (paymentRemarks.isNotEmpty())
            doc.add(Paragraph("Remarks: $paymentRemarks", Font(Font.FontFamily.HELVETICA, 10f, Font.NORMAL, BaseColor.GRAY)))
        doc.add(Paragraph(" "))
        doc.add(Paragraph(" "))

        // ── Signature ────────────────────────────────────────
        val sigTable = PdfPTable(2).apply { widthPercentage = 100f; setWidths(floatArrayOf(1f,1f)) }
        // When receivedBy is empty the line falls back to "School Office"; the leading newline and
        // the 30-point top padding leave room above the rule for a handwritten signature.
        val sig1 = "\n_______________________\nReceived By\n${receivedBy.ifEmpty { "School Office" }}"
        PdfPCell(Paragraph(sig1, Font(Font.FontFamily.HELVETICA, 10f))).apply {
            border = 0; horizontalAlignment = com.itextpdf.text.Element.ALIGN_CENTER; paddingTop = 30f
        }.also { sigTable.addCell(it) }
        PdfPCell(Paragraph("\n_______________________\nAuthorized Signatory", Font(Font.FontFamily.HELVETICA, 10f))).apply {
            border = 0; horizontalAlignment = com.itextpdf.text.Element.ALIGN_CENTER; paddingTop = 30f
        }.also { sigTable.addCell(it) }
        doc.add(sigTable)
        doc.add(Paragraph(" "))
        val footer = Paragraph("This is a computer-generated receipt.", Font(Font.FontFamily.HELVETICA, 8f, Font.ITALIC, BaseColor.GRAY))
        footer.alignment = com.itextpdf.text.Element.ALIGN_CENTER
        doc.add(footer)

        // close finishes the PDF structure; returning the file before this call would leave an
        // incomplete document.
        doc.close()
        return file
    }

    /**
     * The two trailing spaces keep the bold label from touching its value in the adjacent cell.
     */
    private fun addCell(t: PdfPTable, label: String, value: String, color: BaseColor) {
        PdfPCell(Phrase("$label  ", Font(Font.FontFamily.HELVETICA, 11f, Font.BOLD, BaseColor.DARK_GRAY))).apply { border = 0; setPadding(4f) }.also { t.addCell(it) }
        PdfPCell(Phrase(value, Font(Font.FontFamily.HELVETICA, 11f, Font.BOLD, color))).apply { border = 0; setPadding(4f) }.also { t.addCell(it) }
    }
    private fun addLabelCell(t: PdfPTable, label: String, value: String) {
        PdfPCell(Phrase(label, Font(Font.FontFamily.HELVETICA, 11f, Font.NORMAL, BaseColor.DARK_GRAY))).apply { border=0; setPadding(5f) }.also { t.addCell(it) }
        PdfPCell(Phrase(value, Font(Font.FontFamily.HELVETICA, 11f, Font.BOLD, BaseColor.BLACK))).apply { border=0; setPadding(5f) }.also { t.addCell(it) }
    }
    /**
     * header switches to white bold 12-point text for the column titles; values are right-aligned
     * so the amounts line up.
     */
    private fun addFeeCell(t: PdfPTable, label:String, value:String, header:Boolean, bg:BaseColor) {
        val font = if (header) Font(Font.FontFamily.HELVETICA, 12f, Font.BOLD, BaseColor.WHITE)
        else Font(Font.FontFamily.HELVETICA, 11f, Font.NORMAL, BaseColor.BLACK)
        PdfPCell(Phrase(label, font)).apply { backgroundColor=bg; setPadding(8f) }.also { t.addCell(it) }
        PdfPCell(Phrase(value, font)).apply { backgroundColor=bg; setPadding(8f); horizontalAlignment=com.itextpdf.text.Element.ALIGN_RIGHT }.also { t.addCell(it) }
    }
    /**
     * Rounds to whole rupees with the default locale's grouping separator, e.g. 125000.6 gives
     * "125,001" in an English locale.
     */
    private fun fmt(d: Double) = String.format("%,.0f", d)

    fun share(context: Context, file: File, studentName: String) {
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for this provider authority.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "application/pdf"
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_SUBJECT, "Fee Receipt — $studentName")
            putExtra(Intent.EXTRA_TEXT, "Fee receipt for $studentName attached.")
            // Without this flag the receiving app cannot open the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(intent, "Share Fee Receipt"))
    }

    // Indian numbering: crore, lakh, thousand, then the last three digits
    private fun numberToWords(n: Long): String {
        // Zero needs its own result because every segment below is skipped when it equals zero,
        // which would leave the parts list empty.
        if (n == 0L) return "Zero"
        val ones = arrayOf("","One","Two","Three","Four","Five","Six","Seven","Eight","Nine","Ten","Eleven","Twelve","Thirteen","Fourteen","Fifteen","Sixteen","Seventeen","Eighteen","Nineteen")
        val tens = arrayOf("","","Twenty","Thirty","Forty","Fifty","Sixty","Seventy","Eighty","Ninety")
        // Values under 20 come straight from ones; 45 gives "Forty" plus " Five", and 40 gives
        // just "Forty".
        fun twoDigit(num: Int) = if (num < 20) ones[num] else tens[num/10] + if (num%10!=0) " ${ones[num%10]}" else ""
        fun threeDigit(num:Int):String {
            val h = num/100; val rest=num%100
            // 501 gives h = 5 and rest = 1, so "Five Hundred" plus a space plus "One".
            return (if(h>0) "${ones[h]} Hundred" else "") + (if(h>0&&rest>0)" " else "") + (if(rest>0) twoDigit(rest) else "")
        }
        var num=n
        // 12345678 splits into crore 1, lakh 23, thousand 45 and rest 678, giving "One Crore
        // Twenty Three Lakh Forty Five Thousand Six Hundred Seventy Eight".
        val crore=(num/10000000).toInt(); num%=10000000
        val lakh=(num/100000).toInt(); num%=100000
        val thou=(num/1000).toInt(); val rest=(num%1000).toInt()
        val parts=mutableListOf<String>()
        if(crore>0) parts+= "${threeDigit(crore)} Crore"
        if(lakh>0)  parts+= "${threeDigit(lakh)} Lakh"
        if(thou>0)  parts+= "${threeDigit(thou)} Thousand"
        if(rest>0)  parts+= threeDigit(rest)
        // Zero segments were never added, so 100000 yields just "One Lakh" with no stray spaces.
        return parts.joinToString(" ").trim()
    }
}
