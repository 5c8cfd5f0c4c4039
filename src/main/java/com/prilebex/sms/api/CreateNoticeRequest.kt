/*
 * Holds a notice; omitted fields default to empty content, General category, unpinned.
 */
package com.prilebex.sms.api

data class CreateNoticeRequest(
    val title: String,
    val content: String = "",
    val category: String = "General",
    val isPinned: Boolean = false
)
