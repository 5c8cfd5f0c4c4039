/*
 * Builds one remark string for a student by appending up to three parts in a fixed order: an
 * academic sentence chosen from the marks and attendance percentages, an attendance warning, and
 * fee notes on discount and dues. It also maps a grade string to a badge colour. Missing marks or
 * attendance count as 0 percent, so null inputs fall into the lower branches. If nothing is
 * appended, the caller gets a fallback text.
 */
package com.prilebex.sms.utils

import com.prilebex.sms.data.entities.Attendance
import com.prilebex.sms.data.entities.Fees
import com.prilebex.sms.data.entities.Marks

/**
 * Generates dynamic remarks based on marks + attendance + fees data.
 */
object RemarksGenerator {

    fun generate(marks: Marks?, attendance: Attendance?, fees: Fees?): String {
        val sb = StringBuilder()
        // Null marks or attendance become 0f, so the threshold comparisons below need no null
        // checks.
        val marksPct = marks?.percentage ?: 0f
        val attPct = attendance?.attendancePercentage ?: 0f

        // ── Academic performance ───────────────────────────────────────────
        when {
            // The when takes only the first matching branch, so order matters: marks 80 and
            // attendance 95 fail the 90/90 test and land in the 75/75 branch.
            marksPct >= 90 && attPct >= 90 ->
                sb.append("🌟 Excellent performance! Outstanding marks and attendance. Keep it up!")
            marksPct >= 75 && attPct >= 75 ->
                sb.append("✅ Good performance. Marks and attendance are satisfactory. Keep improving!")
            // Null attendance also reaches this branch, because it counts as 0 percent; that is
            // why the shorter text without the attendance complaint is used.
            marksPct >= 75 && attPct < 75 ->
                sb.append(
                    if (attendance == null) "📚 Good academic performance."
                    else "📚 Good academic performance. However, attendance needs improvement."
                )
            marksPct >= 60 && attPct >= 75 ->
                sb.append("📖 Decent performance. Work harder to improve marks further.")
            // Marks of 50 to 59 land here whatever the attendance, and so do marks of 60 to 74
            // when attendance is below 75.
            marksPct >= 50 ->
                sb.append("⚠️ Average performance. Needs to focus more on academics.")
            // Only real marks below 50 reach this branch; with null marks no academic sentence is
            // added at all.
            marks != null ->
                sb.append("🔴 Poor academic performance. Immediate improvement required in studies.")
        }

        // ── Attendance warning ─────────────────────────────────────────────
        if (attPct < 75f && attPct > 0f) {
            // The guard skips 0 percent, so null attendance gives no warning, while 60 percent
            // does; this can follow the attendance note from the marks-75 branch.
            sb.append(" Attendance is critically low — please ensure regular presence.")
        }

        // ── Fees remark ────────────────────────────────────────────────────
        if (fees != null) {
            if (fees.discountAmount > 0) {
                // "%.0f" rounds to whole rupees, so 1250.6 is shown as 1251.
                sb.append(" 🎁 Discount of ₹${String.format("%.0f", fees.discountAmount)}")
                if (fees.discountReason.isNotEmpty()) sb.append(" (${fees.discountReason})")
                sb.append(" has been applied.")
            }
            if (fees.dueAmount > 0) {
                sb.append(" 💰 Fees pending: ₹${String.format("%.0f", fees.dueAmount)}. Please clear dues at the earliest.")
            }
        }

        // When no part was appended, for example when all three inputs are null, this returns the
        // fallback text instead of an empty string.
        return sb.toString().ifEmpty { "No data available yet." }
    }

    /** Returns a color int for the grade badge */
    fun getGradeBadgeColor(grade: String): Int = when (grade) {
        "A+" -> android.graphics.Color.parseColor("#1e8449")
        "A"  -> android.graphics.Color.parseColor("#148f77")
        "B"  -> android.graphics.Color.parseColor("#1a5276")
        "C"  -> android.graphics.Color.parseColor("#d68910")
        else -> android.graphics.Color.parseColor("#c0392b")
    }
}
