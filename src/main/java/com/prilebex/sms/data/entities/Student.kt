package com.prilebex.sms.data.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Calendar

/**
 * dateOfBirth is text in dd/MM/yyyy form. name is stored in the studentName column that the DAO
 * queries.
 */
@Entity(tableName = "students")
data class Student(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "studentName") val name: String,
    val admissionNumber: String = "",
    val className: String = "",
    val section: String = "",
    val mobileNumber: String = "",
    val parentName: String = "",
    val address: String = "",
    val dateOfBirth: String = "",
    val gender: String = "",
    val createdAt: Long = System.currentTimeMillis()
) {
    /** True when the day and month of dateOfBirth are today's; a blank or malformed date gives false. */
    fun isBirthdayToday(): Boolean {
        val parts = dateOfBirth.split("/")
        val day = parts.getOrNull(0)?.toIntOrNull() ?: return false
        val month = parts.getOrNull(1)?.toIntOrNull() ?: return false
        val today = Calendar.getInstance()
        return day == today.get(Calendar.DAY_OF_MONTH) && month == today.get(Calendar.MONTH) + 1
    }
}
