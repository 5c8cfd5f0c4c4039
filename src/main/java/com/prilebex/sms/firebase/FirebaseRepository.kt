/*
 * Central singleton between the app and Firebase. It signs users in, works out which school they
 * belong to, and reads and writes that school's students, exams, transport, marks, attendance,
 * fees, payments, notices, instalments and extra-curricular records. Data calls go through col(),
 * which roots collections at schools/{schoolId}, so schoolId should be set by signIn,
 * signInToSchool or switchSchool before they run. Writes go through safeSet, safeAdd and
 * safeDelete, which turn task failures into false or an empty id instead of exceptions; most reads
 * catch errors and return null or an empty list. The live *Flow methods are built on safeFlow,
 * which pairs a snapshot listener with a one-time fetch used when the flow fails.
 */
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
import com.google.firebase.firestore.Query
import kotlin.comparisons.compareBy
import com.prilebex.sms.data.entities.Marks
import com.prilebex.sms.data.entities.Student
import com.google.firebase.functions.FirebaseFunctions
import com.prilebex.sms.data.entities.Fees
import com.prilebex.sms.data.entities.MonthlyAttendance
import com.prilebex.sms.data.entities.PaymentRecord
import com.prilebex.sms.data.entities.FeeInstalment
import com.prilebex.sms.data.entities.Notice
import com.prilebex.sms.data.entities.ExtraCurricular

/**
 * Being a Kotlin object, there is one instance per process, so schoolId and the lazily built
 * clients are shared by every caller.
 */
object FirebaseRepository {

    private const val TAG = "CMS_FB"

    private const val RTDB_URL =
        "https://demo-school-rtdb.example"

    /**
     * auth is looked up through getInstance on every access, while db and rtdb are each built
     * once, on first use.
     */
    val auth: FirebaseAuth get() = FirebaseAuth.getInstance()
    val db    by lazy { FirebaseFirestore.getInstance() }
    val rtdb  by lazy { FirebaseDatabase.getInstance(RTDB_URL) }

    val currentUser: FirebaseUser? get() = auth.currentUser

    val isSignedIn: Boolean get() = auth.currentUser != null

    /**
     * Mutable shared state holding the active school. It is written on successful sign-in or
     * switch, reset to "" when signIn fails, and read on every col() call through
     * getEffectiveSchoolId.
     */
    var schoolId: String = ""

    // Falls back to the signed-in user's uid when no school id is set.
    private fun getEffectiveSchoolId(): String =
        schoolId.trim().ifEmpty { auth.currentUser?.uid?.trim() ?: "" }

    /**
     * Throws IllegalStateException when there is neither a schoolId nor a signed-in user. Callers
     * that build references outside a try block, such as the save methods, let this exception
     * reach their own caller.
     */
    private fun school(): DocumentReference {
        val sid = getEffectiveSchoolId()
        if (sid.isEmpty()) throw IllegalStateException("schoolId empty \u2014 please logout and login again")
        return db.collection("schools").document(sid)
    }

    /**
     * The school is resolved on each call, so after switchSchool the next query goes to the new
     * school without rebuilding any references.
     */
    internal fun col(c: String): CollectionReference = school().collection(c)

    /**
     * Authenticates, resolves the school through user_school_map, then loads the role from that
     * school's users document. It returns the role with the school id, or a failure after signing
     * the user out again.
     */
    suspend fun signIn(email: String, password: String): Result<Pair<UserRole, String>> {
        return try {
            val cred = auth.signInWithEmailAndPassword(email, password).await()
            val uid  = cred.user?.uid ?: return Result.failure(Exception("No UID"))

            // resolveSchoolId falls back to the uid, so an empty result here only comes from a
            // blank first schoolIds entry. Signing out leaves no half-signed-in session behind.
            val sid  = resolveSchoolId(uid)
            if (sid.isEmpty()) {
                auth.signOut()
                return Result.failure(Exception("NO_SCHOOL_MAP"))
            }

            // schoolId is stored before the role lookup. If that lookup throws, for example with
            // USER_DOC_MISSING or UNKNOWN_ROLE, the catch below clears it again.
            schoolId = sid
            val role = fetchUserRoleFromSchool(uid, sid)
            Result.success(Pair(role, sid))
        } catch (e: Exception) {
            Log.e(TAG, "signIn: ${e.message}")
            // Any failure, whether bad credentials, a map read error or a role error, resets the
            // school and signs out, so isSignedIn is false afterwards.
            schoolId = ""
            auth.signOut()
            Result.failure(e)
        }
    }

