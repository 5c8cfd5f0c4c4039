package com.prilebex.sms.ui.users

import com.prilebex.sms.firebase.RolePermissions

/**
 * Permissions default to the teacher preset whatever the role; hasCustomPermissions, not a
 * comparison, decides whether the list summarises them.
 */
data class AppUser(
    val uid: String,
    val name: String,
    val email: String,
    val role: String,           // e.g. "admin" | "principal" | "teacher" | "accountant" | "parent" | "driver"
    val assignedClass: String = "",
    val studentDocId: String = "",
    val studentName: String = "",
    val phone: String = "",
    val assignedRouteId: String = "",    // for drivers: the route they drive
    val assignedRouteLabel: String = "", // for drivers: display name of route
    val permissions: RolePermissions = RolePermissions.defaultFor("teacher"),
    val hasCustomPermissions: Boolean = false   // true when permissions differ from the role default
)
