/*
 * Stores this device's FCM token in Firestore under schools/{schoolId}/fcmTokens/{uid} and manages
 * topic subscriptions derived from a user's role. Every public call except getToken launches a
 * fire-and-forget coroutine on the IO dispatcher, so callers get no completion signal and failures
 * are only logged or dropped. roleTopics is the one source of topic names for both subscribing and
 * unsubscribing. unsubscribeAll therefore removes the right topics only when given the same role
 * and schoolId that were used to subscribe.
 */
package com.prilebex.sms.firebase

import android.content.Context
import android.util.Log
import com.google.firebase.firestore.SetOptions
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

object FcmTokenManager {

    private const val TAG = "CMS_FCM"

    fun saveToken(context: Context, token: String? = null) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // A passed token is used as is; otherwise the current one is fetched from
                // FirebaseMessaging.
                val fcmToken = token
                    ?: FirebaseMessaging.getInstance().token.await()
                val uid = AuthManager.getUid(context)
                // Without a uid or a school id nothing is written and no topic is subscribed.
                if (uid.isEmpty()) return@launch
                val schoolId = AuthManager.getSchoolId(context)
                if (schoolId.isEmpty()) return@launch
                // The uid is the document id, so each user keeps one token per school and a later
                // save from another device replaces it; merge keeps any other fields already
                // stored.
                FirebaseRepository.db
                    .collection("schools").document(schoolId)
                    .collection("fcmTokens").document(uid)
                    .set(mapOf(
                        "token"     to fcmToken,
                        "uid"       to uid,
                        "updatedAt" to System.currentTimeMillis()
                    ), SetOptions.merge())
                    .await()
                Log.d(TAG, "Token saved for uid=$uid")
                // Subscribe to school topic
                FirebaseMessaging.getInstance()
                    .subscribeToTopic("school_$schoolId").await()
            } catch (e: Exception) {
                Log.e(TAG, "saveToken: ${e.message}")
            }
        }
    }

    /**
     * The topic of class [cls] in [schoolId], for its subscribers and its senders alike. Spaces
     * and hyphens both become underscores, so "Grade 5-A" gives class_Grade_5_A_<schoolId>.
     */
    fun classTopic(cls: String, schoolId: String) = "class_${cls.replace(" ", "_").replace("-", "_")}_$schoolId"

    /** The topics [role] gets in [schoolId], the school-wide one first. */
    private fun roleTopics(role: UserRole, schoolId: String): List<String> {
        // Everyone gets school-wide notifications
        val topics = mutableListOf("school_$schoolId")
        // when takes only the first matching branch, so a role that reports both admin and teacher
        // gets admin_ and no teachers_ or class topic.
        when {
            role.isAdmin || role.isPrincipal -> {
                topics += "admin_$schoolId"
            }
            role.isTeacher -> {
                topics += "teachers_$schoolId"
                // A missing class gives "" and no class topic.
                val cls = (role as? UserRole.Teacher)?.assignedClass ?: ""
                if (cls.isNotEmpty())
                    topics += classTopic(cls, schoolId)
            }
            role.isAccountant -> {
                topics += "accountant_$schoolId"
            }
            role.isParent -> {
                topics += "parents_$schoolId"
                val studentId = (role as? UserRole.Parent)?.studentDocId ?: ""
                if (studentId.isNotEmpty())
                    // For example, studentDocId "s1" in school "x" gives parent_s1_x.
                    topics += "parent_${studentId}_$schoolId"
            }
        }
        return topics
    }

    fun subscribeToRoleTopics(role: UserRole, schoolId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val fm = FirebaseMessaging.getInstance()
                // Topics are subscribed one after another; if one fails, the remaining ones are
                // skipped and the error is logged.
                roleTopics(role, schoolId).forEach { fm.subscribeToTopic(it).await() }
                Log.d(TAG, "Subscribed to topics for ${role.roleString}")
            } catch (e: Exception) {
                Log.e(TAG, "subscribeTopics: ${e.message}")
            }
        }
    }

    fun unsubscribeAll(role: UserRole, schoolId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val fm = FirebaseMessaging.getInstance()
                // A failed unsubscribe ends the loop, leaving later topics subscribed, and the
                // error is discarded.
                roleTopics(role, schoolId).forEach { fm.unsubscribeFromTopic(it).await() }
                Log.d(TAG, "Unsubscribed from topics")
            } catch (e: Exception) {
                // ignore
            }
        }
    }

    suspend fun getToken(): String? {
        // Gives null instead of throwing when the token cannot be fetched.
        return try { FirebaseMessaging.getInstance().token.await() }
        catch (e: Exception) { null }
    }
}
