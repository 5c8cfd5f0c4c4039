/*
 * Turns the school backend's HTTP API into the entities and LiveData that the app's screens
 * observe. Reads call ApiClient.service and map the DTOs in body().data to entities. Most reads
 * log any exception and return an empty list or null, so a failure looks the same as having no
 * data. Writes build a request object and throw an Exception with the body's error text when the
 * HTTP call fails or the body's success flag is not true. The one shared state is the student list
 * in a MutableLiveData. refreshStudents replaces it, and every student write calls refreshStudents
 * after it succeeds. The other LiveData getters wrap a single suspend fetch in liveData and are
 * not told about later writes.
 */
package com.prilebex.sms.firebase

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.data.entities.Marks
import com.prilebex.sms.data.entities.Student
import com.prilebex.sms.api.CreateStudentRequest
import com.prilebex.sms.api.DeleteStudentRequest
import com.prilebex.sms.api.UpdateStudentRequest
import com.prilebex.sms.api.StudentDto
import com.prilebex.sms.api.DeleteMonthlyAttendanceRequest
import com.prilebex.sms.api.MarksDto
import com.prilebex.sms.api.SaveMarksRequest
import com.prilebex.sms.api.SaveMonthlyAttendanceRequest
import com.prilebex.sms.data.entities.MonthlyAttendance
import com.prilebex.sms.api.MonthlyAttendanceDto
import com.prilebex.sms.api.SaveFeesRequest
import com.prilebex.sms.data.entities.Attendance
import com.prilebex.sms.data.entities.Fees
import com.prilebex.sms.api.CreatePaymentRequest
import com.prilebex.sms.api.DeletePaymentRequest
import com.prilebex.sms.api.FeeDto
import com.prilebex.sms.api.PaymentDto
import com.prilebex.sms.data.entities.PaymentRecord
import com.prilebex.sms.api.CreateNoticeRequest
import com.prilebex.sms.api.UpdateNoticeRequest
import com.prilebex.sms.data.entities.Notice
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.prilebex.sms.api.DeleteInstalmentRequest
import com.prilebex.sms.api.DeleteNoticeRequest
import com.prilebex.sms.api.NoticeDto
import com.prilebex.sms.data.entities.FeeInstalment
import com.prilebex.sms.api.CreateInstalmentPlanRequest
import com.prilebex.sms.api.ExtraCurricularDto
import com.prilebex.sms.api.InstalmentDto
import com.prilebex.sms.api.SaveExtraCurricularRequest
import com.prilebex.sms.api.SaveInstalmentRequest
import com.prilebex.sms.data.entities.ExtraCurricular
import java.text.SimpleDateFormat
import java.util.Locale

// The AppRepository class: its cached student and marks state, the live
// data exposed to the UI, and the operations that refresh, insert, update, delete and
// look up students, marks, attendance, fees, payments, notices and instalments.
class AppRepository {

    private val fb = FirebaseRepository

    // =========================================================
    // STUDENT OPERATIONS
    // =========================================================

    // In-memory cache, refreshed from the backend (see refreshStudents()). Every
    // student LiveData below is derived from this same cache.
    private val _studentsCache = MutableLiveData<List<Student>>(emptyList())
    /**
     * Read-only view of the cache, so screens can observe the list but cannot replace it.
     */
    val allStudents: LiveData<List<Student>> = _studentsCache
    /**
     * Before the first successful refresh the cache holds emptyList(), so this reads 0.
     */
    val studentCount: LiveData<Int> = _studentsCache.map { it.size }
    /**
     * Sorts class names as strings, so ["5", "10", "5"] becomes ["10", "5"].
     */
    val allClasses: LiveData<List<String>> = _studentsCache.map { list ->
        list.map { it.className }.distinct().sorted()
    }

    /** Fetches the full student list from the backend and updates the cache. */
    suspend fun refreshStudents() {
        try {
            // Called with no class argument, so it asks for every student; compare
            // getStudentsByClassSync.
            val response = ApiClient.service.getStudents()
            // A null body or data leaves the cache as it was. The list is set on the main thread
            // before this returns, so getStudentByIdSync and getAllStudentsSync see it at once.
            response.body()?.data?.let { dtos ->
                val list = dtos.map { it.toStudent() }
                withContext(Dispatchers.Main.immediate) { _studentsCache.value = list }
            }
        } catch (e: Exception) {
            // The exception is not rethrown. A failed refresh keeps the previous list, and a
            // caller such as insertStudent still returns normally after its write succeeded.
            Log.e("AppRepository", "refreshStudents failed: ${e.message}")
        }
    }

