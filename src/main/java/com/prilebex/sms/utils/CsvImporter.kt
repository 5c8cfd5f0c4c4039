/*
 * Reads a delimited student spreadsheet from a content URI and turns each data row into a Student
 * with its fees, monthly attendance and per-exam marks. parseCompleteFile reads every line, picks
 * the separator from the header, and maps each column name to its index. It then parses each data
 * row through the local cell helpers, splitLine, dob and gender. Rows without an admission number
 * or name are listed as skipped, rows that throw are listed as errors, and the rest are returned
 * together. getSampleCsvTemplate builds a header and one example row in the layout the parser
 * reads.
 */
package com.prilebex.sms.utils

import android.content.Context
import android.net.Uri
import com.prilebex.sms.data.entities.Fees
import com.prilebex.sms.data.entities.Marks
import com.prilebex.sms.data.entities.MonthlyAttendance
import com.prilebex.sms.data.entities.Student
import java.text.SimpleDateFormat
import java.util.Locale

object CsvImporter {

    /**
     * One parsed data row; the fees, attendance and marks built here all carry studentId 0.
     */
    data class CompleteStudentRow(
        val student:    Student,
        val fees:       Fees,
        val attendance: List<MonthlyAttendance>,
        val marks:      List<Marks>
    )

    /**
     * skipped gets per-row messages for a missing admission number or name, plus whole-file
     * messages when the file can't be opened or has no data rows; errors gets missing-column and
     * exception messages.
     */
    data class ImportResult(
        val rows:    List<CompleteStudentRow>,
        val skipped: List<String>,
        val errors:  List<String>
    )

    // Month keys match CSV header: "Jun/2024", "Jul/2024", ...
    private val MONTHS = listOf(
        "Jun/2024" to "June 2024",
        "Jul/2024" to "July 2024",
        "Aug/2024" to "August 2024",
        "Sep/2024" to "September 2024",
        "Oct/2024" to "October 2024",
        "Nov/2024" to "November 2024",
        "Dec/2024" to "December 2024",
        "Jan/2025" to "January 2025",
        "Feb/2025" to "February 2025",
        "Mar/2025" to "March 2025"
    )

    // Exam keys match CSV header: "UT1_", "UT2_", "HY_", "Ann_"
    private val EXAMS = listOf(
        "UT1_" to "Unit Test 1",
        "UT2_" to "Unit Test 2",
        "HY_"  to "Half Yearly",
        "Ann_" to "Annual"
    )

