/*
 * Writes the school's students, marks, attendance and fees into four CSV tables plus a summary
 * CSV, all in a dated folder, then packs that folder into a ZIP beside it and deletes the folder.
 * exportFullBackup runs every step: outDir picks and creates the folder, and row and csv escape
 * each field. Callers pass maps keyed by student id. Students with no attendance or fees entry
 * still get a row of zeros or "No Data", but students with no marks get no marks rows. If any step
 * throws, the stack trace is printed and the result is null.
 */
package com.prilebex.sms.utils

import android.content.Context
import android.os.Environment
import com.prilebex.sms.data.entities.Attendance
import com.prilebex.sms.data.entities.Fees
import com.prilebex.sms.data.entities.Marks
import com.prilebex.sms.data.entities.Student
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Stateless singleton: every call builds its own SimpleDateFormat instances, so calls share no
 * formatter state.
 */
object ExcelExporter {

    /**
     * Used for both the folder name and the ZIP name, so a second backup on the same day reuses
     * them, and the writers truncate and overwrite the earlier files.
     */
    private fun getDateStamp(): String =
        SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(Date())

    /**
     * Uses a 12-hour clock with an AM/PM marker. The comma in the pattern makes csv() quote this
     * value in the summary.
     */
    private fun getTimeStamp(): String =
        SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(Date())

    private fun outDir(context: Context): File {
        // Prefers the app's external Documents directory and falls back to internal filesDir when
        // getExternalFilesDir returns null.
        val base = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
            ?: context.filesDir
        // The result of mkdirs is not checked. If the folder cannot be made, the first FileWriter
        // throws and exportFullBackup returns null.
        return File(base, "PrileBex_Backup_${getDateStamp()}").also { if (!it.exists()) it.mkdirs() }
    }

