package com.prilebex.sms.firebase

/** One-shot fetch of all students. */
internal suspend fun loadAllStudents() = FirebaseRepository.getAllStudents()
