/*
 * Lists the school's user accounts fetched from the backend and lets the signed-in role create,
 * edit, re-permission and remove them. onViewCreated binds the views, sets titles and the add
 * button from the current role, builds the role chips and calls loadData. loadData fetches
 * students first and then users, so each parent account can be matched to its child's name.
 * allUsers, roleFilter and searchQuery are shared state that renderFiltered reads whenever a chip
 * is tapped, the search text changes or a load finishes. Creating accounts and saving permissions
 * run in lifecycleScope coroutines that show the progress bar, call ApiClient.service and reload
 * the list on success.
 */
package com.prilebex.sms.ui.users

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prilebex.sms.R
import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.CreateUserRequest
import com.prilebex.sms.data.entities.Student
import com.prilebex.sms.firebase.AuthManager
import com.prilebex.sms.firebase.UserRole
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.security.SecureRandom
import kotlin.random.asKotlinRandom
import kotlinx.coroutines.launch

/**
 * Every view field is lateinit and assigned in onViewCreated, so any method that touches one
 * before the view exists throws UninitializedPropertyAccessException.
 */
class UsersFragment : Fragment() {

    private lateinit var rv: RecyclerView
    private lateinit var fab: FloatingActionButton
    private lateinit var tvEmpty: TextView
    /**
     * Internal rather than private so other code in the same module can show or hide the spinner.
     */
    internal lateinit var progress: ProgressBar
    private lateinit var tvTitle: TextView
    private lateinit var tvSub: TextView
    private lateinit var tvStats: TextView
    private lateinit var etSearch: android.widget.EditText
    private lateinit var lyChips: LinearLayout
    /**
     * The full, sorted, unfiltered list; loadData replaces it as a whole and renderFiltered
     * derives both the visible rows and the stats line from it.
     */
    internal var allUsers: List<AppUser> = emptyList()
    /**
     * Backs the child-name lookup in loadData, the student spinner in showParentDialog and the
     * child line in showSuccess.
     */
    private var allStudents: List<Student> = emptyList()
    /**
     * Null after a successful student fetch and holds the failure message otherwise, so
     * showParentDialog can tell "fetch failed" apart from "no students exist".
     */
    private var studentsError: String? = null
    /**
     * Either "all" or one of the chip keys; renderFiltered compares it to AppUser.role with exact
     * string equality.
     */
    private var roleFilter = "all"
    /**
     * Resolved on first access and then fixed for the fragment's lifetime; that first access needs
     * an attached context, which onViewCreated provides.
     */
    private val role: UserRole by lazy { AuthManager.getCurrentRole(requireContext()) }
    /**
     * Stored already trimmed and lowercased, so renderFiltered only has to lowercase the user
     * fields it compares against.
     */
    private var searchQuery = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_users, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rv         = view.findViewById(R.id.rv_users)
        fab        = view.findViewById(R.id.btn_add_user)
        tvEmpty    = view.findViewById(R.id.tv_users_empty)
        progress   = view.findViewById(R.id.progress_users)
        tvTitle    = view.findViewById(R.id.tv_users_title)
        tvSub      = view.findViewById(R.id.tv_users_subtitle)
        tvStats    = view.findViewById(R.id.tv_users_stats)
        etSearch   = view.findViewById(R.id.et_users_search)
        lyChips    = view.findViewById(R.id.ly_role_chips)
        // The layout manager is set once here; renderFiltered only swaps adapters and relies on it
        // being present.
        rv.layoutManager = LinearLayoutManager(requireContext())

        // The first matching flag wins in the order admin, principal, teacher, so a role with
        // several flags gets the earliest title.
        tvTitle.text = when {
            role.isAdmin     -> "👥 User Management"
            role.isPrincipal -> "👥 Staff & Parents"
            role.isTeacher   -> "👨‍👩‍👧 Parent Accounts"
            else             -> "Users"
        }
        tvSub.text = when {
            role.isAdmin     -> "Manage accounts and permissions"
            role.isPrincipal -> "Add teachers and parent accounts"
            role.isTeacher   -> "Create parent logins"
            else             -> ""
        }
        // The button shows when either add flag is set; showRoleChooser then decides which account
        // types are actually offered.
        fab.visibility = if (role.canAddParents || role.canAddTeachers) View.VISIBLE else View.GONE
        fab.setOnClickListener { showRoleChooser() }

