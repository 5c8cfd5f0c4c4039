/*
 * Selector that yields an exam result's className as its sort key.
 */
package com.prilebex.sms.firebase

object ExamResultClassNameSelector : (ExamResultFb) -> Comparable<*> {
    override fun invoke(result: ExamResultFb): Comparable<*> = result.className
}
