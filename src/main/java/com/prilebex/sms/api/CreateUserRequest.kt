/*
 * Holds new-user details; phone, class and route default empty, and studentId defaults to null.
 */
package com.prilebex.sms.api

data class CreateUserRequest(
    val name: String,
    val email: String,
    val password: String,
    val role: String,
    val phone: String = "",
    val assignedClass: String = "",
    val assignedRouteId: String = "",
    val studentId: Int? = null
)
