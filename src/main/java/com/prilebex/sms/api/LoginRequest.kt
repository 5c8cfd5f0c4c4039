/*
 * Login credentials; schoolId defaults to null and may be left out.
 */
package com.prilebex.sms.api

data class LoginRequest(
    val email: String,
    val password: String,
    val schoolId: String? = null
)
