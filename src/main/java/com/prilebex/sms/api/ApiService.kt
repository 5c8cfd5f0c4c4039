/*
 * Declares the backend's HTTP endpoints as Retrofit suspend functions, which ApiClient turns into
 * its shared service through the Gson converter and the token-adding client. Each path is relative
 * and resolves under the base URL; POST methods send their request object as a JSON body, while
 * GET methods carry only query parameters. Every call yields a Response wrapping ApiResponse, so a
 * caller checks isSuccessful for the HTTP status, then the body's success flag, and only then
 * reads data, which may still be null. Calls must run in a coroutine, and network failures are
 * thrown as exceptions instead of arriving as a Response.
 */
package com.prilebex.sms.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {

    // ── Auth ─────────────────────────────────────────────────────────────────
    @POST("login.php")
    suspend fun login(@Body body: LoginRequest): Response<ApiResponse<LoginResponse>>

    // ── Users ────────────────────────────────────────────────────────────────
    @GET("users_list.php")
    suspend fun getUsers(@Query("role") role: String? = null): Response<ApiResponse<List<UserDto>>>

    /**
     * Unlike the update and delete calls below, the result here is parsed into CreateUserResponse
     * rather than a loose map, so callers read named fields.
     */
    @POST("users_create.php")
    suspend fun createUser(@Body body: CreateUserRequest): Response<ApiResponse<CreateUserResponse>>

    /**
     * With Map<String, Any> as the data type, Gson decodes every JSON number as Double, so an id
     * sent as 7 reads back as 7.0 and needs toInt() before it can be used as an Int key.
     */
    @POST("users_update.php")
    suspend fun updateUser(@Body body: UpdateUserRequest): Response<ApiResponse<Map<String, Any>>>

    @POST("users_delete.php")
    suspend fun deleteUser(@Body body: DeleteUserRequest): Response<ApiResponse<Map<String, Any>>>

    /**
     * The data map is declared with String values, so callers get the returned entries as text
     * without the Double conversion that the Any maps need.
     */
    @POST("users_reset_password.php")
    suspend fun resetPassword(@Body body: ResetPasswordRequest): Response<ApiResponse<Map<String, String>>>

    // ── Students ─────────────────────────────────────────────────────────────
    @GET("students_list.php")
    suspend fun getStudents(@Query("class") className: String? = null): Response<ApiResponse<List<StudentDto>>>

    @POST("students_create.php")
    suspend fun createStudent(@Body body: CreateStudentRequest): Response<ApiResponse<Map<String, Any>>>

    @POST("students_update.php")
    suspend fun updateStudent(@Body body: UpdateStudentRequest): Response<ApiResponse<Map<String, Any>>>

    @POST("students_delete.php")
    suspend fun deleteStudent(@Body body: DeleteStudentRequest): Response<ApiResponse<Map<String, Any>>>

    // ── Attendance ───────────────────────────────────────────────────────────
    @GET("attendance_list.php")
    suspend fun getClassAttendance(
        @Query("class") className: String,
        @Query("date") date: String
    ): Response<ApiResponse<ClassAttendanceDto>>

    /**
     * Shares attendance_list.php with getClassAttendance, and the server can tell the two apart
     * only by which parameters arrive: class and date there, studentId and month here. The Int id
     * goes out as decimal text, e.g. studentId=42.
     */
    @GET("attendance_list.php")
    suspend fun getStudentAttendance(
        @Query("studentId") studentId: Int,
        @Query("month") month: String
    ): Response<ApiResponse<StudentAttendanceDto>>

    /**
     * The mark data travels in the JSON body rather than the URL, and the reply is parsed into
     * MarkAttendanceResponse instead of a generic map.
     */
    @POST("attendance_mark.php")
    suspend fun markAttendance(@Body body: MarkAttendanceRequest): Response<ApiResponse<MarkAttendanceResponse>>

    // ── Staff Attendance ──────────────────────────────────────────────────────
    @GET("staff_attendance_list.php")
    suspend fun getStaffAttendance(
        @Query("date") date: String? = null,
        @Query("month") month: String? = null
    ): Response<ApiResponse<List<StaffAttendanceRecordDto>>>

    /**
     * Reuses MarkAttendanceResponse, so marking staff and marking students yield the same result
     * shape and can share handling code.
     */
    @POST("staff_attendance_mark.php")
    suspend fun markStaffAttendance(@Body body: MarkStaffAttendanceRequest): Response<ApiResponse<MarkAttendanceResponse>>

    // ── Monthly Attendance ────────────────────────────────────────────────────
    @GET("monthly_attendance_list.php")
    suspend fun getMonthlyAttendance(@Query("studentId") studentId: Int): Response<ApiResponse<List<MonthlyAttendanceDto>>>

    /**
     * Only a loose map comes back, not MonthlyAttendanceDto rows, so reading the saved entries
     * back takes another getMonthlyAttendance call for the same studentId.
     */
    @POST("monthly_attendance_save.php")
    suspend fun saveMonthlyAttendance(@Body body: SaveMonthlyAttendanceRequest): Response<ApiResponse<Map<String, Any>>>

    @POST("monthly_attendance_delete.php")
    suspend fun deleteMonthlyAttendance(@Body body: DeleteMonthlyAttendanceRequest): Response<ApiResponse<Map<String, Any>>>

    // ── Fees ─────────────────────────────────────────────────────────────────
    @GET("fees_get.php")
    suspend fun getFees(@Query("studentId") studentId: Int): Response<ApiResponse<FeesDetailDto>>

    /**
     * Takes no parameter and returns the server's whole fee list in one response, whereas getFees
     * above needs a single studentId.
     */
    @GET("fees_list_all.php")
    suspend fun getAllFees(): Response<ApiResponse<List<FeeDto>>>

    @POST("fees_save.php")
    suspend fun saveFees(@Body body: SaveFeesRequest): Response<ApiResponse<Map<String, Any>>>

    // ── Fees Summary ─────────────────────────────────────────────────────────
    @GET("fees_summary.php")
    suspend fun getFeesSummary(): Response<ApiResponse<FeesSummaryDto>>

    // ── Payments ─────────────────────────────────────────────────────────────
    @GET("payments_list.php")
    suspend fun getPayments(@Query("studentId") studentId: Int): Response<ApiResponse<List<PaymentDto>>>

    /**
     * Unlike most writes, the created payment comes back as a PaymentDto, so a caller can add it
     * to a list it already holds without calling getPayments again.
     */
    @POST("payments_create.php")
    suspend fun createPayment(@Body body: CreatePaymentRequest): Response<ApiResponse<PaymentDto>>

    @POST("payments_delete.php")
    suspend fun deletePayment(@Body body: DeletePaymentRequest): Response<ApiResponse<Map<String, Any>>>

    // ── Instalments ──────────────────────────────────────────────────────────
    @GET("instalments_list.php")
    suspend fun getInstalments(@Query("studentId") studentId: Int): Response<ApiResponse<List<InstalmentDto>>>

    @POST("instalments_save.php")
    suspend fun saveInstalment(@Body body: SaveInstalmentRequest): Response<ApiResponse<Map<String, Any>>>

    @POST("instalments_delete.php")
    suspend fun deleteInstalment(@Body body: DeleteInstalmentRequest): Response<ApiResponse<Map<String, Any>>>

    /**
     * Like the other instalment writes, this returns only a loose map, so the resulting
     * instalments have to be read through getInstalments.
     */
    @POST("instalments_create_plan.php")
    suspend fun createInstalmentPlan(@Body body: CreateInstalmentPlanRequest): Response<ApiResponse<Map<String, Any>>>

    // ── Transport ────────────────────────────────────────────────────────────
    @GET("transport_get.php")
    suspend fun getStudentTransport(@Query("studentId") studentId: Int): Response<ApiResponse<StudentTransportDto>>

    /**
     * Same path as getStudentTransport, told apart by routeId instead of studentId. Note that
     * routeId is a String, while student ids throughout this interface are Int.
     */
    @GET("transport_get.php")
    suspend fun getRouteRoster(@Query("routeId") routeId: String): Response<ApiResponse<RouteRosterDto>>

    @GET("transport_list_all.php")
    suspend fun getAllTransportStudents(): Response<ApiResponse<List<TransportStudentDto>>>

    @POST("transport_assign.php")
    suspend fun assignTransport(@Body body: AssignTransportRequest): Response<ApiResponse<Map<String, Any>>>

    @POST("transport_remove.php")
    suspend fun removeFromTransport(@Body body: RemoveTransportRequest): Response<ApiResponse<Map<String, Any>>>

    @POST("transport_mark_paid.php")
    suspend fun markTransportFeePaid(@Body body: MarkTransportPaidRequest): Response<ApiResponse<Map<String, Any>>>

    // ── Routes ───────────────────────────────────────────────────────────────
    @GET("routes_list.php")
    suspend fun getRoutes(): Response<ApiResponse<List<RouteDto>>>

    @POST("routes_save.php")
    suspend fun saveRoute(@Body body: SaveRouteRequest): Response<ApiResponse<Map<String, Any>>>

    @POST("routes_delete.php")
    suspend fun deleteRoute(@Body body: DeleteRouteRequest): Response<ApiResponse<Map<String, Any>>>

    // ── Exams ────────────────────────────────────────────────────────────────
    @GET("exams_list.php")
    suspend fun getExams(@Query("class") className: String? = null): Response<ApiResponse<List<ExamDto>>>

    @POST("exams_create.php")
    suspend fun createExam(@Body body: CreateExamRequest): Response<ApiResponse<Map<String, Any>>>

    // ── Exam Events ───────────────────────────────────────────────────────────
    @GET("exam_events_list.php")
    suspend fun getExamEvents(): Response<ApiResponse<List<ExamEventDto>>>

    @GET("exam_events_get.php")
    suspend fun getExamEvent(@Query("examId") examId: String): Response<ApiResponse<ExamEventDto>>

    @POST("exam_events_save.php")
    suspend fun saveExamEvent(@Body body: SaveExamEventRequest): Response<ApiResponse<Map<String, Any>>>

    /**
     * Status changes go through their own endpoint with an UpdateExamStatusRequest body rather
     * than through saveExamEvent.
     */
    @POST("exam_events_status.php")
    suspend fun updateExamEventStatus(@Body body: UpdateExamStatusRequest): Response<ApiResponse<Map<String, Any>>>

    @POST("exam_events_delete.php")
    suspend fun deleteExamEvent(@Body body: DeleteExamEventRequest): Response<ApiResponse<Map<String, Any>>>

    // ── Exam Results ──────────────────────────────────────────────────────────
    @GET("exam_results_list.php")
    suspend fun getExamResults(@Query("examId") examId: String): Response<ApiResponse<List<ExamResultDto>>>

    @POST("exam_results_save.php")
    suspend fun saveExamResult(@Body body: SaveExamResultRequest): Response<ApiResponse<Map<String, Any>>>

    // ── Marks ────────────────────────────────────────────────────────────────
    @GET("marks_list.php")
    suspend fun getMarksByStudent(
        @Query("studentId") studentId: Int,
        @Query("examType") examType: String? = null
    ): Response<ApiResponse<List<MarksDto>>>

    /**
     * A third shared path: marks_list.php serves both getMarksByStudent and this call,
     * distinguished by studentId versus class. Leaving examType null drops it from the URL, e.g.
     * class=5A alone, instead of sending an empty value.
     */
    @GET("marks_list.php")
    suspend fun getMarksByClass(
        @Query("class") className: String,
        @Query("examType") examType: String? = null
    ): Response<ApiResponse<List<MarksDto>>>

    @GET("marks_list_all.php")
    suspend fun getAllMarks(): Response<ApiResponse<List<MarksDto>>>

    /**
     * Returns a typed SaveMarksResponse, unlike the Map results of most other save calls in this
     * interface.
     */
    @POST("marks_save.php")
    suspend fun saveMarks(@Body body: SaveMarksRequest): Response<ApiResponse<SaveMarksResponse>>

    // ── Extra Curricular ──────────────────────────────────────────────────────
    @GET("extra_curricular_list.php")
    suspend fun getExtraCurricular(@Query("studentId") studentId: Int): Response<ApiResponse<List<ExtraCurricularDto>>>

    @POST("extra_curricular_save.php")
    suspend fun saveExtraCurricular(@Body body: SaveExtraCurricularRequest): Response<ApiResponse<Map<String, Any>>>

    // ── Payroll ───────────────────────────────────────────────────────────────
    @GET("payroll_list.php")
    suspend fun getPayroll(@Query("monthYear") monthYear: String): Response<ApiResponse<List<PayrollDto>>>

    /**
     * Generation takes its parameters in the request body, while reading the result back uses
     * getPayroll with a monthYear query string.
     */
    @POST("payroll_generate.php")
    suspend fun generatePayroll(@Body body: GeneratePayrollRequest): Response<ApiResponse<Map<String, Any>>>

    @POST("payroll_mark_paid.php")
    suspend fun markPayrollPaid(@Body body: MarkPayrollPaidRequest): Response<ApiResponse<Map<String, Any>>>

    // ── Salary Structure ──────────────────────────────────────────────────────
    @GET("salary_structure_list.php")
    suspend fun getSalaryStructures(): Response<ApiResponse<List<SalaryStructureDto>>>

    @POST("salary_structure_save.php")
    suspend fun saveSalaryStructure(@Body body: SaveSalaryRequest): Response<ApiResponse<Map<String, Any>>>

    @POST("salary_structure_delete.php")
    suspend fun deleteSalaryStructure(@Body body: DeleteSalaryStructureRequest): Response<ApiResponse<Map<String, Any>>>

    /**
     * userId is a String, unlike the Int studentId used by the student endpoints, so the two kinds
     * of id cannot be passed interchangeably.
     */
    @GET("salary_history.php")
    suspend fun getSalaryHistory(@Query("userId") userId: String): Response<ApiResponse<List<SalaryHistoryDto>>>

    // ── Staff Leave ───────────────────────────────────────────────────────────
    @GET("staff_leave_list.php")
    suspend fun getStaffLeaves(@Query("status") status: String? = null): Response<ApiResponse<List<StaffLeaveDto>>>

    /**
     * Applying returns a typed ApplyLeaveResponse, while approving below returns only a loose map.
     */
    @POST("staff_leave_apply.php")
    suspend fun applyStaffLeave(@Body body: ApplyLeaveRequest): Response<ApiResponse<ApplyLeaveResponse>>

    @POST("staff_leave_approve.php")
    suspend fun approveStaffLeave(@Body body: ApproveLeaveRequest): Response<ApiResponse<Map<String, Any>>>

    // ── Notices ───────────────────────────────────────────────────────────────
    @GET("notices_list.php")
    suspend fun getNotices(): Response<ApiResponse<List<NoticeDto>>>

    @POST("notices_create.php")
    suspend fun createNotice(@Body body: CreateNoticeRequest): Response<ApiResponse<Map<String, Any>>>

    @POST("notices_update.php")
    suspend fun updateNotice(@Body body: UpdateNoticeRequest): Response<ApiResponse<Map<String, Any>>>

    @POST("notices_delete.php")
    suspend fun deleteNotice(@Body body: DeleteNoticeRequest): Response<ApiResponse<Map<String, Any>>>

    // ── Notifications ─────────────────────────────────────────────────────────
    @POST("notifications_send.php")
    suspend fun sendNotification(@Body body: SendNotificationRequest): Response<ApiResponse<SendNotificationResponse>>

    /**
     * The Kotlin default of 5 is supplied at the call site, so getNotificationHistory() sends
     * limit=5, and a caller needing more must pass its own value.
     */
    @GET("notifications_history.php")
    suspend fun getNotificationHistory(@Query("limit") limit: Int = 5): Response<ApiResponse<List<NotificationHistoryDto>>>

    // ── School ────────────────────────────────────────────────────────────────
    @GET("school_get.php")
    suspend fun getSchool(): Response<ApiResponse<SchoolDto>>

    @POST("school_setup.php")
    suspend fun setupSchool(@Body body: SchoolSetupRequest): Response<ApiResponse<Map<String, Any>>>

    // ── Schools (Multi-school) ────────────────────────────────────────────────
    @GET("schools_available.php")
    suspend fun getAvailableSchools(): Response<ApiResponse<List<AvailableSchoolDto>>>

    @POST("schools_create_additional.php")
    suspend fun createAdditionalSchool(@Body body: CreateAdditionalSchoolRequest): Response<ApiResponse<Map<String, Any>>>

    /**
     * Switching returns a typed SwitchSchoolResponse, whereas creating an additional school above
     * returns only a map.
     */
    @POST("schools_switch.php")
    suspend fun switchSchool(@Body body: SwitchSchoolRequest): Response<ApiResponse<SwitchSchoolResponse>>

    // ── Settings ─────────────────────────────────────────────────────────────
    @GET("settings_get.php")
    suspend fun getSettings(): Response<ApiResponse<SettingsDto>>

    /**
     * Saving settings returns a loose map, so a caller wanting the stored values back reads them
     * again through getSettings.
     */
    @POST("settings_save.php")
    suspend fun saveSettings(@Body body: SaveSettingsRequest): Response<ApiResponse<Map<String, Any>>>
}
