package com.prilebex.sms.api

/**
 * City, phone and the admin's name default to empty strings, so only the school name is required.
 */
data class SchoolSetupRequest(val schoolName: String, val city: String = "", val phone: String = "",
                              val adminName: String = "")
