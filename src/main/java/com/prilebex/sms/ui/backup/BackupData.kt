/*
 * Holds one backup snapshot: the student list plus marks, attendance and fee records, each keyed
 * by a Long ID.
 */
package com.prilebex.sms.ui.backup

import com.prilebex.sms.data.entities.Attendance
import com.prilebex.sms.data.entities.Fees
import com.prilebex.sms.data.entities.Marks
import com.prilebex.sms.data.entities.Student

data class BackupData(
    val students: List<Student>,
    val allMarks: Map<Long, List<Marks>>,
    val allAttendance: Map<Long, Attendance>,
    val allFees: Map<Long, Fees>
)
