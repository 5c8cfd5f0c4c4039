/*
 * Pairs a school id string with a school name.
 */
package com.prilebex.sms.api

data class AvailableSchoolDto(val schoolId: String, val schoolName: String)
