/*
 * Selector that yields an exam result's studentName as its sort key.
 */
package com.prilebex.sms.firebase

object ExamResultStudentNameSelector : (ExamResultFb) -> Comparable<*> {
    override fun invoke(result: ExamResultFb): Comparable<*> = result.studentName
}
