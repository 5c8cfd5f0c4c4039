/*
 * Shows where a school bus is right now on a Google Map, using the route chosen in a spinner or
 * the one route linked to a parent's child. loadRoutes gets the active routes from the API,
 * narrows them to one for parents, fills the spinner and calls switchToRoute on the first route.
 * switchToRoute detaches the previous Realtime Database listener, resets marker state and listens
 * at busLocations/schoolId/routeId. Each snapshot goes to onBusLocationChanged, which updates the
 * texts, creates or slides the marker, sizes the accuracy circle and sets the ETA line. The map
 * arrives later through onMapReady, so every drawing step first checks googleMap; a one-second
 * ticker rereads lastBus to age the status text.
 */
package com.prilebex.sms.ui.bustracking

import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.prilebex.sms.R
import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.RouteDto
import com.prilebex.sms.firebase.AuthManager
import com.prilebex.sms.firebase.BusLocation
import com.prilebex.sms.firebase.FirebaseRepository
import com.prilebex.sms.firebase.RouteFb
import com.prilebex.sms.firebase.UserRole
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

// Shared live-tracking map for both admin and parent.
//
// Admin:  sees Spinner to choose route; tracks any selected bus.
// Parent: auto-loads the child's assigned route; sees that bus only.
//
// Technical highlights:
//   • Smooth marker animation between RTDB updates (no teleporting)
//   • Auto-follow camera (disabled when parent manually pans/zooms)
//   • Bus-heading rotation so marker points in direction of travel
//   • GPS accuracy radius circle (from latest fix quality)
//   • ETA + distance calculation using Haversine formula
//   • Live "seconds since last update" + stale warning
class LiveBusMapFragment : Fragment(), OnMapReadyCallback {

    /**
     * Assigned in onViewCreated; loadRoutes, the ticker and the database callbacks all run after
     * that assignment.
     */
    private lateinit var spinRoute  : Spinner
    private lateinit var tvStatus   : TextView
    private lateinit var tvEta      : TextView
    private lateinit var tvBusInfo  : TextView
    private lateinit var progress   : ProgressBar
    private lateinit var btnRefresh : ImageButton

    /**
     * Resolved on first read, which is in loadRoutes; requireContext throws if the fragment is not
     * attached at that moment.
     */
    private val role: UserRole by lazy {
        AuthManager.getCurrentRole(requireContext())
    }

    /**
     * Null until onMapReady runs; drawRoute and onBusLocationChanged return early while it is
     * null.
     */
    private var googleMap     : GoogleMap?             = null
    private var busMarker     : Marker?                = null
    private var routePolyline : Polyline?              = null
    private var accuracyCircle: Circle?                = null   // GPS accuracy radius
    /**
     * Filled by drawRoute and emptied at the start of its next call, so markers from an earlier
     * route do not pile up.
     */
    private val stopMarkers   = mutableListOf<Marker>()
    /**
     * The single running slide animation; it is cancelled before a new slide, on route switch,
     * when a trip ends and in onDestroyView.
     */
    private var markerAnimator: ValueAnimator?         = null

    /**
     * Index i matches spinner position i, because the adapter labels are built from this list in
     * the same order.
     */
    private var routes          = listOf<Pair<String, RouteFb>>()
    private var currentRouteId  = ""
    private var currentRoute    : RouteFb? = null
    /**
     * Kept together with locationRef so the same listener can be removed from the same reference
     * on route switch and in onDestroyView.
     */
    private var locationListener: ValueEventListener?  = null
    private var locationRef     : DatabaseReference?   = null
    private var parentStopLatLng: LatLng?              = null
    private var parentStopName  = ""
    /**
     * Cleared by a user gesture on the map and set back to true by the refresh button and by every
     * route switch.
     */
    private var followBus       = true   // auto-pan camera with bus
    /**
     * Last snapshot passed to onBusLocationChanged; null when there is no trip or right after a
     * route switch, which silences the ticker.
     */
    private var lastBus         : BusLocation? = null

