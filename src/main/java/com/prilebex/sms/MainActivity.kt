/*
 * Runs the main signed-in screen, after checking the stored session. It sends a session with no
 * school id back to login and sends drivers to their own trip screen. For everyone else it wires
 * the toolbar, drawer and bottom bar to one Navigation controller, hides menu items by role, and
 * sets up push topics. The school name and the list of available schools are fetched in lifecycle
 * coroutines. Switching school saves the new session and restarts this activity from a fresh task,
 * so onCreate runs again with the new school id and role; logging out clears the session and
 * returns to login.
 */
package com.prilebex.sms

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.core.view.GravityCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import androidx.navigation.fragment.NavHostFragment
import com.prilebex.sms.databinding.ActivityMainBinding
import com.prilebex.sms.fcm.CmsFirebaseMessagingService
import com.prilebex.sms.firebase.AuthManager
import com.prilebex.sms.firebase.FcmTokenManager
import com.prilebex.sms.firebase.SchoolSettings
import com.prilebex.sms.firebase.UserRole
import com.prilebex.sms.ui.auth.AccountInfoDialog
import com.prilebex.sms.ui.auth.LoginActivity
import com.google.android.material.navigation.NavigationView
import kotlinx.coroutines.launch

/**
 * Registers itself as the drawer's item listener, so every drawer tap, including the account,
 * logout and switch-school actions, goes through onNavigationItemSelected.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * Assigned only after both redirect gates in onCreate pass, so binding and toggle are never
     * set on the schoolId and driver early-return paths.
     */
    private lateinit var binding: ActivityMainBinding
    private lateinit var toggle: ActionBarDrawerToggle
    /**
     * Read once in onCreate and used by the header, the menu filtering, loadSchoolName and the
     * school switcher; it only changes when the activity is restarted by switchToSchool.
     */
    private lateinit var currentRole: UserRole

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // ── Initialise the API client ──────────────────────────────────────
        // Done first so all other setup has it available.
        com.prilebex.sms.api.ApiClient.init(this)

        // ── schoolId gate ──────────────────────────────────────────────────
        // Without a schoolId the session is unusable, so force re-login.
        if (com.prilebex.sms.firebase.AuthManager.getSchoolId(this).isEmpty()) {
            // Clearing the session before starting LoginActivity stops a stale token from carrying
            // over. NEW_TASK with CLEAR_TASK empties the back stack, and the return skips the
            // binding and navigation setup below.
            android.util.Log.e("CMS_MAIN", "schoolId empty in MainActivity — forcing re-login")
            com.prilebex.sms.firebase.AuthManager.clearSession(this)
            val reset = Intent(this, com.prilebex.sms.ui.auth.LoginActivity::class.java)
            reset.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(reset)
            finish()
            return
        }

        currentRole = AuthManager.getCurrentRole(this)

        // ── If DRIVER, redirect to driver-specific activity ────────────────
        if (currentRole.isDriver) {
            // The driver path returns before the layout is inflated, so none of the drawer, menu
            // or push-topic setup below runs for drivers.
            android.util.Log.d("CMS_MAIN", "Driver detected — redirecting to DriverTripActivity")
            val driverIntent = Intent(this, com.prilebex.sms.ui.bustracking.DriverTripActivity::class.java)
            driverIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(driverIntent)
            finish()
            return
        }

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)

        // ── Theme the hamburger icon to match the primary text color ──────
        toggle = ActionBarDrawerToggle(
            this, binding.drawerLayout, binding.toolbar,
            R.string.nav_open, R.string.nav_close
        )
        // Registering the toggle as a drawer listener makes the hamburger icon follow the drawer's
        // slide. syncState then matches the icon to whether the drawer is already open, for
        // example after a rotation.
        binding.drawerLayout.addDrawerListener(toggle)
        toggle.syncState()
        // Force the drawer icon to use theme primary text color
        toggle.drawerArrowDrawable.color = getColor(R.color.text_primary)

        // The nav host in the layout supplies the single controller shared by the action bar, the
        // bottom bar, the drawer and onNavigationItemSelected.
        val navHostFragment = supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val navController = navHostFragment.navController

        // ── Top-level destinations use the hamburger (no back arrow) ──────
        val topLevelDestinations = setOf(
            R.id.liveBusMapFragment,
            R.id.analyticsFragment, R.id.reportCardFragment,
            R.id.whatsappFragment, R.id.staffAttendanceFragment,
            R.id.salaryFragment,
            R.id.dashboardFragment, R.id.studentsFragment, R.id.marksFragment,
            R.id.attendanceFragment, R.id.feesFragment, R.id.instalmentsFragment,
            R.id.reportsFragment, R.id.rankingsFragment, R.id.noticesFragment,
            R.id.classWiseFragment, R.id.backupFragment, R.id.usersFragment,
            R.id.examFragment, R.id.gradeSystemFragment, R.id.transportFragment,
            R.id.sendNotificationFragment
        )

        // IDs in topLevelDestinations show the drawer icon instead of an Up arrow. The fallback
        // listener returns false, so when navigateUp has nothing left to pop the action is
        // reported as not handled.
        val appBarConfig = AppBarConfiguration.Builder(topLevelDestinations)
            .setOpenableLayout(binding.drawerLayout)
            // Use the drawer for top-level, system back for sub-screens
            .setFallbackOnNavigateUpListener { false }
            .build()

        setupActionBarWithNavController(navController, appBarConfig)
        // This runs only when the drawer indicator is disabled, which happens on non-top-level
        // screens (see the destination listener below). Toolbar navigation taps then pop the nav
        // stack instead of opening the drawer.
        toggle.setToolbarNavigationClickListener { navController.navigateUp() }
        // A DrawerArrowDrawable at progress 1 is drawn fully as an arrow, so the Up icon matches
        // the hamburger's colour and style.
        toggle.setHomeAsUpIndicator(DrawerArrowDrawable(this).apply { progress = 1f; color = getColor(R.color.text_primary) })

        // The bottom bar is left with NavigationUI's own item handling, so its taps navigate
        // straight to the matching destination id.
        binding.bottomNav.setupWithNavController(navController)
        binding.navView.setupWithNavController(navController)
        // This must come after setupWithNavController on navView, because that call installs its
        // own item listener. Setting ours afterwards replaces it, so drawer taps use the
        // NavOptions in onNavigationItemSelected.
        binding.navView.setNavigationItemSelectedListener(this)

        // ── Load school settings ───────────────────────────────────────────
        lifecycleScope.launch { SchoolSettings.load() }

        // ── Topic-based push notifications ─────────────────────────────────
        CmsFirebaseMessagingService.createChannels(this)
        // The token is saved and role topics are subscribed for the current school id. After a
        // school switch, the restart repeats this with the new id.
        FcmTokenManager.saveToken(this)
        FcmTokenManager.subscribeToRoleTopics(currentRole, AuthManager.getSchoolId(this))
        // The permission prompt is requested here, after the notification channels above are
        // created.
        requestNotificationPermission()

        // updateNavHeader sets the toolbar subtitle to the bare role label; loadSchoolName may
        // later replace it with the role and school name once the request returns.
        applyRolePermissions(currentRole)
        updateNavHeader(currentRole)
        loadSchoolName()
        showSubscriptionBannerIfAny()
        maybeEnableSchoolSwitcher()

        // ── Sync toolbar title + drawer highlight on every navigation ──
        navController.addOnDestinationChangedListener { _, destination, _ ->
            binding.navView.setCheckedItem(destination.id)
            toggle.isDrawerIndicatorEnabled = destination.id in topLevelDestinations
            supportActionBar?.title = destination.label
        }
    }

    /**
     * Visibility is assigned item by item with findItem?., so an id missing from either menu is
     * skipped. Later assignments override earlier ones. For example, for a parent the class-wise,
     * backup and users items are hidden in the parent block, then set again afterwards from
     * canViewAllClasses, canExport and the user flags.
     */
    private fun applyRolePermissions(role: UserRole) {
        val menu = binding.navView.menu
        val bottomMenu = binding.bottomNav.menu

        // ── Map, salary and dashboard ──────────────────────────────────────
        menu.findItem(R.id.liveBusMapFragment)?.isVisible          = true   // map
        // Salary is shown only to admin or accountant roles. The map, dashboard and notices items
        // are shown to every role that reaches this screen.
        menu.findItem(R.id.salaryFragment)?.isVisible              = role.isAdmin || role.isAccountant  // salary
        menu.findItem(R.id.dashboardFragment)?.isVisible           = true
        bottomMenu.findItem(R.id.dashboardFragment)?.isVisible     = true

        menu.findItem(R.id.analyticsFragment)?.isVisible          = !role.isParent
        menu.findItem(R.id.reportCardFragment)?.isVisible         = !role.isParent

        // WhatsApp: admin + teacher + principal
        menu.findItem(R.id.whatsappFragment)?.isVisible =
            role.isAdmin || role.isPrincipal || role.isTeacher

        // Staff Attendance: admin + principal + accountant
        menu.findItem(R.id.staffAttendanceFragment)?.isVisible =
            role.isAdmin || role.isPrincipal || role.isAccountant

        // Students — roles with canViewStudents
        menu.findItem(R.id.studentsFragment)?.isVisible = role.canViewStudents
        // Students uses the same flag in both the drawer and the bottom bar, unlike Marks and
        // Attendance below.
        bottomMenu.findItem(R.id.studentsFragment)?.isVisible = role.canViewStudents

        // Marks — drawer by view right, bottom nav by entry right
        menu.findItem(R.id.marksFragment)?.isVisible = role.canViewAcademics
        // For a role with canViewAcademics true and canEnterAcademics false, Marks stays in the
        // drawer but leaves the bottom bar.
        bottomMenu.findItem(R.id.marksFragment)?.isVisible = role.canEnterAcademics

        // Attendance — drawer by view right, bottom nav by entry right
        menu.findItem(R.id.attendanceFragment)?.isVisible = role.canViewAttendance
        bottomMenu.findItem(R.id.attendanceFragment)?.isVisible = role.canEnterAttendance

        // Fees
        menu.findItem(R.id.feesFragment)?.isVisible = role.canViewFees
        // Instalments need the stronger canManageFees, while the Fees item in both menus needs
        // only canViewFees.
        menu.findItem(R.id.instalmentsFragment)?.isVisible = role.canManageFees
        bottomMenu.findItem(R.id.feesFragment)?.isVisible = role.canViewFees

        // Reports
        menu.findItem(R.id.reportsFragment)?.isVisible = role.canViewReports

        // Rankings
        menu.findItem(R.id.rankingsFragment)?.isVisible = role.canViewRankings

        // Notices — everyone can read
        menu.findItem(R.id.noticesFragment)?.isVisible = true

        // Parent — hide management screens
        if (role.isParent) {
            // This runs after the per-flag lines above, so it hides these items for parents even
            // where a flag granted them.
            listOf(
                R.id.studentsFragment, R.id.marksFragment, R.id.attendanceFragment,
                R.id.feesFragment, R.id.instalmentsFragment, R.id.reportsFragment,
                R.id.rankingsFragment, R.id.classWiseFragment,
                R.id.backupFragment, R.id.usersFragment
            ).forEach { menu.findItem(it)?.isVisible = false }

            // Hide the data tabs from the bottom nav
            listOf(R.id.studentsFragment, R.id.marksFragment, R.id.attendanceFragment, R.id.feesFragment)
                .forEach { bottomMenu.findItem(it)?.isVisible = false }
        }

        // Class-wise
        menu.findItem(R.id.classWiseFragment)?.isVisible = role.canViewAllClasses

        // Send notification — admin + principal + teacher
        menu.findItem(R.id.sendNotificationFragment)?.isVisible =
            role.isAdmin || role.isPrincipal || role.isTeacher

        // Transport — not parent
        menu.findItem(R.id.transportFragment)?.isVisible =
            !role.isParent

        // Exams — show for non-parent, non-accountant
        menu.findItem(R.id.examFragment)?.isVisible =
            !role.isParent && !role.isAccountant

        // Grade system — admin only
        menu.findItem(R.id.gradeSystemFragment)?.isVisible = role.isAdmin

        // Backup
        menu.findItem(R.id.backupFragment)?.isVisible = role.canExport

        // User management
        menu.findItem(R.id.usersFragment)?.isVisible =
            role.canAddParents || role.canAddTeachers || role.canViewUsers
    }

    /**
     * Fills drawer header index 0 and returns quietly if the layout has no header. Each view
     * lookup is null-safe, so a missing TextView is skipped.
     */
    private fun updateNavHeader(role: UserRole) {
        // Update drawer header with display name + role badge
        val header = binding.navView.getHeaderView(0) ?: return
        // The email comes from the stored session, not from the role object.
        val email = AuthManager.getEmail(this)

        // The name goes into the header; the initial shown in the avatar is taken from the same
        // display name below.
        header.findViewById<TextView>(R.id.tv_nav_name)?.text = role.displayName
        header.findViewById<TextView>(R.id.tv_nav_email)?.text = email
        // The badge shows the role label in upper case, so a label "Teacher" is shown as
        // "TEACHER".
        header.findViewById<TextView>(R.id.tv_nav_role_badge)?.text =
            role.roleLabel.uppercase()

        // Avatar initial letter
        header.findViewById<TextView>(R.id.tv_nav_initial)?.text =
            role.displayName.firstOrNull()?.uppercaseChar()?.toString() ?: "?"

        // Tint role badge by role colour
        val badgeColor = when (role) {
            is UserRole.Admin      -> getColor(R.color.theme_secondary)
            is UserRole.Principal  -> getColor(android.R.color.holo_purple)
            is UserRole.Accountant -> getColor(android.R.color.holo_green_dark)
            is UserRole.Reception  -> getColor(android.R.color.holo_red_light)
            is UserRole.Teacher    -> getColor(android.R.color.holo_blue_dark)
            is UserRole.Parent     -> getColor(android.R.color.darker_gray)
            is UserRole.Driver     -> getColor(android.R.color.holo_orange_dark)
        }
        // The when above has no else branch, so it must cover every UserRole subtype. The same
        // colour is used on the avatar's parent only when that parent is a LinearLayout; any other
        // parent type is left untinted.
        header.findViewById<TextView>(R.id.tv_nav_role_badge)?.setBackgroundColor(badgeColor)
        // Tint avatar circle with same colour
        header.findViewById<TextView>(R.id.tv_nav_initial)?.parent
            ?.let { (it as? android.widget.LinearLayout)?.setBackgroundColor(badgeColor) }

        // Set toolbar subtitle version of role label
        supportActionBar?.subtitle = role.roleLabel
    }

    /** Fetch the school name and show it in the toolbar subtitle and nav header */
    private fun loadSchoolName() {
        // Runs on lifecycleScope, so it is cancelled if the activity is destroyed. A null body
        // returns early and keeps the role-only subtitle, and any exception is only logged.
        lifecycleScope.launch {
            try {
                val resp = com.prilebex.sms.api.ApiClient.service.getSchool()
                val school = resp.body()?.data ?: return@launch
                // For example, role label "Teacher" and school name "North High" give the subtitle
                // "Teacher · North High".
                supportActionBar?.subtitle = "${currentRole.roleLabel} · ${school.schoolName}"
                // Also update nav header secondary label
                val header = binding.navView.getHeaderView(0)
                header?.findViewById<TextView>(R.id.tv_nav_school)?.text = school.schoolName
            } catch (e: Exception) {
                android.util.Log.e("CMS_MAIN", "loadSchoolName failed: ${e.message}")
            }
        }
    }

    /** Display a soft subscription banner if a message is stored, otherwise hide it */
    private fun showSubscriptionBannerIfAny() {
        // Reads the message and severity from the "cms_app" preferences; this method only reads
        // them and never clears them.
        val prefs = getSharedPreferences("cms_app", MODE_PRIVATE)
        val msg = prefs.getString("sub_banner_msg", null)
        val sev = prefs.getString("sub_banner_severity", "INFO") ?: "INFO"
        // If the layout has no banner view, nothing is shown.
        val banner = findViewById<TextView>(R.id.tv_sub_banner) ?: return
        // A null or empty message hides the banner, so one from an earlier launch does not linger.
        if (msg.isNullOrEmpty()) {
            banner.visibility = View.GONE
            return
        }
        banner.visibility = View.VISIBLE
        banner.text = msg
        // ERROR gives red, WARN gives amber, and INFO, the default, or any unrecognised severity
        // gives blue.
        banner.setBackgroundColor(
            when (sev) {
                "ERROR" -> Color.parseColor("#EF5350")
                "WARN"  -> Color.parseColor("#FFC107")
                else    -> Color.parseColor("#42A5F5")
            }
        )
        // White text is used only on the red ERROR background; every other severity uses
        // near-black text.
        banner.setTextColor(if (sev == "ERROR") Color.WHITE else Color.parseColor("#1a1a1a"))
        // The dialog repeats the stored message and adds a renewal hint.
        banner.setOnClickListener {
            androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle("Subscription status")
                .setMessage(msg + "\n\nContact your school admin or the app provider to renew.")
                .setPositiveButton("OK", null)
                .show()
        }
    }

    /** Show the "Switch School" nav item only for admins with >1 available schools. */
    private fun maybeEnableSchoolSwitcher() {
        // Non-admins return before the item is touched, so its menu-defined visibility stands.
        if (!currentRole.isAdmin) return
        val item = binding.navView.menu.findItem(R.id.action_switch_school) ?: return
        // The item starts hidden and becomes visible only when the request returns more than one
        // school. A failure or a null body leaves it hidden.
        item.isVisible = false // hide until we know there are options
        lifecycleScope.launch {
            try {
                val resp = com.prilebex.sms.api.ApiClient.service.getAvailableSchools()
                val schools = resp.body()?.data ?: emptyList()
                if (schools.size > 1) item.isVisible = true
            } catch (e: Exception) {
                android.util.Log.e("CMS_MAIN", "maybeEnableSchoolSwitcher: ${e.message}")
            }
        }
    }

    /**
     * Fetches the school list again at tap time, so the dialog reflects the server's current list
     * rather than the one read at startup.
     */
    private fun showSchoolSwitcher() {
        lifecycleScope.launch {
            try {
                val resp = com.prilebex.sms.api.ApiClient.service.getAvailableSchools()
                val schools = resp.body()?.data ?: emptyList()
                // Zero schools (an empty or null body) and a single school give the same toast.
                if (schools.size <= 1) {
                    Toast.makeText(this@MainActivity, "You only have access to one school.", Toast.LENGTH_SHORT).show()
                    return@launch
                }
                val currentSid = com.prilebex.sms.firebase.AuthManager.getSchoolId(this@MainActivity)
                // The names are mapped in the same order as schools, so the dialog's which index
                // selects the matching entry below.
                val names = schools.map {
                    if (it.schoolId == currentSid) "${it.schoolName}  ✓ (current)" else it.schoolName
                }.toTypedArray()
                androidx.appcompat.app.AlertDialog.Builder(this@MainActivity)
                    .setTitle("Switch school")
                    .setItems(names) { _, which ->
                        val target = schools[which]
                        // Tapping the school already in use closes the dialog without a network
                        // call.
                        if (target.schoolId == currentSid) return@setItems
                        switchToSchool(target.schoolId)
                    }
                    .setNegativeButton("Cancel", null)
                    .show()
            } catch (e: Exception) {
                Toast.makeText(this@MainActivity, "Error: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Asks the server for a session in the target school. On success it stores the returned token,
     * role and school id, then restarts the activity.
     */
    private fun switchToSchool(targetSchoolId: String) {
        lifecycleScope.launch {
            try {
                val resp = com.prilebex.sms.api.ApiClient.service.switchSchool(
                    com.prilebex.sms.api.SwitchSchoolRequest(targetSchoolId)
                )
                // All three checks must hold: HTTP success, a success flag equal to true, and
                // non-null data. Anything else falls into the toast branch.
                if (resp.isSuccessful && resp.body()?.success == true && resp.body()?.data != null) {
                    val data = resp.body()?.data!!
                    // Save new token + role + schoolId
                    com.prilebex.sms.api.ApiClient.saveToken(data.token)
                    // The switch response carries no email, so the email is carried over from the
                    // stored session into the saved LoginResponse.
                    com.prilebex.sms.firebase.AuthManager.saveSession(
                        this@MainActivity, com.prilebex.sms.api.LoginResponse(token = data.token, uid = data.uid,
                            name = data.name, email = AuthManager.getEmail(this@MainActivity), role = data.role,
                            schoolId = data.schoolId)
                    )
                    // Restart MainActivity so the whole app reloads with the new token+school
                    val reload = android.content.Intent(this@MainActivity, MainActivity::class.java)
                    // Clearing the task drops every fragment built under the old school. The new
                    // instance re-runs both onCreate gates, the role menus and the topic
                    // subscription with the saved session.
                    reload.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK or android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(reload)
                    finish()
                } else {
                    // If the body is null or has no error text, the interpolation shows "null"
                    // after the colon.
                    Toast.makeText(this@MainActivity,
                        "Couldn't switch: ${resp.body()?.error}", Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                Toast.makeText(this@MainActivity, "Error: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Clears the stored session, then starts login in a fresh task so Back cannot return to this
     * screen.
     */
    private fun logout() {
        AuthManager.clearSession(this)
        val intent = Intent(this, LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }

    private fun requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU); on older
        // versions this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
                // The system shows the prompt only while the permission is not granted, and 101 is
                // the request code passed back with the result.
                requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 101)
            }
        }
    }

    /**
     * Handles drawer taps only; bottom-bar taps go through NavigationUI. Ids not listed in the
     * when do nothing, but the drawer still closes and true is returned.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val navHostFragment = supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val navController = navHostFragment.navController
        // launchSingleTop stops a second copy of the screen already on top. Popping
        // non-inclusively to the start destination clears the stack down to it, so Back from any
        // drawer screen goes to the start screen.
        val navOptions = NavOptions.Builder()
            .setLaunchSingleTop(true)
            .setPopUpTo(navController.graph.startDestinationId, false)
            .build()

        when (item.itemId) {
            R.id.liveBusMapFragment       -> navController.navigate(R.id.liveBusMapFragment, null, navOptions)
            R.id.analyticsFragment       -> navController.navigate(R.id.analyticsFragment, null, navOptions)
            R.id.reportCardFragment      -> navController.navigate(R.id.reportCardFragment, null, navOptions)
            R.id.whatsappFragment        -> navController.navigate(R.id.whatsappFragment, null, navOptions)
            R.id.staffAttendanceFragment -> navController.navigate(R.id.staffAttendanceFragment, null, navOptions)
            R.id.salaryFragment          -> navController.navigate(R.id.salaryFragment, null, navOptions)
            R.id.dashboardFragment       -> navController.navigate(R.id.dashboardFragment, null, navOptions)
            R.id.studentsFragment        -> navController.navigate(R.id.studentsFragment, null, navOptions)
            R.id.marksFragment           -> navController.navigate(R.id.marksFragment, null, navOptions)
            R.id.attendanceFragment      -> navController.navigate(R.id.attendanceFragment, null, navOptions)
            R.id.feesFragment            -> navController.navigate(R.id.feesFragment, null, navOptions)
            R.id.instalmentsFragment     -> navController.navigate(R.id.instalmentsFragment, null, navOptions)
            R.id.reportsFragment         -> navController.navigate(R.id.reportsFragment, null, navOptions)
            R.id.rankingsFragment        -> navController.navigate(R.id.rankingsFragment, null, navOptions)
            R.id.noticesFragment         -> navController.navigate(R.id.noticesFragment, null, navOptions)
            R.id.classWiseFragment       -> navController.navigate(R.id.classWiseFragment, null, navOptions)
            R.id.backupFragment          -> navController.navigate(R.id.backupFragment, null, navOptions)
            R.id.usersFragment           -> navController.navigate(R.id.usersFragment, null, navOptions)
            R.id.examFragment            -> navController.navigate(R.id.examFragment, null, navOptions)
            R.id.gradeSystemFragment     -> navController.navigate(R.id.gradeSystemFragment, null, navOptions)
            R.id.transportFragment       -> navController.navigate(R.id.transportFragment, null, navOptions)
            R.id.sendNotificationFragment -> navController.navigate(R.id.sendNotificationFragment, null, navOptions)
            // The three action items open a dialog, log out, or show the school switcher instead
            // of navigating.
            R.id.action_account_info     -> AccountInfoDialog.show(this)
            R.id.action_logout           -> logout()
            R.id.action_switch_school    -> showSchoolSwitcher()
        }
        // The drawer is closed after every selection, including the action items.
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        // Returning true tells NavigationView the selection was handled.
        return true
    }

    // ── Handle system back press — close drawer first, otherwise default back ──
    override fun onBackPressed() {
        // An open drawer takes the first Back press; only a second press reaches normal back
        // handling.
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }
}
