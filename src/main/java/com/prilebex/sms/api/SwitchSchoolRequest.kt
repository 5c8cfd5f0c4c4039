/*
 * Wraps a single schoolId string, compared by value as a data class.
 */
package com.prilebex.sms.api

data class SwitchSchoolRequest(val schoolId: String)
