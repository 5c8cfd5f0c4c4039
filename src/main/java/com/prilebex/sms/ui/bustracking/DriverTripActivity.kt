/*
 * Lets a logged-in driver pick a route and start or stop bus location sharing through
 * BusTrackingService. onCreate wires the views, then loadRoutes fills the shared routes list from
 * the API while checkActiveTrip reads the Realtime Database to restore a trip already in progress.
 * Spinner positions index straight into routes, so showRouteInfo and startTrackingService both
 * depend on that list and the spinner staying in step. Starting a trip passes through permission
 * checks, a roster lookup and a START_TRIP intent; stopping sends STOP_TRIP. The isTripActive
 * flag, set by those paths, decides whether logout is allowed.
 */
package com.prilebex.sms.ui.bustracking

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.prilebex.sms.R
import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.RouteDto
import com.prilebex.sms.fcm.BusTrackingService
import com.prilebex.sms.firebase.AuthManager
import com.prilebex.sms.firebase.FirebaseRepository
import com.prilebex.sms.firebase.RouteFb
import com.prilebex.sms.firebase.UserRole
import com.prilebex.sms.ui.auth.LoginActivity
import kotlinx.coroutines.launch

/**
 * DriverTripActivity — shown when a Driver account logs in.
 *
 * The driver:
 *   1. Selects their assigned route (or whichever route they're driving today)
 *   2. Taps "Start Trip" → BusTrackingService starts, location sharing begins
 *   3. Taps "Stop Trip" → service stops
 */
class DriverTripActivity : AppCompatActivity() {

    /**
     * Resolved on first access and then cached for this activity instance, so a session change
     * made while the activity is alive is not picked up.
     */
    private val role by lazy { AuthManager.getCurrentRole(this) }

    private lateinit var spinRoute   : Spinner
    private lateinit var btnStart    : Button
    private lateinit var btnStop     : Button
    private lateinit var btnLogout   : Button
    private lateinit var tvRouteInfo : TextView
    private lateinit var tvStatus    : TextView
    private lateinit var tvDriverInfo: TextView

    /**
     * Set true by checkActiveTrip or startTrackingService and false by stopTrackingService; only
     * confirmLogout reads it.
     */
    private var isTripActive = false
    /**
     * Fine and coarse location requests use this code; the background location request uses this
     * code plus one, and onRequestPermissionsResult tells the two apart.
     */
    private val LOCATION_REQUEST = 4001

