/*
 * Holds a notification to send; only title and body lack defaults.
 */
package com.prilebex.sms.api

data class SendNotificationRequest(
    val title: String,
    val body: String,
    val type: String = "general",
    val topic: String = "",
    val targetLabel: String = ""
)
