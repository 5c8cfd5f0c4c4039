/*
 * Hands report PDFs and backup ZIP files to other apps through ACTION_SEND intents, and builds
 * plain-text messages about a student's fees or overall record. Each share method first turns the
 * File into a content Uri through FileProvider with the "<packageName>.fileprovider" authority,
 * which must match a provider declared in the manifest. It then grants the receiver read access to
 * that Uri. The WhatsApp share falls back to the generic PDF chooser when its targeted launch
 * fails, while the other share methods only print failures. The message builders use the *bold*
 * and _italic_ markers of chat formatting.
 */
package com.prilebex.sms.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.prilebex.sms.data.entities.Attendance
import com.prilebex.sms.data.entities.Fees
import com.prilebex.sms.data.entities.Marks
import com.prilebex.sms.data.entities.Student
import java.io.File

object ShareHelper {

    /**
     * Get a FileProvider Uri for a file
     */
    private fun getUri(context: Context, file: File): Uri {
        val authority = "${context.packageName}.fileprovider"
        // getUriForFile throws IllegalArgumentException for a file outside the provider's
        // configured paths; each caller's catch block absorbs it.
        return FileProvider.getUriForFile(context, authority, file)
    }

    /**
     * Share a PDF file via any installed app
     */
    fun sharePdf(context: Context, file: File, subject: String = "PrileBex Report") {
        try {
            val uri: Uri = getUri(context, file)
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "application/pdf"
                putExtra(Intent.EXTRA_STREAM, uri)
                putExtra(Intent.EXTRA_SUBJECT, subject)
                // Without this flag the receiving app cannot open the content Uri.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            // The chooser shows the app picker every time instead of using a remembered default
            // handler.
            context.startActivity(Intent.createChooser(intent, "Share Report"))
        } catch (e: Exception) {
            // Failures such as no matching app or an uncovered path are only printed, and the user
            // sees nothing.
            e.printStackTrace()
        }
    }

    /**
     * Share PDF directly to WhatsApp, falling back to the generic chooser
     */
    fun shareViaWhatsApp(context: Context, file: File, message: String) {
        try {
            val uri: Uri = getUri(context, file)
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "application/pdf"
                putExtra(Intent.EXTRA_STREAM, uri)
                putExtra(Intent.EXTRA_TEXT, message)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // Pinning the package makes startActivity throw ActivityNotFoundException when
                // WhatsApp is not installed, which sends control to the fallback below.
                setPackage("com.whatsapp")
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            // The fallback uses the default subject and drops the message text.
            sharePdf(context, file)
        }
    }

    /**
     * Share backup ZIP file
     */
    fun shareZip(context: Context, file: File) {
        try {
            val uri: Uri = getUri(context, file)
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "application/zip"
                putExtra(Intent.EXTRA_STREAM, uri)
                putExtra(Intent.EXTRA_SUBJECT, "PrileBex Full Backup (CSV)")
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            context.startActivity(Intent.createChooser(intent, "Share Backup"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Build a fee-related WhatsApp message
     */
    fun buildFeeMessage(student: Student, fees: Fees): String {
        // The lines come out in a fixed order, each ending with a newline, and amounts are rounded
        // to whole rupees with "%.0f".
        return buildString {
            appendLine("📋 *Fee Details — Riverbend Academy*")
            appendLine()
            appendLine("👤 *${student.name}*")
            appendLine("🆔 Admission: ${student.admissionNumber}")
            appendLine("📚 Class: ${student.className} - ${student.section}")
            appendLine("👨‍👩‍👦 Parent: ${student.parentName}")
            appendLine()
            appendLine("💰 *Fee Summary:*")
            appendLine("  Total Fees  : Rs.${String.format("%.0f", fees.totalFees)}")
            // The discount line and the net payable line appear only for a positive discount.
            if (fees.discountAmount > 0) {
                appendLine("  Discount    : Rs.${String.format("%.0f", fees.discountAmount)} (${fees.discountReason})")
                appendLine("  Net Payable : Rs.${String.format("%.0f", fees.feeAfterDiscount)}")
            }
            appendLine("  Paid        : Rs.${String.format("%.0f", fees.paidAmount)}")
            appendLine("  *Due        : Rs.${String.format("%.0f", fees.dueAmount)}*")
            appendLine()
            // The closing line is chosen from fees.isPaid alone, not from dueAmount.
            if (fees.isPaid) {
                appendLine("✅ *Fees fully paid. Thank you!*")
            } else {
                appendLine("⚠️ *Kindly clear the pending amount at the earliest.*")
            }
            appendLine()
            appendLine("_Riverbend Academy_")
        }
    }

    /**
     * Build a student info message for WhatsApp
     */
    fun buildStudentInfoMessage(
        student: Student,
        marks: Marks?,
        attendance: Attendance?,
        fees: Fees?
    ): String {
        // Marks, attendance and fees are each optional; a null one leaves out its whole section,
        // so a student with no records gets only the header and identity lines.
        return buildString {
            appendLine("📊 *Student Report — Riverbend Academy*")
            appendLine()
            appendLine("👤 *${student.name}*")
            appendLine("🆔 Admission No: ${student.admissionNumber}")
            appendLine("📚 Class: ${student.className} - ${student.section}")
            appendLine("📞 Mobile: ${student.mobileNumber}")
            appendLine()
            
            marks?.let {
                appendLine("📝 *Marks (${it.examType}):*")
                // The totals are cut with toInt, so 412.5 / 500 shows as 412 / 500, while the
                // percentage keeps one decimal.
                appendLine("  ${it.totalObtained.toInt()} / ${it.totalMax.toInt()} = ${String.format("%.1f", it.percentage)}% — Grade: *${it.grade}*")
            }
            
            attendance?.let {
                appendLine("📅 *Attendance:*")
                appendLine("  ${it.presentDays}/${it.totalWorkingDays} days = ${String.format("%.1f", it.attendancePercentage)}% (${it.status})")
            }
            
            fees?.let {
                // For a paid record the suffix is empty and only the status shows; otherwise it
                // adds, for example, " — Due: Rs.1500".
                val status = if (it.isPaid) "" else " — Due: Rs.${String.format("%.0f", it.dueAmount)}"
                appendLine("💰 *Fees:* ${it.status}$status")
            }
            
            appendLine()
            appendLine("_Riverbend Academy_")
        }
    }
}