    /**
     * Each pair holds the API route id and its mapped RouteFb, in the same order as the spinner
     * labels. It stays empty until loadRoutes succeeds.
     */
    private var routes: List<Pair<String, RouteFb>> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_driver_trip)
        supportActionBar?.title = "🚌 Driver — Bus Trip"

        spinRoute    = findViewById(R.id.spin_driver_route)
        btnStart     = findViewById(R.id.btn_start_trip)
        btnStop      = findViewById(R.id.btn_stop_trip)
        btnLogout    = findViewById(R.id.btn_driver_logout)
        tvRouteInfo  = findViewById(R.id.tv_route_info)
        tvStatus     = findViewById(R.id.tv_trip_status)
        tvDriverInfo = findViewById(R.id.tv_driver_info)

        // Falls back to an empty string when the role is not a Driver or has no phone, which
        // selects the shorter label.
        val phone = (role as? UserRole.Driver)?.phone ?: ""
        tvDriverInfo.text = if (phone.isNotEmpty())
            "Logged in as: ${role.displayName}  ·  $phone"
        else
            "Logged in as: ${role.displayName}"

        // Both calls start async work and return at once, so routes and the active-trip state may
        // arrive in either order.
        loadRoutes()
        checkActiveTrip()

        spinRoute.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, v: View?, pos: Int, id: Long) { showRouteInfo() }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        btnStart.setOnClickListener  { onStartTrip() }
        btnStop.setOnClickListener   { confirmStopTrip() }
        btnLogout.setOnClickListener { confirmLogout() }
    }

    // ── Logout ────────────────────────────────────────────────────────────────

    private fun confirmLogout() {
        // While a trip is marked active, logout is refused and the driver must end the trip first.
        if (isTripActive) {
            Toast.makeText(this, "End your trip before logging out", Toast.LENGTH_LONG).show()
            return
        }
        AlertDialog.Builder(this)
            .setTitle("Logout?")
            .setMessage("You will need to log in again to start a trip.")
            .setPositiveButton("Logout") { _, _ ->
                AuthManager.clearSession(this)
                startActivity(Intent(this, LoginActivity::class.java).apply {
                    // Clearing the task removes this activity from the back stack, so Back cannot
                    // return here after logout.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                })
                finish()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    // ── Load Routes ───────────────────────────────────────────────────────────

    private fun loadRoutes() {
        // Load active routes from the API, then show them
        lifecycleScope.launch {
            try {
                val apiRoutes = ApiClient.service.getRoutes()
                // A null body or null data gives an empty list. Inactive routes are dropped, and
                // the API order is kept for the spinner.
                routes = apiRoutes.body()?.data
                    ?.filter { it.isActive }
                    ?.map { dto -> Pair(dto.id, dto.toRouteFb()) }
                    ?: emptyList()

                // With no routes the spinner gets no adapter, so showRouteInfo finds nothing and
                // onStartTrip refuses to start.
                if (routes.isEmpty()) {
                    Toast.makeText(this@DriverTripActivity,
                        "No routes available. Ask admin to create routes.",
                        Toast.LENGTH_LONG).show()
                    return@launch
                }

                // For example, routeNumber "R5" and routeName "Hill Road" give the label "R5 –
                // Hill Road".
                val labels = routes.map { (_, r) -> "${r.routeNumber} – ${r.routeName}" }
                spinRoute.adapter = ArrayAdapter(
                    this@DriverTripActivity,
                    android.R.layout.simple_spinner_item, labels
                ).also { it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }

                // Auto-select driver's assigned route if set
                val assignedId = (role as? UserRole.Driver)?.assignedRouteId ?: ""
                // If the assigned id is not among the active routes, indexOfFirst returns -1 and
                // the spinner keeps its default first item.
                if (assignedId.isNotEmpty()) {
                    val idx = routes.indexOfFirst { it.first == assignedId }
                    if (idx >= 0) spinRoute.setSelection(idx)
                }
                // Fills the info panel for whatever item is selected now, whether the assigned
                // route or position 0.
                showRouteInfo()
            } catch (e: Exception) {
                // Any failure, network errors included, only shows a toast; routes keeps whatever
                // value it already held.
                Toast.makeText(this@DriverTripActivity, "Error loading routes: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun showRouteInfo() {
        // getOrNull returns null for a position outside the list, including -1 when nothing is
        // selected, so the panel is left unchanged.
        val (_, route) = routes.getOrNull(spinRoute.selectedItemPosition) ?: return
        // Stops ["Gate", "Market", "School"] become "Gate → Market → School".
        val stops = if (route.stops.isNotEmpty()) route.stops.joinToString(" → ") else "No stops listed"
        // trimIndent removes the shared indentation, and the blank line inside the template stays
        // as a gap before the stops. An empty vehicleType is shown as "Bus".
        tvRouteInfo.text = """
            Vehicle: ${route.vehicleType.ifEmpty { "Bus" }}  ·  ${route.vehicleNumber}
            Capacity: ${route.capacity} students
            
            Stops: $stops
        """.trimIndent()
    }

    // ── Check if trip already active ─────────────────────────────────────────

    private fun checkActiveTrip() {
        val sid = AuthManager.getSchoolId(this)
        val uid = AuthManager.getUid(this)
        // Without a uid no driver can be matched, so the database is not queried.
        if (uid.isEmpty()) return
        // This is a one-time read of busLocations under the school id, not a listener, so later
        // changes are not seen. If several entries match, the last one's route number is the one
        // displayed.
        FirebaseRepository.rtdb.reference.child("busLocations").child(sid).get()
            .addOnSuccessListener { snap ->
                snap.children.forEach { busSnap ->
                    val isThisDriver = busSnap.child("driverUid").getValue(String::class.java) == uid
                    // A missing isActive value counts as inactive.
                    val isActive     = busSnap.child("isActive").getValue(Boolean::class.java) ?: false
                    if (isThisDriver && isActive) {
                        isTripActive = true
                        val routeNum = busSnap.child("routeNumber").getValue(String::class.java) ?: ""
                        updateUIForActive(routeNum)
                    }
                }
            }
    }

    /**
     * Disabling the spinner stops the driver from switching routes while a trip is running.
     */
    private fun updateUIForActive(routeNum: String) {
        btnStart.visibility  = View.GONE
        btnStop.visibility   = View.VISIBLE
        spinRoute.isEnabled  = false
        tvStatus.text = "✅ TRIP IN PROGRESS — $routeNum\nLocation is being shared with parents."
        tvStatus.setTextColor(getColor(android.R.color.holo_green_dark))
    }

    private fun updateUIForInactive() {
        btnStart.visibility  = View.VISIBLE
        btnStop.visibility   = View.GONE
        spinRoute.isEnabled  = true
        tvStatus.text = "⏸ Not on trip. Select route and tap Start."
        tvStatus.setTextColor(getColor(android.R.color.darker_gray))
    }

    // ── Start Trip ────────────────────────────────────────────────────────────

    private fun onStartTrip() {
        // Covers a tap made before loadRoutes has produced any routes, or after it failed.
        if (routes.isEmpty()) {
            Toast.makeText(this, "No routes available", Toast.LENGTH_SHORT).show()
            return
        }

        // Check location permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
            // Returns here; onRequestPermissionsResult calls onStartTrip again once the user
            // answers.
            requestLocationPermission()
            return
        }
        // Background location needed for Android 10+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
            // Ask for background location
            AlertDialog.Builder(this)
                .setTitle("Background Location Needed")
                .setMessage("To track the bus while screen is off, please allow location access \"All the time\" in settings.")
                .setPositiveButton("Grant") { _, _ ->
                    requestPermissions(
                        arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                        LOCATION_REQUEST + 1
                    )
                }
                .setNegativeButton("Skip") { _, _ -> startTrackingService() }
                .show()
            // Does not fall through; the trip starts from the dialog's Skip button or from the
            // result of the background request.
            return
        }
        startTrackingService()
    }

    private fun requestLocationPermission() {
        requestPermissions(
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            LOCATION_REQUEST
        )
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            LOCATION_REQUEST -> {
                // Only the first result, fine location, is checked, so coarse location alone does
                // not count. A cancelled request gives an empty array, and firstOrNull then yields
                // null, which leads to the toast.
                if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
                    onStartTrip() // retry
                } else {
                    Toast.makeText(this, "Location permission required for tracking", Toast.LENGTH_LONG).show()
                }
            }
            // The trip starts whether or not background location was granted.
            LOCATION_REQUEST + 1 -> startTrackingService() // start even if background location was denied
        }
    }

    private fun startTrackingService() {
        // With no valid selection, no service is started and the UI is left unchanged.
        val (routeId, route) = routes.getOrNull(spinRoute.selectedItemPosition) ?: return
        lifecycleScope.launch {
            // A failed roster call or missing data falls back to 0, so the trip still starts.
            val studentCount = try {
                val resp = ApiClient.service.getRouteRoster(routeId)
                resp.body()?.data?.studentCount ?: 0
            } catch (_: Exception) { 0 }

            val intent = Intent(this@DriverTripActivity, BusTrackingService::class.java).apply {
                // This action marks a start request; stopTrackingService sends the same service
                // the STOP_TRIP action instead.
                action = "com.prilebex.sms.START_TRIP"
                putExtra("routeId",       routeId)
                putExtra("routeNumber",   route.routeNumber)
                putExtra("routeName",     route.routeName)
                putExtra("driverName",    role.displayName)
                putExtra("vehicleNumber", route.vehicleNumber)
                putExtra("studentCount",  studentCount)
            }
            // Under Android's foreground service rules, a service started this way must call
            // startForeground soon after it starts.
            startForegroundService(intent)
            // The state is marked active as soon as the intent is sent, without waiting for the
            // service to confirm.
            isTripActive = true
            updateUIForActive(route.routeNumber)
            Toast.makeText(this@DriverTripActivity, "✅ Trip started: ${route.routeNumber}", Toast.LENGTH_LONG).show()
        }
    }

    // ── Stop Trip ─────────────────────────────────────────────────────────────

    private fun confirmStopTrip() {
        AlertDialog.Builder(this)
            .setTitle("End Trip?")
            .setMessage("Stop sharing location with parents?")
            .setPositiveButton("End Trip") { _, _ -> stopTrackingService() }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun stopTrackingService() {
        val intent = Intent(this, BusTrackingService::class.java).apply {
            action = "com.prilebex.sms.STOP_TRIP"
        }
        // Stopping goes through startService with the STOP_TRIP action rather than stopService.
        // The UI switches back to inactive immediately, without waiting for the service.
        startService(intent)
        isTripActive = false
        updateUIForInactive()
        Toast.makeText(this, "✅ Trip ended", Toast.LENGTH_SHORT).show()
    }

    // ── Mapper ────────────────────────────────────────────────────────────────

    private fun RouteDto.toRouteFb() = com.prilebex.sms.firebase.RouteFb(
        routeNumber   = routeNumber,
        routeName     = routeName,
        driverName    = driverName,
        driverPhone   = driverPhone,
        vehicleNumber = vehicleNumber,
        vehicleType   = vehicleType,
        capacity      = capacity,
        stops         = stops,
        monthlyFee    = monthlyFee,
        isActive      = isActive,
    )
}
