/*
 * Holds one user id string as the body of a delete request.
 */
package com.prilebex.sms.api

data class DeleteSalaryStructureRequest(val userId: String)
