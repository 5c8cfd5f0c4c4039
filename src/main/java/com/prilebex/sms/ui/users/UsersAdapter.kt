/*
 * Binds a list of AppUser records into rows inflated from item_user, filling in the name, email,
 * an uppercase role badge, a one-letter initial and a role-specific extra line. The edit, delete,
 * account and permissions controls appear only when canEdit is true and, for account and
 * permissions, when the matching callback was given. Each tap passes that row's user to its
 * callback. roleColor tints both the badge and the initial. The permissions summary lists the
 * enabled flags only for users marked as having custom permissions.
 */
package com.prilebex.sms.ui.users

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prilebex.sms.R
import com.prilebex.sms.firebase.RolePermissions

/**
 * Rows are read straight from users by position, so the list's size and order must match what the
 * RecyclerView was last told about.
 */
class UsersAdapter(
    private val users: List<AppUser>,
    private val canEdit: Boolean,
    private val onEdit: (AppUser) -> Unit,
    private val onDelete: (AppUser) -> Unit,
    private val onAccount: ((AppUser) -> Unit)? = null,
    private val onEditPerms: ((AppUser) -> Unit)? = null   // called when the permissions edit button is tapped
) : RecyclerView.Adapter<UsersAdapter.VH>() {

    /**
     * Each child view is looked up once per inflated row, so rebinding a recycled row reuses these
     * references.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val tvInitial: TextView         = view.findViewById(R.id.tv_user_initial)
        val tvName: TextView            = view.findViewById(R.id.tv_user_name)
        val tvEmail: TextView           = view.findViewById(R.id.tv_user_email)
        val tvRole: TextView            = view.findViewById(R.id.tv_user_role_badge)
        val tvExtra: TextView           = view.findViewById(R.id.tv_user_extra)
        val btnAccount: ImageButton     = view.findViewById(R.id.btn_user_account)
        val btnEdit: ImageButton        = view.findViewById(R.id.btn_user_edit)
        val btnDelete: ImageButton      = view.findViewById(R.id.btn_user_delete)
        val lyPermsRow: View            = view.findViewById(R.id.ly_permissions_row)
        val tvPermsSummary: TextView    = view.findViewById(R.id.tv_perms_summary)
        val btnEditPerms: Button        = view.findViewById(R.id.btn_edit_permissions)
    }

    override fun onCreateViewHolder(p: ViewGroup, t: Int) = VH(
        LayoutInflater.from(p.context).inflate(R.layout.item_user, p, false))

    override fun getItemCount() = users.size

    /**
     * Every visibility and text is set in both directions because a recycled row still holds
     * whatever the previous user left on it.
     */
    override fun onBindViewHolder(h: VH, pos: Int) {
        val u = users[pos]
        h.tvName.text  = u.name.ifEmpty { "(no name)" }
        h.tvEmail.text = u.email.ifEmpty { "(no email)" }

        // Known roles get fixed labels, with "accountant" shown as "ACCOUNTS". Any other role is
        // uppercased, so "reception" shows as "RECEPTION".
        val roleLabel = when (u.role) {
            "admin"       -> "ADMIN"
            "teacher"     -> "TEACHER"
            "parent"      -> "PARENT"
            "driver"      -> "DRIVER"
            "principal"   -> "PRINCIPAL"
            "accountant"  -> "ACCOUNTS"
            else          -> u.role.uppercase()
        }
        h.tvRole.text = roleLabel

        // An empty name gives "?" instead of failing on a missing first character. A name starting
        // with "z" shows "Z".
        h.tvInitial.text = u.name.firstOrNull()?.uppercaseChar()?.toString() ?: "?"

        // Extra info line
        h.tvExtra.text = when (u.role) {
            "teacher" -> if (u.assignedClass.isNotEmpty()) "Class: ${u.assignedClass}" else ""
            "driver"  -> "🚌 Bus Driver" +
                         (if (u.assignedRouteLabel.isNotEmpty()) " · ${u.assignedRouteLabel}" else "")
            "parent"  -> "Child: ${u.studentName.ifEmpty { "—" }}"
            else      -> ""
        }
        // Roles with no extra text, such as a teacher with no class, hide the line so it leaves no
        // blank gap.
        h.tvExtra.visibility = if (h.tvExtra.text.isNotEmpty()) View.VISIBLE else View.GONE

        val color = roleColor(u.role)
        h.tvRole.setBackgroundColor(color)
        h.tvInitial.setBackgroundColor(color)

        // The account button needs both edit rights and a callback, while edit and delete depend
        // on canEdit alone.
        h.btnAccount.visibility = if (canEdit && onAccount != null) View.VISIBLE else View.GONE
        h.btnEdit.visibility    = if (canEdit) View.VISIBLE else View.GONE
        h.btnDelete.visibility  = if (canEdit) View.VISIBLE else View.GONE

        // Listeners are set even on hidden buttons, and each one captures this row's user,
        // replacing the listener from the row's earlier binding.
        h.btnAccount.setOnClickListener { onAccount?.invoke(u) }
        h.btnEdit.setOnClickListener   { onEdit(u) }
        h.btnDelete.setOnClickListener { onDelete(u) }

        // Show the permissions row only for staff roles, and only when editing is allowed.
        val isStaffWithPerms = u.role in listOf("principal","accountant","reception","teacher")
        if (canEdit && isStaffWithPerms && onEditPerms != null) {
            h.lyPermsRow.visibility = View.VISIBLE
            h.tvPermsSummary.text   = buildPermsSummary(u)
            // onEditPerms is a val checked for null just above, so it can be invoked directly.
            h.btnEditPerms.setOnClickListener { onEditPerms.invoke(u) }
        } else {
            h.lyPermsRow.visibility = View.GONE
        }
    }

    private fun buildPermsSummary(u: AppUser): String {
        // Users still on their role default skip the flag checks. With custom permissions where
        // only students and fees are allowed, the result is "Students · Fees", and with all six
        // flags off it is "No permissions".
        if (!u.hasCustomPermissions) return "Default permissions"
        val p = u.permissions
        val flags = mutableListOf<String>()
        if (p.canViewStudents)    flags.add("Students")
        if (p.canViewMarks)       flags.add("Marks")
        if (p.canViewAttendance)  flags.add("Attendance")
        if (p.canViewFees)        flags.add("Fees")
        if (p.canPostNotices)     flags.add("Notices")
        if (p.canViewReports)     flags.add("Reports")
        return if (flags.isEmpty()) "No permissions" else flags.joinToString(" · ")
    }

    companion object {
        /**
         * Any role not listed, including "reception", falls back to grey. The function sits in the
         * companion, so it can be called without an adapter instance.
         */
        fun roleColor(role: String) = when (role) {
            "admin"      -> Color.parseColor("#FFB300")
            "teacher"    -> Color.parseColor("#2196F3")
            "parent"     -> Color.parseColor("#607D8B")
            "driver"     -> Color.parseColor("#FF6F00")
            "principal"  -> Color.parseColor("#9C27B0")
            "accountant" -> Color.parseColor("#4CAF50")
            else         -> Color.parseColor("#9E9E9E")
        }
    }
}
