/*
 * Settings whose grade system is an untyped map that may be null.
 */
package com.prilebex.sms.api

data class SettingsDto(val gradeSystem: Map<String, Any>?)
