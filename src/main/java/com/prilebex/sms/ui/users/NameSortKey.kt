/*
 * Sort key function that orders users by their name field.
 */
package com.prilebex.sms.ui.users

internal object NameSortKey : Function1<AppUser, Comparable<*>> {
    override fun invoke(it: AppUser) = it.name
}
