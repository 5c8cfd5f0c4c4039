package com.prilebex.sms.firebase

import android.util.Log
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.SetOptions
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.tasks.await
import kotlin.coroutines.resume

object FirebaseRepository {

    private const val TAG = "CMS_FB"

    private const val RTDB_URL =
        "https://demo-school-rtdb.example"

    val auth: FirebaseAuth get() = FirebaseAuth.getInstance()
    val db    by lazy { FirebaseFirestore.getInstance() }
    val rtdb  by lazy { FirebaseDatabase.getInstance(RTDB_URL) }

    val currentUser: FirebaseUser? get() = auth.currentUser

    val isSignedIn: Boolean get() = auth.currentUser != null

    var schoolId: String = ""

    // Falls back to the signed-in user's uid when no school id is set.
    private fun getEffectiveSchoolId(): String =
        schoolId.trim().ifEmpty { auth.currentUser?.uid?.trim() ?: "" }

    private fun school(): DocumentReference {
        val sid = getEffectiveSchoolId()
        // Every col() call passes through here, so collection access throws until a school id or a
        // signed-in user exists.
        if (sid.isEmpty()) throw IllegalStateException("schoolId empty \u2014 please logout and login again")
        return db.collection("schools").document(sid)
    }

    internal fun col(c: String): CollectionReference = school().collection(c)

    suspend fun signIn(email: String, password: String): Result<Pair<UserRole, String>> {
        return try {
            val cred = auth.signInWithEmailAndPassword(email, password).await()
            val uid  = cred.user?.uid ?: return Result.failure(Exception("No UID"))

            val sid  = resolveSchoolId(uid)
            if (sid.isEmpty()) {
                // Signs out so that isSignedIn never reports a session that has no school.
                auth.signOut()
                return Result.failure(Exception("NO_SCHOOL_MAP"))
            }

            // Set before the role fetch so that later col() calls target this school.
            schoolId = sid
            val role = fetchUserRoleFromSchool(uid, sid)
            Result.success(Pair(role, sid))
        } catch (e: Exception) {
            Log.e(TAG, "signIn: ${e.message}")
            Result.failure(e)
        }
    }

    /**
     * Lookup order is the single schoolId field, then the first entry of schoolIds, then the
     * user's own uid, which is also used on read errors.
     */
    private suspend fun resolveSchoolId(uid: String): String {
        return try {
            val mapSnap = db.collection("user_school_map").document(uid).get().await()

            val sid = mapSnap.getString("schoolId")?.trim() ?: ""
            if (sid.isNotEmpty()) return sid

            val sids = mapSnap.get("schoolIds") as? List<*>
            if (!sids.isNullOrEmpty()) return (sids.first() as String).trim()

            Log.w(TAG, "no map for $uid, using own uid")
            uid
        } catch (e: Exception) {
            Log.e(TAG, "resolveSchoolId: ${e.message}")
            uid
        }
    }

    private suspend fun safeSet(ref: DocumentReference, data: Map<String, Any>, merge: Boolean = true): Boolean =
        suspendCancellableCoroutine { cont ->
            val t = if (merge) ref.set(data, SetOptions.merge()) else ref.set(data)
            // Failures resume with false instead of throwing, so callers must check the result.
            // Cancelling the caller does not cancel the write.
            t.addOnSuccessListener { cont.resume(true) }
             .addOnFailureListener  { e ->
                 Log.e(TAG, "safeSet ${ref.path}: ${e.message}")
                 cont.resume(false)
             }
        }

    /**
     * An empty string means the add failed.
     */
    private suspend fun safeAdd(col: CollectionReference, data: Map<String, Any>): String =
        suspendCancellableCoroutine { cont ->
            col.add(data)
                .addOnSuccessListener { cont.resume(it.id) }
                .addOnFailureListener  { cont.resume("") }
        }

    private suspend fun safeDelete(ref: DocumentReference): Boolean =
        suspendCancellableCoroutine { cont ->
            ref.delete()
                .addOnSuccessListener { cont.resume(true) }
                .addOnFailureListener  { cont.resume(false) }
        }

    // Live listener first; if it fails, a one-time fetch is tried, then the fallback value.
    private fun <T> safeFlow(
        fallback: T,
        fetchOnce: suspend () -> T,
        listen: (ProducerScope<T>) -> ListenerRegistration
    ): Flow<T> = callbackFlow {
        val reg: ListenerRegistration? = try {
            listen(this)
        } catch (e: Exception) {
            // If registering the listener throws, the collector gets the fallback and the flow
            // stays open with nothing to remove until it is cancelled.
            trySend(fallback)
            null
        }
        // Removes the Firestore listener when the collector cancels, so no snapshots arrive after
        // collection ends.
        awaitClose { reg?.remove() }
    }.catch {
        // Runs only when the upstream flow fails after starting, for example when the listener
        // closes the channel with an error. It emits one value from a single fetch and then
        // completes, so live updates stop.
        emit(try { fetchOnce() } catch (_: Exception) { fallback })
    }

    internal suspend fun <T> FlowCollector<T>.emitAll(f: Flow<T>) =
        f.collect { emit(it) }
}
