/*
 * Pairs a user identifier with the new password to set.
 */
package com.prilebex.sms.api

data class ResetPasswordRequest(val uid: String, val newPassword: String)
