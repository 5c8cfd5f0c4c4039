/*
 * Carries the id of the student to open on the detail screen. It converts that id to and from a
 * Bundle or a SavedStateHandle under the key "studentId". Both readers throw
 * IllegalArgumentException when the id is absent, so the screen cannot start without one.
 */
package com.prilebex.sms.ui.students

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class StudentDetailFragmentArgs(
  val studentId: Long
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putLong("studentId", this.studentId)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("studentId", this.studentId)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): StudentDetailFragmentArgs {
      // Sets the bundle's class loader to this class's loader before the value is read.
      bundle.classLoader = StudentDetailFragmentArgs::class.java.classLoader
      val __studentId : Long
      // getLong returns 0 for an absent key, so presence is checked first to tell a missing id
      // apart from an id of 0.
      if (bundle.containsKey("studentId")) {
        __studentId = bundle.getLong("studentId")
      } else {
        throw IllegalArgumentException("Required argument \"studentId\" is missing and does not have an android:defaultValue")
      }
      return StudentDetailFragmentArgs(__studentId)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
        StudentDetailFragmentArgs {
      val __studentId : Long?
      if (savedStateHandle.contains("studentId")) {
        // The value is read as a nullable Long, so a key stored with null is rejected below
        // instead of becoming 0.
        __studentId = savedStateHandle["studentId"]
        if (__studentId == null) {
          throw IllegalArgumentException("Argument \"studentId\" of type long does not support null values")
        }
      } else {
        throw IllegalArgumentException("Required argument \"studentId\" is missing and does not have an android:defaultValue")
      }
      return StudentDetailFragmentArgs(__studentId)
    }
  }
}
