/*
 * Suspending wrapper that hands the student id straight to getInstalments.
 */
package com.prilebex.sms.firebase

suspend fun FirebaseRepository.loadInstalments(sid: String) = getInstalments(sid)
