package com.prilebex.sms.api

/**
 * City and phone default to empty strings, so only the school name is required.
 */
data class SchoolSetupRequest(val schoolName: String, val city: String = "", val phone: String = "")
