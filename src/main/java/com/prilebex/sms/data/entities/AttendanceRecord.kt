package com.prilebex.sms.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

// Daily record
@Entity(tableName = "attendance_records")
data class AttendanceRecord(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val studentId: Long,
    val date: String,
    val isPresent: Boolean
)
