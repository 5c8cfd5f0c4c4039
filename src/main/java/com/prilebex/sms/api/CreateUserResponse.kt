/*
 * Holds four string fields describing a user: uid, name, email and role.
 */
package com.prilebex.sms.api

data class CreateUserResponse(
    val uid: String,
    val name: String,
    val email: String,
    val role: String
)