    /**
     * Returns no rows at all when the file can't be read or a required column is missing; row
     * numbers in messages are the file's 1-based line numbers.
     */
    fun parseCompleteFile(context: Context, uri: Uri): ImportResult {
        val rows    = mutableListOf<CompleteStudentRow>()
        val skipped = mutableListOf<String>()
        val errors  = mutableListOf<String>()
        return try {
            // If openInputStream gives null, the elvis returns early with "Cannot open file" in
            // skipped.
            val lines = context.contentResolver.openInputStream(uri)
                ?.bufferedReader()?.readLines()
                ?: return ImportResult(emptyList(), listOf("Cannot open file"), emptyList())
            // A single line is only a header, so there is nothing to import.
            if (lines.size < 2)
                return ImportResult(emptyList(), listOf("Empty file"), emptyList())

            // Any semicolon in the header line selects ";", otherwise ","; the header itself is
            // split without quote handling.
            val sep = if (lines[0].contains(";")) ";" else ","
            val hdr = lines[0].split(sep).map { it.trim() }
            // associate keeps the last entry, so with duplicate header names the rightmost column
            // wins.
            val idx = hdr.withIndex().associate { (i, h) -> h to i }

            // Only AdmissionNo and Name are required; any other missing column yields "" or 0
            // through cell.
            if (idx["AdmissionNo"] == null) {
                errors.add("Missing 'AdmissionNo'")
                return ImportResult(emptyList(), skipped, errors)
            }
            if (idx["Name"] == null) {
                errors.add("Missing 'Name'")
                return ImportResult(emptyList(), skipped, errors)
            }

            // Returns the trimmed value at the header's index, or d when the column is absent or
            // the row is shorter than the header.
            fun cell(c: List<String>, n: String, d: String = "") =
                idx[n]?.let { c.getOrNull(it)?.trim() } ?: d
            // Blank or unparsable cells become 0, e.g. "22,000" in a semicolon file gives 0.0.
            fun dbl(c: List<String>, n: String) = cell(c, n).toDoubleOrNull() ?: 0.0
            fun flt(c: List<String>, n: String) = cell(c, n).toFloatOrNull()  ?: 0f
            fun int(c: List<String>, n: String) = cell(c, n).toIntOrNull()    ?: 0

            // row starts at 0 for the first data line, so row+2 is its line in the file: the first
            // data row is reported as Row 2.
            for ((row, line) in lines.drop(1).withIndex()) {
                // Blank lines are passed over without any message.
                if (line.isBlank()) continue
                try {
                    // Quote-aware split, so a separator inside a quoted address doesn't start a
                    // new field.
                    val c   = splitLine(line, sep)
                    val adm = cell(c, "AdmissionNo")
                    val nm  = cell(c, "Name")
                    if (adm.isEmpty()) { skipped.add("Row ${row+2}: empty adm"); continue }
                    if (nm.isEmpty())  { skipped.add("Row ${row+2}: empty name"); continue }

                    val student = Student(
                        admissionNumber = adm, name = nm,
                        className   = cell(c, "Class"),
                        section     = cell(c, "Section"),
                        parentName  = cell(c, "ParentName"),
                        mobileNumber = cell(c, "Mobile"),
                        dateOfBirth = dob(cell(c, "DOB")),
                        gender      = gender(cell(c, "Gender")),
                        address     = cell(c, "Address")
                    )

                    val fees = Fees(
                        studentId        = 0,
                        totalFees        = dbl(c, "TotalFees"),
                        discountAmount   = dbl(c, "Discount"),
                        discountReason   = cell(c, "DiscountReason"),
                        paidAmount       = dbl(c, "PaidAmount")
                    )

                    val attendance = mutableListOf<MonthlyAttendance>()
                    for ((mk, mn) in MONTHS) {
                        val w = int(c, "${mk}_Working")
                        val p = int(c, "${mk}_Present")
                        // Months whose Working cell is missing, blank or 0 are left out; absent
                        // days are derived, e.g. 25 working and 23 present give 2 absent.
                        if (w > 0) attendance.add(
                            MonthlyAttendance(
                                studentId    = 0,
                                monthYear    = mk,
                                monthName    = mn,
                                workingDays  = w,
                                presentDays  = p,
                                absentDays   = w - p
                            )
                        )
                    }

                    val marks = mutableListOf<Marks>()
                    for ((pfx, exam) in EXAMS) {
                        // An exam is included only when its Telugu column is in the header; all
                        // six subjects then get max 100 and blanks read as 0.
                        if (idx["${pfx}Telugu"] == null) continue
                        marks.add(
                            Marks(
                                studentId = 0, examType = exam,
                                teluguMax = 100f, teluguObtained = flt(c, "${pfx}Telugu"),
                                hindiMax  = 100f, hindiObtained  = flt(c, "${pfx}Hindi"),
                                englishMax= 100f, englishObtained= flt(c, "${pfx}English"),
                                mathsMax  = 100f, mathsObtained  = flt(c, "${pfx}Maths"),
                                scienceMax= 100f, scienceObtained= flt(c, "${pfx}Science"),
                                socialMax = 100f, socialObtained = flt(c, "${pfx}Social")
                            )
                        )
                    }
                    // A row is added only after every part is built, so an exception anywhere
                    // drops the whole row.
                    rows.add(CompleteStudentRow(student, fees, attendance, marks))
                } catch (e: Exception) {
                    // With a null message the text reads "null".
                    errors.add("Row ${row+2}: ${e.message}")
                }
            }
            ImportResult(rows, skipped, errors)
        } catch (e: Exception) {
            // Rows parsed before the failure are still returned.
            errors.add("File error: ${e.message}")
            ImportResult(rows, skipped, errors)
        }
    }

    /**
     * A quote flips the in-quote state and is dropped; a separator outside quotes ends a field,
     * e.g. a,"b,c",d gives a, b,c and d. A trailing separator yields a trailing empty field.
     */
    private fun splitLine(line: String, sep: String): List<String> {
        val res = mutableListOf<String>(); var cur = StringBuilder(); var inQ = false
        for (ch in line) when {
            ch == '"'  -> inQ = !inQ
            ch.toString() == sep && !inQ -> { res.add(cur.toString()); cur = StringBuilder() }
            else       -> cur.append(ch)
        }
        res.add(cur.toString()); return res
    }

