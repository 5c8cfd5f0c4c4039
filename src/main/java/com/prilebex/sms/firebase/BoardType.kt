/*
 * Lists school board types, each with its display label.
 */
package com.prilebex.sms.firebase

enum class BoardType(val label: String) {
    SSC("SSC (State Board)"),
    CBSE("CBSE"),
    CUSTOM("Custom")
}
