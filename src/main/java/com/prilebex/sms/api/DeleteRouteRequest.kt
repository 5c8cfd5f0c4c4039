/*
 * Holds one string routeId, so route ids are text rather than integers.
 */
package com.prilebex.sms.api

data class DeleteRouteRequest(val routeId: String)
