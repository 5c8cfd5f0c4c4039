package com.prilebex.sms.ui.classwise

import com.prilebex.sms.data.entities.Fees
import com.prilebex.sms.data.entities.Student

/** Per-student row in a class-wise fees list. */
data class StudentFeeRow(
    val student: Student,
    val fees: Fees?,          // null = no fees record yet
    val dueAmount: Double
)
