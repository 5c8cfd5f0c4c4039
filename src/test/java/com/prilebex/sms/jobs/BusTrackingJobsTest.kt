/*
 * Robolectric tests of bus tracking: the driver's trip screen, BusTrackingService writing the bus
 * position to the realtime database, and the live map for admin and parent. setUp runs as admin
 * and creates route R-7 with two students and the driver Ravi, optionally with a parent linked to
 * Asha. Tests then log in as the driver or the parent. run() starts the service as the system
 * would, fix() builds GPS fixes, and bus() reads the route's node under
 * busLocations/<school>/<route id>. Map markers are read from the map object by reflection.
 */
package com.prilebex.sms.jobs

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Marker
import com.prilebex.sms.AppHarness
import com.prilebex.sms.R
import com.prilebex.sms.TestBackend
import com.prilebex.sms.TestSession
import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.AssignTransportRequest
import com.prilebex.sms.api.CreateStudentRequest
import com.prilebex.sms.api.CreateUserRequest
import com.prilebex.sms.api.SaveRouteRequest
import com.prilebex.sms.fcm.BusTrackingService
import com.prilebex.sms.firebase.FirebaseRepository
import com.prilebex.sms.ui.auth.LoginActivity
import com.prilebex.sms.ui.bustracking.DriverTripActivity
import com.prilebex.sms.ui.bustracking.LiveBusMapFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BusTrackingJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val locations get() = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /** Admin makes route R-7 with two students on it and the driver for it; returns the route id. */
    private fun setUp(withParentOfAsha: Boolean = false): String {
        TestSession.admin()
        return runBlocking {
            val api = ApiClient.service
            // The new route's id comes back in the response data under "id".
            val rid = api.saveRoute(SaveRouteRequest(routeNumber = "R-7", routeName = "Lake Road", vehicleType = "Van",
                vehicleNumber = "TS07 X 77", capacity = 20, stops = listOf("Gate", "Lake"))).body()!!.data!!["id"].toString()
            var asha = 0
            for (n in listOf("Asha", "Bala")) {
                // The JSON id arrives as a Number and is narrowed to Int for the requests that
                // take it.
                val id = (api.createStudent(CreateStudentRequest(name = n, className = "5")).body()!!.data!!["id"] as Number).toInt()
                api.assignTransport(AssignTransportRequest(id, rid, "Lake"))
                if (n == "Asha") asha = id
            }
            // The driver is bound to the new route through assignedRouteId.
            api.createUser(CreateUserRequest("Ravi", "ravi@demo.school", "Drive@123", "driver", phone = "9000000007",
                assignedRouteId = rid))
            // Created only when asked; studentId links this parent to Asha.
            if (withParentOfAsha) api.createUser(CreateUserRequest("Meena", "meena@demo.school", "Parent@123", "parent",
                studentId = asha))
            rid
        }
    }

    private fun driverScreen(): DriverTripActivity {
        TestSession.login("ravi@demo.school", "Drive@123")
        // Launching after a driver login must land on DriverTripActivity, or the cast fails.
        val screen = AppHarness.settle(AppHarness.launch()) as DriverTripActivity
        // Waits for the route details to load before the screen is used.
        AppHarness.waitUntil { screen.text(R.id.tv_route_info).isNotEmpty() }
        return screen
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun fix(lat: Double, lng: Double, speedMs: Float) = Location(LocationManager.GPS_PROVIDER).apply {
        // Accuracy 8 m and bearing 90° are what the map later shows as "±8m GPS" and as the
        // marker's rotation.
        latitude = lat; longitude = lng; accuracy = 8f; speed = speedMs; bearing = 90f
        // Stamped with the current wall-clock and elapsed times so the fix counts as current.
        time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    }

    private fun bus(rid: String): Map<*, *>? =
        FirebaseRepository.rtdb.reference.child("busLocations").child(TestBackend.SCHOOL).child(rid).get().result.value as Map<*, *>?

    /** Runs the service for a started intent, as the system would, with GPS on. */
    private fun run(intent: Intent): ServiceController<BusTrackingService> {
        // GPS is enabled before create so the service has a provider to follow.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Flags 0 and start id 1; later commands to the same controller use start id 2.
        return Robolectric.buildService(BusTrackingService::class.java, intent).create().startCommand(0, 1)
    }

    @Test
    fun driverStartsSharesAndEndsATrip() {
        val rid = setUp()
        val screen = driverScreen()
        assertEquals("Logged in as: Ravi  ·  9000000007", screen.text(R.id.tv_driver_info))
        assertEquals("Vehicle: Van  ·  TS07 X 77\nCapacity: 20 students\n\nStops: Gate → Lake", screen.text(R.id.tv_route_info))

        // With all three permissions granted, Start goes through without any prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        screen.findViewById<Button>(R.id.btn_start_trip).performClick()
        AppHarness.waitUntil { ShadowToast.getTextOfLatestToast() == "✅ Trip started: R-7" }
        assertTrue(screen.text(R.id.tv_trip_status).startsWith("✅ TRIP IN PROGRESS — R-7"))
        // The trip screen asks for the service; the shadow hands back that intent so the test can
        // run it.
        val start = shadowOf(screen).nextStartedService
        assertEquals(BusTrackingService.ACTION_START, start.action)
        // Two students were assigned to the route in setUp.
        assertEquals(2, start.getIntExtra("studentCount", -1))

        val service = run(start)
        // The service runs in the foreground with a notification.
        assertNotNull(shadowOf(service.get()).lastForegroundNotification)
        shadowOf(locations).simulateLocation(fix(17.44, 78.35, 10f)); AppHarness.idle()
        var b = bus(rid)!!
        // studentCount comes back from the database as a Long.
        assertEquals(listOf(17.44, 78.35, true, "Ravi", 2L, "R-7"),
            listOf(b["lat"], b["lng"], b["isActive"], b["driverName"], b["studentCount"], b["routeNumber"]))
        // The fix's 10 m/s is stored as 36 km/h (10 × 3.6).
        assertEquals(36.0, (b["speed"] as Number).toDouble(), 0.01)
        // The clock moves on 5 s before the second fix, whose latitude must then replace the
        // first.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5))
        shadowOf(locations).simulateLocation(fix(17.45, 78.36, 5f)); AppHarness.idle()
        assertEquals(17.45, bus(rid)!!["lat"])

        // reopening the screen during the trip shows it running; logout is refused meanwhile
        val again = driverScreen()
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.btn_stop_trip).visibility)
        assertEquals(View.GONE, again.findViewById<View>(R.id.btn_start_trip).visibility)
        assertTrue(again.text(R.id.tv_trip_status).startsWith("✅ TRIP IN PROGRESS — R-7"))
        again.findViewById<Button>(R.id.btn_driver_logout).performClick()
        assertEquals("End your trip before logging out", ShadowToast.getTextOfLatestToast())

        // end trip: the service marks the trip inactive and stops
        again.findViewById<Button>(R.id.btn_stop_trip).performClick(); AppHarness.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); AppHarness.idle()
        val stop = shadowOf(again).nextStartedService
        assertEquals(BusTrackingService.ACTION_STOP, stop.action)
        // The screen only requests the stop; the test delivers that intent to the same service
        // instance as its second command.
        service.withIntent(stop).startCommand(0, 2)
        b = bus(rid)!!
        assertEquals(false, b["isActive"])
        // The last position stays after the trip ends; only isActive flips.
        assertEquals(17.45, b["lat"])
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        assertTrue(again.text(R.id.tv_trip_status).startsWith("⏸ Not on trip."))

        // logout now goes to login
        again.findViewById<Button>(R.id.btn_driver_logout).performClick(); AppHarness.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); AppHarness.idle()
        assertEquals(LoginActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun driverTripRefusals() {
        // refused location permission: no trip, the code's message
        setUp()
        val screen = driverScreen()
        // Fine location is denied, so Start has to ask for it.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        screen.findViewById<Button>(R.id.btn_start_trip).performClick(); AppHarness.idle()
        val asked = shadowOf(screen).lastRequestedPermission
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0])
        // Answers the request as if the user had refused both permissions asked.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        assertEquals("Location permission required for tracking", ShadowToast.getTextOfLatestToast())
        // No service is started when location is refused.
        assertNull(shadowOf(screen).nextStartedService)

        // background location refused: the driver may skip it and the trip still starts
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        screen.findViewById<Button>(R.id.btn_start_trip).performClick(); AppHarness.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        AppHarness.waitUntil { ShadowToast.getTextOfLatestToast() == "✅ Trip started: R-7" }
        assertEquals(BusTrackingService.ACTION_START, shadowOf(screen).nextStartedService.action)

        // no routes for the driver
        TestSession.login(TestBackend.ADMIN_EMAIL, TestBackend.ADMIN_PASSWORD)
        // Deleting the only route leaves the driver with none; single() also checks there was
        // exactly one.
        runBlocking { ApiClient.service.deleteRoute(com.prilebex.sms.api.DeleteRouteRequest(
            ApiClient.service.getRoutes().body()!!.data!!.single().id)) }
        TestSession.login("ravi@demo.school", "Drive@123")
        val empty = AppHarness.settle(AppHarness.launch())
        // Opening the driver screen with no route already warns.
        AppHarness.waitUntil { ShadowToast.getTextOfLatestToast() == "No routes available. Ask admin to create routes." }
        empty.findViewById<Button>(R.id.btn_start_trip).performClick()
        assertEquals("No routes available", ShadowToast.getTextOfLatestToast())
    }

    private fun mapScreen(): Pair<View, GoogleMap> {
        val f = TestSession.open(TestSession.mainScreen(), R.id.liveBusMapFragment) as LiveBusMapFragment
        var map: GoogleMap? = null
        (f.childFragmentManager.findFragmentById(R.id.live_map) as SupportMapFragment).getMapAsync { map = it }
        val v = f.requireView()
        AppHarness.waitUntil { map != null && v.findViewById<View>(R.id.progress_live_map).visibility == View.GONE &&
            !v.text(R.id.tv_live_status).startsWith("Looking") }
        return v to map!!
    }

    @Suppress("UNCHECKED_CAST")
    private fun markers(map: GoogleMap) =
        GoogleMap::class.java.getDeclaredField("markers").apply { isAccessible = true }.get(map) as List<Marker>

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun liveMapShowsTheBusAsTheDatabaseReportsIt() {
        val rid = setUp(withParentOfAsha = true)
        TestSession.login("ravi@demo.school", "Drive@123")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Starts the service directly with the route's extras, without going through the driver
        // screen.
        val service = run(Intent(app, BusTrackingService::class.java).setAction(BusTrackingService.ACTION_START)
            .putExtra("routeId", rid).putExtra("routeNumber", "R-7").putExtra("driverName", "Ravi").putExtra("studentCount", 2))
        shadowOf(locations).simulateLocation(fix(17.44, 78.35, 10f)); AppHarness.idle()

        // admin: every active route, the bus of the chosen one
        TestSession.login(TestBackend.ADMIN_EMAIL, TestBackend.ADMIN_PASSWORD)
        // A second route with no trip, so the admin's route spinner has two entries.
        runBlocking { ApiClient.service.saveRoute(SaveRouteRequest(routeNumber = "R-8", routeName = "Hill Road")) }
        val (v, map) = mapScreen()
        val spin = v.findViewById<android.widget.Spinner>(R.id.spin_live_route)
        assertEquals(View.VISIBLE, spin.visibility)
        assertEquals(2, spin.adapter.count)
        // Position 1 is R-8, which has no trip; position 0 is R-7.
        spin.setSelection(1); AppHarness.idle()
        assertEquals("🔴 No active trip on this route", v.text(R.id.tv_live_status))
        spin.setSelection(0); AppHarness.idle()
        assertEquals("🟢 Trip in progress", v.text(R.id.tv_live_status))
        // Trip running is 0 min since the trip just started; ±8m comes from the fix's accuracy.
        assertEquals("🚌 R-7  ·  Driver: Ravi\nSpeed: 36 km/h  ·  Trip running: 0 min  ·  ±8m GPS\n2 students on this route",
            v.text(R.id.tv_live_bus_info))
        assertEquals("📍 Live tracking — bus moving at 36 km/h", v.text(R.id.tv_live_eta))
        val m = markers(map).single()
        // Rotation 90 follows the fix's bearing.
        assertEquals(listOf("🚌 R-7", "Speed: 36 km/h  ·  ±8m GPS", 90f, 17.44, 78.35),
            listOf(m.title, m.snippet, m.rotation, m.position.latitude, m.position.longitude))

        // the last fix is two minutes old: refresh shows the stale warning
        val old = System.currentTimeMillis() - 125_000
        FirebaseRepository.rtdb.reference.child("busLocations").child(TestBackend.SCHOOL).child(rid)
            .updateChildren(mapOf("lastUpdate" to old, "tripStarted" to old))
        v.findViewById<View>(R.id.btn_live_refresh).performClick()
        AppHarness.waitUntil { v.text(R.id.tv_live_status).contains("no update") }
        // The regex allows 125 to 129 s, as time passes while the test runs.
        assertTrue(v.text(R.id.tv_live_status).matches(Regex("🟢 Trip in progress  ⚠ no update for 12[5-9]s — driver may have lost signal")))
        // 125 s rounds down to 2 min.
        assertTrue(v.text(R.id.tv_live_bus_info).contains("Trip running: 2 min"))

        // parent: only the child's route, live
        TestSession.login("meena@demo.school", "Parent@123")
        val (pv, pmap) = mapScreen()
        // A parent gets no route spinner, only the child's route.
        assertEquals(View.GONE, pv.findViewById<View>(R.id.spin_live_route).visibility)
        assertTrue(pv.text(R.id.tv_live_bus_info).startsWith("🚌 R-7"))
        // Ending the trip while the parent's map is open must clear the bus without a refresh.
        service.withIntent(Intent(app, BusTrackingService::class.java).setAction(BusTrackingService.ACTION_STOP)).startCommand(0, 2)
        AppHarness.idle()
        assertEquals("🔴 No active trip on this route", pv.text(R.id.tv_live_status))
        assertEquals("Driver hasn't started the trip yet.", pv.text(R.id.tv_live_bus_info))
        assertTrue(markers(pmap).isEmpty())
    }

    @Test
    fun liveMapTellsAParentWhyThereIsNoBus() {
        setUp(withParentOfAsha = true)
        // Asha is taken off transport before her parent opens the map.
        runBlocking { ApiClient.service.removeFromTransport(com.prilebex.sms.api.RemoveTransportRequest(
            ApiClient.service.getStudents().body()!!.data!!.first { it.name == "Asha" }.id.toInt())) }
        TestSession.login("meena@demo.school", "Parent@123")
        val (v, _) = mapScreen()
        assertEquals("🚸 Your child is not assigned to a bus route.\nAsk the school admin to assign a route.", v.text(R.id.tv_live_status))
    }
}
