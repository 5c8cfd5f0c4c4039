/*
 * Foreground service that streams a bus's GPS position to Firebase Realtime Database while a trip
 * runs. ACTION_START stores the route and driver details, goes foreground with an ongoing
 * notification and registers a fused location callback. Each batch of fixes is filtered for age
 * and accuracy, and the newest remaining fix is written as a BusLocation under
 * busLocations/<schoolId>/<routeId> and shown in the notification. ACTION_STOP, sent directly or
 * by the notification's End Trip button, unregisters the callback, marks that node inactive and
 * stops the service. The trip fields set at start are read by every later write.
 */
package com.prilebex.sms.fcm

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.IBinder
import android.os.Looper
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.prilebex.sms.MainActivity
import com.prilebex.sms.firebase.AuthManager
import com.prilebex.sms.firebase.BusLocation
import com.prilebex.sms.firebase.FirebaseRepository
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.Granularity
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority

class BusTrackingService : Service() {

    companion object {
        const val ACTION_START       = "com.prilebex.sms.START_TRIP"
        const val ACTION_STOP        = "com.prilebex.sms.STOP_TRIP"
        const val EXTRA_ROUTE_ID     = "routeId"
        const val EXTRA_ROUTE_NAME   = "routeName"
        const val EXTRA_ROUTE_NUMBER = "routeNumber"
        const val EXTRA_DRIVER_NAME  = "driverName"
        const val EXTRA_VEHICLE_NUMBER = "vehicleNumber"
        const val EXTRA_STUDENT_COUNT   = "studentCount"

        const val CHANNEL_ID      = "bus_tracking"
        /**
         * The same id is used by startForeground and updateNotification, so each update replaces
         * the one trip notification.
         */
        const val NOTIF_ID        = 9001
        private const val TAG             = "BusTrackingService"

        // Desired update interval — we will accept faster if GPS gives us updates quicker
        const val UPDATE_INTERVAL_MS = 5_000L
    }

    private lateinit var locationClient: FusedLocationProviderClient
    /**
     * Kept so startLocationUpdates, stopTracking and onDestroy can unregister the same callback
     * instance.
     */
    private var locationCallback: LocationCallback? = null

    /**
     * Trip details from the ACTION_START extras; a missing string extra becomes an empty string,
     * and all of them are copied into every BusLocation write.
     */
    private var routeId: String       = ""
    private var routeNumber: String   = ""
    private var routeName: String     = ""
    private var driverName: String    = ""
    private var vehicleNumber: String = ""
    private var studentCount: Int     = 0
    /**
     * Wall-clock milliseconds at ACTION_START; written as tripStarted and used for the minute
     * count in the notification.
     */
    private var tripStarted: Long     = 0L

    // Last known location — used to avoid re-writing identical data to RTDB
    private var lastLocation: Location? = null

