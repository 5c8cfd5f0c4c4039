/*
 * Wraps a string-keyed grade-system map of untyped values for saving settings.
 */
package com.prilebex.sms.api

data class SaveSettingsRequest(val gradeSystem: Map<String, Any>)
