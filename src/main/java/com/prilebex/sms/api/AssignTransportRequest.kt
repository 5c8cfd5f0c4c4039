/*
 * Links a student id to a route id, while stop and times default to empty strings.
 */
package com.prilebex.sms.api

data class AssignTransportRequest(
    val studentId: Int,
    val routeId:   String,
    val stopName:  String = "",
    val pickupTime:String = "",
    val dropTime:  String = ""
)
