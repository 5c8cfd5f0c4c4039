/*
 * Sits between callers and eight DAOs covering students, marks, attendance, fees, payments,
 * notices, fee instalments and extra-curricular entries, mostly passing calls straight through as
 * LiveData queries or suspend functions. Several save methods look up an existing row by a natural
 * key and write the new value under that row's id, so one student keeps a single row per exam,
 * month, fee record or academic year. Attendance keeps a per-student summary row that is either
 * rebuilt from monthly totals or adjusted in place by daily marks. Fees have paidAmount reset to
 * the sum of stored payments after each payment is added or deleted. Receipt numbers, birthday
 * lists, class rankings and equal-split instalment plans are derived here from stored rows.
 */
package com.prilebex.sms.data.repository

import androidx.lifecycle.LiveData
import com.prilebex.sms.data.dao.AttendanceDao
import com.prilebex.sms.data.dao.ExtraCurricularDao
import com.prilebex.sms.data.dao.FeeInstalmentDao
import com.prilebex.sms.data.dao.FeesDao
import com.prilebex.sms.data.dao.MarksDao
import com.prilebex.sms.data.dao.NoticeDao
import com.prilebex.sms.data.dao.PaymentDao
import com.prilebex.sms.data.dao.StudentDao
import com.prilebex.sms.data.entities.Attendance
import com.prilebex.sms.data.entities.AttendanceRecord
import com.prilebex.sms.data.entities.ExtraCurricular
import com.prilebex.sms.data.entities.FeeInstalment
import com.prilebex.sms.data.entities.Fees
import com.prilebex.sms.data.entities.Marks
import com.prilebex.sms.data.entities.MonthlyAttendance
import com.prilebex.sms.data.entities.Notice
import com.prilebex.sms.data.entities.PaymentRecord
import com.prilebex.sms.data.entities.Student
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class StudentRepository(
    private val studentDao: StudentDao,
    private val marksDao: MarksDao,
    private val attendanceDao: AttendanceDao,
    private val feesDao: FeesDao,
    private val paymentDao: PaymentDao,
    private val noticeDao: NoticeDao,
    private val feeInstalmentDao: FeeInstalmentDao,
    private val extraCurricularDao: ExtraCurricularDao
) {

    // ── Students ──────────────────────────────────────────────────────────
    val allStudents: LiveData<List<Student>>               = studentDao.getAllStudents()
    val studentCount: LiveData<Int>                        = studentDao.getStudentCount()
    val allClasses: LiveData<List<String>>                 = studentDao.getAllClasses()
    suspend fun insertStudent(student: Student): Long      = studentDao.insertStudent(student)
    suspend fun updateStudent(student: Student)            = studentDao.updateStudent(student)
    suspend fun deleteStudent(student: Student)            = studentDao.deleteStudent(student)
    fun getStudentById(id: Long): LiveData<Student?>       = studentDao.getStudentById(id)
    suspend fun getStudentByIdSync(id: Long): Student?     = studentDao.getStudentByIdSync(id)
    fun searchStudents(q: String): LiveData<List<Student>> = studentDao.searchStudents(q)
    suspend fun getStudentByAdmissionNo(no: String): Student? = studentDao.getStudentByAdmissionNo(no)
    suspend fun getAllStudentsSync(): List<Student>        = studentDao.getAllStudentsSync()
    suspend fun getAllClassesSync(): List<String>           = studentDao.getAllClassesSync()
    fun getStudentsByClass(cls: String): LiveData<List<Student>> =
        studentDao.getStudentsByClass(cls)
    suspend fun getStudentsByClassSync(cls: String): List<Student> =
        studentDao.getStudentsByClassSync(cls)

    // ── Marks ─────────────────────────────────────────────────────────────
    fun getMarksByStudent(studentId: Long): LiveData<List<Marks>> =
        marksDao.getMarksByStudent(studentId)
    fun getLatestMarksLive(studentId: Long): LiveData<Marks?> =
        marksDao.getLatestMarksLive(studentId)
    suspend fun getMarksByStudentSync(studentId: Long): List<Marks> =
        marksDao.getMarksByStudentSync(studentId)
    suspend fun getAllMarksSync(): List<Marks>             = marksDao.getAllMarksSync()
    suspend fun getLatestMarks(studentId: Long): Marks?   = marksDao.getLatestMarks(studentId)

    suspend fun getMarksByExam(studentId: Long, examType: String): Marks? =
        marksDao.getMarksByStudentAndExam(studentId, examType)

    /**
     * Keyed on student and exam type: an existing row for that pair is overwritten under its own
     * id, so the id carried by the caller's marks is ignored on update; otherwise the marks are
     * inserted as given.
     */
    suspend fun saveMarks(marks: Marks) {
        val existing = marksDao.getMarksByStudentAndExam(marks.studentId, marks.examType)
        if (existing != null) marksDao.updateMarks(marks.copy(id = existing.id))
        else marksDao.insertMarks(marks)
    }

    // ── Attendance ────────────────────────────────────────────────────────
    fun getAttendanceByStudent(studentId: Long): LiveData<Attendance?> =
        attendanceDao.getAttendanceByStudent(studentId)
    fun getMonthlyAttendance(studentId: Long): LiveData<List<MonthlyAttendance>> =
        attendanceDao.getMonthlyByStudent(studentId)
    fun getAttendanceRecords(studentId: Long): LiveData<List<AttendanceRecord>> =
        attendanceDao.getRecordsByStudent(studentId)
    suspend fun getAttendanceSync(studentId: Long): Attendance? =
        attendanceDao.getAttendanceByStudentSync(studentId)

    /** Save or update monthly attendance and recalculate the overall totals */
    suspend fun saveMonthlyAttendance(m: MonthlyAttendance) {
        // Same lookup-then-write on student and monthYear; recalcOverall has to run after the
        // write so the summary includes this month's figures.
        val exist = attendanceDao.getMonthlyByStudentAndMonth(m.studentId, m.monthYear)
        if (exist != null) attendanceDao.updateMonthly(m.copy(id = exist.id))
        else attendanceDao.insertMonthly(m)
        recalcOverall(m.studentId)
    }

    suspend fun deleteMonthlyAttendance(studentId: Long, monthYear: String) {
        attendanceDao.deleteMonthly(studentId, monthYear)
        // Recalculating after the delete drops the removed month from the summary; with no months
        // left, the sums come back null and are stored as zero.
        recalcOverall(studentId)
    }

    /**
     * Rebuilds the summary from the sums over all monthly rows, replacing whatever markAttendance
     * had added day by day. For example, months of 22/20 and 20/18 give 42 working days and 38
     * present days.
     */
    private suspend fun recalcOverall(studentId: Long) {
        val total   = attendanceDao.getTotalWorkingDays(studentId) ?: 0
        val present = attendanceDao.getTotalPresentDays(studentId) ?: 0
        val existing = attendanceDao.getAttendanceByStudentSync(studentId)
        val updated  = Attendance(existing?.id ?: 0, studentId, total, present)
        if (existing != null) attendanceDao.updateAttendance(updated)
        else attendanceDao.insertAttendance(updated)
    }

    /** Per-day attendance mark */
    suspend fun markAttendance(studentId: Long, date: String, isPresent: Boolean) {
        val rec = AttendanceRecord(studentId = studentId, date = date, isPresent = isPresent)
        val existing = attendanceDao.getRecordByDate(studentId, date)
        // If the date is already marked, the record is rewritten under its old id and only
        // presentDays is adjusted when the mark flips. Each date therefore adds at most one working day.
        if (existing != null) {
            attendanceDao.insertRecord(rec.copy(id = existing.id))
            // A flip from absent to present adds one present day and the reverse removes one;
            // totalWorkingDays is unchanged. If there is no summary row yet, nothing is adjusted.
            if (existing.isPresent != isPresent) attendanceDao.getAttendanceByStudentSync(studentId)?.let {
                attendanceDao.updateAttendance(it.copy(
                    presentDays = it.presentDays + if (isPresent) 1 else -1))
            }
            return
        }
        // A new date adds one working day, plus one present day if marked present, so a summary of
        // 40/35 becomes 41/36 for a present mark or 41/35 for an absent one. Monthly rows are not
        // touched, so the next recalcOverall replaces these counts with the monthly sums.
        attendanceDao.insertRecord(rec)
        val att = attendanceDao.getAttendanceByStudentSync(studentId)
        if (att != null) {
            attendanceDao.updateAttendance(att.copy(
                totalWorkingDays = att.totalWorkingDays + 1,
                presentDays      = att.presentDays + if (isPresent) 1 else 0
            ))
        } else {
            // The first mark for a student with no summary row creates one with a single working
            // day.
            attendanceDao.insertAttendance(
                Attendance(studentId = studentId, totalWorkingDays = 1,
                    presentDays = if (isPresent) 1 else 0))
        }
    }

    // ── Fees ──────────────────────────────────────────────────────────────
    fun getFeesByStudent(studentId: Long): LiveData<Fees?> =
        feesDao.getFeesByStudent(studentId)
    val pendingFeesCount: LiveData<Int>                          = feesDao.getPendingFeesCount()
    val totalDueAmount:   LiveData<Double?>                      = feesDao.getTotalDueAmount()
    /**
     * One fee row per student: an existing row is replaced under its id. The caller's paidAmount
     * is written as given, so it can differ from the payment total until the next addPayment or
     * deletePayment.
     */
    suspend fun saveFees(fees: Fees) {
        val ex = feesDao.getFeesByStudentSync(fees.studentId)
        if (ex != null) feesDao.updateFees(fees.copy(id = ex.id))
        else feesDao.insertFees(fees)
    }
    suspend fun getFeesSync(studentId: Long): Fees?             = feesDao.getFeesByStudentSync(studentId)
    suspend fun getAllFeesSync(): List<Fees>                    = feesDao.getAllFeesSync()
    suspend fun getPendingFeesByClass(cls: String): List<Fees> = feesDao.getPendingFeesByClass(cls)
    suspend fun getPaidFeesByClass(cls: String): List<Fees>    = feesDao.getPaidFeesByClass(cls)
    suspend fun getFeesByClass(cls: String): List<Fees>        = feesDao.getFeesByClass(cls)

    // ── Payments ──────────────────────────────────────────────────────────
    fun getPaymentsByStudent(studentId: Long): LiveData<List<PaymentRecord>> =
        paymentDao.getPaymentsByStudent(studentId)

    suspend fun addPayment(studentId: Long, amount: Double, mode: String,
                           ref: String, notes: String): PaymentRecord {
        // The receipt number is taken before the insert, so it is the highest stored receipt
        // number plus one.
        val rNo = generateReceiptNumber()
        val p = PaymentRecord(studentId = studentId, receiptNumber = rNo,
            amount = amount, paymentMode = mode, referenceNumber = ref, notes = notes)
        paymentDao.insertPayment(p)
        // paidAmount is set to the sum of all the student's stored payments rather than
        // incremented. If the student has no fee row, the payment is still kept but nothing is
        // updated.
        val total = paymentDao.getTotalPaidByStudent(studentId) ?: 0.0
        feesDao.getFeesByStudentSync(studentId)?.let {
            feesDao.updateFees(it.copy(paidAmount = total))
        }
        // Returns the record as built here; the insert's result is not read.
        return p
    }

    suspend fun deletePayment(payment: PaymentRecord) {
        paymentDao.deletePayment(payment)
        // Recomputed from the payments that remain after the delete; this is zero when none are
        // left.
        val total = paymentDao.getTotalPaidByStudent(payment.studentId) ?: 0.0
        feesDao.getFeesByStudentSync(payment.studentId)?.let {
            feesDao.updateFees(it.copy(paidAmount = total))
        }
    }

    suspend fun getPaymentsByStudentSync(studentId: Long): List<PaymentRecord> =
        paymentDao.getPaymentsByStudentSync(studentId)

    private suspend fun generateReceiptNumber(): String {
        // The prefix uses the current year at generation time. Only the part after the last hyphen
        // is read back from stored receipts.
        val year  = SimpleDateFormat("yyyy", Locale.getDefault())
            .format(Date())
        // One above the highest number among the stored receipts of every year, so the number
        // does not restart each year and a deleted payment can't make it repeat one still stored.
        // With "CMS-<year>-0041" the highest, this gives "CMS-<year>-0042". Numbers above 9999
        // are not cut to four digits.
        val count = (paymentDao.getAllPaymentsSync()
            .maxOfOrNull { it.receiptNumber.substringAfterLast('-').toIntOrNull() ?: 0 } ?: 0) + 1
        // padStart only pads short numbers, so 7 becomes "0007".
        return "CMS-$year-${count.toString().padStart(4, '0')}"
    }

    // ── Birthdays ─────────────────────────────────────────────────────────
    /** Returns students whose birthday is today */
    suspend fun getTodaysBirthdays(): List<Student> {
        // Filters the students the DAO returns with a date of birth, using each student's own
        // isBirthdayToday check.
        return studentDao.getAllWithDob().filter { it.isBirthdayToday() }
    }

    /** Returns students whose birthday is in the next [days] days */
    suspend fun getUpcomingBirthdays(days: Int = 7): List<Student> {
        val cal = Calendar.getInstance()
        return studentDao.getAllWithDob().filter { student ->
            if (student.dateOfBirth.isBlank()) false
            else {
                try {
                    // The date of birth is read as day/month/... split on slashes. A blank value,
                    // too few parts or non-numeric parts leaves the student out, through the
                    // catch.
                    val parts = student.dateOfBirth.split("/")
                    val bDay = parts[0].toInt(); val bMon = parts[1].toInt()
                    val todayY = cal.get(Calendar.YEAR)
                    // Built from getInstance, so it keeps the current time of day and the
                    // difference is in whole days. A birthday already passed this year wraps to
                    // next year.
                    val bdCal = Calendar.getInstance().apply {
                        set(todayY, bMon - 1, bDay)
                    }
                    if (bdCal.timeInMillis < cal.timeInMillis) bdCal.add(Calendar.YEAR, 1)
                    // Truncating division by the milliseconds in a day. With today 10 March, a
                    // birthday on 15 March gives 5, which is within the default 0..7. A birthday
                    // on 8 March has already passed, so it wraps to next year, gives about 363 and
                    // is excluded. A birthday today gives 0.
                    val diffDays = ((bdCal.timeInMillis - cal.timeInMillis) / 86400000).toInt()
                    diffDays in 0..days
                } catch (e: Exception) { false }
            }
        }.sortedBy { run {
            val p = it.dateOfBirth.split("/")
            p[1].toInt() * 100 + p[0].toInt()
        }}
    }

    // ── Class Ranking ─────────────────────────────────────────────────────
    data class StudentRank(val student: Student, val marks: Marks, val rank: Int)

    /**
     * Students with no marks for the given exam are left out. The rest are ordered by percentage
     * from high to low, and ranks are list positions from 1. Equal percentages therefore get
     * different consecutive ranks, with ties kept in the order the class query returned them,
     * since the sort is stable.
     */
    suspend fun getClassRankings(className: String, examType: String): List<StudentRank> {
        val students = studentDao.getStudentsByClassSync(className)
        return students.mapNotNull { s ->
            val m = marksDao.getMarksByStudentAndExam(s.id, examType)
            if (m != null) Pair(s, m) else null
        }.sortedByDescending { (_, m) -> m.percentage }
         .mapIndexed { idx, (s, m) -> StudentRank(s, m, idx + 1) }
    }

    // ── Notices ───────────────────────────────────────────────────────────
    fun getAllNotices(): LiveData<List<Notice>> = noticeDao.getAllNotices()
    val noticeCount: LiveData<Int>              = noticeDao.getNoticeCount()
    suspend fun insertNotice(notice: Notice) = noticeDao.insert(notice)
    suspend fun updateNotice(notice: Notice) = noticeDao.update(notice)
    suspend fun deleteNotice(notice: Notice) = noticeDao.delete(notice)
    suspend fun getAllNoticesSync(): List<Notice> = noticeDao.getAllNoticesSync()

    // ── Fee Instalments ───────────────────────────────────────────────────
    fun getInstalmentsByStudent(studentId: Long): LiveData<List<FeeInstalment>> =
        feeInstalmentDao.getByStudent(studentId)
    suspend fun getInstalmentsByStudentSync(studentId: Long): List<FeeInstalment> =
        feeInstalmentDao.getByStudentSync(studentId)
    /**
     * Plain insert with no existing-row lookup, unlike the keyed save methods.
     */
    suspend fun saveInstalment(inst: FeeInstalment) = feeInstalmentDao.insert(inst)
    suspend fun updateInstalment(inst: FeeInstalment) = feeInstalmentDao.update(inst)
    suspend fun deleteInstalment(inst: FeeInstalment) = feeInstalmentDao.delete(inst)
    suspend fun deleteAllInstalments(studentId: Long) = feeInstalmentDao.deleteAllForStudent(studentId)

    /** Auto-generate instalments for a student with equal splits */
    suspend fun createInstalmentPlan(
        studentId: Long, totalAmount: Double, count: Int,
        labels: List<String>, dueDates: List<String>
    ) {
        // Every existing instalment for the student is removed first, so the plan replaces the old
        // one. Each amount is totalAmount/count with no rounding: 30000 over 3 gives 10000 each,
        // and 10000 over 3 gives 3333.33… each. The number of rows follows labels rather than
        // count, and a label without a matching due date gets an empty dueDate.
        feeInstalmentDao.deleteAllForStudent(studentId)
        val each = totalAmount / count
        labels.forEachIndexed { i, label ->
            feeInstalmentDao.insert(FeeInstalment(
                studentId = studentId, instalmentNumber = i + 1,
                label = label, amount = each,
                dueDate = dueDates.getOrElse(i) { "" }
            ))
        }
    }

    // ── Extra Curricular ──────────────────────────────────────────────────
    fun getExtraCurricularByStudent(studentId: Long): LiveData<List<ExtraCurricular>> =
        extraCurricularDao.getByStudent(studentId)
    suspend fun getExtraCurricularByStudentSync(studentId: Long): List<ExtraCurricular> =
        extraCurricularDao.getByStudentSync(studentId)
    suspend fun saveExtraCurricular(ec: ExtraCurricular) {
        // One entry per student per academic year: an existing one is overwritten under its id,
        // and otherwise the entry is inserted.
        val existing = extraCurricularDao.getByStudentAndYear(ec.studentId, ec.academicYear)
        if (existing != null) extraCurricularDao.update(ec.copy(id = existing.id))
        else extraCurricularDao.insert(ec)
    }
    suspend fun deleteExtraCurricular(ec: ExtraCurricular) = extraCurricularDao.delete(ec)
}
