/*
 * Fetches one student's monthly attendance once by delegating to FirebaseRepository.
 */
package com.prilebex.sms.firebase

import com.prilebex.sms.data.entities.MonthlyAttendance

suspend fun fetchMonthlyAttendance(sid: String): List<MonthlyAttendance> =
    FirebaseRepository.getMonthlyAttendance(sid)
