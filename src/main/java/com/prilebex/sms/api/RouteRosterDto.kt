/*
 * Groups a route id with a stored student count and a separate student list.
 */
package com.prilebex.sms.api

data class RouteRosterDto(val routeId: String, val studentCount: Int, val students: List<RouteRosterStudent>)
