package com.prilebex.sms.firebase

import com.prilebex.sms.data.entities.Student

// ─── Firebase Student model (maps Firestore fields → Student) ────────────

data class StudentFb(
    val name: String = "",
    val admissionNumber: String = "",
    val className: String = "",
    val section: String = "",
    val mobileNumber: String = "",
    val parentName: String = "",
    val address: String = "",
    val dateOfBirth: String = "",
    val gender: String = "",
    val createdAt: Long = 0L
) {
    // Numeric document ids become the student id; other ids fall back to their hash
    fun toStudent(docId: String): Student = Student(
        id = docId.toLongOrNull() ?: docId.hashCode().toLong(),
        name = name,
        admissionNumber = admissionNumber,
        className = className,
        section = section,
        mobileNumber = mobileNumber,
        parentName = parentName,
        address = address,
        dateOfBirth = dateOfBirth,
        gender = gender,
        createdAt = createdAt
    )
}
