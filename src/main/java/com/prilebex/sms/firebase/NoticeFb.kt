/*
 * Carries a notice and maps it to the local Notice entity; an unset category reads as "General".
 */
package com.prilebex.sms.firebase

import com.prilebex.sms.data.entities.Notice

/** Notices / announcements. */
data class NoticeFb(
    val title: String = "",
    val content: String = "",
    val category: String = "General",
    val isPinned: Boolean = false,
    val createdAt: Long = 0L
) {
    /**
     * The id is docId's String hash widened to Long.
     */
    fun toNotice(docId: String) = Notice(
        id = docId.hashCode().toLong(),
        title = title, content = content, category = category,
        isPinned = isPinned, createdAt = createdAt
    )
}
