package com.prilebex.sms.ui.users

// Sort key for the user list: the user's role
internal object RoleSortKey : Function1<AppUser, Comparable<*>> {
    /**
     * Role strings compare as-is, so the ordering is case-sensitive.
     */
    override fun invoke(it: AppUser) = it.role
}
