/*
 * Sends exam-event changes to the backend through ApiClient and refreshes ExamFragment afterwards.
 * The three functions follow one path: call the service, treat a non-2xx response or a body whose
 * success is not true as failure, then on success toast and call loadExams. Any exception,
 * including the one thrown for a failed response, ends in an error toast and no reload. They are
 * suspend functions, so they must be called from a coroutine.
 */
package com.prilebex.sms.ui.exam

import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.DeleteExamEventRequest
import com.prilebex.sms.api.SaveExamEventRequest
import com.prilebex.sms.api.UpdateExamStatusRequest
import com.prilebex.sms.firebase.ExamFb

/** Creates (empty id) or updates an exam event, then reloads the exam list. */
internal suspend fun ExamFragment.saveExamRequest(
    id: String, title: String, examType: String, startD: String, endD: String,
    classes: List<String>, subjects: List<String>,
    maxMarksMap: Map<String, Double>, passMarksMap: Map<String, Double>
) {
    try {
        ApiClient.service.saveExamEvent(SaveExamEventRequest(
            examId = id, title = title, examType = examType, startDate = startD, endDate = endD,
            classes = classes, subjects = subjects, maxMarks = maxMarksMap, passMarks = passMarksMap
        )).also { if (!it.isSuccessful || it.body()?.success != true)
            // The server's error text is preferred. With no body or no error field, the message
            // falls back to the HTTP code, e.g. "Failed (HTTP 500)".
            throw Exception(it.body()?.error ?: "Failed (HTTP ${it.code()})") }
        toast("✅ Saved: $title")
        // The reload comes only after the server confirms the save, so a failure leaves the list
        // as it was.
        loadExams()
    } catch (e: Exception) { toast("❌ ${e.message}") }
}

/** Deletes an exam event, then reloads the exam list. */
internal suspend fun deleteExamRequest(examId: String, fragment: ExamFragment, exam: ExamFb) {
    try {
        ApiClient.service.deleteExamEvent(DeleteExamEventRequest(examId))
            .also { if (!it.isSuccessful || it.body()?.success != true)
                throw Exception(it.body()?.error ?: "Failed (HTTP ${it.code()})") }
        fragment.toast("Deleted: ${exam.title}")
        fragment.loadExams()
    } catch (e: Exception) { fragment.toast("❌ ${e.message}") }
}

/** Sets an exam event's status, then reloads the exam list. */
internal suspend fun changeStatusRequest(examId: String, status: String, fragment: ExamFragment) {
    try {
        ApiClient.service.updateExamEventStatus(UpdateExamStatusRequest(examId, status))
            .also { if (!it.isSuccessful || it.body()?.success != true)
                throw Exception(it.body()?.error ?: "Failed (HTTP ${it.code()})") }
        fragment.toast("Status: $status")
        fragment.loadExams()
    } catch (e: Exception) { fragment.toast("❌ ${e.message}") }
}
