/*
 * Swapping b and a reverses compareValues, so null updatedAt values sort last.
 */
package com.prilebex.sms.firebase

// Orders results newest first.
class ResultUpdatedAtComparator<T> : Comparator<ExamResultFb> {
    override fun compare(a: ExamResultFb, b: ExamResultFb): Int = compareValues(b.updatedAt, a.updatedAt)
}
