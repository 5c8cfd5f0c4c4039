/*
 * Supplies the Firestore singleton with on-disk persistence turned off.
 */
package com.prilebex.sms.firebase

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings

object FirestoreFactory : () -> FirebaseFirestore {
    override fun invoke(): FirebaseFirestore = FirebaseFirestore.getInstance().also {
        // Firestore rejects settings changes once the instance has been used, so this must run
        // before any other Firestore call.
        it.firestoreSettings = FirebaseFirestoreSettings.Builder().setPersistenceEnabled(false).build()
    }
}
