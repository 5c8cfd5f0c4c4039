/*
 * Describes one student in a class attendance list, with name, admission number and status.
 */
package com.prilebex.sms.api

data class ClassAttendanceStudent(val studentId: Int, val name: String, val admissionNumber: String, val status: String)
