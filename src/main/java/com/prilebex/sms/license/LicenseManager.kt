/*
 * Decides whether the app is licensed and reports the outcome as a LicenseResult. A license is
 * plain text made of KEY: value lines plus an optional SIGNATURE: line. activateLicense parses
 * that text, matches it against this phone's hashed ANDROID_ID and its EXPIRY date, and on success
 * writes the text, an activated flag, the school and the type to the cms_license preferences.
 * quickCheck and verifyLicense repeat the device and expiry checks on license text, and
 * verifyLicense also checks an RSA signature. checkLicense returns a fixed Valid result without
 * reading preferences.
 */
package com.prilebex.sms.license

import android.content.Context
import android.provider.Settings
import android.util.Base64
import android.util.Log
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.text.SimpleDateFormat
import java.util.Locale

object LicenseManager {

    private const val TAG = "CMS_LICENSE"

    private const val DEV_MODE = true

    /**
     * verifySignature decodes this as an X.509 SubjectPublicKeyInfo RSA key; if decoding fails,
     * every signature check returns false.
     */
    private const val PUBLIC_KEY_BASE64 = "REPLACE_WITH_YOUR_PUBLIC_KEY_BASE64"

    /**
     * Preference file and keys that activateLicense writes; only a Valid activation writes them.
     */
    private const val PREFS_NAME = "cms_license"
    private const val KEY_LICENSE = "lic_data"
    private const val KEY_ACTIVATED = "lic_activated"
    private const val KEY_SCHOOL = "lic_school"
    private const val KEY_TYPE = "lic_type"
    /**
     * EXPIRY is parsed to midnight, local time, of the given day; the literal value PERMANENT
     * skips parsing.
     */
    private const val DATE_FORMAT = "yyyy-MM-dd"

    // ── RESULT TYPES ──────────────────────────────────────────────────────
    sealed class LicenseResult {
        /**
         * daysLeft is whole days until expiry, truncated; Int.MAX_VALUE stands for no expiry.
         */
        data class Valid(val schoolName: String, val type: String, val daysLeft: Int) : LicenseResult()
        object Expired : LicenseResult()
        object NotActivated : LicenseResult()
        object InvalidSignature : LicenseResult()
        object WrongDevice : LicenseResult()
        /**
         * Returned when SCHOOL, DEVICE_ID or EXPIRY is missing, or when the date parser yields
         * null.
         */
        object Tampered : LicenseResult()
        /**
         * Carries the caught exception's message, or a fixed fallback text when the message is
         * null.
         */
        data class Error(val msg: String) : LicenseResult()
    }

    // ════════════════════════════════════════════════════════════════════
    // CHECK LICENSE — MAIN ENTRY POINT
    // Dev mode: every check passes without reading a license
    // ════════════════════════════════════════════════════════════════════
    fun checkLicense(context: Context): LicenseResult {
        Log.d(TAG, "=== checkLicense ===")
        Log.d(TAG, "DEV_MODE → skip")
        // Int.MAX_VALUE is the same no-expiry value the other checks return for PERMANENT
        // licenses.
        return LicenseResult.Valid("Dev Mode", "DEV", Int.MAX_VALUE)
    }

