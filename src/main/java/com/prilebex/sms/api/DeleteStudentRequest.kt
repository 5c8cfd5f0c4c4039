/*
 * Holds one integer id as the body of a student delete request.
 */
package com.prilebex.sms.api

data class DeleteStudentRequest(val id: Int)
