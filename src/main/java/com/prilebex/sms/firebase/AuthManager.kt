/*
 * Persists and rebuilds the logged-in user's session. A login response is turned into a UserRole,
 * its token is handed to ApiClient, and its fields and permission flags are written to one private
 * SharedPreferences file. getCurrentRole reads those fields back with no network call, using the
 * role's defaults for any permission flag that was not stored. isLoggedIn needs both a token and a
 * non-empty school id. restore calls ApiClient.init before reading the token, and clearSession
 * removes the token, the whole preferences file and the SchoolSettings cache together.
 */
package com.prilebex.sms.firebase

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.LoginResponse

/**
 * Session storage for the logged-in user.
 *
 * The token is kept by ApiClient; role, name, school id, uid, e-mail,
 * role-specific fields and permission booleans ("perm_*") are kept in
 * SharedPreferences so the current role can be rebuilt without a network call.
 */

object AuthManager {

    private const val TAG   = "CMS_AUTH"
    /**
     * Every accessor opens this same file with MODE_PRIVATE, and clearSession clears the whole
     * file rather than only the keys written here.
     */
    private const val PREFS = "cms_app"

    // ── After successful login: save session ─────────────────────────────────

    fun saveSession(context: Context, login: LoginResponse) {
        // Each required field goes through error(), which throws IllegalStateException before
        // anything is stored, so an incomplete response leaves both the token and the preferences
        // as they were.
        val token    = login.token    ?: error("saveSession called with null token — needsSchoolChoice response wasn't handled first")
        val name     = login.name     ?: error("saveSession called with null name")
        val role     = login.role     ?: error("saveSession called with null role")
        val schoolId = login.schoolId ?: error("saveSession called with null schoolId")
        val uid      = login.uid      ?: error("saveSession called with null uid")

        // Store JWT in ApiClient
        ApiClient.saveToken(token)

        // Staff roles use the server's permission map when present, otherwise that role's
        // defaults; for example, "teacher" with null permissions gives Teacher(name,
        // assignedClass, defaultFor("teacher")). Parent gets studentId as a string, or "" when it
        // is null, and any unrecognised role string becomes Admin.
        val userRole = when (role) {
            "admin"      -> UserRole.Admin(name)
            "principal"  -> UserRole.Principal(name, login.permissions?.let { RolePermissions.fromMap(it) } ?: RolePermissions.defaultFor("principal"))
            "accountant" -> UserRole.Accountant(name, login.permissions?.let { RolePermissions.fromMap(it) } ?: RolePermissions.defaultFor("accountant"))
            "reception"  -> UserRole.Reception(name, login.permissions?.let { RolePermissions.fromMap(it) } ?: RolePermissions.defaultFor("reception"))
            "teacher"    -> UserRole.Teacher(name, login.assignedClass, login.permissions?.let { RolePermissions.fromMap(it) } ?: RolePermissions.defaultFor("teacher"))
            "parent"     -> UserRole.Parent(name, login.studentId?.toString() ?: "")
            "driver"     -> UserRole.Driver(name, login.assignedRouteId, login.phone)
            else         -> UserRole.Admin(name)
        }

        // A null e-mail is stored as ""; this overload does all of the writing.
        saveSession(context, userRole, schoolId, uid, login.email ?: "")
    }

    /**
     * Writes only the preferences and never touches the token, so it can be called without a
     * LoginResponse.
     */
    fun saveSession(
        context: Context,
        role: UserRole,
        schoolId: String,
        uid: String = "",
        email: String = ""
    ) {
        // All puts go into one editor and are saved together by apply() at the end.
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
        // The school id is trimmed here and trimmed again by getSchoolId.
        prefs.putString("school_id", schoolId.trim())
        prefs.putString("uid", uid)
        prefs.putString("email", email)
        prefs.putString("user_role", role.roleString)
        prefs.putString("user_name", role.displayName)
        prefs.putString("role_label", role.roleLabel)

        // The role-specific keys are always written, as "" for roles that lack them, so values
        // left by a previous user of another role are overwritten.
        prefs.putString("assigned_class",
            when (role) { is UserRole.Teacher -> role.assignedClass; else -> "" })
        prefs.putString("student_id",
            when (role) { is UserRole.Parent  -> role.studentDocId;  else -> "" })
        prefs.putString("assigned_route_id",
            when (role) { is UserRole.Driver  -> role.assignedRouteId; else -> "" })
        prefs.putString("driver_phone",
            when (role) { is UserRole.Driver  -> role.phone;           else -> "" })

        // Store permissions for staff-type roles
        val perms: RolePermissions? = when (role) {
            is UserRole.Principal  -> role.perms
            is UserRole.Accountant -> role.perms
            is UserRole.Reception  -> role.perms
            is UserRole.Teacher    -> role.perms
            else -> null
        }
        // Each flag is stored as "perm_" plus its map key, which is the naming readPermission
        // reads back; roles with no permissions write no perm_ keys.
        perms?.let {
            RolePermissions.toMap(it).forEach { (key, value) ->
                prefs.putBoolean("perm_$key", value as Boolean)
            }
        }

        // apply() saves asynchronously, but later reads in the same process already see the new
        // values.
        prefs.apply()
        Log.d(TAG, "saveSession: role=${role.roleLabel} schoolId=$schoolId perms=${perms != null}")
    }

