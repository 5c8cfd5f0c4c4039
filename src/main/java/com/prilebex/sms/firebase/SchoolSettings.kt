/*
 * Loads the grade system from the backend through ApiClient and keeps it in memory. load serves
 * the cache unless a refresh is forced, and save writes through to the API before updating the
 * cache. getCached reads the cache without any network call, and clearCache empties it so the next
 * load fetches again.
 */
package com.prilebex.sms.firebase

import android.util.Log
import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.SaveSettingsRequest

/**
 * Grade system settings, loaded from and saved to the backend API and cached in memory.
 */
object SchoolSettings {

    private const val TAG = "CMS_SETTINGS"

    private var cachedGs: GradeSystem? = null
    private var loaded = false

    suspend fun load(forceRefresh: Boolean = false): GradeSystem {
        // The cache is used only when no refresh is forced and both loaded and cachedGs are set.
        if (!forceRefresh && loaded && cachedGs != null) return cachedGs!!
        return try {
            val response = ApiClient.service.getSettings()
            val gsMap = response.body()?.data?.gradeSystem
            val gs = GradeSystem.fromMap(gsMap)
            // The parsed value is returned even when the response failed, but it is cached only on
            // success with a body, so the next load tries the network again.
            if (response.isSuccessful && response.body() != null) {
                cachedGs = gs
                loaded = true
            }
            Log.d(TAG, "Loaded grade system: ${gs.boardType}")
            gs
        } catch (e: Exception) {
            Log.e(TAG, "load: ${e.message}")
            // Any exception yields DEFAULT_SSC, which is not cached.
            GradeSystem.DEFAULT_SSC
        }
    }

    suspend fun save(gs: GradeSystem) {
        try {
            val response = ApiClient.service.saveSettings(
                SaveSettingsRequest(gs.toMap())
            )
            // Both the HTTP status and the body's success flag must pass; otherwise the body's
            // error text, or a message with the status code, is thrown.
            if (!response.isSuccessful || response.body()?.success != true) {
                throw Exception(response.body()?.error ?: "Failed to save settings (HTTP ${response.code()})")
            }
            cachedGs = gs
            loaded   = true
            Log.d(TAG, "Saved grade system: ${gs.boardType}")
        } catch (e: Exception) {
            Log.e(TAG, "save: ${e.message}")
            // Rethrown after logging so the caller sees the failure, with the cache left
            // unchanged.
            throw e
        }
    }

    fun getCached(): GradeSystem = cachedGs ?: GradeSystem.DEFAULT_SSC

    fun clearCache() {
        cachedGs = null
        loaded   = false
    }
}