    override fun onCreateView(i: LayoutInflater, c: ViewGroup?, s: Bundle?): View =
        i.inflate(R.layout.fragment_live_bus_map, c, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        spinRoute  = view.findViewById(R.id.spin_live_route)
        tvStatus   = view.findViewById(R.id.tv_live_status)
        tvEta      = view.findViewById(R.id.tv_live_eta)
        tvBusInfo  = view.findViewById(R.id.tv_live_bus_info)
        progress   = view.findViewById(R.id.progress_live_map)
        btnRefresh = view.findViewById(R.id.btn_live_refresh)

        // The cast throws ClassCastException if live_map is not a SupportMapFragment; getMapAsync
        // later calls onMapReady on this fragment.
        val mapFrag = childFragmentManager
            .findFragmentById(R.id.live_map) as SupportMapFragment
        mapFrag.getMapAsync(this)

        spinRoute.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p: AdapterView<*>?, v: View?, pos: Int, id: Long) {
                // getOrNull returns null for a position outside routes, and the selection is then
                // ignored.
                val (id2, route) = routes.getOrNull(pos) ?: return
                switchToRoute(id2, route)
            }
            override fun onNothingSelected(p: AdapterView<*>?) {}
        }
        // Re-enables camera follow before reloading, so the reloaded route starts centred on the
        // bus again.
        btnRefresh.setOnClickListener { followBus = true; loadRoutes() }
        loadRoutes()
        // Re-evaluates the age of the last fix each second, even when no new update arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            while (true) {
                // The loop ends only when the view lifecycle scope is cancelled as the view is
                // destroyed.
                delay(1_000)
                // Only the text changes, so the colour set in onBusLocationChanged stays; inactive
                // trips keep their "no active trip" message.
                lastBus?.let { if (it.isActive) tvStatus.text = "🟢 Trip in progress${staleTagFor(it.lastUpdate)}" }
            }
        }
    }

    override fun onMapReady(map: GoogleMap) {
        googleMap = map
        map.uiSettings.apply {
            isZoomControlsEnabled = true
            isCompassEnabled      = true
            isMapToolbarEnabled   = false
        }
        // Disable auto-follow if parent manually pans the map
        map.setOnCameraMoveStartedListener { reason ->
            if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                followBus = false
            }
        }
        // Wide starting view at zoom 5 until the first bus fix, which zooms to 16.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(17.3850, 78.4867), 5f))
        // A route selected before the map was ready skipped drawRoute in switchToRoute, so it is
        // drawn here.
        currentRoute?.let { drawRoute(it) }
    }

    private fun loadRoutes() {
        lifecycleScope.launch {
            progress.visibility = View.VISIBLE
            try {
                val sid = AuthManager.getSchoolId(requireContext())
                // The spinner is hidden here because return@launch skips the final hide at the end
                // of the coroutine.
                if (sid.isEmpty()) {
                    tvStatus.text = "⚠ Session error — please log out and log back in."
                    progress.visibility = View.GONE
                    return@launch
                }
                Log.d("LiveBusMap", "loadRoutes: schoolId=$sid role=${role.roleLabel}")
                // Active routes from the API
                routes = ApiClient.service.getRoutes()
                    .body()?.data?.filter { it.isActive }
                    ?.map { it.id to it.toRouteFb() } ?: emptyList()

                // A missing body or data field gives an empty list through the elvis fallback
                // instead of throwing.
                Log.d("LiveBusMap", "loadRoutes: ${routes.size} active routes for school $sid")

                // Each failed step in this chain sets a status message and empties routes, so the
                // isEmpty check below stops the load.
                if (role.isParent) {
                    // A parent role that is not the Parent type falls back to an empty id and gets
                    // the "not linked" message.
                    val childDocId = (role as? UserRole.Parent)?.studentDocId.orEmpty()
                    if (childDocId.isEmpty()) {
                        tvStatus.text = "⚠ Your account isn't linked to a child.\nAsk the school admin to set this up."
                        routes = emptyList()
                    } else {
                        // Get child's transport assignment from the API
                        val transport = ApiClient.service.getStudentTransport(
                            childDocId.toInt()
                        ).body()?.data
                        // Null covers both a missing response body and a missing data field.
                        if (transport == null || !transport.assigned) {
                            tvStatus.text = "🚸 Your child is not assigned to a bus route.\nAsk the school admin to assign a route."
                            routes = emptyList()
                        } else {
                            val childRouteId = transport.routeId
                            if (childRouteId.isNullOrBlank()) {
                                tvStatus.text = "🚸 Your child has no bus route set.\nAsk the school admin to assign one."
                                routes = emptyList()
                            } else {
                                // Kept for the label of the green stop marker drawn in drawRoute.
                                parentStopName = transport.stopName ?: ""
                                // Filter to the child's route only
                                val matchingRoute = routes.find { it.first == childRouteId }
                                // Inactive routes were filtered out above, so a child on an
                                // inactive route finds no match here.
                                if (matchingRoute == null) {
                                    tvStatus.text = "🚸 Your child's bus route is currently inactive.\n(Looking for route id: $childRouteId)"
                                    routes = emptyList()
                                } else {
                                    // A parent always ends with exactly one route, which hides the
                                    // spinner below.
                                    routes = listOf(matchingRoute)
                                    Log.d("LiveBusMap", "Parent narrowed to route ${matchingRoute.second.routeNumber} (${matchingRoute.first})")
                                }
                            }
                        }
                    }
                }

                // The status message set by the failing branch stays on screen.
                if (routes.isEmpty()) { progress.visibility = View.GONE; return@launch }

                val labels = routes.map { "${it.second.routeNumber} – ${it.second.routeName}" }
                spinRoute.adapter = ArrayAdapter(
                    requireContext(), android.R.layout.simple_spinner_item, labels
                ).also { it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }
                // A single route, as for every parent, needs no choice, so the spinner is hidden.
                spinRoute.visibility = if (routes.size == 1) View.GONE else View.VISIBLE
                // The first route is tracked at once rather than waiting for a spinner callback.
                routes.first().let { (id, route) -> switchToRoute(id, route) }
            } catch (e: Exception) {
                // Network failures and a non-numeric child id, which makes toInt throw
                // NumberFormatException, both end up here.
                tvStatus.text = "Error loading routes: ${e.message}"
                Log.e("LiveBusMap", "loadRoutes failed", e)
            }
            // Runs after success and after the catch, but not after the early return@launch exits.
            progress.visibility = View.GONE
        }
    }

    /**
     * Detaching first stops updates for the old route from arriving after the switch; the animator
     * is cancelled before its marker is removed.
     */
    private fun switchToRoute(routeId: String, route: RouteFb) {
        locationListener?.let { locationRef?.removeEventListener(it) }
        markerAnimator?.cancel()
        busMarker?.remove(); busMarker = null
        accuracyCircle?.remove(); accuracyCircle = null
        followBus = true

        currentRouteId = routeId
        currentRoute   = route
        // Clearing this stops the ticker from showing the previous route's trip status.
        lastBus        = null
        // Skipped while the map is not ready; onMapReady draws currentRoute later.
        googleMap?.let { drawRoute(route) }

        val sid = AuthManager.getSchoolId(requireContext())
        // Unlike loadRoutes, nothing is listened to here, so the map stays without a bus.
        if (sid.isEmpty()) {
            tvStatus.text = "⚠ Session error — please log out and log back in."
            return
        }
        val rtdbPath = "busLocations/$sid/$routeId"
        Log.d("LiveBusMap", "Listening to RTDB path: $rtdbPath")
        tvStatus.text = "Looking for bus on route ${route.routeNumber}…"
        // Builds the same path as rtdbPath, one child at a time.
        locationRef = FirebaseRepository.rtdb.reference
            .child("busLocations").child(sid).child(routeId)

        locationListener = object : ValueEventListener {
            override fun onDataChange(snap: DataSnapshot) {
                Log.d("LiveBusMap", "RTDB update — exists=${snap.exists()} children=${snap.childrenCount}")
                val bus = BusLocation.from(snap)
                // A missing node goes on as null and shows "no active trip"; a node that exists
                // but does not parse keeps the previous marker and shows a warning.
                if (bus == null && snap.exists()) {
                    tvStatus.text = "⚠ Bus data found but couldn't be read.\nCheck Firebase: $rtdbPath"
                    Log.w("LiveBusMap", "Failed to parse: ${snap.value}")
                    return
                }
                onBusLocationChanged(bus)
            }
            // Once cancelled the listener gets no more updates until the next route switch adds a
            // new one.
            override fun onCancelled(e: DatabaseError) {
                tvStatus.text = "Permission denied reading bus location.\nCheck RTDB rules. (${e.message})"
                Log.e("LiveBusMap", "RTDB listener cancelled: $rtdbPath - ${e.message}")
            }
        }
        // The listener receives the node's current value first and then every later change.
        locationRef?.addValueEventListener(locationListener!!)
    }

    private fun drawRoute(route: RouteFb) {
        val map = googleMap ?: return
        // Clearing first keeps repeated calls, from onMapReady and switchToRoute, from stacking
        // duplicate stop markers.
        stopMarkers.forEach { it.remove() }; stopMarkers.clear()
        routePolyline?.remove()

        // Show parent's child's stop with a green marker so they can identify it
        parentStopLatLng?.let { pos ->
            val label = "Your child's stop: $parentStopName"
            map.addMarker(
                MarkerOptions()
                    .position(pos).title(label)
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
            )?.let { stopMarkers.add(it) }
        }
    }

    // ── Called on every RTDB update ────────────────────────────────────

    private fun onBusLocationChanged(bus: BusLocation?) {
        // Without a map the whole update is dropped, and lastBus is not updated either.
        val map = googleMap ?: return
        lastBus = bus

        // Clears the animation, marker and circle, so the next active update creates a new marker
        // and zooms in again.
        if (bus == null || !bus.isActive) {
            tvStatus.text      = "🔴 No active trip on this route"
            tvStatus.setTextColor(Color.parseColor("#E53935"))
            tvBusInfo.text     = "Driver hasn't started the trip yet."
            tvEta.text         = ""
            markerAnimator?.cancel()
            busMarker?.remove(); busMarker = null
            accuracyCircle?.remove(); accuracyCircle = null
            return
        }

        // Stale-location warning: we haven't heard from the bus in X seconds
        val staleTag   = staleTagFor(bus.lastUpdate)

        tvStatus.text = "🟢 Trip in progress$staleTag"
        tvStatus.setTextColor(Color.parseColor("#2E7D32"))

        // Whole minutes by integer division: 150,000 ms since the trip started shows as 2 min.
        val tripMin = (System.currentTimeMillis() - bus.tripStarted) / 60_000
        // An accuracy of zero or less is left out of the text and draws no circle.
        val accuracyTag = if (bus.accuracy > 0) "  ·  ±${bus.accuracy.toInt()}m GPS" else ""
        tvBusInfo.text =
            "🚌 ${bus.routeNumber}  ·  Driver: ${bus.driverName}\n" +
                    "Speed: ${bus.speed.toInt()} km/h  ·  Trip running: $tripMin min$accuracyTag\n" +
                    "${bus.studentCount} students on this route"

        val newPos = LatLng(bus.lat, bus.lng)
        // The texts are already updated, but the marker, circle and ETA wait for a real position.
        if (bus.lat == 0.0 && bus.lng == 0.0) return   // skip uninitialized RTDB nodes

        // ── Bus marker with smooth animation + heading rotation ─────
        if (busMarker == null) {
            // Only the first fix creates the marker and jumps the camera; later fixes slide the
            // marker and move the camera only while followBus is true.
            busMarker = map.addMarker(
                MarkerOptions()
                    .position(newPos)
                    .title("🚌 ${bus.routeNumber}")
                    .snippet("Speed: ${bus.speed.toInt()} km/h")
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
                    // Rotate marker in the direction the bus is heading (0 = north, 90 = east)
                    .rotation(bus.heading)
                    // Anchor so the marker pivots at the icon centre
                    .anchor(0.5f, 0.5f)
                    .flat(true)   // stays flat on map so heading rotation looks right
            )
            // Zoom in for first fix
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(newPos, 16f))
        } else {
            // Smooth slide from old position to new position over 1.2 s
            animateMarkerTo(busMarker!!, newPos, bus.heading)
            // Follow the bus if auto-follow is still on
            if (followBus) map.animateCamera(CameraUpdateFactory.newLatLng(newPos))
        }

        // Update snippet on the existing marker
        busMarker?.snippet = "Speed: ${bus.speed.toInt()} km/h$accuracyTag"
        // Calling showInfoWindow again on an open info window redraws it with the new snippet.
        busMarker?.let { if (it.isInfoWindowShown) it.showInfoWindow() }

        // ── GPS accuracy radius circle ──────────────────────────────
        if (bus.accuracy > 0) {
            // Created once and then moved and resized; updates with accuracy 0 leave an existing
            // circle as it was.
            val circle = accuracyCircle
            if (circle == null) {
                accuracyCircle = map.addCircle(
                    CircleOptions()
                        .center(newPos)
                        .radius(bus.accuracy.toDouble())
                        .strokeWidth(2f)
                        .strokeColor(Color.parseColor("#553F84F4"))
                        .fillColor(Color.parseColor("#223F84F4"))
                )
            } else {
                circle.center = newPos
                accuracyCircle?.radius = bus.accuracy.toDouble()
            }
        }

        // Reached only for an active trip with a nonzero position.
        computeAndShowEta(bus)
    }

    /**
     * Smoothly animate the bus marker from its current position to [target].
     *
     * Without animation the marker teleports between updates.  With linear
     * interpolation over 1.2 s it glides smoothly.
     */
    private fun animateMarkerTo(marker: Marker, target: LatLng, bearing: Float) {
        // The new slide starts from the marker's current position, which may be midway through the
        // cancelled slide.
        markerAnimator?.cancel()
        val start         = marker.position
        val durationMs    = 1_200L      // animate over 1.2 s
        val animator      = ValueAnimator.ofFloat(0f, 1f).apply {
            duration         = durationMs
            interpolator     = LinearInterpolator()
            addUpdateListener { anim ->
                val t   = anim.animatedValue as Float
                // Plain linear steps in degrees: from latitude 10.0 to 10.2, t = 0.5 gives 10.1.
                val lat = start.latitude  + (target.latitude  - start.latitude)  * t
                val lng = start.longitude + (target.longitude - start.longitude) * t
                // Any exception while moving the marker is ignored, and that frame is skipped.
                try { marker.position = LatLng(lat, lng) } catch (_: Exception) {}
            }
        }
        animator.start()
        markerAnimator = animator

        // Rotate marker to bearing direction (bus heading east = 90°)
        if (bearing != 0f) marker.rotation = bearing
    }

    private fun staleTagFor(lastUpdate: Long): String {
        // Whole seconds by integer division: an update 45,500 ms old gives 45, which picks the
        // 30-second message; 30 or less, or a future timestamp, gives an empty tag.
        val ageSeconds = (System.currentTimeMillis() - lastUpdate) / 1_000
        return when {
            ageSeconds > 60 -> "  ⚠ no update for ${ageSeconds}s — driver may have lost signal"
            ageSeconds > 30 -> "  ⚠ last update ${ageSeconds}s ago"
            else            -> ""
        }
    }

    private fun computeAndShowEta(bus: BusLocation) {
        // A local copy lets the null check smart-cast for the distance call.
        val stopLatLng = parentStopLatLng

        if (stopLatLng != null) {
            val distKm   = distanceKm(bus.lat, bus.lng, stopLatLng.latitude, stopLatLng.longitude)
            // Speeds of 5 km/h or less use 25 km/h, so a bus 3 km away at 2 km/h shows 3 / 25 × 60
            // = 7.2, which becomes 7 min.
            val speedKmh = if (bus.speed > 5f) bus.speed else 25f
            val etaMin   = (distKm / speedKmh * 60).toInt()
            tvEta.text      = "📍 Distance to your stop: ${"%.1f".format(distKm)} km  " +
                    "·  ETA: ~$etaMin min"
            tvEta.setTextColor(Color.parseColor("#FFB300"))
        } else {
            // Without a stop position the line shows the bus's next stop, or its speed when the
            // next stop is empty.
            tvEta.text = if (bus.nextStop.isNotEmpty()) {
                "📍 Heading to: ${bus.nextStop}"
            } else {
                "📍 Live tracking — bus moving at ${bus.speed.toInt()} km/h"
            }
            tvEta.setTextColor(Color.parseColor("#42A5F5"))
        }
    }

    /**
     * Haversine formula — takes coordinates in decimal degrees, gives distance in km.
     *
     * Used for ETA calculation: once we know the distance to the stop, dividing
     * by current bus speed gives an approximate ETA in hours.
     */
    private fun distanceKm(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        // Mean Earth radius in kilometres.
        val earthKm = 6371.0
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        // The haversine term for the two points; at the end, atan2 turns it into the central angle
        // in radians, which is then scaled by the radius.
        val a    = sin(dLat / 2).pow(2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
                sin(dLng / 2).pow(2)
        // Example: two points one degree of latitude apart on the same meridian give about 111.2
        // km.
        return earthKm * 2 * atan2(sqrt(a), sqrt(1 - a))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stopping the animator and the listener here keeps their callbacks from touching the
        // views of the destroyed layout.
        markerAnimator?.cancel()
        locationListener?.let { locationRef?.removeEventListener(it) }
    }

    /**
     * The arguments are positional, so they must stay in RouteFb's constructor parameter order.
     */
    private fun RouteDto.toRouteFb() = RouteFb(
        routeNumber, routeName, driverName, driverPhone,
        vehicleNumber, vehicleType, capacity, stops, monthlyFee, isActive
    )
}
