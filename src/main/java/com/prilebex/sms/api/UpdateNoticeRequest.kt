/*
 * Carries edits to one notice keyed by id; only title has no default.
 */
package com.prilebex.sms.api

data class UpdateNoticeRequest(
    val id: Int,
    val title: String,
    val content: String = "",
    val category: String = "General",
    val isPinned: Boolean = false
)
