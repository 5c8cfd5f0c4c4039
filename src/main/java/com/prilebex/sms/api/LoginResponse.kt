/*
 * Login result; every field has a default, so it can be built from any subset of values.
 */
package com.prilebex.sms.api

data class LoginResponse(
    val token: String? = null,
    val uid: String? = null,
    val name: String? = null,
    val email: String? = null,
    val role: String? = null,
    val schoolId: String? = null,
    val phone: String = "",
    val assignedClass: String = "",
    val studentId: Int? = null,
    val assignedRouteId: String = "",
    val isNewSchool: Boolean = false,
    val subscription: SubscriptionDto? = null,
    val hasMultipleSchools: Boolean = false,
    val permissions: Map<String, Boolean>? = null,
    val needsSchoolChoice: Boolean = false,
    val schools: List<AvailableSchoolDto>? = null
)
