package com.prilebex.sms.api

// ── Exam Results ──────────────────────────────────
data class SaveExamEventRequest(
    val examId:       String = "",
    val title:        String,
    val examType:     String = "",
    val startDate:    String = "",
    val endDate:      String = "",
    val classes:      List<String> = emptyList(),
    val subjects:     List<String> = emptyList(),
    val maxMarks:     Map<String, Double> = emptyMap(),
    val passMarks:    Map<String, Double> = emptyMap()
)
