package com.prilebex.sms.jobs

import android.content.Intent
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.prilebex.sms.AppHarness
import com.prilebex.sms.R
import com.prilebex.sms.TestSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    @Test
    fun adminReachesEveryDestination() {
        TestSession.admin()
        val main = TestSession.mainScreen()
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val graph = host.navController.graph
        assertEquals(R.id.dashboardFragment, host.navController.currentDestination!!.id)
        for (dest in graph) {
            if (dest.id == R.id.studentDetailFragment) continue
            val f = TestSession.open(main, dest.id)
            AppHarness.idle()
            assertNotNull("${dest.label} shows its layout", f.view)
            assertEquals(dest.label.toString(), main.supportActionBar!!.title.toString())
        }
    }
}
