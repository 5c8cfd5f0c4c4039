/*
 * Reply to a notification send; warning is null unless one is given.
 */
package com.prilebex.sms.api

data class SendNotificationResponse(val id: Int, val status: String, val warning: String? = null)
