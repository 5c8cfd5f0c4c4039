/*
 * Only calls loadCurrentTab, exactly like onItemSelectedLoad does.
 */
package com.prilebex.sms.ui.salary

suspend fun SalaryFragment.onTabSelectedLoad() {
    loadCurrentTab()
}