    /**
     * Tries each pattern in order and rewrites the first match as dd/MM/yyyy, e.g. "15.08.2015"
     * becomes "15/08/2015"; if none match, raw is returned unchanged.
     */
    private fun dob(raw: String): String {
        if (raw.isEmpty()) return ""
        val out = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        for (fmt in listOf("dd/MM/yyyy","dd-MM-yyyy","d/M/yyyy","yyyy-MM-dd","dd.MM.yyyy")) {
            // Non-lenient parsing rejects out-of-range values such as 31/02/2015 instead of
            // rolling them into the next month.
            try { val f = SimpleDateFormat(fmt, Locale.getDefault()); f.isLenient = false
                  return out.format(f.parse(raw.trim()) ?: continue) } catch (_: Exception) {}
        }
        return raw
    }

    /**
     * Case-insensitive match on a few spellings; anything else, including an empty cell, passes
     * through as given.
     */
    private fun gender(raw: String) = when (raw.trim().lowercase()) {
        "male","m","boy"  -> "Male"
        "female","f","girl" -> "Female"
        else -> raw
    }

    /**
     * The header ends with a newline; the sample row has none after it.
     */
    fun getSampleCsvTemplate(): String = buildString {
        append("AdmissionNo,Name,Class,Section,ParentName,Mobile,DOB,Gender,Address,")
        append("TotalFees,Discount,DiscountReason,PaidAmount,DueAmount,")
        append("Jun/2024_Working,Jun/2024_Present,Jun/2024_Absent,")
        append("Jul/2024_Working,Jul/2024_Present,Jul/2024_Absent,")
        append("Aug/2024_Working,Aug/2024_Present,Aug/2024_Absent,")
        append("Sep/2024_Working,Sep/2024_Present,Sep/2024_Absent,")
        append("Oct/2024_Working,Oct/2024_Present,Oct/2024_Absent,")
        append("Nov/2024_Working,Nov/2024_Present,Nov/2024_Absent,")
        append("Dec/2024_Working,Dec/2024_Present,Dec/2024_Absent,")
        append("Jan/2025_Working,Jan/2025_Present,Jan/2025_Absent,")
        append("Feb/2025_Working,Feb/2025_Present,Feb/2025_Absent,")
        append("Mar/2025_Working,Mar/2025_Present,Mar/2025_Absent,")
        append("TotalWorkingDays,TotalPresentDays,TotalAbsentDays,AttendancePercent,")
        append("UT1_Telugu,UT1_Hindi,UT1_English,UT1_Maths,UT1_Science,UT1_Social,")
        append("UT1_Total,UT1_Percent,UT1_Grade,")
        append("UT2_Telugu,UT2_Hindi,UT2_English,UT2_Maths,UT2_Science,UT2_Social,")
        append("UT2_Total,UT2_Percent,UT2_Grade,")
        append("HY_Telugu,HY_Hindi,HY_English,HY_Maths,HY_Science,HY_Social,")
        append("HY_Total,HY_Percent,HY_Grade,")
        append("Ann_Telugu,Ann_Hindi,Ann_English,Ann_Maths,Ann_Science,Ann_Social,")
        append("Ann_Total,Ann_Percent,Ann_Grade\n")
        append("CMS2024001,Ravi Kumar,5-A,A,Mr. Suresh Kumar,9876543210,15/08/2015,")
        append("Male,Hyderabad,22000,0,,22000,0,")
        // Ten Working/Present/Absent triples in month order, e.g. Jun/2024 is 25, 23, 2.
        append("25,23,2,26,24,2,25,22,3,25,24,1,26,25,1,25,23,2,24,22,2,26,25,1,25,24,1,26,24,2,")
        // The totals agree with the months: 253 working, 236 present, 236/253 ≈ 93.3%.
        append("253,236,17,93.3,")
        // Six subject marks, then total, percent and grade, e.g. UT1 sums to 491 and 491/600 ≈
        // 81.8%.
        append("85,78,82,90,76,80,491,81.8,A,82,75,80,88,74,78,477,79.5,A,")
        append("80,72,78,85,72,76,463,77.2,A,88,80,85,92,80,84,509,84.8,A")
    }
}