    // ── Read current session (fast, no network) ──────────────────────────────

    fun getCurrentRole(context: Context): UserRole {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Missing keys fall back to "admin" and "Admin", so an empty file yields
        // UserRole.Admin("Admin").
        val role  = prefs.getString("user_role", "admin") ?: "admin"
        val name  = prefs.getString("user_name", "Admin") ?: "Admin"
        val cls   = prefs.getString("assigned_class", "") ?: ""
        val sid   = prefs.getString("student_id", "") ?: ""
        val rid   = prefs.getString("assigned_route_id", "") ?: ""
        val phone = prefs.getString("driver_phone", "") ?: ""

        // Rebuild permissions from stored booleans
        val perms = if (role in listOf("principal", "accountant", "reception", "teacher")) {
            // The defaults supply every flag that has no stored perm_ key, for example when a
            // staff session was saved with no permission map.
            val defaults = RolePermissions.defaultFor(role)
            RolePermissions(
                canViewStudents    = prefs.readPermission("canViewStudents",    defaults.canViewStudents),
                canManageStudents  = prefs.readPermission("canManageStudents",  defaults.canManageStudents),
                canViewMarks       = prefs.readPermission("canViewMarks",       defaults.canViewMarks),
                canEnterMarks      = prefs.readPermission("canEnterMarks",      defaults.canEnterMarks),
                canViewAttendance  = prefs.readPermission("canViewAttendance",  defaults.canViewAttendance),
                canEnterAttendance = prefs.readPermission("canEnterAttendance", defaults.canEnterAttendance),
                canViewFees        = prefs.readPermission("canViewFees",         defaults.canViewFees),
                canManageFees      = prefs.readPermission("canManageFees",       defaults.canManageFees),
                canViewNotices     = prefs.readPermission("canViewNotices",      defaults.canViewNotices),
                canPostNotices     = prefs.readPermission("canPostNotices",      defaults.canPostNotices),
                canViewReports     = prefs.readPermission("canViewReports",      defaults.canViewReports),
                canViewRankings    = prefs.readPermission("canViewRankings",     defaults.canViewRankings),
                canViewClassWise   = prefs.readPermission("canViewClassWise",    defaults.canViewClassWise),
                canExport          = prefs.readPermission("canExport",           defaults.canExport),
                canViewUsers       = prefs.readPermission("canViewUsers",        defaults.canViewUsers),
                canAddTeachers     = prefs.readPermission("canAddTeachers",      defaults.canAddTeachers),
                canAddParents      = prefs.readPermission("canAddParents",       defaults.canAddParents)
            )
        } else null

        // Uses the same role mapping as saveSession, so a role string round-trips to the same
        // UserRole subtype, and an unknown string gives Admin.
        return when (role) {
            "admin"      -> UserRole.Admin(name)
            "principal"  -> UserRole.Principal(name, perms ?: RolePermissions.defaultFor("principal"))
            "accountant" -> UserRole.Accountant(name, perms ?: RolePermissions.defaultFor("accountant"))
            "reception"  -> UserRole.Reception(name, perms ?: RolePermissions.defaultFor("reception"))
            "teacher"    -> UserRole.Teacher(name, cls, perms ?: RolePermissions.defaultFor("teacher"))
            "parent"     -> UserRole.Parent(name, sid)
            "driver"     -> UserRole.Driver(name, rid, phone)
            else         -> UserRole.Admin(name)
        }
    }

    /**
     * Returns the stored flag when "perm_<key>" exists, otherwise the role default passed in.
     */
    private fun SharedPreferences.readPermission(key: String, default: Boolean): Boolean {
        return if (contains("perm_$key")) getBoolean("perm_$key", default) else default
    }

    // ── Read other session fields ────────────────────────────────
    fun getSchoolId(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString("school_id", "")?.trim() ?: ""

    /**
     * Returns "" when no session has been saved.
     */
    fun getUid(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString("uid", "")?.trim() ?: ""

    fun getEmail(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString("email", "")?.trim() ?: ""

    /**
     * Both conditions must hold, so a token without a school id counts as logged out.
     */
    fun isLoggedIn(context: Context): Boolean =
        !ApiClient.getToken().isNullOrEmpty() && getSchoolId(context).isNotEmpty()

    // ── Restore session on app start ─────────────────────────────────────────
    fun restore(context: Context) {
        // ApiClient is initialised with the context before its token is read; this only logs the
        // state and does not rebuild the role.
        ApiClient.init(context)
        val hasToken  = !ApiClient.getToken().isNullOrEmpty()
        val schoolId  = getSchoolId(context)
        Log.d(TAG, "restore: schoolId=$schoolId hasToken=$hasToken")
    }

    // ── Clear on logout ──────────────────────────────────────────────────────
    fun clearSession(context: Context) {
        ApiClient.clearToken()
        // Clearing the file removes every key, including all perm_ flags, so the next
        // getCurrentRole falls back to Admin.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply()
        SchoolSettings.clearCache()
    }
}