    /**
     * Started service only; binding returns null.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        locationClient = LocationServices.getFusedLocationProviderClient(this)
        createNotificationChannel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Any other action, including the null intent of a sticky restart, matches no branch and
        // changes nothing.
        when (intent?.action) {
            ACTION_START -> {
                routeId       = intent.getStringExtra(EXTRA_ROUTE_ID)       ?: ""
                routeNumber   = intent.getStringExtra(EXTRA_ROUTE_NUMBER)   ?: ""
                routeName     = intent.getStringExtra(EXTRA_ROUTE_NAME)     ?: ""
                driverName    = intent.getStringExtra(EXTRA_DRIVER_NAME)    ?: ""
                vehicleNumber = intent.getStringExtra(EXTRA_VEHICLE_NUMBER) ?: ""
                studentCount  = intent.getIntExtra(EXTRA_STUDENT_COUNT, 0)
                tripStarted   = System.currentTimeMillis()

                // Without a routeId there is no node to write to, so the service stops before
                // going foreground.
                if (routeId.isEmpty()) { stopSelf(); return START_NOT_STICKY }

                // Starts with placeholder text, which is replaced on the first accepted fix.
                startForeground(NOTIF_ID, buildNotification("Trip starting..."))
                startLocationUpdates()
                Log.d(TAG, "Trip started for route: $routeNumber")
            }
            ACTION_STOP -> stopTracking()
        }
        // After a sticky restart the intent is null, so tracking does not resume until a new
        // ACTION_START arrives.
        return START_STICKY
    }

    // ── GPS ──────────────────────────────────────────────────────────────────

    private fun startLocationUpdates() {
        // Only fine location is checked; without it the service stops, even though it may already
        // be in the foreground.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "No location permission")
            stopSelf()
            return
        }

        // Use PRIORITY_HIGH_ACCURACY so GPS hardware is engaged (not just WiFi/cell).
        // setWaitForAccurateLocation(true) asks FusedLocationProviderClient to wait
        // for an accurate fix instead of reporting a stale cached location.
        val request = LocationRequest.Builder(
            Priority.PRIORITY_HIGH_ACCURACY,
            UPDATE_INTERVAL_MS,
        )
            .setMinUpdateIntervalMillis(2_000L)   // accept updates as fast as 2 s if available
            .setMinUpdateDistanceMeters(0f)        // never throttle by distance
            .setWaitForAccurateLocation(true)      // wait for a genuinely fresh, accurate fix
            .setGranularity(Granularity.GRANULARITY_FINE)
            .build()

        // Drops the callback from an earlier ACTION_START so a repeated start does not leave two
        // callbacks writing.
        locationCallback?.let { locationClient.removeLocationUpdates(it) }
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                // Of the fresh, accurate fixes, take the most recent one.
                val best = result.locations
                    .filter { loc -> isLocationFreshAndAccurate(loc) }
                    .maxByOrNull { it.time }
                    ?: return
                // Example: fixes 20 s old and 3 s old with 8 m accuracy give only the 3 s one; if
                // none pass the filter, nothing is written.
                onNewLocation(best)
            }
        }

        try {
            // Delivered on the main looper, the thread onStartCommand runs on, so the trip fields
            // are read on one thread.
            locationClient.requestLocationUpdates(request, locationCallback!!, Looper.getMainLooper())
        } catch (e: SecurityException) {
            Log.e(TAG, "SecurityException requesting location: ${e.message}")
            stopSelf()
        }
    }

    /**
     * Returns true only if the location is no older than 15 s AND
     * has a reported accuracy radius of at most 100 m.
     * Filters out stale cached fixes and wide-area network-based estimates.
     */
    private fun isLocationFreshAndAccurate(loc: Location): Boolean {
        // Compares the device clock with the fix time: 15,000 ms old passes, 15,001 ms fails.
        val ageMs = System.currentTimeMillis() - loc.time
        if (ageMs > 15_000L) {
            Log.w(TAG, "Skipping stale location: ${ageMs}ms old")
            return false
        }
        if (!loc.hasAccuracy()) {
            Log.w(TAG, "Skipping location with no accuracy")
            return false
        }
        // A radius of exactly 100 m passes; 100.1 m is rejected.
        if (loc.accuracy > 100f) {
            Log.w(TAG, "Skipping low-accuracy location: ${loc.accuracy}m")
            return false
        }
        return true
    }

