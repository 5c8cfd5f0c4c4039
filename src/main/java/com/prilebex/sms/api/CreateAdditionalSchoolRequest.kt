/*
 * Carries just the name of the school, with no other field.
 */
package com.prilebex.sms.api

data class CreateAdditionalSchoolRequest(val schoolName: String)
