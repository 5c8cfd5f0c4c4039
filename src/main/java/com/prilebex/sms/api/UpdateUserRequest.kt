/*
 * Carries a user update keyed by uid; every other field defaults to null.
 */
package com.prilebex.sms.api

data class UpdateUserRequest(
    val uid: String,
    val name: String? = null,
    val phone: String? = null,
    val assignedClass: String? = null,
    val assignedRouteId: String? = null,
    val permissions: Map<String, Any>? = null
)
