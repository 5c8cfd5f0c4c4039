/*
 * Groups students under one date and class, with backticks letting the keyword class serve as a
 * property name.
 */
package com.prilebex.sms.api

data class ClassAttendanceDto(val date: String, val `class`: String, val students: List<ClassAttendanceStudent>)
