/*
 * Records a sent notification's text, type, target, sender, status and send time.
 */
package com.prilebex.sms.api

data class NotificationHistoryDto(
    val id: Int, val title: String, val body: String, val type: String,
    val targetLabel: String, val sentByName: String, val status: String, val sentAt: Long
)
