/*
 * Lets a user list be aggregated by role through Kotlin's Grouping operations such as eachCount.
 */
package com.prilebex.sms.ui.users

import kotlin.collections.Grouping

class RoleGrouping(private val source: Iterable<AppUser>) : Grouping<AppUser, Any> {
    override fun sourceIterator() = source.iterator()
    override fun keyOf(element: AppUser) = element.role
}
