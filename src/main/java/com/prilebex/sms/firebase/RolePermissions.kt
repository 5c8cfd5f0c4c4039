/*
 * Describes what a user role may view or change as seventeen boolean flags, and converts them to
 * and from a string-keyed map. defaultFor builds a preset for a known role name, fromMap rebuilds
 * an instance from a map with a fallback for each key, and toMap writes every flag back out. An
 * unmatched role or a null map yields the constructor defaults, which allow only viewing students,
 * marks, attendance, notices and rankings.
 */
package com.prilebex.sms.firebase

/**
 * Changing a default here alters what defaultFor returns for unknown roles and what fromMap
 * returns for a null map. It does not change the per-key fallbacks inside fromMap, which are
 * written out separately.
 */
data class RolePermissions(
    val canViewStudents:      Boolean = true,
    val canManageStudents:    Boolean = false,
    val canViewMarks:         Boolean = true,
    val canEnterMarks:        Boolean = false,
    val canViewAttendance:    Boolean = true,
    val canEnterAttendance:   Boolean = false,
    val canViewFees:          Boolean = false,
    val canManageFees:        Boolean = false,
    val canViewNotices:       Boolean = true,
    val canPostNotices:       Boolean = false,
    val canViewReports:       Boolean = false,
    val canViewRankings:      Boolean = true,
    val canViewClassWise:     Boolean = false,
    val canExport:            Boolean = false,
    val canViewUsers:         Boolean = false,
    val canAddTeachers:       Boolean = false,
    val canAddParents:        Boolean = false
) {
    companion object {
        /**
         * Compares the role string exactly, so "Teacher" or " teacher" falls to the else branch.
         * Each preset spells out all seventeen flags rather than relying on the defaults; none
         * grants canExport, and only reception may manage students.
         */
        fun defaultFor(roleString: String): RolePermissions = when (roleString) {
            "principal" -> RolePermissions(
                canViewStudents=true, canManageStudents=false,
                canViewMarks=true, canEnterMarks=false,
                canViewAttendance=true, canEnterAttendance=false,
                canViewFees=true, canManageFees=false,
                canViewNotices=true, canPostNotices=true,
                canViewReports=true, canViewRankings=true,
                canViewClassWise=true, canExport=false,
                canViewUsers=true, canAddTeachers=true, canAddParents=true
            )
            "teacher" -> RolePermissions(
                canViewStudents=true, canManageStudents=false,
                canViewMarks=true, canEnterMarks=true,
                canViewAttendance=true, canEnterAttendance=true,
                canViewFees=false, canManageFees=false,
                canViewNotices=true, canPostNotices=false,
                canViewReports=false, canViewRankings=true,
                canViewClassWise=false, canExport=false,
                canViewUsers=false, canAddTeachers=false, canAddParents=true
            )
            "accountant" -> RolePermissions(
                canViewStudents=true, canManageStudents=false,
                canViewMarks=false, canEnterMarks=false,
                canViewAttendance=false, canEnterAttendance=false,
                canViewFees=true, canManageFees=true,
                canViewNotices=true, canPostNotices=false,
                canViewReports=true, canViewRankings=false,
                canViewClassWise=true, canExport=false,
                canViewUsers=false, canAddTeachers=false, canAddParents=false
            )
            "reception" -> RolePermissions(
                canViewStudents=true, canManageStudents=true,
                canViewMarks=false, canEnterMarks=false,
                canViewAttendance=true, canEnterAttendance=false,
                canViewFees=true, canManageFees=true,
                canViewNotices=true, canPostNotices=false,
                canViewReports=false, canViewRankings=false,
                canViewClassWise=false, canExport=false,
                canViewUsers=false, canAddTeachers=false, canAddParents=true
            )
            else -> RolePermissions() // unknown role: view-only defaults
        }

        /**
         * A map holding none of the keys differs from a null map in one flag: canAddParents falls
         * back to true here but is false in the constructor. Every other fallback matches its
         * constructor default.
         */
        fun fromMap(map: Map<String, Any>?): RolePermissions {
            if (map == null) return RolePermissions() // view-only defaults
            // as? Boolean gives null for a missing key or for any non-Boolean value, such as the
            // string "true" or the number 1, and ?: then supplies the default.
            fun bool(key: String, default: Boolean) = map[key] as? Boolean ?: default
            // Each key is read on its own, so a map that sets only canExport to true keeps every
            // other flag at its fallback.
            return RolePermissions(
                canViewStudents    = bool("canViewStudents",    true),
                canManageStudents  = bool("canManageStudents",  false),
                canViewMarks       = bool("canViewMarks",       true),
                canEnterMarks      = bool("canEnterMarks",      false),
                canViewAttendance  = bool("canViewAttendance",  true),
                canEnterAttendance = bool("canEnterAttendance", false),
                canViewFees        = bool("canViewFees",        false),
                canManageFees      = bool("canManageFees",      false),
                canViewNotices     = bool("canViewNotices",     true),
                canPostNotices     = bool("canPostNotices",     false),
                canViewReports     = bool("canViewReports",     false),
                canViewRankings    = bool("canViewRankings",    true),
                canViewClassWise   = bool("canViewClassWise",   false),
                canExport          = bool("canExport",          false),
                canViewUsers       = bool("canViewUsers",       false),
                canAddTeachers     = bool("canAddTeachers",     false),
                canAddParents      = bool("canAddParents",      true)
            )
        }

        /**
         * Uses keys identical to the property names and to the keys fromMap reads. Each stored
         * value is a Boolean, so fromMap(toMap(p)) equals p for every instance.
         */
        fun toMap(p: RolePermissions): Map<String, Any> = mapOf(
            "canViewStudents"    to p.canViewStudents,
            "canManageStudents"  to p.canManageStudents,
            "canViewMarks"       to p.canViewMarks,
            "canEnterMarks"      to p.canEnterMarks,
            "canViewAttendance"  to p.canViewAttendance,
            "canEnterAttendance" to p.canEnterAttendance,
            "canViewFees"        to p.canViewFees,
            "canManageFees"      to p.canManageFees,
            "canViewNotices"     to p.canViewNotices,
            "canPostNotices"     to p.canPostNotices,
            "canViewReports"     to p.canViewReports,
            "canViewRankings"    to p.canViewRankings,
            "canViewClassWise"   to p.canViewClassWise,
            "canExport"          to p.canExport,
            "canViewUsers"       to p.canViewUsers,
            "canAddTeachers"     to p.canAddTeachers,
            "canAddParents"      to p.canAddParents
        )
    }
}