    private fun onNewLocation(loc: Location) {
        // Never write a location if it is exactly the same fix we already posted
        val prev = lastLocation
        // A fix counts as a repeat only if latitude, longitude and time all match; the same spot
        // with a newer time is written again.
        if (prev != null && prev.latitude == loc.latitude
            && prev.longitude == loc.longitude && prev.time == loc.time) return
        // Recorded before the schoolId check, so a fix skipped below still counts as already
        // posted.
        lastLocation = loc

        val sid = AuthManager.getSchoolId(applicationContext)
        if (sid.isEmpty() || routeId.isEmpty()) {
            Log.w(TAG, "onNewLocation: schoolId empty or routeId empty — skipping write (sid='$sid' routeId='$routeId')")
            return
        }

        // Converts m/s to km/h: 10 m/s gives 36 km/h.
        val speedKmh = loc.speed * 3.6f
        // A missing bearing is sent as 0, the same value as due north.
        val bearing  = if (loc.hasBearing()) loc.bearing else 0f

        // Write to Firebase RTDB
        val update = BusLocation(
            routeId         = routeId,
            routeNumber     = routeNumber,
            routeName       = routeName,
            driverName      = driverName,
            driverUid       = AuthManager.getUid(applicationContext),
            vehicleNumber   = vehicleNumber,
            lat             = loc.latitude,
            lng             = loc.longitude,
            speed           = speedKmh,
            heading         = bearing,
            accuracy        = loc.accuracy,
            isActive        = true,
            tripStarted     = tripStarted,
            tripEnded       = 0L,
            lastUpdate      = System.currentTimeMillis(),
            nextStop        = "",
            studentCount    = studentCount,
        )

        // setValue replaces the whole node, so a trip started again clears the previous isActive
        // false and tripEnded values; the write is asynchronous and a failure is only logged.
        FirebaseRepository.rtdb.reference
            .child("busLocations")
            .child(sid)
            .child(routeId)
            .setValue(update.toMap())
            .addOnSuccessListener { Log.d(TAG, "RTDB write OK: ${loc.latitude},${loc.longitude}") }
            .addOnFailureListener { Log.e(TAG, "RTDB write failed: ${it.message}") }

        // Update ongoing notification with current GPS accuracy so driver sees it
        val durationMin = (System.currentTimeMillis() - tripStarted) / 60_000
        updateNotification("Trip active · ${durationMin}min · ${speedKmh.toInt()} km/h · ±${loc.accuracy.toInt()}m")
    }

    // ── Stop ─────────────────────────────────────────────────────────────────

    private fun stopTracking() {
        Log.d(TAG, "Stopping trip")
        // Unregistered first, so later fixes do not overwrite the node with isActive true after it
        // is marked ended.
        locationCallback?.let { locationClient.removeLocationUpdates(it) }

        val sid = AuthManager.getSchoolId(applicationContext)
        if (sid.isNotEmpty() && routeId.isNotEmpty()) {
            // updateChildren changes only these three fields, so the last position stays in the
            // node.
            FirebaseRepository.rtdb.reference
                .child("busLocations")
                .child(sid)
                .child(routeId)
                .updateChildren(mapOf("isActive" to false, "tripEnded" to System.currentTimeMillis(), "lastUpdate" to System.currentTimeMillis()))
        } else {
            Log.w(TAG, "stopTracking: schoolId or routeId empty — couldn't mark trip ended in RTDB")
        }

        // Removes the ongoing notification along with the foreground state.
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    override fun onDestroy() {
        // Also covers destruction without ACTION_STOP, such as the stopSelf after a failed
        // permission check; on that path the node is not marked inactive.
        locationCallback?.let { locationClient.removeLocationUpdates(it) }
        super.onDestroy()
    }

    // ── Notification ─────────────────────────────────────────────────────────

    private fun createNotificationChannel() {
        // Low importance keeps the constantly updated notification silent; creating an existing
        // channel id again has no effect.
        val ch = NotificationChannel(CHANNEL_ID, "Bus Trip Tracking", NotificationManager.IMPORTANCE_LOW)
            .apply { description = "Shows live trip status while driving" }
        getSystemService(Context.NOTIFICATION_SERVICE).let { (it as NotificationManager).createNotificationChannel(ch) }
    }

    private fun buildNotification(text: String): Notification {
        // Request codes 0 and 1 keep this and the stop intent separate; CLEAR_TOP with SINGLE_TOP
        // brings an existing MainActivity forward instead of stacking a new one.
        val openApp = PendingIntent.getActivity(
            this, 0,
            Intent(this, MainActivity::class.java).apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP },
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        // Sends ACTION_STOP back to onStartCommand, which runs stopTracking.
        val stopPi = PendingIntent.getService(
            this, 1,
            Intent(this, BusTrackingService::class.java).apply { action = ACTION_STOP },
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        // Ongoing, so the driver cannot swipe it away while the trip runs.
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_menu_directions)
            .setContentTitle("🚌 Trip in progress · $routeNumber")
            .setContentText(text)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setContentIntent(openApp)
            .addAction(android.R.drawable.ic_menu_close_clear_cancel, "End Trip", stopPi)
            .build()
    }

    /**
     * Rebuilds the whole notification for each accepted fix and posts it under NOTIF_ID, replacing
     * the current one.
     */
    private fun updateNotification(text: String) {
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.notify(NOTIF_ID, buildNotification(text))
    }
}