    // ════════════════════════════════════════════════════════════════════
    // QUICK CHECK — device + expiry of a saved license
    // Falls back to full verification if parsing fails.
    // ════════════════════════════════════════════════════════════════════
    private fun quickCheck(context: Context, content: String, school: String, type: String): LicenseResult {
        return try {
            val lines = content.trim().lines()
            // Lines without a colon are dropped, and each key/value is split at the first colon,
            // so values may contain colons. With associate, a later duplicate key overwrites an
            // earlier one.
            val data = lines.filter { !it.startsWith("SIGNATURE:") }
                .filter { it.contains(":") }
                .associate {
                    val idx = it.indexOf(':')
                    it.substring(0, idx).trim() to it.substring(idx + 1).trim()
                }

            // Only DEVICE_ID and EXPIRY are required here, because school and type come from the
            // caller.
            val deviceId = data["DEVICE_ID"] ?: return LicenseResult.Tampered
            val expiry = data["EXPIRY"] ?: return LicenseResult.Tampered

            // Device check
            val thisDevice = getDeviceId(context)
            if (deviceId != thisDevice) {
                Log.e(TAG, "Device mismatch on reopen: license=$deviceId phone=$thisDevice")
                return LicenseResult.WrongDevice
            }

            // Expiry check
            if (expiry != "PERMANENT") {
                // SimpleDateFormat.parse throws ParseException on malformed text. That lands in
                // the catch and then in verifyLicense, which hits the same exception on the same
                // text and returns Error.
                val exp = SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).parse(expiry)
                    ?: return LicenseResult.Tampered
                // Integer division truncates toward zero. An expiry 36 hours ahead gives
                // 129,600,000 / 86,400,000 = 1, and one 12 hours past gives 0, not -1, so it is
                // still Valid.
                val days = ((exp.time - System.currentTimeMillis()) / (1000 * 60 * 60 * 24)).toInt()
                if (days < 0) {
                    Log.e(TAG, "License expired")
                    return LicenseResult.Expired
                }
                Log.d(TAG, "Quick check passed ✓  school=$school  days=$days")
                // An empty school name is reported as "Licensed".
                return LicenseResult.Valid(school.ifEmpty { "Licensed" }, type, days)
            }

            Log.d(TAG, "Quick check passed ✓  school=$school  days=${Int.MAX_VALUE}")
            LicenseResult.Valid(school.ifEmpty { "Licensed" }, type, Int.MAX_VALUE)

        } catch (e: Exception) {
            Log.e(TAG, "quickCheck error: ${e.message}")
            // Any exception, including a bad date, reroutes to the full path on the same content.
            verifyLicense(context, content)
        }
    }

    // ════════════════════════════════════════════════════════════════════
    // ACTIVATE LICENSE
    // Checks device and expiry without RSA verification and saves the
    // license to prefs when it is valid.
    // ════════════════════════════════════════════════════════════════════
    fun activateLicense(context: Context, licenseContent: String): LicenseResult {
        Log.d(TAG, "=== activateLicense ===")

        Log.w(TAG, "No public key set — saving license without RSA verification")
        // Parse and check device directly
        val result = parseAndCheckDevice(context, licenseContent)
        Log.d(TAG, "Activation result: $result")
        // Results other than Valid leave the saved preferences untouched.
        if (result is LicenseResult.Valid) {
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background. The raw text is stored so it can be re-checked later.
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_LICENSE, licenseContent)
                .putBoolean(KEY_ACTIVATED, true)
                .putString(KEY_SCHOOL, result.schoolName)
                .putString(KEY_TYPE, result.type)
                .apply()
            Log.d(TAG, "License saved and activated ✓")
        }
        return result
    }

    // ════════════════════════════════════════════════════════════════════
    // PARSE AND CHECK DEVICE — device + expiry only (no RSA)
    // ════════════════════════════════════════════════════════════════════
    private fun parseAndCheckDevice(context: Context, content: String): LicenseResult {
        return try {
            val lines = content.trim().lines()
            val data = lines.filter { !it.startsWith("SIGNATURE:") }
                .filter { it.contains(":") }
                .associate {
                    val idx = it.indexOf(':')
                    it.substring(0, idx).trim() to it.substring(idx + 1).trim()
                }

            val school = data["SCHOOL"] ?: return LicenseResult.Tampered
            val deviceId = data["DEVICE_ID"] ?: return LicenseResult.Tampered
            val expiry = data["EXPIRY"] ?: return LicenseResult.Tampered
            // TYPE is optional and defaults to FULL; SCHOOL is required here, unlike in
            // quickCheck.
            val type = data["TYPE"] ?: "FULL"

            // Device check
            val thisDevice = getDeviceId(context)
            // The device is checked before expiry, so an expired license for another phone reports
            // WrongDevice.
            if (deviceId != thisDevice) {
                Log.e(TAG, "Device mismatch: license=$deviceId  phone=$thisDevice")
                return LicenseResult.WrongDevice
            }

            // Expiry check
            if (expiry != "PERMANENT") {
                val exp = SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).parse(expiry)
                    ?: return LicenseResult.Tampered
                val days = ((exp.time - System.currentTimeMillis()) / (1000 * 60 * 60 * 24)).toInt()
                if (days < 0) return LicenseResult.Expired
                Log.d(TAG, "Device check passed ✓ school=$school")
                return LicenseResult.Valid(school, type, days)
            }

            Log.d(TAG, "Device check passed ✓ school=$school")
            LicenseResult.Valid(school, type, Int.MAX_VALUE)

        } catch (e: Exception) {
            Log.e(TAG, "parseAndCheckDevice error: ${e.message}")
            // Unlike quickCheck, a failure here becomes Error rather than falling back.
            LicenseResult.Error(e.message ?: "Parse error")
        }
    }

    // ════════════════════════════════════════════════════════════════════
    // VERIFY LICENSE — full RSA verification
    // ════════════════════════════════════════════════════════════════════
    private fun verifyLicense(context: Context, content: String): LicenseResult {
        return try {
            Log.d(TAG, "Full verify...")

            val lines = content.trim().lines()
            var sigB64 = ""
            val data = mutableMapOf<String, String>()
            // One pass collects both the signature and the fields; the SIGNATURE line never enters
            // data, and later duplicate keys overwrite earlier ones.
            for (line in lines) {
                when {
                    line.startsWith("SIGNATURE:") -> sigB64 = line.removePrefix("SIGNATURE:").trim()
                    line.contains(":") -> {
                        val idx = line.indexOf(':')
                        data[line.substring(0, idx).trim()] = line.substring(idx + 1).trim()
                    }
                }
            }

            val school = data["SCHOOL"] ?: return LicenseResult.Tampered.also { Log.e(TAG, "No SCHOOL") }
            val deviceId = data["DEVICE_ID"] ?: return LicenseResult.Tampered.also { Log.e(TAG, "No DEVICE_ID") }
            val expiry = data["EXPIRY"] ?: return LicenseResult.Tampered.also { Log.e(TAG, "No EXPIRY") }
            val type = data["TYPE"] ?: "FULL"

            Log.d(TAG, "License for: $school  device: $deviceId")

            // Verify RSA signature
            val dataPart = lines.filter { !it.startsWith("SIGNATURE:") }.joinToString("\n").trim()
            if (sigB64.isNotEmpty()) {
                val sigValid = verifySignature(dataPart, sigB64)
                Log.d(TAG, "Signature valid: $sigValid")
                if (!sigValid) return LicenseResult.InvalidSignature
            }

            // Device check
            val thisDevice = getDeviceId(context)
            // Runs only after the signature step, so a bad signature reports InvalidSignature even
            // on the wrong phone.
            if (deviceId != thisDevice) {
                Log.e(TAG, "Device mismatch: license=$deviceId  phone=$thisDevice")
                return LicenseResult.WrongDevice
            }

            // Expiry check
            if (expiry != "PERMANENT") {
                val exp = SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).parse(expiry)
                    ?: return LicenseResult.Tampered
                val days = ((exp.time - System.currentTimeMillis()) / (1000 * 60 * 60 * 24)).toInt()
                if (days < 0) return LicenseResult.Expired
                Log.d(TAG, "License VALID ✓  school=$school  days=$days")
                return LicenseResult.Valid(school, type, days)
            }

            Log.d(TAG, "License VALID ✓  school=$school  days=${Int.MAX_VALUE}")
            LicenseResult.Valid(school, type, Int.MAX_VALUE)

        } catch (e: Exception) {
            Log.e(TAG, "verifyLicense error: ${e.javaClass.simpleName}: ${e.message}")
            // The log keeps the exception class, but the result carries only its message.
            LicenseResult.Error(e.message ?: "Unknown error")
        }
    }

    /**
     * Verifies sigB64 as a SHA256withRSA signature over the UTF-8 bytes of data.
     */
    private fun verifySignature(data: String, sigB64: String): Boolean {
        return try {
            val keyBytes = Base64.decode(PUBLIC_KEY_BASE64, Base64.DEFAULT)
            val publicKey = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(keyBytes))
            val sig = Signature.getInstance("SHA256withRSA")
            sig.initVerify(publicKey)
            sig.update(data.toByteArray(Charsets.UTF_8))
            sig.verify(Base64.decode(sigB64, Base64.DEFAULT))
        } catch (e: Exception) {
            Log.e(TAG, "verifySignature error: ${e.message}")
            // Bad Base64, an unusable key or a malformed signature all yield false, which the
            // caller reports as InvalidSignature.
            false
        }
    }

    // ════════════════════════════════════════════════════════════════════
    // DEVICE ID
    // ════════════════════════════════════════════════════════════════════
    fun getDeviceId(context: Context): String {
        // A null ANDROID_ID is replaced by "unknown", so such devices still get a stable hashed
        // ID.
        val androidId = Settings.Secure.getString(
            context.contentResolver, Settings.Secure.ANDROID_ID
        ) ?: "unknown"
        // Keeps the first 16 hex characters (64 bits) of the digest, uppercased. The license's
        // DEVICE_ID must equal this string exactly, since the comparison is case-sensitive.
        return sha256(androidId).take(16).uppercase()
    }

    private fun sha256(input: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        // Each digest byte becomes two lowercase hex digits, so the 32-byte SHA-256 result becomes
        // a 64-character string.
        return digest.digest(input.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
    }
}
