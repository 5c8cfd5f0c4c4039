/*
 * Checks under Robolectric that an admin session can open each screen of the main navigation graph
 * and each stand-alone activity, and that each one shows a layout. The first test walks the
 * graph's destinations through one main activity's nav host, and the second starts each activity
 * from its own intent.
 */
package com.prilebex.sms.jobs

import android.content.Intent
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.prilebex.sms.AppHarness
import com.prilebex.sms.R
import com.prilebex.sms.TestSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import androidx.appcompat.app.AppCompatActivity
import com.prilebex.sms.license.LicenseActivity
import com.prilebex.sms.ui.bustracking.DriverTripActivity
import com.prilebex.sms.ui.exam.ExamDetailActivity
import org.robolectric.RuntimeEnvironment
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
        // Each destination is opened in turn from the same main activity, and the title check
        // expects the action bar title to follow the destination's label.
        for (dest in graph) {
            // The student detail destination is left out of this loop; another test reaches it
            // from the student list.
            if (dest.id == R.id.studentDetailFragment) continue
            val f = TestSession.open(main, dest.id)
            AppHarness.idle()
            assertNotNull("${dest.label} shows its layout", f.view)
            assertEquals(dest.label.toString(), main.supportActionBar!!.title.toString())
        }
    }

    @Test
    fun everyOtherActivityOpensWithItsLayout() {
        TestSession.admin()
        val app = RuntimeEnvironment.getApplication()
        for ((cls, title) in listOf(
            ExamDetailActivity::class.java to "Unit Test 1",
            DriverTripActivity::class.java to null,
            LicenseActivity::class.java to null
        )) {
            // Every activity gets the same exam extras, but only the exam detail screen's title is
            // compared with them; the other two pass a null title and skip that check.
            val screen = AppHarness.start(Intent(app, cls).putExtra("exam_id", "e1").putExtra("exam_title", "Unit Test 1"))
            assertTrue("${cls.simpleName} shows a layout", AppHarness.texts(screen.window.decorView).isNotEmpty())
            if (title != null) assertEquals(title, (screen as AppCompatActivity).supportActionBar!!.title.toString())
        }
    }
}
