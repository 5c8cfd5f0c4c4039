/*
 * Builds the navigation action from the dashboard to student detail, carrying the student id in
 * the argument Bundle. The constructor is private, so the companion factory is the only way to
 * create it.
 */
package com.prilebex.sms.ui.dashboard

import android.os.Bundle
import androidx.navigation.NavDirections
import com.prilebex.sms.R

class DashboardFragmentDirections private constructor() {
    private data class ActionDashboardToStudentDetail(
        val studentId: Long
    ) : NavDirections {
        override val actionId: Int = R.id.action_dashboard_to_student_detail

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // This key has to match the argument name that the detail destination reads.
                result.putLong("studentId", this.studentId)
                return result
            }
    }

    companion object {
        public fun actionDashboardToStudentDetail(studentId: Long): NavDirections =
                ActionDashboardToStudentDetail(studentId)
    }
}
