/*
 * Builds a plain-text summary of the signed-in account from the role, email, UID and school ID
 * that AuthManager reports, then shows it in a scrollable AlertDialog. The role object supplies
 * the name, label and every permission flag printed. Extra fields appear only for teacher, parent
 * and driver roles. The dialog's Logout button clears the session and reopens LoginActivity in a
 * fresh task.
 */
package com.prilebex.sms.ui.auth

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.widget.ScrollView
import android.widget.TextView
import com.prilebex.sms.firebase.AuthManager
import com.prilebex.sms.firebase.UserRole

object AccountInfoDialog {

    fun show(context: Context) {
        val role = AuthManager.getCurrentRole(context)
        val email = AuthManager.getEmail(context)
        val uid = AuthManager.getUid(context)
        val schoolId = AuthManager.getSchoolId(context)

        // The padded labels line up as columns only because the TextView below uses a monospace
        // typeface.
        val info = buildString {
            appendLine("═══════════════════════════")
            appendLine("  CURRENT LOGIN INFO")
            appendLine("═══════════════════════════")
            appendLine()
            appendLine("Name:      ${role.displayName}")
            appendLine("Role:      ${role.roleLabel}")
            appendLine("Email:     ${email.ifEmpty { "NOT SET" }}")
            appendLine("UID:       ${uid.ifEmpty { "none" }}")
            appendLine("School ID: $schoolId")
            appendLine()

            // Only Teacher, Parent and Driver add lines here, and any other role leaves this
            // section empty.
            when (role) {
                is UserRole.Teacher -> appendLine("Class:     ${role.assignedClass}")
                is UserRole.Parent -> appendLine("Child ID:  ${role.studentDocId}")
                is UserRole.Driver -> {
                    appendLine("Route ID:  ${role.assignedRouteId}")
                    appendLine("Phone:     ${role.phone}")
                }
                else -> { }
            }

            appendLine()
            appendLine("═══════════════════════════")
            appendLine("PERMISSIONS:")
            appendLine("═══════════════════════════")
            appendLine("Can manage students:  ${role.canManageStudents}")
            appendLine("Can enter academics:  ${role.canEnterAcademics}")
            appendLine("Can manage fees:      ${role.canManageFees}")
            appendLine("Can view fees:        ${role.canViewFees}")
            appendLine("Can manage notices:   ${role.canManageNotices}")
            appendLine("Can view reports:     ${role.canViewReports}")
            appendLine("Can export data:      ${role.canExport}")
            appendLine("Can view all classes: ${role.canViewAllClasses}")
        }

        val tv = TextView(context).apply {
            text = info
            textSize = 12f
            typeface = Typeface.MONOSPACE
            setPadding(32, 24, 32, 24)
        }
        // Wrapping the text in a ScrollView keeps the permission list reachable when it is taller
        // than the dialog.
        val scroll = ScrollView(context).apply { addView(tv) }

        AlertDialog.Builder(context)
            .setTitle("Account Info")
            .setView(scroll)
            .setPositiveButton("OK", null)
            .setNegativeButton("Logout") { _, _ ->
                AuthManager.clearSession(context)
                // LoginActivity starts only after AuthManager.clearSession has run for this
                // context.
                val intent = Intent(context, LoginActivity::class.java).apply {
                    // NEW_TASK lets a non-activity context start the activity, and CLEAR_TASK
                    // drops the existing back stack so Back cannot return to signed-in screens.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
                context.startActivity(intent)
            }
            .show()
    }
}
