/*
 * Bundles a token string with the uid, name, role and schoolId it pairs with.
 */
package com.prilebex.sms.api

data class SwitchSchoolResponse(
    val token: String,
    val uid: String,
    val name: String,
    val role: String,
    val schoolId: String
)