    /**
     * Returns the new student's id, read from body.data as a map with an "id" key. If the key is
     * missing or its value is not a Number, it returns 0L.
     */
    suspend fun insertStudent(student: Student): Long {
        val response = ApiClient.service.createStudent(student.toCreateRequest())
        val body = response.body()
        // All three checks are needed: an HTTP 2xx can still carry success = false, and a null
        // body means there is no error text to report.
        if (!response.isSuccessful || body == null || !body.success) {
            throw Exception(body?.error ?: "Failed to add student (HTTP ${response.code()})")
        }
        refreshStudents()   // show the new student in lists immediately
        // The unchecked "as Map" throws ClassCastException if data is non-null but not a map. The
        // "as? Number" on the id yields null instead of throwing.
        val newId = (body.data as Map<*, *>?)?.get("id") as? Number
        return newId?.toLong() ?: 0L
    }

    /**
     * The id is sent as an Int. Long.toInt keeps only the low 32 bits, so ids above Int.MAX_VALUE
     * would not reach the backend intact.
     */
    suspend fun updateStudent(student: Student) {
        val response = ApiClient.service.updateStudent(student.toUpdateRequest())
        val body = response.body()
        if (!response.isSuccessful || body == null || !body.success) {
            throw Exception(body?.error ?: "Failed to update student (HTTP ${response.code()})")
        }
        refreshStudents()
    }

    /**
     * Deletes by id only; the other fields of the passed Student are ignored.
     */
    suspend fun deleteStudent(student: Student) {
        val response = ApiClient.service.deleteStudent(DeleteStudentRequest(student.id.toInt()))
        val body = response.body()
        if (!response.isSuccessful || body == null || !body.success) {
            throw Exception(body?.error ?: "Failed to delete student (HTTP ${response.code()})")
        }
        refreshStudents()
    }

    /**
     * Re-emits every time the cache is replaced. It emits null while the id is absent, including
     * before the first refresh.
     */
    fun getStudentById(id: Long): LiveData<Student?> = _studentsCache.map { list ->
        list.firstOrNull { it.id == id }
    }

    /**
     * Reads only the cache and makes no network call. It returns null until refreshStudents has
     * filled the list.
     */
    suspend fun getStudentByIdSync(id: Long): Student? =
        _studentsCache.value?.firstOrNull { it.id == id }

    /**
     * A blank query returns the whole list. Name and admission number match case-insensitively as
     * substrings, while the mobile number match is case-sensitive. E.g. "ra" matches "Ravi".
     */
    fun searchStudents(q: String): LiveData<List<Student>> = _studentsCache.map { list ->
        if (q.isBlank()) list
        else list.filter { s ->
            s.name.contains(q, ignoreCase = true) ||
            s.admissionNumber.contains(q, ignoreCase = true) ||
            (s.mobileNumber.contains(q))
        }
    }

    /**
     * Fetches the full list fresh, bypassing the cache and leaving it unchanged. It needs an
     * exact, case-sensitive admission-number match, and returns null for a blank input, no match
     * or any error.
     */
    suspend fun getStudentByAdmissionNo(admNo: String): Student? {
        if (admNo.isBlank()) return null
        return try {
            ApiClient.service.getStudents().body()?.data
                ?.map { it.toStudent() }
                ?.firstOrNull { it.admissionNumber == admNo }
        } catch (e: Exception) { null }
    }

    // =========================================================
    // MARKS OPERATIONS
    // =========================================================

    // In-memory cache for marks.
    private val _allMarksCache = MutableLiveData<List<Marks>>(emptyList())

    // Dashboard stats: pending fees count, total amount due and notice count.
    val pendingFeesCount: LiveData<Int> get() = liveData { emit(getFeesSummary().first) }
    /**
     * Each of these stats runs its own query once, when first observed; each read of the two fee
     * stats builds a new one, so every screen that opens asks anew.
     */
    val totalDueAmount: LiveData<Double> get() = liveData { emit(getFeesSummary().second) }
    /**
     * Unlike the fee getters, this is a field built once, so every observer shares one LiveData. A
     * failed fetch shows 0.
     */
    val noticeCount: LiveData<Int> = liveData { emit(getAllNoticesSync().size) }

    // ── Sync accessors (suspend) ────────────────────────────────────────────

