/*
 * Drives the transport screen end to end under Robolectric. Each test seeds routes, students and
 * assignments through ApiClient.service, then opens TransportFragment through TestSession. It then
 * clicks tabs, the add button, row buttons and dialog buttons, and checks the summary line, row
 * texts, toasts and what the service returns afterwards. The view field holds the root of the most
 * recently opened fragment, so open() must run before any helper that reads rv, summary or
 * routeFilter. Every UI action is followed by AppHarness.idle() or waitUntil, so that later reads
 * see the result of asynchronous loads and saves.
 */
package com.prilebex.sms.jobs

import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.prilebex.sms.AppHarness
import com.prilebex.sms.R
import com.prilebex.sms.TestSession
import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.AssignTransportRequest
import com.prilebex.sms.api.CreateStudentRequest
import com.prilebex.sms.api.SaveRouteRequest
import com.prilebex.sms.ui.transport.TransportFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TransportJobsTest {

    /**
     * Replaced on every open(). The getters below look up their views in it on each access, so
     * they follow a reopened fragment without being reset.
     */
    private lateinit var view: View
    private val rv get() = view.findViewById<RecyclerView>(R.id.rv_transport)
    private val summary get() = view.findViewById<TextView>(R.id.tv_transport_summary).text.toString()
    private val routeFilter get() = view.findViewById<Spinner>(R.id.spin_route_filter)

    /**
     * Waits until the progress indicator is gone and the list has an adapter, so the first load
     * has finished before any count or row is read.
     */
    private fun open(): TransportFragment {
        val f = TestSession.open(TestSession.mainScreen(), R.id.transportFragment) as TransportFragment
        view = f.requireView()
        AppHarness.waitUntil { f.progress.visibility == View.GONE && rv.adapter != null }
        return f
    }

    private fun row(i: Int): View {
        // RecyclerView only creates child views after measure and layout. A 1080 by 4000 px box
        // leaves room for the few rows these tests make, and i counts laid-out children from the
        // top.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return rv.getChildAt(i)
    }

    private fun rowTexts(i: Int) = AppHarness.texts(row(i))

    /**
     * Tab index 0 is routes, 1 is students and 2 is fees, as the summaries asserted after each
     * call show.
     */
    private fun tab(i: Int) { view.findViewById<TabLayout>(R.id.tabs_transport).getTabAt(i)!!.select(); AppHarness.idle() }

    /**
     * The cast throws if the newest dialog is not an AlertDialog, which makes a missing dialog
     * fail loudly.
     */
    private fun dialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    private fun message() = dialog().findViewById<TextView>(android.R.id.message)!!.text.toString()

    /**
     * The default argument is evaluated at call time, so a bare confirm() presses the positive
     * button of whichever dialog opened last.
     */
    private fun confirm(d: AlertDialog = dialog()) { d.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); AppHarness.idle() }

    /**
     * Creates a route with capacity 30 and returns its id as the string form of the response map
     * value. That string is what row checks and routeId comparisons use.
     */
    private fun route(num: String, name: String, fee: Double, stops: List<String>) = runBlocking {
        ApiClient.service.saveRoute(SaveRouteRequest(routeNumber = num, routeName = name, capacity = 30,
            monthlyFee = fee, stops = stops)).body()!!.data!!["id"].toString()
    }

    /**
     * The id comes back as an untyped map value, so it is cast to Number before toInt().
     */
    private fun student(name: String, cls: String) = runBlocking {
        (ApiClient.service.createStudent(CreateStudentRequest(name = name, admissionNumber = "A-$name", className = cls))
            .body()!!.data!!["id"] as Number).toInt()
    }

    @Test
    fun routesTabAddsEditsAndDeletesARoute() {
        TestSession.admin()
        open()
        // A fresh admin session starts with no routes, so every count in the routes summary is
        // zero.
        assertEquals("0 active routes  ·  0 students enrolled  ·  capacity 0", summary)

        view.findViewById<View>(R.id.fab_transport).performClick(); AppHarness.idle()
        val d = dialog()
        d.findViewById<EditText>(R.id.et_route_number)!!.setText("R-1")
        d.findViewById<EditText>(R.id.et_route_name)!!.setText("North Loop")
        d.findViewById<EditText>(R.id.et_driver_name)!!.setText("Ravi")
        d.findViewById<EditText>(R.id.et_driver_phone)!!.setText("9000000001")
        d.findViewById<EditText>(R.id.et_vehicle_number)!!.setText("TS09 AB 1234")
        // The row check below expects this vehicle type position to render as "Bus".
        d.findViewById<Spinner>(R.id.spin_vehicle_type)!!.setSelection(3)
        d.findViewById<EditText>(R.id.et_capacity)!!.setText("40")
        // Blank lines and padding are given on purpose. The row must show "Gate → Market →
        // School", and the edit dialog must show them one per line with no blanks, so empty
        // entries are dropped and the others trimmed.
        d.findViewById<EditText>(R.id.et_stops)!!.setText("Gate\n\n Market \nSchool")
        d.findViewById<EditText>(R.id.et_monthly_fee)!!.setText("600")
        confirm(d)
        AppHarness.waitUntil { rv.adapter!!.itemCount == 1 }
        assertEquals("✅ Route added: R-1", ShadowToast.getTextOfLatestToast())
        // The capacity total comes from the 40 typed in the dialog.
        assertEquals("1 active routes  ·  0 students enrolled  ·  capacity 40", summary)
        val texts = rowTexts(0)
        for (t in listOf("R-1", "North Loop", "Driver: Ravi  9000000001", "Bus  TS09 AB 1234  ·  Capacity: 40",
                "Stops: Gate → Market → School", "0 / 40 students", "Monthly fee: ₹600", "Active"))
            assertTrue("$t in $texts", t in texts)

        // edit: the dialog comes filled in; the change is saved and shown
        row(0).findViewById<ImageButton>(R.id.btn_route_edit).performClick(); AppHarness.idle()
        val e = dialog()
        assertEquals("40", e.findViewById<EditText>(R.id.et_capacity)!!.text.toString())
        assertEquals("Gate\nMarket\nSchool", e.findViewById<EditText>(R.id.et_stops)!!.text.toString())
        e.findViewById<EditText>(R.id.et_route_name)!!.setText("North Express")
        confirm(e)
        AppHarness.waitUntil { "North Express" in rowTexts(0) }
        assertEquals("✅ Route updated: R-1", ShadowToast.getTextOfLatestToast())
        assertEquals(1, rv.adapter!!.itemCount)

        // delete: confirm names the students that go with it
        val routeId = runBlocking { ApiClient.service.getRoutes().body()!!.data!!.single().id }
        // The assignment is made through the service, not the UI, so open() reloads the fragment
        // to pick it up.
        runBlocking { ApiClient.service.assignTransport(AssignTransportRequest(student("Asha", "5"), routeId)) }
        open()
        assertTrue("1 / 40 students" in rowTexts(0))
        row(0).findViewById<ImageButton>(R.id.btn_route_delete).performClick(); AppHarness.idle()
        // The confirmation counts the students on the route, here the single one assigned above.
        assertEquals("Delete R-1 – North Express?\n\n⚠ 1 students are on this route and will be removed from transport too.",
            message())
        confirm()
        AppHarness.waitUntil { rv.adapter!!.itemCount == 0 }
        assertEquals("Deleted: R-1", ShadowToast.getTextOfLatestToast())
        assertEquals("0 active routes  ·  0 students enrolled  ·  capacity 0", summary)
        // Deleting the route must also remove its transport assignments on the service side.
        assertEquals(0, runBlocking { ApiClient.service.getAllTransportStudents().body()!!.data!!.size })
    }

    @Test
    fun studentsTabAssignsFiltersEditsAndRemoves() {
        TestSession.admin()
        // r1 is kept to check which route Asha ends up on at the end of the test.
        val r1 = route("R-1", "North", 500.0, listOf("Gate", "Market"))
        // R-2 has no stops, and the dialog then offers only "School".
        route("R-2", "South", 700.0, emptyList())
        student("Asha", "5")
        student("Bala", "6")
        open()
        tab(1)
        assertEquals("0 students on transport", summary)

        // assign Asha to R-2 (the only stop offered is "School"), Bala to R-1 at Market
        fun assign(studentIdx: Int, routeIdx: Int, stopIdx: Int, pickup: String, drop: String) {
            view.findViewById<View>(R.id.fab_transport).performClick(); AppHarness.idle()
            val d = dialog()
            d.findViewById<Spinner>(R.id.spin_transport_student)!!.setSelection(studentIdx)
            d.findViewById<Spinner>(R.id.spin_transport_route)!!.setSelection(routeIdx)
            AppHarness.idle()
            d.findViewById<Spinner>(R.id.spin_transport_stop)!!.setSelection(stopIdx)
            d.findViewById<EditText>(R.id.et_pickup_time)!!.setText(pickup)
            d.findViewById<EditText>(R.id.et_drop_time)!!.setText(drop)
            confirm(d)
        }
        // Student 0 is Asha, route 1 is R-2, stop 0 is "School", and the drop time is left empty.
        assign(0, 1, 0, "07:10", "")
        AppHarness.waitUntil { rv.adapter!!.itemCount == 1 }
        assertEquals("✅ Asha assigned to R-2", ShadowToast.getTextOfLatestToast())
        // Student index 0 now means Bala, since Asha is already assigned and no longer offered.
        // Route 0 is R-1, and stop 1 is "Market" from the list Gate, Market.
        assign(0, 0, 1, "07:30", "15:40")
        AppHarness.waitUntil { rv.adapter!!.itemCount == 2 }
        assertEquals("2 students on transport", summary)
        // Bala's row is expected first in the list even though he was assigned second.
        val bala = rowTexts(0)
        for (t in listOf("Bala", "R-1", "Stop: Market", "Pickup: 07:30  |  Drop: 15:40")) assertTrue("$t in $bala", t in bala)
        assertTrue("Stop: School" in rowTexts(1) && "Pickup: 07:10" in rowTexts(1))

        // edit only Bala's pickup: the dialog keeps his stop on the saved route
        row(0).findViewById<ImageButton>(R.id.btn_ts_edit).performClick(); AppHarness.idle()
        val b = dialog()
        assertEquals("Market", b.findViewById<Spinner>(R.id.spin_transport_stop)!!.selectedItem.toString())
        b.findViewById<EditText>(R.id.et_pickup_time)!!.setText("07:35")
        confirm(b)
        AppHarness.waitUntil { "Pickup: 07:35  |  Drop: 15:40" in rowTexts(0) }
        assertTrue("Stop: Market" in rowTexts(0))

        // filter by route
        routeFilter.setSelection(2); AppHarness.idle()
        assertEquals("1 students on transport · R-2", summary)
        // The student name is the second text in a row.
        assertEquals("Asha", rowTexts(0)[1])

        // edit Asha's transport: moved to R-1, Gate
        row(0).findViewById<ImageButton>(R.id.btn_ts_edit).performClick(); AppHarness.idle()
        val e = dialog()
        // The student cannot be changed while editing an assignment.
        assertTrue(!e.findViewById<Spinner>(R.id.spin_transport_student)!!.isEnabled)
        assertEquals("07:10", e.findViewById<EditText>(R.id.et_pickup_time)!!.text.toString())
        // Choosing R-1 refreshes the fee line to R-1's ₹500. The stop is left at its first entry,
        // "Gate".
        e.findViewById<Spinner>(R.id.spin_transport_route)!!.setSelection(0); AppHarness.idle()
        assertEquals("Monthly fee: ₹500", e.findViewById<TextView>(R.id.tv_transport_fee)!!.text.toString())
        confirm(e)
        // The toast is awaited first, then the list reload that follows the save.
        AppHarness.waitUntil { ShadowToast.getTextOfLatestToast() == "✅ Asha assigned to R-1" }
        AppHarness.waitUntil { rv.adapter!!.itemCount == 2 && summary == "2 students on transport" }

        // "view students" on the Routes tab opens this tab filtered to the route
        tab(0)
        // R-1 now carries both students against the capacity of 30 set by the route helper.
        assertTrue("2 / 30 students" in rowTexts(0))
        // Row 1 is R-2. Its button switches to the students tab with the filter set to R-2, which
        // is now empty.
        row(1).findViewById<View>(R.id.btn_view_students).performClick(); AppHarness.idle()
        assertEquals(1, view.findViewById<TabLayout>(R.id.tabs_transport).selectedTabPosition)
        assertEquals("0 students on transport · R-2", summary)
        routeFilter.setSelection(1); AppHarness.idle()
        assertEquals("2 students on transport · R-1", summary)

        // remove Bala after the confirmation
        val balaRow = (0..1).first { "Bala" in rowTexts(it) }
        row(balaRow).findViewById<ImageButton>(R.id.btn_ts_remove).performClick(); AppHarness.idle()
        assertEquals("Remove Bala from R-1?", message())
        confirm()
        AppHarness.waitUntil { rv.adapter!!.itemCount == 1 }
        assertEquals("✅ Bala removed", ShadowToast.getTextOfLatestToast())
        val left = runBlocking { ApiClient.service.getAllTransportStudents().body()!!.data!! }
        // Only Asha is left, and she is on R-1 after the earlier edit.
        assertEquals(listOf("Asha" to r1), left.map { it.studentName to it.routeId })
    }

    @Test
    fun feesTabTogglesThisMonthsPayment() {
        TestSession.admin()
        val r1 = route("R-1", "North", 500.0, listOf("Gate"))
        // Both students go on R-1 at "Gate", so each owes the route's ₹500.
        for ((n, c) in listOf("Asha" to "5", "Bala" to "6"))
            runBlocking { ApiClient.service.assignTransport(AssignTransportRequest(student(n, c), r1, "Gate")) }
        val f = open()
        tab(2)
        // The month label is read from the fragment, so the test does not compute the current
        // month itself.
        val month = f.getCurrentMonth()
        // The fees tab has no add action.
        assertEquals(View.GONE, view.findViewById<View>(R.id.fab_transport).visibility)
        // Due is 2 pending × ₹500 = ₹1000.
        assertEquals("Month: $month  ·  Paid: 0  ·  Pending: 2  ·  Due: ₹1000", summary)
        assertTrue(rowTexts(0).containsAll(listOf("Asha", "5", "R-1  ·  Gate", "₹500", "Pending")))

        // Toggling the switch records payment for this month. The summary moves to Paid 1, Pending
        // 1 and Due ₹500.
        row(0).findViewById<Switch>(R.id.sw_fee_paid).performClick()
        AppHarness.waitUntil { summary == "Month: $month  ·  Paid: 1  ·  Pending: 1  ·  Due: ₹500" }
        assertTrue("Paid" in rowTexts(0) && row(0).findViewById<Switch>(R.id.sw_fee_paid).isChecked)
        // The service stores the paid month as the same label the fragment shows.
        assertEquals(month, runBlocking { ApiClient.service.getAllTransportStudents().body()!!.data!! }
            .first { it.studentName == "Asha" }.paidMonth)

        // A second toggle clears the payment and restores the starting totals.
        row(0).findViewById<Switch>(R.id.sw_fee_paid).performClick()
        AppHarness.waitUntil { summary == "Month: $month  ·  Paid: 0  ·  Pending: 2  ·  Due: ₹1000" }
        assertTrue("Pending" in rowTexts(0))
    }

    @Test
    fun dialogsRefuseMissingInput() {
        TestSession.admin()
        open()
        tab(1)
        // With no routes, the students tab refuses to open the assign dialog.
        view.findViewById<View>(R.id.fab_transport).performClick(); AppHarness.idle()
        assertEquals("Add a route first", ShadowToast.getTextOfLatestToast())

        tab(0)
        view.findViewById<View>(R.id.fab_transport).performClick(); AppHarness.idle()
        // Confirming the empty route dialog must stop at the route number check.
        confirm()
        assertEquals("Enter route number", ShadowToast.getTextOfLatestToast())
        // A new dialog is opened for the next attempt, with only the number filled in.
        view.findViewById<View>(R.id.fab_transport).performClick(); AppHarness.idle()
        dialog().findViewById<EditText>(R.id.et_route_number)!!.setText("R-9")
        confirm()
        assertEquals("Enter route name", ShadowToast.getTextOfLatestToast())

        // The only student is assigned, so the students tab has no one left to offer.
        val r = route("R-1", "North", 500.0, emptyList())
        runBlocking { ApiClient.service.assignTransport(AssignTransportRequest(student("Asha", "5"), r)) }
        open()
        tab(1)
        view.findViewById<View>(R.id.fab_transport).performClick(); AppHarness.idle()
        assertEquals("All students are already assigned", ShadowToast.getTextOfLatestToast())
        // The dialog refused with a missing name saved nothing.
        assertEquals(0, runBlocking { ApiClient.service.getRoutes().body()!!.data!! }.count { it.routeNumber == "R-9" })
    }
}
