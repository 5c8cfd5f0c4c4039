/*
 * Turns app entities into string-keyed maps of their fields, ready to write as documents. Each key
 * spells the property it holds. Records that belong to a student take the student's document id
 * and store it as "studentDocId", which links them back to that student. Student and Notice maps
 * have no such link. The Fees map leaves out the entity's own ids, and FeesFb.toFees later
 * rebuilds them from the document id.
 */
package com.prilebex.sms.firebase

import com.prilebex.sms.data.entities.ExtraCurricular
import com.prilebex.sms.data.entities.FeeInstalment
import com.prilebex.sms.data.entities.Fees
import com.prilebex.sms.data.entities.Marks
import com.prilebex.sms.data.entities.MonthlyAttendance
import com.prilebex.sms.data.entities.Notice
import com.prilebex.sms.data.entities.PaymentRecord
import com.prilebex.sms.data.entities.Student

/**
 * Fields are written as they are, with createdAt unchanged and no id or student link.
 */
fun Student.toMap(): Map<String, Any?> = mapOf(
    "name" to name,
    "admissionNumber" to admissionNumber,
    "className" to className,
    "section" to section,
    "mobileNumber" to mobileNumber,
    "parentName" to parentName,
    "address" to address,
    "dateOfBirth" to dateOfBirth,
    "gender" to gender,
    "createdAt" to createdAt
)

/**
 * Each of the six subjects is stored as an obtained and max pair, and no total or percentage is
 * computed here.
 */
fun Marks.toMap(studentDocId: String): Map<String, Any?> = mapOf(
    "studentDocId"     to studentDocId,
    "examType"         to examType,
    "teluguObtained"   to teluguObtained,
    "teluguMax"        to teluguMax,
    "hindiObtained"    to hindiObtained,
    "hindiMax"         to hindiMax,
    "englishObtained"  to englishObtained,
    "englishMax"       to englishMax,
    "mathsObtained"    to mathsObtained,
    "mathsMax"         to mathsMax,
    "scienceObtained"  to scienceObtained,
    "scienceMax"       to scienceMax,
    "socialObtained"   to socialObtained,
    "socialMax"        to socialMax,
    "updatedAt"        to updatedAt
)

/**
 * Working, present and absent day counts are stored separately, and none is derived from the
 * others here.
 */
fun MonthlyAttendance.toMap(studentDocId: String): Map<String, Any?> = mapOf(
    "studentDocId"  to studentDocId,
    "monthYear"     to monthYear,
    "monthName"     to monthName,
    "workingDays"   to workingDays,
    "presentDays"   to presentDays,
    "absentDays"    to absentDays,
    "remarks"       to remarks
)

/**
 * The keys match FeesFb's properties, so the document reads back into FeesFb by name.
 */
fun Fees.toMap(studentDocId: String): Map<String, Any?> = mapOf(
    "studentDocId"   to studentDocId,
    "totalFees"      to totalFees,
    "discountAmount" to discountAmount,
    "discountReason" to discountReason,
    "paidAmount"     to paidAmount,
    "updatedAt"      to updatedAt
)

/**
 * The receipt number and amount are stored as given, and nothing here checks them against the Fees
 * totals.
 */
fun PaymentRecord.toMap(studentDocId: String): Map<String, Any?> = mapOf(
    "studentDocId"    to studentDocId,
    "receiptNumber"   to receiptNumber,
    "amount"          to amount,
    "paymentMode"     to paymentMode,
    "referenceNumber" to referenceNumber,
    "notes"           to notes,
    "paidAt"          to paidAt
)

/**
 * The boolean's key is "isPinned", the property name with its prefix.
 */
fun Notice.toMap(): Map<String, Any?> = mapOf(
    "title"     to title,
    "content"   to content,
    "category"  to category,
    "isPinned"  to isPinned,
    "createdAt" to createdAt
)

/**
 * Each activity keeps its performance and remarks under separate keys, plus sportsEvent,
 * conductGrade and teacherRemarks.
 */
fun ExtraCurricular.toMap(studentDocId: String): Map<String, Any?> = mapOf(
    "studentDocId"       to studentDocId,
    "academicYear"       to academicYear,
    "artPerformance"     to artPerformance,
    "artRemarks"         to artRemarks,
    "dancePerformance"   to dancePerformance,
    "danceRemarks"       to danceRemarks,
    "sportsPerformance"  to sportsPerformance,
    "sportsRemarks"      to sportsRemarks,
    "sportsEvent"        to sportsEvent,
    "conductGrade"       to conductGrade,
    "teacherRemarks"     to teacherRemarks,
    "updatedAt"          to updatedAt
)
/**
 * paidAmount and isPaid are stored separately, so a partial payment keeps its amount even when
 * isPaid is false.
 */
fun FeeInstalment.toMap(studentDocId: String): Map<String, Any?> = mapOf(
    "studentDocId"    to studentDocId,
    "instalmentNumber" to instalmentNumber,
    "label"           to label,
    "amount"          to amount,
    "dueDate"         to dueDate,
    "paidAmount"      to paidAmount,
    "paidDate"        to paidDate,
    "isPaid"          to isPaid
)