        // Live search
        etSearch.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) {
                // A null Editable becomes an empty query, which renderFiltered treats as matching
                // every user.
                searchQuery = s?.toString()?.trim()?.lowercase() ?: ""
                renderFiltered()
            }
        })

        // Chips are built before loadData so the filter row is already on screen while the fetch
        // runs.
        buildRoleChips()
        loadData()
    }

    private fun buildRoleChips() {
        // Cleared first because chip taps call this method again, and without the wipe each tap
        // would append a second copy of every chip.
        lyChips.removeAllViews()
        // Build the chip list based on what this user actually can see
        val chips = mutableListOf<Pair<String, String>>() // (key, label)
        chips.add("all" to "All")
        // Only the first matching branch runs, and a role matching none of them gets just the
        // "All" chip.
        when {
            role.isAdmin -> {
                chips.add("admin" to "Admin")
                chips.add("principal" to "Principal")
                chips.add("accountant" to "Accounts")
                chips.add("reception" to "Reception")
                chips.add("teacher" to "Teachers")
                chips.add("parent" to "Parents")
                chips.add("driver" to "Drivers")
            }
            role.isPrincipal -> {
                chips.add("teacher" to "Teachers")
                chips.add("accountant" to "Accounts")
                chips.add("parent" to "Parents")
                chips.add("driver" to "Drivers")
            }
            role.isTeacher -> {
                chips.add("parent" to "Parents")
            }
            role.isAccountant -> {
                chips.add("teacher" to "Teachers")
                chips.add("principal" to "Principal")
                chips.add("accountant" to "Accounts")
                chips.add("reception" to "Reception")
                chips.add("driver" to "Drivers")
            }
            role.isReception -> {
                chips.add("parent" to "Parents")
                chips.add("teacher" to "Teachers")
            }
        }

        // Each chip's colour is fixed when it is built: the selected one takes
        // UsersAdapter.roleColor for its key ("all" is passed as an empty string), the others a
        // dark grey.
        for ((key, label) in chips) {
            val tv = TextView(requireContext()).apply {
                text = label
                textSize = 12f
                setPadding(28, 14, 28, 14)
                setTextColor(Color.WHITE)
                val bg = android.graphics.drawable.GradientDrawable().apply {
                    cornerRadius = 28f
                    setColor(if (key == roleFilter) UsersAdapter.roleColor(if (key == "all") "" else key)
                             else Color.parseColor("#3A3A3A"))
                }
                background = bg
                val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                    ViewGroup.LayoutParams.WRAP_CONTENT)
                // Margins and padding here are raw pixel values, not dp.
                lp.marginEnd = 16
                layoutParams = lp
                // Since colours are baked in at build time, a tap rebuilds the whole row to move
                // the highlight and then re-filters the list.
                setOnClickListener {
                    roleFilter = key
                    buildRoleChips() // re-render to update selected state
                    renderFiltered()
                }
            }
            lyChips.addView(tv)
        }
    }

    internal fun loadData() {
        // Both fetches run one after the other in a single coroutine; students must come first
        // because the user mapping below looks them up in allStudents.
        lifecycleScope.launch {
            // The spinner stays visible and the empty text hidden until both fetches have settled,
            // successfully or not.
            progress.visibility = View.VISIBLE
            tvEmpty.visibility  = View.GONE

            // 1. Load ALL students from backend — needed for the parent dialog and child-name lookup
            allStudents = try {
                val sr = ApiClient.service.getStudents()
                // A non-2xx response is turned into an exception so it lands in the catch and
                // records a message such as "HTTP 500" in studentsError.
                if (!sr.isSuccessful) throw Exception("HTTP ${sr.code()}")
                studentsError = null
                // A successful response with a null body or null data yields an empty list while
                // studentsError stays null, so the parent dialog reports "No students found".
                sr.body()?.data?.map { dto ->
                    Student(dto.id.toLong(), dto.name, dto.admissionNumber, dto.className,
                        dto.section, dto.mobileNumber, dto.parentName,
                        dto.address, dto.dateOfBirth, dto.gender)
                } ?: emptyList()
            } catch (e: Exception) {
                // On failure allStudents becomes empty; users still load, but every studentName
                // resolves to an empty string.
                Log.e("USERS", "Student load error: ${e.message}")
                studentsError = e.message ?: "unknown error"
                emptyList()
            }

            // 2. Load users from backend
            val users = try {
                // Retrofit gives a null body for unsuccessful responses, which falls through to an
                // empty list here; mapped users are sorted by RoleSortKey and then by lowercased
                // name.
                val resp = ApiClient.service.getUsers()
                resp.body()?.data?.map { u ->
                    // Find the linked student in the loaded student list
                    val stu = allStudents.find { it.id.toInt() == u.studentId }
                    val resolvedName      = stu?.name ?: ""
                    // Parse permissions from backend response (if present), else fall back to role defaults
                    val effectivePermissions = u.permissions?.let { com.prilebex.sms.firebase.RolePermissions.fromMap(it) }
                        ?: com.prilebex.sms.firebase.RolePermissions.defaultFor(u.role)
                    // A permissions map sent by the backend takes precedence; when it is absent
                    // the role's defaults are shown, so a teacher with no custom map displays
                    // RolePermissions.defaultFor("teacher").
                    AppUser(
                        uid               = u.uid,
                        name              = u.name,
                        email             = u.email,
                        role              = u.role,
                        assignedClass     = u.assignedClass,
                        studentDocId      = u.studentId?.toString() ?: "",
                        studentName       = resolvedName,
                        phone             = u.phone,
                        assignedRouteId   = u.assignedRouteId,
                        assignedRouteLabel = u.assignedRouteLabel,
                        permissions       = effectivePermissions,
                        hasCustomPermissions = u.hasCustomPermissions
                    )
                }?.sortedWith(compareBy({ RoleSortKey(it) }, { it.name.lowercase() })) ?: emptyList()
            } catch (e: Exception) {
                Log.e("USERS", "Load error: ${e.message}")
                emptyList()
            }

            // allUsers is replaced only after both fetches; a failed user fetch therefore clears
            // the list and renderFiltered shows the "No users yet" text.
            progress.visibility = View.GONE
            allUsers = users
            renderFiltered()
        }
    }

    /** Apply role + search filters, then update stats and bind. */
    private fun renderFiltered() {
        // Stats line: count per role (over the full list, before filtering)
        if (allUsers.isNotEmpty()) {
            // Counts cover the full list regardless of filter or search; with 1 admin, 3 teachers
            // and 2 parents the line reads "Total 6: 1 admins  ·  3 teachers  ·  2 parents", in
            // the fixed order of the list below.
            val counts = allUsers.groupingBy { it.role }.eachCount()
            val parts = listOf(
                "admin"      to "admins",
                "principal"  to "principals",
                "accountant" to "accountants",
                "reception"  to "reception",
                "teacher"    to "teachers",
                "parent"     to "parents",
                "driver"     to "drivers"
            ).mapNotNull { (r, label) ->
                val n = counts[r] ?: 0
                // Zero counts are dropped, and roles outside these seven still add to Total but
                // get no part of their own.
                if (n > 0) "$n $label" else null
            }.joinToString("  ·  ")
            tvStats.text = "Total ${allUsers.size}: $parts"
            tvStats.visibility = View.VISIBLE
        } else {
            tvStats.visibility = View.GONE
        }

        // Apply filters
        val filtered = allUsers.filter { u ->
            val matchesRole = roleFilter == "all" || u.role == roleFilter
            // Plain substring match on the lowercased name or email; a query "ra" matches both a
            // name "Ravi" and an email "sara@…", while phone numbers are never searched.
            val matchesSearch = searchQuery.isEmpty() ||
                u.name.lowercase().contains(searchQuery) ||
                u.email.lowercase().contains(searchQuery)
            // Both conditions must hold, so the chip and the search box narrow the list together.
            matchesRole && matchesSearch
        }

        // Empty state
        tvEmpty.visibility = if (filtered.isEmpty()) View.VISIBLE else View.GONE
        // The message is picked in priority order and set even while hidden; an empty master list
        // outranks an active search, which outranks a chip filter.
        tvEmpty.text = when {
            allUsers.isEmpty() -> "No users yet.\nTap + to add staff or parent accounts."
            searchQuery.isNotEmpty() -> "No users match \"$searchQuery\""
            roleFilter != "all" -> "No users with role \"$roleFilter\""
            else -> "No users yet."
        }

        // A fresh adapter is bound on every call; canManageUsers gates both the edit flag and the
        // account and permission callbacks, which stay null for other roles.
        rv.adapter = UsersAdapter(
            users             = filtered,
            canEdit           = role.canManageUsers,
            onEdit            = { showEditDialog(it) },
            onDelete          = { confirmDelete(it) },
            onAccount         = if (role.canManageUsers) ({ showAccountActions(it) }) else null,
            onEditPerms       = if (role.canManageUsers) ({ showPermissionsDialog(it) }) else null
        )
    }

    // ── Permissions editor ───────────────────────────────────────────────────
    private fun showPermissionsDialog(user: AppUser) {
        // Inflated with a null parent because AlertDialog.setView attaches the view itself.
        val dv = LayoutInflater.from(requireContext())
            .inflate(R.layout.dialog_edit_permissions, null)

        // Header info
        dv.findViewById<TextView>(R.id.tv_perm_user_info).text =
            "${user.name}  ·  ${user.role.replaceFirstChar { it.uppercase() }}\n${user.email}"

        // Pre-check switches based on user's CURRENT effective permissions
        val p = user.permissions
        // Switches start from the user's effective permissions, which are the role defaults
        // whenever the backend sent no custom map.
        dv.findViewById<android.widget.Switch>(R.id.sw_view_students).isChecked       = p.canViewStudents
        dv.findViewById<android.widget.Switch>(R.id.sw_manage_students).isChecked     = p.canManageStudents
        dv.findViewById<android.widget.Switch>(R.id.sw_view_marks).isChecked          = p.canViewMarks
        dv.findViewById<android.widget.Switch>(R.id.sw_enter_marks).isChecked         = p.canEnterMarks
        dv.findViewById<android.widget.Switch>(R.id.sw_view_attendance).isChecked     = p.canViewAttendance
        dv.findViewById<android.widget.Switch>(R.id.sw_enter_attendance).isChecked    = p.canEnterAttendance
        dv.findViewById<android.widget.Switch>(R.id.sw_view_fees).isChecked           = p.canViewFees
        dv.findViewById<android.widget.Switch>(R.id.sw_manage_fees).isChecked         = p.canManageFees
        dv.findViewById<android.widget.Switch>(R.id.sw_post_notices).isChecked        = p.canPostNotices
        dv.findViewById<android.widget.Switch>(R.id.sw_view_reports).isChecked        = p.canViewReports
        dv.findViewById<android.widget.Switch>(R.id.sw_view_rankings).isChecked       = p.canViewRankings
        dv.findViewById<android.widget.Switch>(R.id.sw_view_classwise).isChecked      = p.canViewClassWise
        dv.findViewById<android.widget.Switch>(R.id.sw_export).isChecked              = p.canExport
        dv.findViewById<android.widget.Switch>(R.id.sw_view_users).isChecked          = p.canViewUsers
        dv.findViewById<android.widget.Switch>(R.id.sw_add_teachers).isChecked        = p.canAddTeachers
        dv.findViewById<android.widget.Switch>(R.id.sw_add_parents).isChecked         = p.canAddParents

        // "Reset to defaults" — wipes form back to role defaults
        dv.findViewById<Button>(R.id.btn_reset_defaults).setOnClickListener {
            // Reset only flips the switches on screen; nothing reaches the backend until Save is
            // tapped.
            val def = com.prilebex.sms.firebase.RolePermissions.defaultFor(user.role)
            dv.findViewById<android.widget.Switch>(R.id.sw_view_students).isChecked       = def.canViewStudents
            dv.findViewById<android.widget.Switch>(R.id.sw_manage_students).isChecked     = def.canManageStudents
            dv.findViewById<android.widget.Switch>(R.id.sw_view_marks).isChecked          = def.canViewMarks
            dv.findViewById<android.widget.Switch>(R.id.sw_enter_marks).isChecked         = def.canEnterMarks
            dv.findViewById<android.widget.Switch>(R.id.sw_view_attendance).isChecked     = def.canViewAttendance
            dv.findViewById<android.widget.Switch>(R.id.sw_enter_attendance).isChecked    = def.canEnterAttendance
            dv.findViewById<android.widget.Switch>(R.id.sw_view_fees).isChecked           = def.canViewFees
            dv.findViewById<android.widget.Switch>(R.id.sw_manage_fees).isChecked         = def.canManageFees
            dv.findViewById<android.widget.Switch>(R.id.sw_post_notices).isChecked        = def.canPostNotices
            dv.findViewById<android.widget.Switch>(R.id.sw_view_reports).isChecked        = def.canViewReports
            dv.findViewById<android.widget.Switch>(R.id.sw_view_rankings).isChecked       = def.canViewRankings
            dv.findViewById<android.widget.Switch>(R.id.sw_view_classwise).isChecked      = def.canViewClassWise
            dv.findViewById<android.widget.Switch>(R.id.sw_export).isChecked              = def.canExport
            dv.findViewById<android.widget.Switch>(R.id.sw_view_users).isChecked          = def.canViewUsers
            dv.findViewById<android.widget.Switch>(R.id.sw_add_teachers).isChecked        = def.canAddTeachers
            dv.findViewById<android.widget.Switch>(R.id.sw_add_parents).isChecked         = def.canAddParents
        }

        // Save reads every switch at tap time into a complete RolePermissions, so all sixteen
        // flags are sent, not just the ones that changed.
        AlertDialog.Builder(requireContext())
            .setTitle("🔑 Edit Permissions")
            .setView(dv)
            .setPositiveButton("Save Permissions") { _, _ ->
                val updated = com.prilebex.sms.firebase.RolePermissions(
                    canViewStudents     = dv.findViewById<android.widget.Switch>(R.id.sw_view_students).isChecked,
                    canManageStudents   = dv.findViewById<android.widget.Switch>(R.id.sw_manage_students).isChecked,
                    canViewMarks        = dv.findViewById<android.widget.Switch>(R.id.sw_view_marks).isChecked,
                    canEnterMarks       = dv.findViewById<android.widget.Switch>(R.id.sw_enter_marks).isChecked,
                    canViewAttendance   = dv.findViewById<android.widget.Switch>(R.id.sw_view_attendance).isChecked,
                    canEnterAttendance  = dv.findViewById<android.widget.Switch>(R.id.sw_enter_attendance).isChecked,
                    canViewFees         = dv.findViewById<android.widget.Switch>(R.id.sw_view_fees).isChecked,
                    canManageFees       = dv.findViewById<android.widget.Switch>(R.id.sw_manage_fees).isChecked,
                    canPostNotices      = dv.findViewById<android.widget.Switch>(R.id.sw_post_notices).isChecked,
                    canViewReports      = dv.findViewById<android.widget.Switch>(R.id.sw_view_reports).isChecked,
                    canViewRankings     = dv.findViewById<android.widget.Switch>(R.id.sw_view_rankings).isChecked,
                    canViewClassWise    = dv.findViewById<android.widget.Switch>(R.id.sw_view_classwise).isChecked,
                    canExport           = dv.findViewById<android.widget.Switch>(R.id.sw_export).isChecked,
                    canViewUsers        = dv.findViewById<android.widget.Switch>(R.id.sw_view_users).isChecked,
                    canAddTeachers      = dv.findViewById<android.widget.Switch>(R.id.sw_add_teachers).isChecked,
                    canAddParents       = dv.findViewById<android.widget.Switch>(R.id.sw_add_parents).isChecked
                )
                savePermissions(user, updated)
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun savePermissions(user: AppUser, perms: com.prilebex.sms.firebase.RolePermissions) {
        // The request carries only the uid and the permissions map from RolePermissions.toMap; on
        // success the list is reloaded so the row shows the saved values.
        lifecycleScope.launch {
            progress.visibility = View.VISIBLE
            try {
                val r = ApiClient.service.updateUser(
                    com.prilebex.sms.api.UpdateUserRequest(
                        uid         = user.uid,
                        permissions = com.prilebex.sms.firebase.RolePermissions.toMap(perms)
                    )
                )
                // Both checks are required: an HTTP 200 whose body says success false is treated
                // as a failure.
                if (r.isSuccessful && r.body()?.success == true) {
                    toast("✅ Permissions saved for ${user.name}\nThey take effect on next login.")
                    loadData()
                } else {
                    // The server's error text is preferred; otherwise the message falls back to
                    // the status, e.g. "Failed (HTTP 403)".
                    throw Exception(r.body()?.error ?: "Failed (HTTP ${r.code()})")
                }
            } catch (e: Exception) {
                toast("❌ Failed to save: ${e.message}")
            }
            // Reached after either branch because the catch does not return, so the spinner is
            // always hidden.
            progress.visibility = View.GONE
        }
    }

    /**
     * The list of offered account types depends on the current role, so its length and order vary
     * between users.
     */
    private fun showRoleChooser() {
        // Build role options based on what the current user is allowed to create
        val options = ArrayList<String>()
        // Admins get five staff types; a non-admin principal, or any role with canAddTeachers,
        // gets Teacher only.
        if (role.isAdmin) {
            options.addAll(listOf(
                "👩‍🏫 Teacher",
                "🏫 Principal",
                "💰 Accountant",
                "🛎 Reception",
                "🚌 Driver"
            ))
        } else if (role.isPrincipal || role.canAddTeachers) {
            options.add("👩‍🏫 Teacher")
        }
        // Checked independently of the branch above, so a teacher who can add parents sees just
        // the Parent option.
        if (role.canAddParents) options.add("👨‍👩‍👧 Parent (from student)")
        // Only the admin can create additional schools under the same login.
        if (role.isAdmin) options.add("🏫 Add another school (advanced)")

        // Options are dispatched by label substring rather than by index because the index of each
        // type differs by role; a label matching no branch does nothing.
        AlertDialog.Builder(requireContext())
            .setTitle("Add New User")
            .setItems(options.toTypedArray()) { _, i ->
                when {
                    // "Add another school" is checked first; the Parent label "(from student)"
                    // reaches only the final branch.
                    options[i].contains("Add another school") -> showAddSchoolDialog()
                    options[i].contains("Teacher")    -> showStaffDialog("teacher")
                    options[i].contains("Principal")  -> showStaffDialog("principal")
                    options[i].contains("Accountant") -> showStaffDialog("accountant")
                    options[i].contains("Reception")  -> showStaffDialog("reception")
                    options[i].contains("Driver")     -> showDriverDialog()
                    options[i].contains("Parent")     -> showParentDialog()
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    // ── Add another school under the current login ───────────────────────────
    private fun showAddSchoolDialog() {
        // Built in code rather than from a layout: an explanation text above a single name field.
        val ctx = requireContext()
        val layout = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            // Padding values are raw pixels.
            setPadding(48, 24, 48, 8)
        }
        val tvInfo = TextView(ctx).apply {
            text = "Create a new school under your existing login. After creation, use the drawer's Switch School option to move between this school and the new one.\n\nYour current school is NOT affected."
            textSize = 13f
            setPadding(0, 0, 0, 16)
        }
        val etName = android.widget.EditText(ctx).apply {
            hint = "New school name (e.g. Branch Campus)"
            inputType = android.text.InputType.TYPE_CLASS_TEXT
        }
        layout.addView(tvInfo)
        layout.addView(etName)

        AlertDialog.Builder(ctx)
            .setTitle("Add another school")
            .setView(layout)
            .setPositiveButton("Create") { _, _ ->
                val name = etName.text.toString().trim()
                // A blank name only shows a toast; the positive button still dismisses the dialog,
                // so the user has to open it again.
                if (name.isEmpty()) { toast("Enter a school name"); return@setPositiveButton }
                createAdditionalSchool(name)
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun createAdditionalSchool(schoolName: String) {
        // On success a confirmation dialog is shown, and the user list is not reloaded because it
        // is unaffected.
        lifecycleScope.launch {
            progress.visibility = View.VISIBLE
            try {
                val resp = ApiClient.service.createAdditionalSchool(
                    com.prilebex.sms.api.CreateAdditionalSchoolRequest(schoolName = schoolName)
                )
                if (resp.isSuccessful && resp.body()?.success == true) {
                    // The spinner is hidden separately in each branch here, before the
                    // confirmation dialog or the toast appears.
                    progress.visibility = View.GONE
                    AlertDialog.Builder(requireContext())
                        .setTitle("✅ School created")
                        .setMessage("\"$schoolName\" is ready.\n\nUse the drawer's Switch School option to move between your schools.")
                        .setPositiveButton("OK", null)
                        .show()
                } else {
                    throw Exception(resp.body()?.error ?: "Failed (HTTP ${resp.code()})")
                }
            } catch (e: Exception) {
                progress.visibility = View.GONE
                toast("❌ Couldn't create school: ${e.message}")
            }
        }
    }

    private fun showParentDialog() {
        // Without students the spinner would have nothing to pick; the message names the fetch
        // error when there was one, otherwise it says none exist.
        if (allStudents.isEmpty()) {
            toast(studentsError?.let { "❌ Couldn't load students: $it" } ?: "No students found. Add students first.")
            return
        }
        val dv = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_add_parent, null)
        val spStu   = dv.findViewById<Spinner>(R.id.spin_parent_student)
        val tvInfo  = dv.findViewById<TextView>(R.id.tv_student_info)
        val etName  = dv.findViewById<EditText>(R.id.et_parent_name)
        val etMail  = dv.findViewById<EditText>(R.id.et_parent_email)
        val etPass  = dv.findViewById<EditText>(R.id.et_parent_password)

        // Labels are built in allStudents order, so a spinner position indexes straight back into
        // that list.
        spStu.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item,
            allStudents.map { "${it.name} (${it.className}-${it.section})" }).also {
            it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
        spStu.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p: AdapterView<*>?, v: View?, pos: Int, id: Long) {
                val s = allStudents[pos]
                tvInfo.text = "Student: ${s.name}\nClass: ${s.className}-${s.section}\nParent: ${s.parentName}"
                // Fields are filled only while blank, so anything typed survives a change of
                // selection; once filled from one student they keep that student's values when
                // another is picked.
                if (etName.text.isNullOrBlank()) etName.setText(s.parentName)
                if (etMail.text.isNullOrBlank()) etMail.setText("parent.${s.admissionNumber.lowercase()}@school.com")
            }
            override fun onNothingSelected(p: AdapterView<*>?) {}
        }
        // Selecting position 0 fires the listener so the info text and prefilled fields reflect
        // the first student.
        spStu.setSelection(0)

        AlertDialog.Builder(requireContext())
            .setTitle("👨‍👩‍👧 Create Parent Account")
            .setView(dv)
            .setPositiveButton("Create") { _, _ ->
                val s = allStudents[spStu.selectedItemPosition]
                val mail = etMail.text.toString().trim()
                val pass = etPass.text.toString().trim()
                // A name cleared by the user falls back to the selected student's parentName.
                val nm = etName.text.toString().trim().ifEmpty { s.parentName }
                if (mail.isEmpty())    { toast("Enter email"); return@setPositiveButton }
                // Length is checked after trimming, so "  abc12 " counts as 5 characters and is
                // rejected.
                if (pass.length < 6)   { toast("Password min 6 chars"); return@setPositiveButton }
                // Parents get no class; the student's Long id is narrowed to Int to link the
                // account to that child.
                createUser(mail, pass, nm, "parent", "", s.id.toInt())
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Routes are fetched every time the dialog opens, and a network failure is treated the same as
     * having no routes.
     */
    private fun showDriverDialog() {
        // load routes from backend first
        lifecycleScope.launch {
            val routes = try {
                ApiClient.service.getRoutes().body()?.data ?: emptyList()
            } catch (e: Exception) { emptyList() }

            if (routes.isEmpty()) {
                // The dialog is never built without routes, since a driver must be given one.
                toast("⚠ No routes found. Create routes in Transport first.")
                return@launch
            }

            val dv = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_add_driver, null)
            val etName  = dv.findViewById<EditText>(R.id.et_driver_name)
            val etMail  = dv.findViewById<EditText>(R.id.et_driver_email)
            val etPass  = dv.findViewById<EditText>(R.id.et_driver_password)
            val etPhone = dv.findViewById<EditText>(R.id.et_driver_phone)
            val spinRt  = dv.findViewById<Spinner>(R.id.spin_driver_route)

            // Spinner labels follow routes order, so selectedItemPosition indexes back into
            // routes.
            spinRt.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item,
                routes.map { "${it.routeNumber} – ${it.routeName}" }
            ).also { a -> a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }

            AlertDialog.Builder(requireContext())
                .setTitle("Add Bus Driver")
                .setView(dv)
                .setPositiveButton("Create Driver") { _, _ ->
                    val nm    = etName.text.toString().trim()
                    val mail  = etMail.text.toString().trim()
                    val pass  = etPass.text.toString().trim()
                    val phone = etPhone.text.toString().trim()

                    if (nm.isEmpty())    { toast("Enter name");        return@setPositiveButton }
                    if (mail.isEmpty())  { toast("Enter email");       return@setPositiveButton }
                    // Phone is optional for drivers, while name, email and a password of at least
                    // 6 characters are required.
                    if (pass.length < 6) { toast("Password min 6 chars"); return@setPositiveButton }

                    val route = routes[spinRt.selectedItemPosition]

                    // Named arguments supply phone and routeId, which other callers leave at their
                    // empty defaults.
                    createUser(
                        email           = mail,
                        password        = pass,
                        name            = nm,
                        roleStr         = "driver",
                        cls             = "",
                        studentId       = null,
                        phone           = phone,
                        routeId         = route.id
                    )
                }
                .setNegativeButton("Cancel", null)
                .show()
        }
    }

    /**
     * A single layout serves every staff role; the class field is shown only for teachers.
     */
    private fun showStaffDialog(roleStr: String) {
        val dv = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_add_staff, null)
        val etName   = dv.findViewById<EditText>(R.id.et_staff_name)
        val etMail   = dv.findViewById<EditText>(R.id.et_staff_email)
        val etPass   = dv.findViewById<EditText>(R.id.et_staff_password)
        val lyClass  = dv.findViewById<View>(R.id.ly_staff_class)
        val etClass  = dv.findViewById<EditText>(R.id.et_staff_class)
        val tvLabel  = dv.findViewById<TextView>(R.id.tv_staff_role_label)

        tvLabel.text = "Creating: ${roleStr.replaceFirstChar { it.uppercase() }}"
        lyClass.visibility = if (roleStr == "teacher") View.VISIBLE else View.GONE

        AlertDialog.Builder(requireContext())
            .setTitle("Add ${roleStr.replaceFirstChar { it.uppercase() }}")
            .setView(dv)
            .setPositiveButton("Create Account") { _, _ ->
                val nm   = etName.text.toString().trim()
                val mail = etMail.text.toString().trim()
                val pass = etPass.text.toString().trim()
                val cls  = etClass.text.toString().trim()
                if (nm.isEmpty())                                { toast("Enter name");       return@setPositiveButton }
                if (mail.isEmpty())                              { toast("Enter email");      return@setPositiveButton }
                if (pass.length < 6)                             { toast("Password min 6 chars"); return@setPositiveButton }
                // Class is required only for teachers; for other roles the hidden field is still
                // read and is normally empty.
                if (roleStr == "teacher" && cls.isEmpty())       { toast("Enter class");      return@setPositiveButton }
                createUser(mail, pass, nm, roleStr, cls, null)
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    // ── Core: create user via backend ────────────────────────────────────────
    private fun createUser(
        email: String, password: String, name: String,
        roleStr: String, cls: String, studentId: Int?,
        phone: String = "", routeId: String = ""
    ) {
        // The typed password is passed on to showSuccess, which displays it once the backend
        // confirms the account.
        lifecycleScope.launch {
            progress.visibility = View.VISIBLE
            try {
                val r = ApiClient.service.createUser(
                    CreateUserRequest(
                        name            = name,
                        email           = email,
                        password        = password,
                        role            = roleStr,
                        phone           = phone,
                        assignedClass   = cls,
                        assignedRouteId = routeId,
                        studentId       = studentId
                    )
                )
                // On success the credentials dialog opens first, then loadData refreshes the list
                // behind it.
                if (r.isSuccessful && r.body()?.success == true) {
                    showSuccess(name, email, password, roleStr, cls, studentId)
                    loadData()
                } else {
                    throw Exception(r.body()?.error ?: "Failed (HTTP ${r.code()})")
                }
            } catch (e: Exception) {
                // The message is either the server's error text or the "Failed (HTTP n)" fallback
                // thrown above.
                toast("❌ ${e.message}")
            }
            // Runs after either branch, so the spinner is always hidden once the call settles.
            progress.visibility = View.GONE
        }
    }

    private fun showSuccess(name: String, email: String, pass: String,
                             roleStr: String, cls: String, studentId: Int?) {
        // The coroutine can finish after the fragment has detached, when requireContext would
        // throw, so the dialog is skipped.
        if (!isAdded) return
        // One extra line per role: the class for teachers, or for parents the child's name looked
        // up in the still-current allStudents, blank when not found.
        val extra = when (roleStr) {
            "teacher" -> "\nClass: $cls"
            "parent"  -> "\nChild: ${allStudents.find { it.id.toInt() == studentId }?.name ?: ""}"
            else      -> ""
        }
        AlertDialog.Builder(requireContext())
            .setTitle("✅ Account Created!")
            .setMessage("${roleStr.replaceFirstChar { it.uppercase() }}: $name\nEmail: $email\nPassword: $pass$extra\n\n⚠ This is the ONLY time you'll see the password.\nCopy it now.")
            .setPositiveButton("📋 Copy & close") { _, _ ->
                val text = "PrileBex login\nName: $name\nEmail: $email\nPassword: $pass$extra" +
                    "\n\nOpen the PrileBex app, tap Login, and enter the email + password above."
                // The copied text repeats the password together with the login steps, so it can be
                // pasted straight to the new user.
                val cm = requireContext().getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
                cm.setPrimaryClip(android.content.ClipData.newPlainText("login info", text))
                toast("📋 Login details copied to clipboard")
            }
            .setNegativeButton("Close", null)
            .show()
    }

    private fun showEditDialog(user: AppUser) {
        // Drivers carry a phone and a route instead of a class, so they get their own dialog.
        if (user.role == "driver") {
            showEditDriverDialog(user)
            return
        }
        val dv = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_add_staff, null)
        val etName  = dv.findViewById<EditText>(R.id.et_staff_name)
        val etMail  = dv.findViewById<EditText>(R.id.et_staff_email)
        val lyClass = dv.findViewById<View>(R.id.ly_staff_class)
        val etClass = dv.findViewById<EditText>(R.id.et_staff_class)
        // The add-staff layout is reused with its password field hidden, since passwords are
        // changed through the account actions.
        val etPass  = dv.findViewById<View>(R.id.et_staff_password)
        val tvLabel = dv.findViewById<TextView>(R.id.tv_staff_role_label)

        etPass.visibility = View.GONE
        tvLabel.text = "Role: ${user.role.replaceFirstChar { it.uppercase() }}"
        etName.setText(user.name)
        etMail.setText(user.email)
        // The email is shown but locked; only the name and, for teachers, the class are editable
        // here.
        etMail.isEnabled = false
        lyClass.visibility = if (user.role == "teacher") View.VISIBLE else View.GONE
        etClass.setText(user.assignedClass)

        AlertDialog.Builder(requireContext())
            .setTitle("Edit ${user.name}")
            .setView(dv)
            .setPositiveButton("Save") { _, _ ->
                lifecycleScope.launch {
                    // The views themselves are passed, so their values are read when updateUserFromEdit
                    // runs, not when Save is tapped.
                    updateUserFromEdit(user, etName, etClass)
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Routes are refetched so the spinner can be populated and the current route preselected.
     */
    private fun showEditDriverDialog(user: AppUser) {
        lifecycleScope.launch {
            val routes = try {
                ApiClient.service.getRoutes().body()?.data ?: emptyList()
            } catch (e: Exception) { emptyList() }

            // With no routes loaded, the driver cannot be edited at all.
            if (routes.isEmpty()) { toast("No routes available"); return@launch }

            val dv = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_add_driver, null)
            val etName  = dv.findViewById<EditText>(R.id.et_driver_name)
            val etMail  = dv.findViewById<EditText>(R.id.et_driver_email)
            val etPass  = dv.findViewById<EditText>(R.id.et_driver_password)
            val etPhone = dv.findViewById<EditText>(R.id.et_driver_phone)
            val spinRt  = dv.findViewById<Spinner>(R.id.spin_driver_route)

            etName.setText(user.name)
            etMail.setText(user.email)
            etMail.isEnabled = false
            etPass.visibility = View.GONE
            // Safe call on the label lookup, so a layout without that view is simply skipped.
            dv.findViewById<TextView>(R.id.tv_driver_pw_label)?.visibility = View.GONE
            etPhone.setText(user.phone)

            spinRt.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item,
                routes.map { "${it.routeNumber} – ${it.routeName}" }
            ).also { a -> a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }

            // Pre-select current route
            val idx = routes.indexOfFirst { it.id == user.assignedRouteId }
            // When the current route is not in the list the spinner stays on the first route, and
            // Save would send that one.
            if (idx >= 0) spinRt.setSelection(idx)

            AlertDialog.Builder(requireContext())
                .setTitle("Edit Driver — ${user.name}")
                .setView(dv)
                .setPositiveButton("Save") { _, _ ->
                    val newName  = etName.text.toString().trim()
                    val newPhone = etPhone.text.toString().trim()
                    // getOrNull covers an invalid position such as -1, sending an empty route id
                    // instead of throwing.
                    val newRtId  = routes.getOrNull(spinRt.selectedItemPosition)?.id ?: ""
                    // The name is checked before launching, so a blank name never reaches
                    // updateDriver.
                    if (newName.isEmpty()) { toast("Enter name"); return@setPositiveButton }
                    lifecycleScope.launch {
                        updateDriver(user, newName, newPhone, newRtId)
                    }
                }
                .setNegativeButton("Cancel", null)
                .show()
        }
    }

    private fun confirmDelete(user: AppUser) {
        // The removal call runs only after explicit confirmation, inside a coroutine launched from
        // the Remove button.
        AlertDialog.Builder(requireContext())
            .setTitle("Remove Access")
            .setMessage("Remove ${user.name}'s access?\nThey won't be able to login.")
            .setPositiveButton("Remove") { _, _ ->
                lifecycleScope.launch {
                    deleteUser(user)
                }
            }
            .setNegativeButton("Cancel", null).show()
    }

    // ── Password management dialogs ──────────────────────────────────────────
    // Existing passwords can't be shown after creation. Admins can:
    //   1. Set a new, generated password and share it.
    //   2. Copy the user's login info (email + role) to share manually.
    //   3. Read why the existing password can't be shown.
    private fun showAccountActions(user: AppUser) {
        // Option order must stay in step with the index branches below.
        val options = arrayOf(
            "🔐  Set new password",
            "📋  Copy login info",
            "ℹ️  Why can't I see the password?"
        )
        AlertDialog.Builder(requireContext())
            .setTitle("Account — ${user.name}")
            .setItems(options) { _, which ->
                when (which) {
                    0 -> setNewPasswordDirectly(user)
                    1 -> copyLoginInfo(user)
                    2 -> showPasswordExplanation()
                }
            }
            .setNegativeButton("Close", null)
            .show()
    }

    private fun setNewPasswordDirectly(user: AppUser) {
        // ONE-TAP flow: confirm → generate password → reset → show to admin to share.
        // No manual password typing needed — the app generates one for them.
        AlertDialog.Builder(requireContext())
            .setTitle("Set new password?")
            .setMessage("This will generate a new password for:\n\n${user.name}\n${user.email.ifBlank { user.phone.ifBlank { "(no email)" } }}\n\nThe new password is shown on screen so you can copy it. Their OLD password stops working immediately.")
            .setPositiveButton("Set new password") { _, _ ->
                val newPwd = generateRandomPassword()
                // Generated before launching so the exact value passed to resetPasswordDirectly is
                // fixed at the moment of confirmation.
                lifecycleScope.launch { resetPasswordDirectly(user, newPwd) }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /** Generates a 10-char password from letters + digits (no ambiguous chars). */
    private fun generateRandomPassword(): String {
        // 23 uppercase letters, 23 lowercase letters and the 8 digits 2–9 make 54 symbols, so ten
        // picks give 54^10 possible passwords.
        val alphabet = "ABCDEFGHJKMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz23456789" // no 0/O/1/l/I
        // SecureRandom is wrapped as a Kotlin Random so that String.random draws from it.
        val rnd = SecureRandom().asKotlinRandom()
        // Ten independent picks, so repeated characters are allowed.
        return (1..10).map { alphabet.random(rnd) }.joinToString("")
    }

    /** Shows the newly-generated password with a Copy button. */
    internal fun showNewPasswordDialog(user: AppUser, newPwd: String) {
        // Guarded because it may be reached after a network call, by which time the fragment can
        // be detached.
        if (!isAdded) return
        val text = buildString {
            appendLine("PrileBex — your password has been reset")
            appendLine("")
            appendLine("Name: ${user.name}")
            // Email is preferred; the phone is listed only when the email is blank, and with
            // neither no contact line appears.
            when {
                user.email.isNotBlank() -> appendLine("Email: ${user.email}")
                user.phone.isNotBlank() -> appendLine("Phone: ${user.phone}")
            }
            appendLine("New password: $newPwd")
            appendLine("")
            appendLine("Open the PrileBex app, tap Login, and enter the email/phone above and this new password.")
        }
        AlertDialog.Builder(requireContext())
            .setTitle("✅ New password")
            .setMessage("Password for ${user.name}:\n\n$newPwd\n\n⚠ This is the only time you'll see it. Copy & share with the user now.")
            .setPositiveButton("📋 Copy & close") { _, _ ->
                val cm = requireContext().getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
                // Copies the full message block, not just the password shown in the dialog.
                cm.setPrimaryClip(android.content.ClipData.newPlainText("new password", text))
                toast("📋 Password copied — paste into WhatsApp / SMS")
            }
            .setNegativeButton("Close", null)
            .show()
    }

    private fun copyLoginInfo(user: AppUser) {
        // Shares identity details only, never a password; role-specific lines are added only when
        // the matching field is non-empty.
        val text = buildString {
            appendLine("PrileBex login")
            appendLine("Name: ${user.name}")
            appendLine("Role: ${user.role.replaceFirstChar { it.uppercase() }}")
            appendLine("Email: ${user.email}")
            // Roles other than teacher, driver and parent get no extra lines.
            when (user.role) {
                "teacher" -> if (user.assignedClass.isNotEmpty()) appendLine("Class: ${user.assignedClass}")
                "driver"  -> { if (user.assignedRouteLabel.isNotEmpty()) appendLine("Route: ${user.assignedRouteLabel}")
                               if (user.phone.isNotEmpty()) appendLine("Phone: ${user.phone}") }
                "parent"  -> if (user.studentName.isNotEmpty()) appendLine("Child: ${user.studentName}")
            }
            appendLine("")
            appendLine("If you don't know your password, ask the admin to set a new one.")
        }
        val cm = requireContext().getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
        cm.setPrimaryClip(android.content.ClipData.newPlainText("login info", text))
        toast("📋 Copied — paste into WhatsApp / SMS to share")
    }

    private fun showPasswordExplanation() {
        // Purely informational dialog with no action beyond closing it.
        AlertDialog.Builder(requireContext())
            .setTitle("Why can't I see existing passwords?")
            .setMessage(
                "Passwords are stored as one-way bcrypt hashes — even the server can't read them back. " +
                "This protects every user's account if the database is ever stolen.\n\n" +
                "What you CAN do:\n\n" +
                "• 🔐 Set new password — generates a new one, shows it on screen so you can copy & WhatsApp it. Works for any user.\n\n" +
                "When you first create an account, the password is shown ONCE in the success dialog. Save it then if you can — but if not, you can always set a new one from this menu."
            )
            .setPositiveButton("OK", null)
            .show()
    }

    /**
     * Internal so other code in the module can reuse it; LENGTH_LONG because several messages span
     * two lines.
     */
    internal fun toast(msg: String) = Toast.makeText(requireContext(), msg, Toast.LENGTH_LONG).show()
}