    /**
     * Lookup order is the single schoolId field, then the first entry of schoolIds, then the
     * user's own uid; read errors are passed to the caller.
     */
    private suspend fun resolveSchoolId(uid: String): String {
        return try {
            val mapSnap = db.collection("user_school_map").document(uid).get().await()

            val sid = mapSnap.getString("schoolId")?.trim() ?: ""
            if (sid.isNotEmpty()) return sid

            // Example: a map holding no schoolId and schoolIds ["a", "b"] resolves to "a". Later
            // entries are only offered by getAvailableSchools.
            val sids = mapSnap.get("schoolIds") as? List<*>
            if (!sids.isNullOrEmpty()) return (sids.first() as String).trim()

            Log.w(TAG, "no map for $uid, using own uid")
            uid
        } catch (e: Exception) {
            Log.e(TAG, "resolveSchoolId: ${e.message}")
            throw e
        }
    }

    /**
     * With merge, only the given fields are overwritten and other fields of an existing document
     * survive; without it, the whole document is replaced. The result is true on success and false
     * on failure, which is logged with the path.
     */
    private suspend fun safeSet(ref: DocumentReference, data: Map<String, Any?>, merge: Boolean = true): Boolean =
        suspendCancellableCoroutine { cont ->
            val t = if (merge) ref.set(data, SetOptions.merge()) else ref.set(data)
            // The continuation is resumed from the task listeners. Cancelling the coroutine does
            // not cancel the write already sent.
            t.addOnSuccessListener { cont.resume(true) }
             .addOnFailureListener  { e ->
                 Log.e(TAG, "safeSet ${ref.path}: ${e.message}")
                 cont.resume(false)
             }
        }

    /**
     * Returns the generated document id, or "" when the add fails. Failures here are not logged.
     */
    private suspend fun safeAdd(col: CollectionReference, data: Map<String, Any?>): String =
        suspendCancellableCoroutine { cont ->
            col.add(data)
                .addOnSuccessListener { cont.resume(it.id) }
                .addOnFailureListener  { cont.resume("") }
        }

