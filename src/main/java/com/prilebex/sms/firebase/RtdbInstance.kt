/*
 * Lazily creates one Realtime Database instance on first access and shares it within the module.
 */
package com.prilebex.sms.firebase

import com.google.firebase.database.FirebaseDatabase

// ── Shared RTDB instance ──────────────────────────────────────────────────────
internal val rtdb: FirebaseDatabase by lazy {
    FirebaseDatabase.getInstance("https://rtdb-instance.example")
}
