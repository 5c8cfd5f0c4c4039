/*
 * Holds a notice with category, pin flag and a default creation timestamp.
 */
package com.prilebex.sms.data.entities

data class Notice(
    val id: Long = 0,
    val title: String, val content: String, val category: String = "General",
    val isPinned: Boolean = false, val createdAt: Long = System.currentTimeMillis()
)
