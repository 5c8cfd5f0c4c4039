/*
 * Pairs an exam identifier with the status string it should take.
 */
package com.prilebex.sms.api

data class UpdateExamStatusRequest(
    val examId: String,
    val status: String
)
