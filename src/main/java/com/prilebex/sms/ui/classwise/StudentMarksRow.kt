package com.prilebex.sms.ui.classwise

import com.prilebex.sms.data.entities.Marks
import com.prilebex.sms.data.entities.Student

/** Per-student row in a class-wise marks list. */
data class StudentMarksRow(
    val student: Student,
    val marks: Marks?         // null = not entered yet
)
