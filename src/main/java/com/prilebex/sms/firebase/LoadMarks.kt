/*
 * Suspending wrapper that hands the student id straight to getMarksByStudent.
 */
package com.prilebex.sms.firebase

suspend fun FirebaseRepository.loadMarks(sid: String) = getMarksByStudent(sid)
