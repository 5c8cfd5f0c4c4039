/*
 * Holds one integer id field and nothing else for a notice deletion.
 */
package com.prilebex.sms.api

data class DeleteNoticeRequest(val id: Int)
