/*
 * Models the signed-in user's role as a sealed class whose subclasses carry a name plus
 * role-specific data. Principal, Accountant, Reception and Teacher hold a RolePermissions set,
 * filled by RolePermissions.defaultFor with their role key unless one is passed. Each can… getter
 * first applies fixed rules for Admin, Parent and Driver, then reads the matching flag from that
 * set. The displayName, roleLabel and roleString getters map each subclass to text for display or
 * storage.
 */
package com.prilebex.sms.firebase

sealed class UserRole {

    data class Admin(
        val name: String
    ) : UserRole()

    /**
     * The perms default is evaluated per construction, so a caller may supply an edited set
     * instead of the role default.
     */
    data class Principal(
        val name: String,
        val perms: RolePermissions = RolePermissions.defaultFor("principal")
    ) : UserRole()

    data class Accountant(
        val name: String,
        val perms: RolePermissions = RolePermissions.defaultFor("accountant")
    ) : UserRole()

    data class Reception(
        val name: String,
        val perms: RolePermissions = RolePermissions.defaultFor("reception")
    ) : UserRole()

    /**
     * assignedClass is also shown in roleLabel.
     */
    data class Teacher(
        val name: String,
        val assignedClass: String,
        val perms: RolePermissions = RolePermissions.defaultFor("teacher")
    ) : UserRole()

    // Parent / Driver keep fixed access and carry no permission set
    data class Parent(val name: String, val studentDocId: String) : UserRole()
    /**
     * Route and phone default to empty strings when not given.
     */
    data class Driver(
        val name: String,
        val assignedRouteId: String = "",
        val phone: String = ""
    ) : UserRole()

    // ── Role checks ───────────────────────────────────────────
    val isAdmin:      Boolean get() = this is Admin
    val isPrincipal:  Boolean get() = this is Principal
    val isAccountant: Boolean get() = this is Accountant
    val isReception:  Boolean get() = this is Reception
    val isTeacher:    Boolean get() = this is Teacher
    val isParent:     Boolean get() = this is Parent
    val isDriver:     Boolean get() = this is Driver

    /**
     * Returns null for Admin, Parent and Driver, and for any subclass added later because of the
     * else branch, so helpers without an explicit rule for that role fall through to their ?:
     * default.
     */
    private val permsOf: RolePermissions? get() = when (this) {
        is Principal  -> perms;  is Accountant -> perms
        is Reception  -> perms;  is Teacher    -> perms
        else -> null
    }

    // ── Permission helpers ──
    val canViewStudents:     Boolean get() = if (isAdmin) true else if (isParent) false else if (isDriver) false else permsOf?.canViewStudents ?: false
    /**
     * Parent and Driver have no perms, so every manage or enter helper yields false for them.
     */
    val canManageStudents:   Boolean get() = if (isAdmin) true else permsOf?.canManageStudents ?: false
    /**
     * Parents can always view marks, attendance and fees, whatever any permission set says.
     */
    val canViewMarks:        Boolean get() = if (isAdmin || isParent) true else if (isDriver) false else permsOf?.canViewMarks ?: false
    val canEnterMarks:       Boolean get() = if (isAdmin) true else permsOf?.canEnterMarks ?: false
    // Aliases of the marks permissions
    val canViewAcademics:    Boolean get() = canViewMarks
    val canEnterAcademics:   Boolean get() = canEnterMarks
    val canViewAttendance:   Boolean get() = if (isAdmin || isParent) true else if (isDriver) false else permsOf?.canViewAttendance ?: false
    val canEnterAttendance:  Boolean get() = if (isAdmin) true else permsOf?.canEnterAttendance ?: false
    val canViewFees:         Boolean get() = if (isAdmin || isParent) true else if (isDriver) false else permsOf?.canViewFees ?: false
    val canManageFees:       Boolean get() = if (isAdmin) true else permsOf?.canManageFees ?: false
    /**
     * Ignores permissions: every role except Driver sees notices.
     */
    val canViewNotices:      Boolean get() = !isDriver
    val canManageNotices:    Boolean get() = if (isAdmin) true else permsOf?.canPostNotices ?: false
    val canViewReports:      Boolean get() = if (isAdmin) true else if (isDriver) false else permsOf?.canViewReports ?: false
    /**
     * Admin always sees rankings and Parent and Driver never do; staff read canViewRankings.
     */
    val canViewRankings:     Boolean get() = if (isAdmin) true else if (isParent) false else if (isDriver) false else permsOf?.canViewRankings ?: true
    val canViewAllClasses:   Boolean get() = if (isAdmin) true else permsOf?.canViewClassWise ?: false
    val canExport:           Boolean get() = if (isAdmin) true else permsOf?.canExport ?: false
    /**
     * No permission flag grants this; only Admin qualifies.
     */
    val canManageUsers:      Boolean get() = isAdmin
    val canViewUsers:        Boolean get() = if (isAdmin) true else permsOf?.canViewUsers ?: false
    val canAddTeachers:      Boolean get() = if (isAdmin) true else permsOf?.canAddTeachers ?: false
    val canAddParents:       Boolean get() = if (isAdmin) true else permsOf?.canAddParents ?: false
    val canDriveBus:         Boolean get() = isDriver
    val canViewLiveBus:      Boolean get() = true // all roles can view live bus

    /**
     * These when expressions list every subclass without else, so adding a role will not compile
     * until they are updated.
     */
    val displayName: String get() = when (this) {
        is Admin      -> name;  is Principal  -> name
        is Accountant -> name;  is Reception  -> name
        is Teacher    -> name;  is Parent     -> name
        is Driver     -> name
    }

    /**
     * For a Teacher with assignedClass "7B" this gives "Teacher · 7B".
     */
    val roleLabel: String get() = when (this) {
        is Admin      -> "Admin"
        is Principal  -> "Principal"
        is Accountant -> "Accountant"
        is Reception  -> "Reception"
        is Teacher    -> "Teacher · $assignedClass"
        is Parent     -> "Parent"
        is Driver     -> "Driver"
    }

    /**
     * The staff entries match the keys passed to RolePermissions.defaultFor above.
     */
    val roleString: String get() = when (this) {
        is Admin      -> "admin"
        is Principal  -> "principal"
        is Accountant -> "accountant"
        is Reception  -> "reception"
        is Teacher    -> "teacher"
        is Parent     -> "parent"
        is Driver     -> "driver"
    }
}
