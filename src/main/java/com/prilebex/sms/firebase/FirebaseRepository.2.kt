package com.prilebex.sms.firebase

import kotlinx.coroutines.tasks.await

class FirebaseRepository {
    companion object {
        /**
         * Shared across all instances; set by signInToSchool and switchSchool.
         */
        var schoolId: String = ""
    }


    suspend fun getAvailableSchools(uid: String): List<Pair<String, String>> {
        return try {
            val map  = db.collection("user_school_map").document(uid).get().await()
            // Insertion-ordered set: schoolId first, then schoolIds, then uid, each kept once.
            val ids = linkedSetOf<String>()
            map.getString("schoolId")?.trim()?.takeIf { it.isNotEmpty() }?.let { ids.add(it) }
            val arr = map.get("schoolIds")
            if (arr is List<*>) {
                // Entries are trimmed; one already added via schoolId or a repeat is kept once,
                // since the set drops duplicates.
                arr.forEach { id -> ids.add((id as String).trim()) }
            }
            // Also check the school rooted at the user's own uid: schools/{uid}
            ids.add(uid)

            val out = mutableListOf<Pair<String, String>>()
            for (sid in ids) {
                // A school is listed only if the user has a doc under it; a failed read skips that
                // school instead of failing the whole list.
                val u = try {
                    db.collection("schools").document(sid).collection("users").document(uid).get().await()
                } catch (_: Exception) { continue }
                if (!u.exists()) continue
                try {
                    val s = db.collection("schools").document(sid).get().await()
                    // Name falls back from "name" to "schoolName" to "School".
                    val name = s.getString("name")?.trim()
                        ?: s.getString("schoolName")?.trim()
                        ?: "School"
                    out.add(sid to name)
                } catch (_: Exception) { continue }
            }
            out
        } catch (e: Exception) {
            android.util.Log.e("CMS_FB", "getAvailableSchools: ${e.message}")
            emptyList()
        }
    }

    suspend fun signInToSchool(email: String, password: String, sid: String): Result<Pair<UserRole, String>> {
        return try {
            val result = auth.signInWithEmailAndPassword(email, password).await()
            val uid = result.user?.uid ?: return Result.failure(Exception("No UID"))
            schoolId = sid
            Result.success(fetchUserRoleFromSchool(uid, sid) to sid)
        } catch (e: Exception) {
            android.util.Log.e("CMS_FB", "signInToSchool: ${e.message}")
            // Any failure, including a missing user doc or an unknown role from
            // fetchUserRoleFromSchool, signs the user out again so no session is left without a
            // role.
            auth.signOut()
            Result.failure(e)
        }
    }

    suspend fun switchSchool(sid: String): Result<UserRole> {
        return try {
            // Unlike signInToSchool, a failure here leaves the current session signed in.
            val uid = auth.currentUser?.uid ?: return Result.failure(Exception("Not signed in"))
            schoolId = sid
            Result.success(fetchUserRoleFromSchool(uid, sid))
        } catch (e: Exception) {
            android.util.Log.e("CMS_FB", "switchSchool: ${e.message}")
            Result.failure(e)
        }
    }

    suspend fun fetchUserRoleFromSchool(uid: String, sid: String): UserRole {
        val doc = db.collection("schools").document(sid)
            .collection("users").document(uid).get().await()

        // ── Guard: user doc missing under this school ─────────────────────────
        // Login is refused unless the school is the one rooted at the user's uid.
        if (!doc.exists()) {
            if (sid == uid) {
                // School rooted at schools/{uid} without a users/{uid} doc: treat as first-time admin
                android.util.Log.d("CMS_FB", "First-time admin login (no user doc yet) — proceeding to school setup")
                return UserRole.Admin("Admin")
            }
            android.util.Log.e("CMS_FB", "User doc missing at schools/$sid/users/$uid — refusing login")
            throw Exception("USER_DOC_MISSING")
        }

        // Role is trimmed and lowercased, so "Teacher " matches; a missing role becomes "" and
        // ends in UNKNOWN_ROLE.
        val role      = doc.getString("role")?.trim()?.lowercase() ?: ""
        val name      = doc.getString("name")?.trim() ?: "User"
        val cls       = doc.getString("assignedClass")?.trim() ?: ""
        val studentId = doc.getString("studentId")?.trim() ?: ""
        val routeId   = doc.getString("assignedRouteId")?.trim() ?: ""
        val phone     = doc.getString("phone")?.trim() ?: ""
        val permsMap  = doc.get("permissions") as? Map<String, Any>
        // A stored permissions map replaces the role defaults entirely.
        val perms     = if (permsMap != null) RolePermissions.fromMap(permsMap) else RolePermissions.defaultFor(role)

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
        safeSet(col("users").document(uid), mapOf("permissions" to RolePermissions.toMap(perms)))
    }

}
