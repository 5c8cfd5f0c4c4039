/*
 * Holds one uid string as the body of a user delete request.
 */
package com.prilebex.sms.api

data class DeleteUserRequest(val uid: String)