    suspend fun getAllStudentsSync(): List<Student> {
        // Refreshes first so the result is current. If the refresh fails, it returns whatever the
        // cache held before.
        refreshStudents()
        return _studentsCache.value ?: emptyList()
    }

    /**
     * Same result as allClasses, but taken from a fresh fetch instead of the observed cache.
     */
    suspend fun getAllClassesSync(): List<String> {
        val students = getAllStudentsSync()
        return students.map { it.className }.distinct().sorted()
    }

    // ── LiveData student queries ────────────────────────────────────────────

    fun getStudentsByClass(cls: String): LiveData<List<Student>> =
        _studentsCache.map { list -> list.filter { it.className == cls } }

    /**
     * The backend filters by class, and the result is not cached. An error returns an empty list,
     * so callers cannot tell a failure from an empty class.
     */
    suspend fun getStudentsByClassSync(cls: String): List<Student> {
        return try {
            val response = ApiClient.service.getStudents(cls)
            response.body()?.data?.map { it.toStudent() } ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    // ── Marks queries ───────────────────────────────────────────────────────

    fun getMarksByStudent(studentId: Long): LiveData<List<Marks>> = liveData {
        // Emits once. After saveMarks, a new call is needed to see the change.
        emit(getMarksByStudentSync(studentId))
    }

    fun getLatestMarksLive(studentId: Long): LiveData<Marks?> = liveData {
        emit(getLatestMarks(studentId))
    }

    /**
     * studentId goes through toInt, like every other id sent to the API.
     */
    suspend fun getMarksByStudentSync(studentId: Long): List<Marks> {
        return try {
            val response = ApiClient.service.getMarksByStudent(studentId.toInt())
            response.body()?.data?.map { it.toMarks() } ?: emptyList()
        } catch (e: Exception) {
            Log.e("AppRepository", "getMarksByStudentSync failed: ${e.message}")
            emptyList()
        }
    }

    /**
     * Fetches marks for all students in one call; an empty list means either no marks or an error.
     */
    suspend fun getAllMarksSync(): List<Marks> {
        return try {
            val response = ApiClient.service.getAllMarks()
            response.body()?.data?.map { it.toMarks() } ?: emptyList()
        } catch (e: Exception) {
            Log.e("AppRepository", "getAllMarksSync failed: ${e.message}")
            emptyList()
        }
    }

    // ── API response to Entity conversions ──────────────────────────────────

    private fun StudentDto.toStudent(): Student = Student(
        id = id.toLong(), name = name, admissionNumber = admissionNumber,
        className = className, section = section, mobileNumber = mobileNumber,
        parentName = parentName, address = address,
        dateOfBirth = dateOfBirth, gender = gender
    )

    /**
     * The arguments are positional, so their order must match the constructor. Note that
     * parentName comes before mobileNumber here, unlike in Student; swapping two String fields
     * would still compile.
     */
    private fun Student.toCreateRequest(): CreateStudentRequest =
        CreateStudentRequest(name, admissionNumber, className, section, parentName, mobileNumber, address, dateOfBirth, gender)

    /**
     * Same positional order as toCreateRequest, with the id first.
     */
    private fun Student.toUpdateRequest(): UpdateStudentRequest =
        UpdateStudentRequest(id.toInt(), name, admissionNumber, className, section, parentName, mobileNumber, address, dateOfBirth, gender)

    /**
     * Picks the record whose updatedAt is greatest by that type's natural ordering. It returns
     * null when the student has no marks or the fetch failed.
     */
    suspend fun getLatestMarks(studentId: Long): Marks? {
        val list = getMarksByStudentSync(studentId)
        return list.maxByOrNull { it.updatedAt }
    }

    /** Load existing marks for a specific student + exam type. Returns null if not found. */
    suspend fun getMarksByExam(studentId: Long, examType: String): Marks? {
        return try {
            // The examType argument narrows the server query, and only the first returned record
            // is used.
            val resp = ApiClient.service.getMarksByStudent(studentId.toInt(), examType)
            resp.body()?.data?.firstOrNull()?.toMarks()
        } catch (_: Exception) { null }
    }

    /**
     * Sends no id, only studentId and examType with the subject scores. It refreshes nothing, so
     * LiveData that already emitted marks stays stale.
     */
    suspend fun saveMarks(marks: Marks) {
        val response = ApiClient.service.saveMarks(marks.toSaveRequest())
        val body = response.body()
        // "success != true" treats a null body the same as success = false.
        if (!response.isSuccessful || body?.success != true) {
            throw Exception(body?.error ?: "Failed to save marks (HTTP ${response.code()})")
        }
    }

    /**
     * updatedAt is copied as given; getLatestMarks relies on it for ordering.
     */
    private fun MarksDto.toMarks() = Marks(
        id = id.toLong(), studentId = studentId.toLong(), examType = examType,
        teluguObtained = teluguObtained, teluguMax = teluguMax,
        hindiObtained = hindiObtained, hindiMax = hindiMax,
        englishObtained = englishObtained, englishMax = englishMax,
        mathsObtained = mathsObtained, mathsMax = mathsMax,
        scienceObtained = scienceObtained, scienceMax = scienceMax,
        socialObtained = socialObtained, socialMax = socialMax,
        updatedAt = updatedAt
    )

    /**
     * Leaves out id and updatedAt, which the request does not carry.
     */
    private fun Marks.toSaveRequest() = SaveMarksRequest(
        studentId = studentId.toInt(),
        examType = examType,
        teluguObtained = teluguObtained, teluguMax = teluguMax,
        hindiObtained = hindiObtained, hindiMax = hindiMax,
        englishObtained = englishObtained, englishMax = englishMax,
        mathsObtained = mathsObtained, mathsMax = mathsMax,
        scienceObtained = scienceObtained, scienceMax = scienceMax,
        socialObtained = socialObtained, socialMax = socialMax
    )

    // ── Monthly Attendance ───────────────────────────────────────────────────

    fun getMonthlyAttendance(studentId: Long): LiveData<List<MonthlyAttendance>> =
        liveData { emit(getMonthlyAttendanceSync(studentId)) }

    /**
     * absentDays is not sent; only workingDays and presentDays go to the backend.
     */
    suspend fun saveMonthlyAttendance(m: MonthlyAttendance) {
        val response = ApiClient.service.saveMonthlyAttendance(
            SaveMonthlyAttendanceRequest(
                studentId = m.studentId.toInt(),
                monthYear = m.monthYear,
                monthName = m.monthName,
                workingDays = m.workingDays,
                presentDays = m.presentDays,
                remarks = m.remarks
            )
        )
        val body = response.body()
        // A null body fails this check because null != true.
        if (!response.isSuccessful || body?.success != true) {
            throw Exception(body?.error ?: "Failed to save attendance (HTTP ${response.code()})")
        }
    }

    /**
     * A record is identified by studentId plus monthYear, not by its own id. The error message
     * here has no HTTP code.
     */
    suspend fun deleteMonthlyAttendance(studentId: Long, monthYear: String) {
        val response = ApiClient.service.deleteMonthlyAttendance(
            DeleteMonthlyAttendanceRequest(studentId = studentId.toInt(), monthYear = monthYear)
        )
        val body = response.body()
        if (!response.isSuccessful || body?.success != true) {
            throw Exception(body?.error ?: "Failed to delete attendance record")
        }
    }


    // ── Monthly Attendance ────────────────────────────────
    fun getAttendanceByStudent(studentId: Long): LiveData<Attendance?> =
        liveData { emit(getAttendanceSync(studentId)) }

    // Totals working and present days over all months; null when there is no monthly data
    suspend fun getAttendanceSync(studentId: Long): Attendance? {
        // A failed fetch also yields an empty list and so null. E.g. months of 20/18 and 22/20
        // give 42 working days and 38 present days.
        val monthly = getMonthlyAttendanceSync(studentId)
        if (monthly.isEmpty()) return null
        return Attendance(
            studentId        = studentId,
            totalWorkingDays = monthly.sumOf { it.workingDays },
            presentDays      = monthly.sumOf { it.presentDays }
        )
    }

    /**
     * absentDays is taken from the DTO and not computed here.
     */
    suspend fun getMonthlyAttendanceSync(studentId: Long): List<MonthlyAttendance> {
        return try {
            val res = ApiClient.service.getMonthlyAttendance(studentId.toInt())
            res.body()?.data?.map { it.toMonthlyAttendance() } ?: emptyList()
        } catch (e: Exception) {
            android.util.Log.e("AppRepository", "getMonthlyAttendanceSync failed: ${e.message}")
            emptyList()
        }
    }

    // ── Fees ──────────────────────────────────────────────
    fun getFeesByStudent(studentId: Long): LiveData<Fees?> =
        liveData { emit(getFeesSync(studentId)) }

    /**
     * The fee record sits nested under data.fee. It returns null when the student has no fee
     * record or the call fails.
     */
    suspend fun getFeesSync(studentId: Long): Fees? {
        return try {
            val res = ApiClient.service.getFees(studentId.toInt())
            res.body()?.data?.fee?.toFees()
        } catch (e: Exception) {
            Log.e("AppRepository", "getFeesSync failed: ${e.message}")
            null
        }
    }

    /**
     * Sends only totalFees, discountAmount and discountReason, positionally; paidAmount is not
     * sent.
     */
    suspend fun saveFees(fees: Fees) {
        val res = ApiClient.service.saveFees(
            SaveFeesRequest(fees.studentId.toInt(), fees.totalFees,
                fees.discountAmount, fees.discountReason)
        )
        if (!res.isSuccessful || res.body()?.success != true) {
            throw Exception(res.body()?.error ?: "Failed to save fees (HTTP ${res.code()})")
        }
    }

    /**
     * The Pair holds the pending count first and the total due second. Missing fields or any
     * failure give 0 and 0.0, so the dashboard shows zeros rather than an error.
     */
    private suspend fun getFeesSummary(): Pair<Int, Double> {
        return try {
            val res = ApiClient.service.getFeesSummary()
            val d   = res.body()?.data
            Pair(d?.pendingFeesCount ?: 0, d?.totalDueAmount ?: 0.0)
        } catch (e: Exception) {
            Log.e("AppRepository", "getFeesSummary failed: ${e.message}")
            Pair(0, 0.0)
        }
    }

    // ── Mapping helpers ───────────────────────────────────
    private fun MonthlyAttendanceDto.toMonthlyAttendance() = MonthlyAttendance(
        id          = id.toLong(),
        studentId   = studentId.toLong(),
        monthYear   = monthYear,
        monthName   = monthName,
        workingDays = workingDays,
        presentDays = presentDays,
        absentDays  = absentDays,
        remarks     = remarks
    )

    // ── FEES ─────────────────────────────────────────────────────────────────

    suspend fun getAllFeesSync(): List<Fees> {
        // One call for every fee record; an empty list on error.
        return try {
            ApiClient.service.getAllFees().body()?.data?.map { it.toFees() } ?: emptyList()
        } catch (e: Exception) {
            Log.e("AppRepository", "getAllFeesSync failed: ${e.message}")
            emptyList()
        }
    }

    suspend fun getFeesByClass(cls: String): List<Fees> {
        // This makes one fee lookup per student. Students without a fee record are left out, and a
        // failed lookup throws.
        return getStudentsByClassSync(cls).mapNotNull { s ->
            ApiClient.service.getFees(s.id.toInt()).body()?.data?.fee?.toFees()
        }
    }

    /**
     * Balance = totalFees - discountAmount - paidAmount. E.g. 10000 - 1000 - 8500 = 500 is kept. A
     * balance of exactly 0, or a negative one from overpayment, is dropped.
     */
    suspend fun getPendingFeesByClass(cls: String): List<Fees> =
        getFeesByClass(cls).filter { it.totalFees - it.discountAmount - it.paidAmount > 0 }

    // ── PAYMENTS ─────────────────────────────────────────────────────────────

    fun getPaymentsByStudent(studentId: Long): LiveData<List<PaymentRecord>> = liveData {
        // Emits once; a payment added later needs a new call to appear.
        emit(getPaymentsByStudentSync(studentId))
    }

    /**
     * Create a payment on the backend. Throws Exception with the API's error
     * message, or a message carrying the HTTP code, when the request is rejected.
     */
    suspend fun addPayment(
        studentId: Long,
        amount: Double,
        mode: String,
        ref: String,
        notes: String
    ): PaymentRecord {
        // Returns the record the backend created, including its receipt number.
        val resp = ApiClient.service.createPayment(
            CreatePaymentRequest(
                studentId = studentId.toInt(),
                amount = amount,
                paymentMode = mode,
                referenceNumber = ref,
                notes = notes
            )
        )
        val body = resp.body()
        val data = body?.data
        // A successful response with null data also throws, because there is no record to return.
        if (!resp.isSuccessful || body == null || !body.success || data == null) {
            throw Exception(body?.error ?: "Failed to add payment (HTTP ${resp.code()})")
        }
        return data.toPaymentRecord()
    }

    /**
     * Deletes by id only, and the error message carries no HTTP code.
     */
    suspend fun deletePayment(payment: PaymentRecord) {
        val resp = ApiClient.service.deletePayment(DeletePaymentRequest(payment.id.toInt()))
        val body = resp.body()
        if (!resp.isSuccessful || body == null || !body.success) {
            throw Exception(body?.error ?: "Failed to delete payment")
        }
    }

    /**
     * An empty list means either no payments or a failed request.
     */
    suspend fun getPaymentsByStudentSync(studentId: Long): List<PaymentRecord> {
        return try {
            ApiClient.service.getPayments(studentId.toInt()).body()
                ?.data?.map { it.toPaymentRecord() } ?: emptyList()
        } catch (e: Exception) {
            Log.e("AppRepository", "getPaymentsByStudentSync failed: ${e.message}")
            emptyList()
        }
    }

    // ── API DTO → entity converters ──────────────────────────────────────────

    private fun FeeDto.toFees() = Fees(
        id = id.toLong(),
        studentId = studentId.toLong(),
        totalFees = totalFees,
        discountAmount = discountAmount,
        discountReason = discountReason,
        paidAmount = paidAmount,
        updatedAt = updatedAt
    )

    /**
     * paidAt is copied unchanged from the DTO.
     */
    private fun PaymentDto.toPaymentRecord() = PaymentRecord(
        id = id.toLong(), studentId = studentId.toLong(), receiptNumber = receiptNumber,
        amount = amount, paymentMode = paymentMode, referenceNumber = referenceNumber,
        notes = notes, paidAt = paidAt
    )

    // ── Birthdays ──────────────────────────────────────────────────────────

    suspend fun getTodaysBirthdays(): List<Student> =
        getAllStudentsSync().filter { it.isBirthdayToday() }

    /**
     * The default window is the next 7 days, excluding today.
     */
    suspend fun getUpcomingBirthdays(days: Int = 7): List<Student> {
        val today = Calendar.getInstance()
        return getAllStudentsSync().filter { student ->
            if (student.dateOfBirth.isBlank()) return@filter false
            try {
                // Expects dd/MM/yyyy. A value without two slashes throws
                // IndexOutOfBoundsException, and non-digits throw NumberFormatException; the catch
                // below turns both into false.
                val parts = student.dateOfBirth.split("/")
                val bDay  = parts[0].toInt()
                val bMon  = parts[1].toInt()
                val bdCal = Calendar.getInstance().apply {
                    set(today.get(Calendar.YEAR), bMon - 1, bDay)
                    // bdCal is made a few milliseconds after today. So a birthday today is not
                    // "before" and stays this year, giving a diff of 0.
                    if (before(today)) add(Calendar.YEAR, 1)
                }
                // Both calendars carry the current time of day, so the difference rounds to whole
                // days. Today's birthday gives 0 and is left to getTodaysBirthdays. Dates earlier
                // this year move to next year, so the window wraps into January. E.g.
                // today 10 March, DOB 15/03/2005: diff 5, kept for days = 7.
                val diff = Math.round((bdCal.timeInMillis - today.timeInMillis) / (24.0 * 60 * 60 * 1000)).toInt()
                // With days of 0 or less the range is empty, so no student is kept.
                diff in 1..days
            } catch (_: Exception) { false }
        }.sortedWith(
            // Sort by birth month, then by day (date of birth is dd/MM/yyyy)
            compareBy<Student>(
                { it.dateOfBirth.split("/").getOrNull(1)?.toIntOrNull() ?: 0 },
                { it.dateOfBirth.split("/").getOrNull(0)?.toIntOrNull() ?: 0 }
            )
        )
    }

    // ── Class Rankings ─────────────────────────────────────────────────────

    suspend fun getClassRankings(className: String, examType: String): List<StudentRank> =
        getStudentsByClassSync(className)
            .mapNotNull { s ->
                ApiClient.service.getMarksByStudent(s.id.toInt(), examType)
                    .body()?.data?.firstOrNull()?.toMarks()?.let { s to it }
            }
            .sortedByDescending { it.second.percentage }
            .mapIndexed { i, (s, m) -> StudentRank(s, m, i + 1) }

    // ── Noticeboard ────────────────────────────────────────────────────────

    fun getAllNotices(): LiveData<List<Notice>> = liveData { emit(getAllNoticesSync()) }

    /**
     * id and createdAt are not sent. Observers of getAllNotices or noticeCount are not refreshed.
     */
    suspend fun insertNotice(n: Notice) {
        val resp = ApiClient.service.createNotice(
            CreateNoticeRequest(n.title, n.content, n.category, n.isPinned)
        )
        if (!resp.isSuccessful || resp.body()?.success != true) {
            throw Exception(resp.body()?.error ?: "Failed to create notice (HTTP ${resp.code()})")
        }
    }

    /**
     * The id goes through toInt. Rejections throw without an HTTP code in the message.
     */
    suspend fun updateNotice(n: Notice) {
        val resp = ApiClient.service.updateNotice(
            UpdateNoticeRequest(n.id.toInt(), n.title, n.content, n.category, n.isPinned)
        )
        if (!resp.isSuccessful || resp.body()?.success != true)
            throw Exception(resp.body()?.error ?: "Failed to update notice")
    }

    /**
     * Deletes by id only, with the same error check as the other deletes.
     */
    suspend fun deleteNotice(n: Notice) {
        val resp = ApiClient.service.deleteNotice(DeleteNoticeRequest(n.id.toInt()))
        val body = resp.body()
        if (!resp.isSuccessful || body == null || !body.success)
            throw Exception(body?.error ?: "Failed to delete notice")
    }

    // ── Notices ───────────────────────────────────────────────────────────────

    suspend fun getAllNoticesSync(): List<Notice> {
        // A null body or data becomes an empty list before mapping.
        return try {
            val dtos = ApiClient.service.getNotices().body()?.data ?: emptyList()
            dtos.map { it.toNotice() }
        } catch (e: Exception) { Log.e("AppRepository", "getAllNoticesSync failed: ${e.message}"); emptyList() }
    }

    private fun NoticeDto.toNotice() =
        Notice(id = id.toLong(), title = title, content = content, category = category, isPinned = isPinned, createdAt = createdAt)

    // ── Fee Instalments ───────────────────────────────────────────────────────

    fun getInstalmentsByStudent(studentId: Long): LiveData<List<FeeInstalment>> = liveData {
        emit(getInstalmentsByStudentSync(studentId))
    }

    /**
     * Same failure rule as the other list reads: log the error and return an empty list.
     */
    suspend fun getInstalmentsByStudentSync(studentId: Long): List<FeeInstalment> {
        return try {
            val dtos = ApiClient.service.getInstalments(studentId.toInt()).body()?.data ?: emptyList()
            dtos.map { it.toFeeInstalment() }
        } catch (e: Exception) { Log.e("AppRepository", "getInstalmentsByStudentSync failed: ${e.message}"); emptyList() }
    }

    /**
     * Sends the id along with every field, so this one call serves both save and update.
     */
    suspend fun saveInstalment(inst: FeeInstalment) {
        val resp = ApiClient.service.saveInstalment(inst.toSaveRequest())
        val body = resp.body()
        if (!resp.isSuccessful || body == null || !body.success)
            throw Exception(body?.error ?: "Failed to save instalment (HTTP ${resp.code()})")
    }

    /**
     * Only a different name for the same request.
     */
    suspend fun updateInstalment(inst: FeeInstalment) = saveInstalment(inst)

    /**
     * Deletes a single instalment by id.
     */
    suspend fun deleteInstalment(inst: FeeInstalment) {
        val resp = ApiClient.service.deleteInstalment(DeleteInstalmentRequest(inst.id.toInt()))
        val body = resp.body()
        if (!resp.isSuccessful || body == null || !body.success)
            throw Exception(body?.error ?: "Failed to delete instalment")
    }

    /**
     * Deletes one at a time, in order. The first failure throws and stops the loop, and earlier
     * deletions stay. A failed fetch returns an empty list, so nothing is deleted and no error is
     * raised.
     */
    suspend fun deleteAllInstalments(studentId: Long) {
        getInstalmentsByStudentSync(studentId).forEach { deleteInstalment(it) }
    }

    // ── Instalment / Fees ──────────────────────────────────────────────────

    suspend fun createInstalmentPlan(
        studentId: Long, totalAmount: Double, count: Int,
        labels: List<String>, dueDates: List<String>
    ) {
        // labels and dueDates are passed as given next to count; their sizes are not checked
        // against count here.
        val resp = ApiClient.service.createInstalmentPlan(
            CreateInstalmentPlanRequest(studentId.toInt(), totalAmount, count, labels, dueDates)
        )
        val body = resp.body()
        if (!resp.isSuccessful || body?.success != true)
            throw Exception(body?.error ?: "Failed to create instalment plan (HTTP ${resp.code()})")
    }

    /**
     * isPaid and paidAmount are copied as stored and not derived from each other.
     */
    private fun InstalmentDto.toFeeInstalment() = FeeInstalment(
        id = id.toLong(), studentId = studentId.toLong(), instalmentNumber = instalmentNumber,
        label = label, amount = amount, dueDate = dueDate, paidAmount = paidAmount,
        paidDate = paidDate, isPaid = isPaid
    )

    /**
     * Carries the entity's id, which is how saveInstalment can update an existing row.
     */
    private fun FeeInstalment.toSaveRequest() = SaveInstalmentRequest(
        id = id.toInt(), studentId = studentId.toInt(), instalmentNumber = instalmentNumber,
        label = label, amount = amount, dueDate = dueDate, paidAmount = paidAmount,
        paidDate = paidDate, isPaid = isPaid
    )

    // ── Extra-Curricular ──────────────────────────────────────────────────

    fun getExtraCurricularByStudent(studentId: Long): LiveData<List<ExtraCurricular>> = liveData {
        // Emits the full list for all academic years once.
        emit(getExtraCurricularListSync(studentId))
    }

    suspend fun getExtraCurricularListSync(studentId: Long): List<ExtraCurricular> {
        return try {
            val response = ApiClient.service.getExtraCurricular(studentId.toInt())
            response.body()?.data?.map { it.toExtraCurricular() } ?: emptyList()
        } catch (e: Exception) {
            Log.e("AppRepository", "getExtraCurricularListSync failed: ${e.message}")
            emptyList()
        }
    }

    /**
     * Returns the record for the current academic year. It returns null when none matches or the
     * fetch failed.
     */
    suspend fun getExtraCurricularByStudentSync(studentId: Long): ExtraCurricular? {
        // Builds the academic-year key from the year the school year began and the next year's
        // last two digits. The school year begins in April, so from April 2024 to March 2025 the
        // key is "2024-25".
        val currentYear = run {
            val sdf = SimpleDateFormat("yyyy-yy", Locale.getDefault())
            val cal = Calendar.getInstance()
            // Calendar.MONTH is zero-based, with APRIL = 3. In January 2025 this gives 2025 - 1 =
            // 2024 and the key "2024-25".
            val y = cal.get(Calendar.YEAR) - if (cal.get(Calendar.MONTH) < Calendar.APRIL) 1 else 0
            "$y-${(y + 1).toString().takeLast(2)}"
        }
        // Needs an exact string match with the stored academicYear.
        return getExtraCurricularListSync(studentId).firstOrNull { it.academicYear == currentYear }
    }

    /**
     * An empty academicYear is sent as null, not as "".
     */
    suspend fun saveExtraCurricular(ec: ExtraCurricular) {
        val resp = ApiClient.service.saveExtraCurricular(
            SaveExtraCurricularRequest(
                studentId        = ec.studentId.toInt(),
                academicYear     = ec.academicYear.ifEmpty { null },
                artPerformance   = ec.artPerformance,
                artRemarks       = ec.artRemarks,
                dancePerformance = ec.dancePerformance,
                danceRemarks     = ec.danceRemarks,
                sportsPerformance= ec.sportsPerformance,
                sportsRemarks    = ec.sportsRemarks,
                sportsEvent      = ec.sportsEvent,
                conductGrade     = ec.conductGrade,
                teacherRemarks   = ec.teacherRemarks
            )
        )
        val body = resp.body()
        if (!resp.isSuccessful || body?.success != true)
            throw Exception(body?.error ?: "Failed to save activities (HTTP ${resp.code()})")
    }

    /**
     * updatedAt is copied through unchanged, and id and studentId are widened to Long.
     */
    private fun ExtraCurricularDto.toExtraCurricular() = ExtraCurricular(
        id               = id.toLong(),
        studentId        = studentId.toLong(),
        academicYear     = academicYear,
        artPerformance   = artPerformance,
        artRemarks       = artRemarks,
        dancePerformance = dancePerformance,
        danceRemarks     = danceRemarks,
        sportsPerformance= sportsPerformance,
        sportsRemarks    = sportsRemarks,
        sportsEvent      = sportsEvent,
        conductGrade     = conductGrade,
        teacherRemarks   = teacherRemarks,
        updatedAt        = updatedAt
    )

    // ── Rank helper ───────────────────────────────────────────────────────────

    data class StudentRank(val student: Student, val marks: Marks, val rank: Int)
}
