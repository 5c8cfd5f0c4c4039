/*
 * Builds the navigation action from the student list to the detail screen. Its bundle uses the
 * same "studentId" key that StudentDetailFragmentArgs.fromBundle reads.
 */
package com.prilebex.sms.ui.students

import android.os.Bundle
import androidx.navigation.NavDirections
import com.prilebex.sms.R

/**
 * The private constructor leaves the companion factory as the only entry point.
 */
class StudentsFragmentDirections private constructor() {
  private data class ActionStudentsToStudentDetail(
    val studentId: Long
  ) : NavDirections {
    override val actionId: Int = R.id.action_students_to_student_detail

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putLong("studentId", this.studentId)
        return result
      }
  }

  companion object {
    fun actionStudentsToStudentDetail(studentId: Long): NavDirections =
        ActionStudentsToStudentDetail(studentId)
  }
}
