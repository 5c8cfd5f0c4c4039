/*
 * Application subclass that builds the database and repository lazily, on first access, and calls
 * AuthManager.restore once at process start.
 */
package com.prilebex.sms

import android.app.Application
import com.prilebex.sms.data.database.AppDatabase
import com.prilebex.sms.firebase.AppRepository
import com.prilebex.sms.firebase.AuthManager

class PrileBexApp : Application() {
    val database by lazy { AppDatabase.getDatabase(this) }
    val repository by lazy { AppRepository() }

    override fun onCreate() {
        super.onCreate()
        AuthManager.restore(this)
    }
}