    /**
     * Returns true or false by the delete task's outcome, without logging.
     */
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
        // If listen throws while setting up, for example because school() finds no school id, the
        // fallback is sent once. The flow then stays open with no listener until the collector
        // cancels.
        val reg: ListenerRegistration? = try {
            listen(this)
        } catch (e: Exception) {
            trySend(fallback)
            null
        }
        // Keeps the callbackFlow alive while it is collected; on cancellation the Firestore
        // listener, if any, is removed.
        awaitClose { reg?.remove() }
    }.catch {
        // This only sees exceptions that escape the callbackFlow block. It emits a single value,
        // from fetchOnce or else the fallback, after which the flow completes.
        emit(try { fetchOnce() } catch (_: Exception) { fallback })
    }

    /**
     * Collects f to the end, re-emitting each item, so it suspends until f completes. A live flow
     * from safeFlow never completes on its own.
     */
    internal suspend fun <T> FlowCollector<T>.emitAll(f: Flow<T>) =
        f.collect { emit(it) }

    /**
     * Lists the schools the user may enter, as pairs of school id and display name. Candidate ids
     * come from user_school_map plus the user's own uid, and a candidate is kept only if it holds
     * a users document for this uid.
     */
    suspend fun getAvailableSchools(uid: String): List<Pair<String, String>> {
        return try {
            val map  = db.collection("user_school_map").document(uid).get().await()
            // The linked set keeps insertion order and drops duplicates. Example: schoolId "s1",
            // schoolIds ["s1", "s2"] and uid "u" give the candidates s1, s2, u.
            val ids = linkedSetOf<String>()
            map.getString("schoolId")?.trim()?.takeIf { it.isNotEmpty() }?.let { ids.add(it) }
            val arr = map.get("schoolIds")
            if (arr is List<*>) {
                arr.forEach { id -> ids.add((id as String).trim()) }
            }
            // Also check the school rooted at the user's own uid: schools/{uid}
            ids.add(uid)

            val out = mutableListOf<Pair<String, String>>()
            for (sid in ids) {
                // A failed read for one school skips just that school, so the other candidates are
                // still checked.
                val u = try {
                    db.collection("schools").document(sid).collection("users").document(uid).get().await()
                } catch (_: Exception) { continue }
                if (!u.exists()) continue
                try {
                    val s = db.collection("schools").document(sid).get().await()
                    // The display name uses "name", then "schoolName", then the literal "School".
                    val name = s.getString("name")?.trim()
                        ?: s.getString("schoolName")?.trim()
                        ?: "School"
                    out.add(sid to name)
                } catch (_: Exception) { continue }
            }
            out
        } catch (e: Exception) {
            android.util.Log.e("CMS_FB", "getAvailableSchools: ${e.message}")
            // A failed map read gives an empty list, so the caller cannot tell an error from
            // having no schools.
            emptyList()
        }
    }

    /**
     * Signs in to a school the caller has already chosen, without consulting user_school_map. The
     * role still has to be readable under that school, or the user is signed out.
     */
    suspend fun signInToSchool(email: String, password: String, sid: String): Result<Pair<UserRole, String>> {
        return try {
            val result = auth.signInWithEmailAndPassword(email, password).await()
            val uid = result.user?.uid ?: return Result.failure(Exception("No UID"))
            schoolId = sid
            Result.success(fetchUserRoleFromSchool(uid, sid) to sid)
        } catch (e: Exception) {
            android.util.Log.e("CMS_FB", "signInToSchool: ${e.message}")
            auth.signOut()
            Result.failure(e)
        }
    }

    suspend fun switchSchool(sid: String): Result<UserRole> {
        return try {
            val uid = auth.currentUser?.uid ?: return Result.failure(Exception("Not signed in"))
            // The role is fetched before schoolId changes, so a failed switch leaves the current
            // school active.
            val role = fetchUserRoleFromSchool(uid, sid)
            schoolId = sid
            Result.success(role)
        } catch (e: Exception) {
            android.util.Log.e("CMS_FB", "switchSchool: ${e.message}")
            Result.failure(e)
        }
    }

    /**
     * Reads schools/{sid}/users/{uid} directly rather than through col(), so it works before
     * schoolId has been set.
     */
    suspend fun fetchUserRoleFromSchool(uid: String, sid: String): UserRole {
        val doc = db.collection("schools").document(sid)
            .collection("users").document(uid).get().await()

        // ── Guard: user doc missing under this school ─────────────────────────
        // Login is refused unless the school is the one rooted at the user's uid.
        if (!doc.exists()) {
            // Example: uid "u1" signing in to school "u1" with no users document is treated as
            // Admin; the same missing document under any other school throws USER_DOC_MISSING.
            if (sid == uid) {
                // School rooted at schools/{uid} without a users/{uid} doc: treat as first-time admin
                android.util.Log.d("CMS_FB", "First-time admin login (no user doc yet) — proceeding to school setup")
                return UserRole.Admin("Admin")
            }
            android.util.Log.e("CMS_FB", "User doc missing at schools/$sid/users/$uid — refusing login")
            throw Exception("USER_DOC_MISSING")
        }

        // The role is trimmed and lowercased, so " Teacher" in the document matches "teacher"
        // below. A missing role becomes "" and ends in UNKNOWN_ROLE.
        val role      = doc.getString("role")?.trim()?.lowercase() ?: ""
        val name      = doc.getString("name")?.trim() ?: "User"
        val cls       = doc.getString("assignedClass")?.trim() ?: ""
        val studentId = doc.getString("studentId")?.trim() ?: ""
        val routeId   = doc.getString("assignedRouteId")?.trim() ?: ""
        val phone     = doc.getString("phone")?.trim() ?: ""
        val permsMap  = doc.get("permissions") as? Map<String, Any>
        // A stored permissions map replaces the defaults entirely; RolePermissions.defaultFor is
        // used only when the field is absent or is not a map.
        val perms     = if (permsMap != null) RolePermissions.fromMap(permsMap) else RolePermissions.defaultFor(role)

        // Only the Principal, Teacher and Accountant roles carry the permission set. Admin, Driver
        // and Parent take just their own fields.
        return when (role) {
            "admin"      -> UserRole.Admin(name)
            "principal"  -> UserRole.Principal(name, perms)
            "teacher"    -> UserRole.Teacher(name, cls, perms)
            "driver"     -> UserRole.Driver(name, routeId, phone)
            "parent"     -> UserRole.Parent(name, studentId)
            "accountant" -> UserRole.Accountant(name, perms)
            else -> {
                android.util.Log.e("CMS_FB", "Unknown role '$role' for user $uid")
                throw Exception("UNKNOWN_ROLE:$role")
            }
        }
    }

    suspend fun saveUserPermissions(uid: String, perms: RolePermissions) {
        // The write is a merge, so only the permissions field of the user document changes.
        safeSet(col("users").document(uid), mapOf("permissions" to RolePermissions.toMap(perms)))
    }

    // Exams
    suspend fun saveExam(exam: ExamFb, existingId: String = ""): String {
        // An empty id adds a new document and returns its generated id; otherwise the given id is
        // written and returned, or "" when the write fails.
        return if (existingId.isEmpty()) safeAdd(col("exams"), exam.toMap())
        else { col("exams").document(existingId).let { if (safeSet(it, exam.toMap(), false)) existingId else "" } }
    }
    /**
     * Deletes the exam, then every examResults document with that examId in one batch. A failure
     * in the second step is logged and leaves the exam itself deleted.
     */
    suspend fun deleteExam(examId: String) {
        safeDelete(col("exams").document(examId))
        try {
            val snap = col("examResults").whereEqualTo("examId", examId).get().await()
            db.batch().apply { snap.documents.forEach { delete(it.reference) } }.commit().await()
        } catch (e: Exception) { Log.e("CMS_FB", "deleteExam results: ${e.message}") }
    }
    suspend fun getAllExams(): List<Pair<String, ExamFb>> = try {
        // Newest exams come first. Firestore leaves out of ordered queries any document that lacks
        // the ordering field, so exams without createdAt are not listed.
        col("exams").orderBy("createdAt", Query.Direction.DESCENDING).get().await()
            .documents.mapNotNull { doc -> ExamFb.from(doc)?.let { doc.id to it } }
    } catch (e: Exception) { Log.e("CMS_FB", "getAllExams: ${e.message}"); emptyList() }
    suspend fun getExam(examId: String): Pair<String, ExamFb>? = try {
        col("exams").document(examId).get().await()
            .let { doc -> ExamFb.from(doc)?.let { doc.id to it } }
    } catch (e: Exception) { null }

    // Exam Results
    suspend fun saveExamResult(result: ExamResultFb) {
        // The composite id keeps one result per exam and student. Example: exam "e1" and student
        // "s9" give "e1_s9", and saving again merges into that same document.
        val id = "${result.examId}_${result.studentDocId}"
        safeSet(col("examResults").document(id), result.toMap())
    }
    suspend fun getExamResult(examId: String, studentDocId: String): ExamResultFb? = try {
        col("examResults").document("${examId}_$studentDocId").get().await().let { ExamResultFb.from(it) }
    } catch (e: Exception) { null }
    suspend fun getResultsForExam(examId: String): List<ExamResultFb> = try {
        // Sorted by class name, then student name.
        col("examResults").whereEqualTo("examId", examId).get().await()
            .documents.mapNotNull { ExamResultFb.from(it) }.sortedWith(compareBy(ExamResultClassNameSelector, ExamResultStudentNameSelector))
    } catch (e: Exception) { Log.e("CMS_FB", "getResultsForExam: ${e.message}"); emptyList() }
    /**
     * Results are sorted on the client, newest updatedAt first.
     */
    suspend fun getResultsForStudent(studentDocId: String): List<ExamResultFb> = try {
        col("examResults").whereEqualTo("studentDocId", studentDocId).get().await()
            .documents.mapNotNull { ExamResultFb.from(it) }.sortedByDescending { it.updatedAt }
    } catch (e: Exception) { emptyList() }

    // Exams, routes, student transport and password reset.
    // ── EXAMS ─────────────────────────────────────────────────────────────────
    suspend fun updateExamStatus(examId: String, status: String) { safeSet(col("exams").document(examId), mapOf("status" to status)) }

    // ── TRANSPORT ─────────────────────────────────────────────────────────────
    suspend fun saveRoute(route: RouteFb, existingId: String = ""): String =
        if (existingId.isEmpty()) safeAdd(col("routes"), route.toMap())
        else { if (safeSet(col("routes").document(existingId), route.toMap(), false)) existingId else "" }

    suspend fun deleteRoute(routeId: String): Boolean = safeDelete(col("routes").document(routeId))

    suspend fun getAllRoutes(): List<Pair<String, RouteFb>> = try {
        // Routes come back in ascending routeNumber order.
        col("routes").orderBy("routeNumber").get().await()
            .documents.mapNotNull { d -> RouteFb.from(d)?.let { d.id to it } }
    } catch (e: Exception) { Log.e("CMS_FB", "getAllRoutes: ${e.message}"); emptyList() }

    suspend fun getRoute(routeId: String): Pair<String, RouteFb>? = try {
        col("routes").document(routeId).get().await()
            .let { d -> RouteFb.from(d)?.let { d.id to it } }
    } catch (_: Exception) { null }

    suspend fun assignStudentToRoute(st: StudentTransportFb) {
        // Transport documents are keyed by student document id, so a student holds at most one
        // route assignment, and reassigning merges over the old one.
        safeSet(col("transport").document(st.studentDocId), st.toMap())
    }

    suspend fun removeStudentFromRoute(studentDocId: String): Boolean = safeDelete(col("transport").document(studentDocId))

    suspend fun getStudentTransport(studentDocId: String): StudentTransportFb? = try {
        col("transport").document(studentDocId).get().await()
            .let { StudentTransportFb.from(it) }
    } catch (_: Exception) { null }

    suspend fun getAllTransportStudents(): List<StudentTransportFb> = try {
        col("transport").orderBy("routeNumber").get().await()
            .documents.mapNotNull { StudentTransportFb.from(it) }
    } catch (e: Exception) { Log.e("CMS_FB", "getAllTransport: ${e.message}"); emptyList() }

    /**
     * Students on a route are sorted by stop name, then by student name, on the client.
     */
    suspend fun getTransportByRoute(routeId: String): List<StudentTransportFb> = try {
        col("transport").whereEqualTo("routeId", routeId).get().await()
            .documents.mapNotNull { StudentTransportFb.from(it) }
            .sortedWith(compareBy({ it.stopName }, { it.studentName }))
    } catch (_: Exception) { emptyList() }

    suspend fun markTransportFeePaid(studentDocId: String, month: String, paid: Boolean) {
        // Merges only isPaid and paidMonth. Each call overwrites the month, so the document shows
        // just the most recent one.
        safeSet(col("transport").document(studentDocId), mapOf("isPaid" to paid, "paidMonth" to month))
    }

    // ── AUTH ──────────────────────────────────────────────────────────────────
    fun signOut() { auth.signOut() }

    /** Sends a Firebase password-reset email and returns the outcome as a Result. */
    suspend fun sendPasswordResetEmail(email: String): Result<Unit> = try {
        // The email is trimmed before the request.
        auth.sendPasswordResetEmail(email.trim()).await()
        Result.success(Unit)
    } catch (e: Exception) {
        Log.e("CMS_FB", "sendPasswordResetEmail: ${e.message}")
        Result.failure(e)
    }

    // callable
    suspend fun adminResetPassword(
        targetUid: String,
        newPassword: String? = null
    ): Result<AdminPasswordResetResult> {
        return try {
            val data = hashMapOf<String, Any?>(
                "targetUid" to targetUid
            )
            // newPassword is sent only when it is non-blank; otherwise the callable is invoked
            // with just targetUid.
            if (!newPassword.isNullOrBlank()) data["newPassword"] = newPassword

            // The callable is looked up in the asia-south1 region, which has to match the region
            // where the function is deployed.
            val fn = FirebaseFunctions
                .getInstance("asia-south1")
                .getHttpsCallable("adminResetPassword")

            val res = fn.call(data).await()

            // Callable returns a Map
            val payload = (res.data as? Map<*, *>) ?: emptyMap<String, Any>()
            val out = AdminPasswordResetResult(
                (payload["newPassword"] as? String) ?: "",
                (payload["targetEmail"] as? String) ?: "",
                (payload["targetName"] as? String) ?: "",
                (payload["targetSchoolId"] as? String) ?: ""
            )

            Result.success(out)
        } catch (e: Exception) {
            Log.e("CMS_FB", "adminResetPassword: ${e.message}")
            Result.failure(e)
        }
    }

    /**
     * A live list of students ordered by name. Listener errors are skipped, so the last list sent
     * stays current; if the flow fails, getAllStudents supplies one list.
     */
    fun studentsFlow(): Flow<List<Student>> =
        safeFlow(emptyList(), { getAllStudents() }) { scope ->
            col("students").orderBy("name").addSnapshotListener { snap, err ->
                if (err != null || snap == null) return@addSnapshotListener
                // Documents that fail to map to StudentFb are dropped rather than failing the
                // whole list.
                scope.trySend(snap.documents.mapNotNull { it.toObject(StudentFb::class.java)?.toStudent(it.id) })
            }
        }

    suspend fun saveStudent(s: Student): String {
        val m = s.toMap()
        // An id of 0 marks a new student, which is added under a generated id. Otherwise the id in
        // decimal form names the document, for example 42 gives "42", and the data is merged into
        // it.
        return if (s.id == 0L) safeAdd(col("students"), m)
        else { if (safeSet(col("students").document(s.id.toString()), m)) s.id.toString() else "" }
    }

    suspend fun deleteStudent(docId: String) = safeDelete(col("students").document(docId))

    suspend fun getAllStudents(): List<Student> = try {
        col("students").orderBy("name").get().await().documents
            .mapNotNull { it.toObject(StudentFb::class.java)?.toStudent(it.id) }
    } catch (e: Exception) { Log.e("CMS_FB", "getAllStudents: ${e.message}"); emptyList() }

    /**
     * Loads every student to derive the classes, giving distinct class names sorted
     * alphabetically, or an empty list on error.
     */
    suspend fun getAllClasses() = getAllStudents().map { it.className }.distinct().sorted()

    suspend fun getStudentsByClass(cls: String) = try {
        col("students").whereEqualTo("className", cls).get().await().documents
            .mapNotNull { it.toObject(StudentFb::class.java)?.toStudent(it.id) }
            .sortedBy { it.name }
    } catch (_: Exception) { emptyList() }

    suspend fun getStudentByAdmissionNo(a: String): Student? = try {
        // If several students share an admission number, only the first document returned is used.
        col("students").whereEqualTo("admissionNumber", a).get().await()
            .documents.firstOrNull()?.let { it.toObject(StudentFb::class.java)?.toStudent(it.id) }
    } catch (_: Exception) { null }

    suspend fun getStudentById(docId: String): Student? = try {
        col("students").document(docId).get().await()
            .toObject(StudentFb::class.java)?.toStudent(docId)
    } catch (_: Exception) { null }

    /**
     * A live list of marks whose studentId equals sid, with a matching one-time query as the fetch
     * path.
     */
    fun marksFlow(sid: String): Flow<List<Marks>> =
        safeFlow(emptyList(), {
            col("marks").whereEqualTo("studentId", sid).get().await().documents
                .mapNotNull { it.toObject(MarksFb::class.java)?.toMarks(it.id) }
        }) { scope ->
            col("marks").whereEqualTo("studentId", sid).addSnapshotListener { snap, err ->
                if (err != null || snap == null) return@addSnapshotListener
                scope.trySend(snap.documents.mapNotNull { it.toObject(MarksFb::class.java)?.toMarks(it.id) })
            }
        }

    // ─────────────────────────── Marks ───────────────────────────
    suspend fun saveMarks(sid: String, marks: Marks) {
        // Example: sid "s1" and examType "Mid Term" give "s1_Mid_Term". getMarksByExam builds the
        // same id, so a save and a later read line up.
        val docId = "${sid}_${marks.examType.replace(" ", "_")}"
        safeSet(col("marks").document(docId), marks.toMap(sid))
    }

    suspend fun getMarksByExam(sid: String, exam: String): Marks? {
        val docId = "${sid}_${exam.replace(" ", "_")}"
        return try {
            val snap = col("marks").document(docId).get().await()
            // A missing document gives null instead of an empty Marks.
            if (snap.exists()) snap.toObject(MarksFb::class.java)?.toMarks(snap.id) else null
        } catch (_: Exception) { null }
    }

    suspend fun getMarksByStudent(sid: String): List<Marks> {
        return try {
            col("marks")
                .whereEqualTo("studentDocId", sid)
                .get().await().documents
                .mapNotNull { d ->
                    d.toObject(MarksFb::class.java)?.toMarks(d.id)
                }
        } catch (_: Exception) { emptyList() }
    }

    suspend fun getAllMarks(): List<Marks> {
        return try {
            col("marks").get().await().documents.mapNotNull { d ->
                d.toObject(MarksFb::class.java)?.toMarks(d.id)
            }
        } catch (_: Exception) { emptyList() }
    }

    // ─────────────────────────── Monthly attendance ───────────────────────────
    fun attendanceFlow(sid: String): Flow<List<MonthlyAttendance>> =
        safeFlow(
            fallback = emptyList(),
            fetchOnce = { fetchMonthlyAttendance(sid) },
            listen = { AttendanceSnapshotListener(sid)(it) }
        )

    suspend fun saveMonthlyAttendance(sid: String, m: MonthlyAttendance) {
        // The slash is replaced because Firestore treats "/" as a path separator in document ids.
        // Example: sid "s1" with monthYear "A/B" gives "s1_A_B"; deleteMonthlyAttendance builds
        // the same id.
        val docId = "${sid}_${m.monthYear.replace("/", "_")}"
        safeSet(col("attendance").document(docId), m.toMap(sid))
    }

    suspend fun deleteMonthlyAttendance(sid: String, monthYear: String) {
        val docId = "${sid}_${monthYear.replace("/", "_")}"
        safeDelete(col("attendance").document(docId))
    }

    suspend fun getMonthlyAttendance(sid: String): List<MonthlyAttendance> {
        return try {
            col("attendance")
                .whereEqualTo("studentDocId", sid)
                .get().await().documents.mapNotNull { d ->
                    d.toObject(MonthlyFb::class.java)?.toMonthly(d.id)
                }
        } catch (_: Exception) { emptyList() }
    }

    // ─────────────────────────── Fees ───────────────────────────
    fun feesFlow(sid: String): Flow<Fees?> = safeFlow(
        fallback = null,
        fetchOnce = { fetchFees(sid) },
        listen = { FeesSnapshotListener(sid)(it) }
    )

    suspend fun saveFees(sid: String, fees: Fees): Boolean {
        // Fees are one document per student, keyed by sid and merged, so paidAmount written by
        // recalcPaid is kept unless the map replaces it.
        return safeSet(col("fees").document(sid), fees.toMap(sid))
    }

    suspend fun getFees(sid: String): Fees? {
        return try {
            col("fees").document(sid).get().await()
                .toObject(FeesFb::class.java)?.toFees(sid)
        } catch (_: Exception) { null }
    }

    suspend fun getAllFees(): List<Fees> {
        return try {
            col("fees").get().await().documents.mapNotNull { d ->
                d.toObject(FeesFb::class.java)?.toFees(d.id)
            }
        } catch (_: Exception) { emptyList() }
    }

    // ─────────────────────────── Payments ───────────────────────────
    fun paymentsFlow(sid: String): Flow<List<PaymentRecord>> = safeFlow(
        fallback = emptyList(),
        fetchOnce = { loadPayments(sid) },
        listen = { paymentsListener(sid, it) }
    )

    // Payments, fee balances, notices and the instalments flow.
    suspend fun addPayment(sid: String, payment: PaymentRecord): String {
        // paidAmount is recalculated only when the add succeeded, which is signalled by a
        // non-empty id.
        val id = safeAdd(col("payments"), payment.toMap(sid))
        if (id.isNotEmpty()) recalcPaid(sid)
        return id
    }
    suspend fun deletePayment(payId: String, sid: String) {
        // The recalculation runs whether or not the delete succeeded, so paidAmount always mirrors
        // the payments currently stored.
        safeDelete(col("payments").document(payId)); recalcPaid(sid)
    }
    /**
     * Recomputes the total from scratch rather than adding or subtracting, so repeated calls give
     * the same result. Example: payments of 500 and 250.5 store 750.5; an amount that is missing
     * or not numeric counts as 0.
     */
    private suspend fun recalcPaid(sid: String) {
        try {
            val docs = col("payments").whereEqualTo("studentDocId", sid).get().await().documents
            val total = docs.sumOf { it.getDouble("amount") ?: 0.0 }
            // The merge updates paidAmount alone, leaving the other fee fields as saveFees wrote
            // them.
            safeSet(col("fees").document(sid), mapOf("paidAmount" to total))
        } catch (e: Exception) { Log.e("CMS_FB", "recalc: ${e.message}") }
    }
    /**
     * Downloads the whole payments collection just to count it; any error gives 0.
     */
    suspend fun getPaymentCount(): Int =
        try { col("payments").get().await().size() } catch (e: Exception) { 0 }

    /**
     * Payments come newest first, by paidAt. Any query error, including a rejected query, gives an
     * empty list.
     */
    suspend fun getPaymentsByStudent(sid: String) = try {
        col("payments").whereEqualTo("studentDocId", sid)
            .orderBy("paidAt", Query.Direction.DESCENDING).get().await()
            .documents.mapNotNull { d -> d.toObject(PaymentFb::class.java)?.toPayment(d.id, sid) }
    } catch (e: Exception) { emptyList<com.prilebex.sms.data.entities.PaymentRecord>() }

    /**
     * Notices arrive newest first. The fetch path catches its own errors, and the listener ignores
     * errors and null snapshots.
     */
    fun noticesFlow(): Flow<List<Notice>> = safeFlow(emptyList(),
        fetchOnce = {
            try { col("notices").orderBy("createdAt", Query.Direction.DESCENDING).get().await()
                .documents.mapNotNull { o -> o.toObject(NoticeFb::class.java)?.toNotice(o.id) } }
            catch (e: Exception) { emptyList<Notice>() } },
        listen = { scope -> col("notices").orderBy("createdAt", Query.Direction.DESCENDING).addSnapshotListener { s, e ->
            if (e != null || s == null) return@addSnapshotListener
            scope.trySend(s.documents.mapNotNull { o -> o.toObject(NoticeFb::class.java)?.toNotice(o.id) })
        } })
    suspend fun saveNotice(n: Notice): String {
        val data = n.toMap()
        // Uses the same id convention as saveStudent: 0 adds a new notice, and any other id is
        // merged into the document named by its decimal string.
        return if (n.id == 0L) safeAdd(col("notices"), data)
        else { if (safeSet(col("notices").document(n.id.toString()), data)) n.id.toString() else "" }
    }
    suspend fun deleteNotice(docId: String): Boolean =
        safeDelete(col("notices").document(docId))
    suspend fun getAllNotices(): List<Notice> = try {
        col("notices").orderBy("createdAt", Query.Direction.DESCENDING).get().await()
            .documents.mapNotNull { o -> o.toObject(NoticeFb::class.java)?.toNotice(o.id) }
    } catch (e: Exception) { emptyList<Notice>() }

    /**
     * Unlike the other listeners, this one does not check the error: a failed or null snapshot
     * sends an empty list, which replaces the list shown.
     */
    fun instalmentsFlow(sid: String): Flow<List<FeeInstalment>> = safeFlow(emptyList(),
        fetchOnce = {
            try { col("instalments").whereEqualTo("studentDocId", sid)
                .orderBy("instalmentNumber").get().await()
                .documents.mapNotNull { o -> o.toObject(InstalmentFb::class.java)?.toInstalment(o.id, sid) } }
            catch (e: Exception) { emptyList<FeeInstalment>() } },
        listen = { scope -> col("instalments").whereEqualTo("studentDocId", sid)
            .orderBy("instalmentNumber").addSnapshotListener { s, _ ->
                scope.trySend(s?.documents?.mapNotNull { o -> o.toObject(InstalmentFb::class.java)?.toInstalment(o.id, sid) } ?: emptyList())
            } })

    // A new instalment (id 0) gets an auto-generated document; an existing one is overwritten under its id.
    suspend fun saveInstalment(sid: String, inst: FeeInstalment): String {
        val map = inst.toMap(sid)
        return if (inst.id == 0L)
            safeAdd(col("instalments"), map)
        else
            col("instalments").document(inst.id.toString())
                .also { safeSet(it, map) }.id
    }

    suspend fun deleteInstalment(docId: String) = safeDelete(col("instalments").document(docId))

    /**
     * All instalments of the student are deleted in one batch; errors are logged, and the method
     * returns normally.
     */
    suspend fun deleteAllInstalments(sid: String) {
        try {
            val snap  = col("instalments")
                .whereEqualTo("studentDocId", sid)
                .get().await()
            val batch = db.batch()
            snap.documents.forEach { batch.delete(it.reference) }
            batch.commit().await()
        } catch (e: Exception) { Log.e(TAG, "deleteAllInst: ${e.message}") }
    }

    /**
     * Instalments come in ascending instalmentNumber order, or as an empty list on error.
     */
    suspend fun getInstalments(sid: String): List<FeeInstalment> =
        try {
            col("instalments")
                .whereEqualTo("studentDocId", sid)
                .orderBy("instalmentNumber")
                .get().await()
                .documents.mapNotNull { doc ->
                    doc.toObject(InstalmentFb::class.java)?.toInstalment(doc.id, sid)
                }
        } catch (e: Exception) { emptyList() }

    // ── Extra-Curricular ───────────────────────────────────────

    suspend fun saveExtraCurricular(sid: String, ec: ExtraCurricular) {
        // One record per student and academic year, keyed as "{sid}_{year}" and merged on each
        // save.
        safeSet(col("extraCurricular").document("${sid}_${ec.academicYear}"), ec.toMap(sid))
    }

    suspend fun getExtraCurricular(sid: String, year: String): ExtraCurricular? =
        try {
            // takeIf filters out a missing document, so null means no record for that year.
            col("extraCurricular").document("${sid}_$year").get().await()
                .takeIf { it.exists() }?.toObject(ExtraCurricularFb::class.java)
                ?.toEc(sid)
        } catch (e: Exception) { null }

    /**
     * Lists every year's record for the student, ordered by academicYear, whether live or from a
     * single fetch.
     */
    fun extraCurricularFlow(sid: String): Flow<List<ExtraCurricular>> = safeFlow(
        fallback = emptyList(),

        fetchOnce = {
            col("extraCurricular")
                .whereEqualTo("studentDocId", sid)
                .orderBy("academicYear")
                .get()
                .await()
                .documents
                .mapNotNull { doc ->
                    doc.toObject(ExtraCurricularFb::class.java)
                        ?.toEc(sid)
                }
        },

        listen = {
            col("extraCurricular")
                .whereEqualTo("studentDocId", sid)
                .orderBy("academicYear")
                .addSnapshotListener { snap, err ->
                    if (err != null) {
                        // Errors are logged with their Firestore code and nothing is sent, so the
                        // last emitted list stays current.
                        Log.w(
                            TAG,
                            "extraCircularListen[$sid]: ${err.code} ${err.message}"
                        )
                        return@addSnapshotListener
                    }

                    // A null snapshot without an error sends an empty list.
                    it.trySend(
                        snap?.documents
                            ?.mapNotNull { doc ->
                                doc.toObject(ExtraCurricularFb::class.java)
                                    ?.toEc(sid)
                            }
                            .orEmpty()
                    )
                }
        }
    )

    /* ─── Admin Password Reset ──────────────────────────────────────── */

    data class AdminPasswordResetResult(
        val newPassword:  String,
        val targetEmail:  String,
        val targetName:   String,
        val targetSchoolId: String
    )
}
