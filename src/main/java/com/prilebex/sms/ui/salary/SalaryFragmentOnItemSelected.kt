/*
 * Delegates entirely to loadCurrentTab; it adds no logic of its own.
 */
package com.prilebex.sms.ui.salary

// ─── Tab loading ──────────────────────────────────────────────────────

suspend fun SalaryFragment.onItemSelectedLoad() {
    loadCurrentTab()
}
