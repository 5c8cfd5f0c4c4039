/*
 * Wraps one string exam id, the only field this delete request carries.
 */
package com.prilebex.sms.api

data class DeleteExamEventRequest(val examId: String)
