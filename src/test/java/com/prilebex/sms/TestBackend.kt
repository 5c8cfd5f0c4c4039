package com.prilebex.sms

import com.prilebex.sms.stub.backend.BackendServer
import androidx.core.content.FileProvider
import com.prilebex.sms.firebase.SchoolSettings

/** The backend stand-in for tests: one server a JVM, reset to its seed before each test. */
object TestBackend {
    const val SCHOOL = "s1"
    const val ADMIN_EMAIL = "admin@demo.school"
    const val ADMIN_PASSWORD = "Admin@123"

    /** Starts the server once and points ApiClient at it (before ApiClient is first loaded). */
    fun url(): String = BackendServer.startAndPoint()

    /**
     * A fresh seed, and no state of an earlier test left in the process: the school's cached grade
     * system, and FileProvider's cache of folder roots (every test has new app folders).
     */
    fun fresh() {
        url()
        BackendServer.reset()
        SchoolSettings.clearCache()
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    /** Sets a school's subscription to paid: only a test may do so. */
    fun pay(school: String = SCHOOL) =
        BackendServer.setSubscriptionPaid(school, System.currentTimeMillis() + 365L * 86_400_000L, "TEST-PAID")
}
