/*
 * Suspending wrapper that delegates straight to getAllNotices, with no filter.
 */
package com.prilebex.sms.firebase

suspend fun FirebaseRepository.loadNotices() = getAllNotices()
