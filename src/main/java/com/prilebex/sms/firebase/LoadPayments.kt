/*
 * Suspending wrapper that hands the student id straight to getPaymentsByStudent.
 */
package com.prilebex.sms.firebase

suspend fun FirebaseRepository.loadPayments(sid: String) = getPaymentsByStudent(sid)
