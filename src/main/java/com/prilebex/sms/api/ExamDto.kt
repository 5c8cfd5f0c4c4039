/*
 * Immutable exam record: integer id, name, class, date string and Long createdAt.
 */
package com.prilebex.sms.api

data class ExamDto(
    val id: Int,
    val examName: String,
    val examDate: String,
    val className: String,
    val createdAt: Long
)
