package com.prilebex.sms

import com.prilebex.sms.stub.backend.BackendServer
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.time.Instant

/** The backend stand-in for tests: one server a JVM, reset to its seed before each test. */
object TestBackend {
    const val SCHOOL = "s1"
    const val ADMIN_EMAIL = "admin@demo.school"
    const val ADMIN_PASSWORD = "Admin@123"

    /** Starts the server once and points ApiClient at it (before ApiClient is first loaded). */
    fun url(): String = BackendServer.startAndPoint()

    /**
     * A fresh seed, and the app's clock on today's date: Robolectric's paused clock starts in 1970,
     * where every date check of the app (subscription, birthdays, "today") would be off.
     */
    fun fresh() {
        url()
        BackendServer.reset()
        val behind = Instant.now().toEpochMilli() - System.currentTimeMillis()
        if (behind > 0) ShadowSystemClock.advanceBy(Duration.ofMillis(behind))
    }

    /** Sets a school's subscription to paid: only a test may do so. */
    fun pay(school: String = SCHOOL) =
        BackendServer.setSubscriptionPaid(school, System.currentTimeMillis() + 365L * 86_400_000L, "TEST-PAID")
}
