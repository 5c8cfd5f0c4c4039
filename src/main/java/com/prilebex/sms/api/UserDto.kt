/*
 * Holds a user's profile, role, assignments and permissions; studentId and permissions may be
 * null, while assignedRouteLabel and hasCustomPermissions have defaults.
 */
package com.prilebex.sms.api

data class UserDto(
    val uid: String,
    val name: String,
    val email: String,
    val role: String,
    val phone: String,
    val assignedClass: String,
    val studentId: Int?,
    val assignedRouteId: String,
    val assignedRouteLabel: String = "",
    val permissions: Map<String, Any>? = null,
    val hasCustomPermissions: Boolean = false,
    val createdAt: Long
)
