/*
 * Defaults the exam date to an empty string and the class name to the literal ALL.
 */
package com.prilebex.sms.api

data class CreateExamRequest(val examName: String, val examDate: String = "", val className: String = "ALL")
