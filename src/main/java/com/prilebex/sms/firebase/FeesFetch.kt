/*
 * Fetches one student's fees record once by delegating to FirebaseRepository.
 */
package com.prilebex.sms.firebase

import com.prilebex.sms.data.entities.Fees

suspend fun fetchFees(sid: String): Fees? = FirebaseRepository.getFees(sid)
