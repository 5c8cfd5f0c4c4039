/*
 * Receives push messages and turns each one into a tray notification, while refreshed push tokens
 * are handed to FcmTokenManager for storage. onMessageReceived works out the title, body and type,
 * maps the type to one of five channel ids, and passes them to showNotification. showNotification
 * builds a notification that opens MainActivity with the type attached as an extra. createChannels
 * registers those channel ids, and on Android 8 and later a notification posted to an unregistered
 * channel is not displayed, so it has to run before any message is handled.
 */
package com.prilebex.sms.fcm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.prilebex.sms.MainActivity
import com.prilebex.sms.firebase.FcmTokenManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Handles incoming FCM messages — shows notification tray alerts for all
 * notice types: general notices, fees, exams, attendance.
 *
 * Token persistence is delegated to FcmTokenManager.
 *
 * Message data payload fields:
 *   type   : "notice" | "fee" | "exam" | "attendance" | "general"
 *   title  : shown as notification title
 *   body   : shown as notification body
 *   target : read but not used for filtering here
 */
class CmsFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Persist the refreshed token via the shared manager
        FcmTokenManager.saveToken(this, token)
    }

    override fun onMessageReceived(msg: RemoteMessage) {
        super.onMessageReceived(msg)

        // Use notification payload first, falling back to data payload
        val title = msg.notification?.title
            ?: msg.data["title"]
            ?: "School Notice"
        // A missing body becomes an empty string, so the notification shows only its title; with
        // neither payload carrying a title, it reads "School Notice".
        val body = msg.notification?.body
            ?: msg.data["body"]
            ?: ""
        // A missing type becomes "general", and any unrecognised value, such as "holiday", also
        // falls to CHANNEL_GENERAL in the when below.
        val type = msg.data["type"] ?: "general"
        val target = msg.data["target"]
        if (target != null) {
            // No filtering by target is done here
        }

        val channel = when (type) {
            "fee"        -> CHANNEL_FEE
            "exam"       -> CHANNEL_EXAM
            "attendance" -> CHANNEL_ATTEND
            "notice"     -> CHANNEL_NOTICE
            else         -> CHANNEL_GENERAL
        }

        showNotification(title, body, channel, type)
    }

    private fun showNotification(title: String, body: String, channel: String, type: String) {
        val intent = Intent(this, MainActivity::class.java).apply {
            // MainActivity is reused if it is already on top and receives the intent there;
            // otherwise activities above it are cleared.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("notification_type", type)
        }
        // The request code comes from the current time truncated to Int, so each message gets its
        // own PendingIntent rather than reusing one with older extras. ONE_SHOT lets it fire only
        // once.
        val pi = PendingIntent.getActivity(
            this, System.currentTimeMillis().toInt(), intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT
        )

        // "notice" has no icon case of its own, so it shares ic_dialog_info with general messages.
        val icon = when (type) {
            "fee"        -> android.R.drawable.ic_menu_manage
            "exam"       -> android.R.drawable.ic_menu_edit
            "attendance" -> android.R.drawable.ic_menu_today
            else         -> android.R.drawable.ic_dialog_info
        }

        val notification: Notification = NotificationCompat.Builder(this, channel)
            .setSmallIcon(icon)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(pi)
            .build()

        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The time-based id keeps each new message from replacing the previous notification in the
        // tray.
        nm.notify(System.currentTimeMillis().toInt(), notification)
    }

    companion object {
        const val CHANNEL_NOTICE    = "cms_notices"
        const val CHANNEL_FEE       = "cms_fees"
        const val CHANNEL_EXAM      = "cms_exams"
        const val CHANNEL_ATTEND    = "cms_attendance"
        const val CHANNEL_GENERAL   = "cms_general"

        /**
         * Creates all 5 notification channels.
         */
        fun createChannels(context: Context) {
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Fee and exam channels use high importance, the rest default. Re-creating an existing
            // id keeps the user's importance setting and only updates name and description.
            listOf(
                Triple(CHANNEL_NOTICE,    "Notice Board",     NotificationManager.IMPORTANCE_DEFAULT),
                Triple(CHANNEL_FEE,       "Fee Reminders",    NotificationManager.IMPORTANCE_HIGH),
                Triple(CHANNEL_EXAM,      "Exam Alerts",      NotificationManager.IMPORTANCE_HIGH),
                Triple(CHANNEL_ATTEND,    "Attendance",       NotificationManager.IMPORTANCE_DEFAULT),
                Triple(CHANNEL_GENERAL,   "General",          NotificationManager.IMPORTANCE_DEFAULT),
            ).forEach { (id, name, importance) ->
                nm.createNotificationChannel(
                    NotificationChannel(id, name, importance).apply {
                        // For example, the fee channel gets "CMS School App — Fee Reminders".
                        description = "CMS School App — $name"
                    }
                )
            }
        }
    }
}