    // ── CSV safe value ────────────────────────────────────────────────────────
    private fun csv(s: String): String =
        if (s.contains(',') || s.contains('"') || s.contains('\n'))
            "\"${s.replace("\"", "\"\"")}\"" else s

    /**
     * Joins the escaped fields with commas and adds no line ending, so every caller appends '\n'
     * itself.
     */
    private fun row(vararg v: String): String = v.joinToString(",") { csv(it) }

    // ── Full backup → ZIP containing 5 CSV files ─────────────────────────────
    fun exportFullBackup(
        context: Context,
        students: List<Student>,
        allMarks: Map<Long, List<Marks>>,
        allAttendance: Map<Long, Attendance?>,
        allFees: Map<Long, Fees?>
    ): File? {
        // One try covers all five files and the ZIP, so any I/O failure anywhere ends in the catch
        // below.
        return try {
            val dir = outDir(context)

            // ─── 1. STUDENTS ──────────────────────────────────────────────
            FileWriter(File(dir, "1_Students.csv")).use { w ->
                w.append(
                    row(
                        "Adm No",
                        "Student Name",
                        "Class",
                        "Section",
                        "Mobile",
                        "Parent Name",
                        "Address",
                        "Registered On"
                    )
                ).append('\n')
                // One row per student, in list order. createdAt is read by Date as epoch
                // milliseconds.
                students.forEach { s ->
                    w.append(
                        row(
                            s.admissionNumber, s.name, s.className, s.section,
                            s.mobileNumber, s.parentName, s.address,
                            SimpleDateFormat(
                                "dd-MM-yyyy",
                                Locale.getDefault()
                            ).format(Date(s.createdAt))
                        )
                    ).append('\n')
                }
            }

            // ─── 2. MARKS ─────────────────────────────────────────────────
            FileWriter(File(dir, "2_Marks.csv")).use { w ->
                w.append(
                    row(
                        "Adm No",
                        "Name",
                        "Class",
                        "Exam Type",
                        "Telugu",
                        "Hindi",
                        "English",
                        "Maths",
                        "Science",
                        "Social",
                        "Total",
                        "Max",
                        "Percentage",
                        "Grade"
                    )
                ).append('\n')
                // Rows follow the students list, so marks stored under ids not in that list are
                // left out here, though the summary still counts them. toInt() truncates, so 47.5
                // becomes "47". The percentage keeps one decimal and the default locale's
                // separator, so 82.36 becomes "82.4%", or "82,4%" in comma locales, which csv()
                // then quotes.
                students.forEach { s ->
                    allMarks[s.id]?.forEach { m ->
                        w.append(
                            row(
                                s.admissionNumber, s.name, "${s.className}-${s.section}",
                                m.examType,
                                m.teluguObtained.toInt().toString(), m.hindiObtained.toInt()
                                    .toString(),
                                m.englishObtained.toInt().toString(),
                                m.mathsObtained.toInt().toString(),
                                m.scienceObtained.toInt().toString(),
                                m.socialObtained.toInt().toString(),
                                m.totalObtained.toInt().toString(), m.totalMax.toInt().toString(),
                                "%.1f%%".format(m.percentage), m.grade
                            )
                        ).append('\n')
                    }
                }
            }

            // ─── 3. ATTENDANCE ────────────────────────────────────────────
            FileWriter(File(dir, "3_Attendance.csv")).use { w ->
                w.append(
                    row(
                        "Adm No",
                        "Name",
                        "Class-Sec",
                        "Working Days",
                        "Present Days",
                        "Absent Days",
                        "Attendance %",
                        "Status"
                    )
                ).append('\n')
                // A missing key and a null value look the same here: 0 days, "-" for the
                // percentage and "No Data" for the status.
                students.forEach { s ->
                    val att = allAttendance[s.id]
                    w.append(
                        row(
                            s.admissionNumber,
                            s.name,
                            "${s.className}-${s.section}",
                            (att?.totalWorkingDays ?: 0).toString(),
                            (att?.presentDays ?: 0).toString(),
                            (att?.absentDays ?: 0).toString(),
                            att?.let { "%.1f%%".format(it.attendancePercentage) } ?: "-",
                            att?.status ?: "No Data"
                        )
                    ).append('\n')
                }
            }

            // ─── 4. FEES ──────────────────────────────────────────────────
            FileWriter(File(dir, "4_Fees.csv")).use { w ->
                w.append(
                    row(
                        "Adm No",
                        "Name",
                        "Class-Sec",
                        "Total Fees",
                        "Discount",
                        "Discount Reason",
                        "Net Payable",
                        "Paid",
                        "Due",
                        "Status"
                    )
                ).append('\n')
                // Amounts are rounded to whole numbers by "%.0f", so 1250.6 becomes "1251". A null
                // fee record gives zeros, an empty reason and "No Data".
                students.forEach { s ->
                    val f = allFees[s.id]
                    w.append(
                        row(
                            s.admissionNumber, s.name, "${s.className}-${s.section}",
                            "%.0f".format(f?.totalFees ?: 0.0),
                            "%.0f".format(f?.discountAmount ?: 0.0),
                            f?.discountReason ?: "",
                            "%.0f".format(f?.feeAfterDiscount ?: 0.0),
                            "%.0f".format(f?.paidAmount ?: 0.0),
                            "%.0f".format(f?.dueAmount ?: 0.0),
                            f?.status ?: "No Data"
                        )
                    ).append('\n')
                }
            }

            // ─── 5. SUMMARY ───────────────────────────────────────────────
            FileWriter(File(dir, "5_Summary.csv")).use { w ->
                w.append(row("Label", "Value")).append('\n')
                // The timestamp contains a comma, so this value is written quoted.
                w.append(row("Report Generated", getTimeStamp())).append('\n')
                w.append(row("Total Students", students.size.toString())).append('\n')
                // className is a string, so sorting is lexical: classes 8, 9 and 10 come out as
                // "10 | 8 | 9".
                w.append(row("Classes", students.map { it.className }.distinct().sorted().joinToString(" | "))).append('\n')
                // Sums over every map value, including ids absent from the students list. Null
                // records add 0.
                w.append(row("Total Fees Collected", "Rs.${"%.0f".format(allFees.values.sumOf { it?.paidAmount ?: 0.0 })}")).append('\n')
                w.append(row("Total Fees Due", "Rs.${"%.0f".format(allFees.values.sumOf { it?.dueAmount ?: 0.0 })}")).append('\n')
                w.append(row("Total Discount Given", "Rs.${"%.0f".format(allFees.values.sumOf { it?.discountAmount ?: 0.0 })}")).append('\n')
                // This count and the next are independent: a record with isPaid true and a
                // positive due is counted in both, and one with neither is counted in none.
                w.append(row("Fees Paid Students", allFees.values.count { it != null && it.isPaid }.toString())).append('\n')
                w.append(row("Fees Pending Students", allFees.values.count { (it?.dueAmount ?: 0.0) > 0.0 }.toString())).append('\n')

                // Merges the marks lists of all students into one list of exam records.
                val mks = allMarks.values.flatten()
                // average() of an empty list gives NaN, so this whole block is skipped when there
                // are no marks.
                if (mks.isNotEmpty()) {
                    w.append(row("Total Exam Records", mks.size.toString())).append('\n')
                    w.append(row("Overall Average %", "%.1f%%".format(mks.map { it.percentage }.average()))).append('\n')
                    // The pass and fail counts split at exactly 50, so together they cover every
                    // record.
                    w.append(row("Passed (>=50%)", mks.count { it.percentage >= 50f }.toString())).append('\n')
                    w.append(row("Failed (<50%)", mks.count { it.percentage < 50f }.toString())).append('\n')
                }

                // Null attendance entries are dropped before averaging, so students without data
                // do not pull the average toward zero.
                val atts = allAttendance.values.filterNotNull()
                if (atts.isNotEmpty()) {
                    w.append(row("Avg Attendance %", "%.1f%%".format(atts.map { it.attendancePercentage }.average()))).append('\n')
                    w.append(row("Excellent (>=90%)", atts.count { it.attendancePercentage >= 90f }.toString())).append('\n')
                    // The three bands split at 90 and 75, so each record falls in exactly one:
                    // 89.9 is Good and 74.9 is Poor.
                    w.append(row("Good (75-89%)", atts.count { it.attendancePercentage >= 75f && it.attendancePercentage < 90f }.toString())).append('\n')
                    w.append(row("Poor (<75%)", atts.count { it.attendancePercentage < 75f }.toString())).append('\n')
                }
            }

            // ─── ZIP all 5 CSVs ───────────────────────────────────────────
            val zipFile = File(
                (context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
                    ?: context.filesDir),
                "PrileBex_Backup_${getDateStamp()}.zip"
            )
            // The ZIP is created next to the dated folder, in the same base directory, and uses
            // the same date stamp.
            ZipOutputStream(BufferedOutputStream(FileOutputStream(zipFile))).use { zos ->
                dir.listFiles()?.sortedBy { it.name }?.forEach { csv ->
                    zos.putNextEntry(ZipEntry(csv.name))
                    // Streams the CSV bytes into the entry opened just above.
                    FileInputStream(csv).use { it.copyTo(zos) }
                    // Each entry is closed before the next putNextEntry, so every file stays a
                    // separate archive member.
                    zos.closeEntry()
                }
            }
            // Runs only after the ZIP stream has closed, leaving the ZIP as the only output.
            dir.deleteRecursively()
            zipFile
        } catch (e: Exception) {
            // The failure is printed, not rethrown, and callers see only a null File.
            e.printStackTrace(); null
        }
    }
}
