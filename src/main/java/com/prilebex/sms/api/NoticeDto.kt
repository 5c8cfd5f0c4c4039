/*
 * Holds one notice with its title, content, category, pinned flag and creation time.
 */
package com.prilebex.sms.api

data class NoticeDto(
    val id: Int, val title: String, val content: String, val category: String,
    val isPinned: Boolean, val createdAt: Long
)
