/*
 * Runs the screen that tells the user why the app is locked, shows this device's ID for them to
 * share, and lets them import a license file. onCreate picks the title and message from the reason
 * extra, gets the ID from LicenseManager, and sets up the copy and import buttons. The import
 * button opens a file picker whose result comes back in onActivityResult under PICK_FILE_CODE.
 * readFile reads the chosen file as text and passes it to LicenseManager.activateLicense. A Valid
 * result clears the task and opens MainActivity; any other result keeps this screen open and shows
 * a toast.
 */
package com.prilebex.sms.license

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.prilebex.sms.MainActivity
import com.prilebex.sms.R

class LicenseActivity : AppCompatActivity() {

    private val TAG = "CMS_LICENSE_ACT"

    companion object {
        const val EXTRA_REASON = "reason"  // "NotActivated" | "Expired" | "WrongDevice"
        /**
         * Request code checked in onActivityResult; results that carry any other code are ignored
         * there.
         */
        const val PICK_FILE_CODE = 101
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "=== LicenseActivity.onCreate ===")

        setContentView(R.layout.activity_license)

        // A missing extra falls back to "NotActivated"; any string other than the three handled
        // values goes to the else branch, which shows the invalid-license text.
        val reason = intent.getStringExtra(EXTRA_REASON) ?: "NotActivated"
        Log.d(TAG, "Reason: $reason")

        val tvTitle    = findViewById<TextView>(R.id.tv_license_title)
        val tvMsg      = findViewById<TextView>(R.id.tv_license_message)
        val tvDeviceId = findViewById<TextView>(R.id.tv_device_id)
        val btnCopy    = findViewById<Button>(R.id.btn_copy_device_id)
        val btnImport  = findViewById<Button>(R.id.btn_import_license)

        when (reason) {
            "WrongDevice" -> {
                tvTitle.text = "📱 Wrong Device"
                tvMsg.text   = "This license is for a different device.\n\n" +
                        "Each license works on one specific device only. " +
                        "Contact support for a new license."
            }
            "Expired" -> {
                tvTitle.text = "⏰ License Expired"
                tvMsg.text   = "Your license period has ended.\n\n" +
                        "Contact support to renew your license."
            }
            "NotActivated" -> {
                tvTitle.text = "🔐 Activate App"
                tvMsg.text   = "This app is not yet activated.\n\n" +
                        "Share your Device ID with your software provider to receive your license file."
            }
            else -> {
                tvTitle.text = "⚠️ Invalid License"
                tvMsg.text   = "The license file is invalid.\n\n" +
                        "Please contact support for a valid license file."
            }
        }

        // Read once here and captured by the copy listener, so the clipboard gets exactly the text
        // shown in tvDeviceId.
        val deviceId = LicenseManager.getDeviceId(this)
        Log.d(TAG, "Device ID shown to user: $deviceId")
        tvDeviceId.text = deviceId

        btnCopy.setOnClickListener {
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.setPrimaryClip(ClipData.newPlainText("DeviceID", deviceId))
            Toast.makeText(this, "✅ Device ID copied!", Toast.LENGTH_SHORT).show()
            Log.d(TAG, "Device ID copied to clipboard")
        }

        btnImport.setOnClickListener {
            Log.d(TAG, "Import button clicked")
            val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                // Any MIME type can be picked, so the file's contents are only checked later by
                // activateLicense; CATEGORY_OPENABLE limits the picker to URIs that
                // openInputStream can open.
                type = "*/*"
                addCategory(Intent.CATEGORY_OPENABLE)
            }
            startActivityForResult(Intent.createChooser(intent, "Select .cms_license file"), PICK_FILE_CODE)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult: req=$requestCode res=$resultCode")

        // A cancelled pick or a result for another request returns without a message.
        if (requestCode != PICK_FILE_CODE || resultCode != RESULT_OK) return

        val uri = data?.data
        Log.d(TAG, "File URI: $uri")
        // An OK result with no data URI gets a toast instead of a read attempt.
        if (uri == null) { Toast.makeText(this, "No file selected", Toast.LENGTH_SHORT).show(); return }

        val content = readFile(uri)
        Log.d(TAG, "File content length: ${content?.length}")
        if (content == null) {
            Toast.makeText(this, "❌ Could not read file", Toast.LENGTH_LONG).show()
            return
        }

        Log.d(TAG, "Activating license...")
        val result = LicenseManager.activateLicense(this, content)
        Log.d(TAG, "Activation result: $result")
        when (result) {
            is LicenseManager.LicenseResult.Valid -> {
                // A daysLeft of exactly Int.MAX_VALUE counts as a full activation and shows the
                // school name; any other count is shown as a demo, e.g. 14 gives "14 days
                // remaining."
                val msg = if (result.daysLeft == Int.MAX_VALUE)
                    "✅ Activated for ${result.schoolName}!"
                else
                    "✅ Demo license active!\n${result.daysLeft} days remaining."
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
                startActivity(Intent(this, MainActivity::class.java).apply {
                    // NEW_TASK with CLEAR_TASK removes this activity and everything under it, so
                    // Back cannot return to the license screen; finish() ends this instance as
                    // well.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                })
                finish()
            }
            is LicenseManager.LicenseResult.WrongDevice -> {
                Toast.makeText(this, "❌ This license is for a different device.\n\nContact support with your Device ID shown above.", Toast.LENGTH_LONG).show()
            }
            is LicenseManager.LicenseResult.Expired -> {
                Toast.makeText(this, "❌ This license has expired.\n\nContact support to renew.", Toast.LENGTH_LONG).show()
            }
            is LicenseManager.LicenseResult.InvalidSignature -> {
                Toast.makeText(this, "❌ Invalid license file.\n\nMake sure you selected the correct .cms_license file.", Toast.LENGTH_LONG).show()
            }
            else -> {
                Toast.makeText(this, "❌ License file is invalid or tampered.", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun readFile(uri: Uri): String? {
        return try {
            // If openInputStream returns null, use is skipped and the result is null. Otherwise
            // the whole file is read into one string with bufferedReader's default UTF-8, and the
            // stream is closed afterwards.
            contentResolver.openInputStream(uri)?.use { it.bufferedReader().readText() }
        } catch (e: Exception) {
            Log.e(TAG, "readFile error: ${e.message}")
            null
        }
    }
}
