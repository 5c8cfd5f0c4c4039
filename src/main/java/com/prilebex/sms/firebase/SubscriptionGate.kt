package com.prilebex.sms.firebase

/**
 * Pure functions for evaluating what to do based on current subscription state
 * and the user's role.
 *
 * No Android, no I/O, no state. Just decisions.
 */
object SubscriptionGate {

    /**
     * Decide what to show on the home screen.
     *
     * Returns one of:
     *   - [Decision.AllowSilent]   — no banner, no block
     *   - [Decision.AllowWithBanner] — show non-blocking banner message
     *   - [Decision.Block]          — replace home with blocking screen
     */
    fun evaluate(sub: SubscriptionFb?, role: UserRole): Decision {
        // A tenant with no subscription document is never gated.
        if (sub == null) return Decision.AllowSilent // no subscription doc = unlimited

        val living = sub.computeLiveStatus()
        val days = sub.daysUntilExpiry()

        return when (living) {
            "trial" -> {
                // Only a lapsed trial reaches this branch with negative days. Less than a day past
                // expiry truncates to 0, so it still shows the trial banner.
                if (days < 0) handleExpired(sub, role, days, isTrial = true)
                else Decision.AllowWithBanner(
                    "🎁 Trial period — $days day${if (days != 1L) "s" else ""} left.",
                    Severity.INFO
                )
            }
            "active" -> {
                // A live "active" status means days is never negative, so this warns during the
                // last 7 whole days, inclusive.
                if (days in 0..7) {
                    Decision.AllowWithBanner(
                        "⚠ Subscription expires in $days day${if (days != 1L) "s" else ""}.",
                        Severity.WARN
                    )
                } else {
                    Decision.AllowSilent
                }
            }
            "grace" -> Decision.AllowWithBanner(
                "⚠ Subscription expired ${-days} day${if ((-days) != 1L) "s" else ""} ago. " +
                "Renew to avoid losing access.",
                Severity.WARN
            )
            "blocked" -> handleExpired(sub, role, days, isTrial = false)
            else -> Decision.AllowSilent
        }
    }

    /**
     * Enforcement only applies once a subscription is past grace or a trial has lapsed.
     * Unrecognised enforcement values fall through to a warning banner.
     */
    private fun handleExpired(
        sub: SubscriptionFb,
        role: UserRole,
        days: Long,
        isTrial: Boolean
    ): Decision {
        val overDays = -days
        val whichExpiry = if (isTrial) "trial" else "subscription"
        val msg = "Your $whichExpiry expired $overDays day${if (overDays == 1L) "" else "s"} ago."

        return when (sub.enforcement) {
            "none" -> Decision.AllowSilent
            "warn_only" -> Decision.AllowWithBanner(
                "🚨 $whichExpiry EXPIRED $overDays day${if (overDays != 1L) "s" else ""} ago. Please renew.",
                Severity.ERROR
            )
            "block_admin_only" -> {
                // Only admins are blocked, and every other role keeps access with an error banner.
                if (role.isAdmin) {
                    Decision.Block("$msg\n\nAdmin access is paused until renewal. Teachers, parents, and drivers can still use the app.")
                } else {
                    Decision.AllowWithBanner(
                        "⚠ Your school's $whichExpiry has expired. Some features may be limited.",
                        Severity.ERROR
                    )
                }
            }
            "block_all" -> Decision.Block(
                "$msg\n\nThe school admin must renew before you can use the app. " +
                "Please contact your school office."
            )
            else -> Decision.AllowWithBanner("⚠ $whichExpiry expired.", Severity.WARN)
        }
    }

    /**
     * The class is sealed, so a when over Decision needs no else branch.
     */
    sealed class Decision {
        /** Allow home to render with no banner. */
        object AllowSilent : Decision()
        /** Allow home but show a non-blocking banner message. */
        data class AllowWithBanner(val message: String, val severity: Severity) : Decision()
        /** Replace home with a blocking screen. */
        data class Block(val message: String) : Decision()
    }

    enum class Severity { INFO, WARN, ERROR }
}
