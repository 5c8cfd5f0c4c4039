package com.prilebex.sms

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.prilebex.sms.api.ApiClient
import okhttp3.OkHttpClient
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs the app as the host does: the launcher intent, then each activity that the current one starts. */
object AppHarness {

    /** Resolves the manifest's launcher intent and creates that activity. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no launcher activity in the manifest")
        return start(intent)
    }

    fun start(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        idle()
        return activity
    }

    /** The app's activity that [from] started, created in its turn; null when it started none. */
    fun follow(from: Activity): Activity? {
        while (true) {
            val next = shadowOf(from).nextStartedActivity ?: return null
            if (next.component?.packageName == from.packageName) return start(next)
        }
    }

    /** Follows started activities until one starts no other. */
    fun settle(first: Activity): Activity {
        var current = first
        while (true) current = follow(current) ?: return current
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private val http by lazy {
        ApiClient::class.java.getDeclaredField("okHttpClient").apply { isAccessible = true }.get(null) as OkHttpClient
    }

    /**
     * Idles the main looper until [done] holds and no backend call is under way (screens load more than
     * once, e.g. on create and on resume, and a late answer would undo what a test does next).
     */
    fun waitUntil(timeoutMs: Long = 20_000, done: () -> Boolean = { true }) {
        val end = System.currentTimeMillis() + timeoutMs
        var calm = 0
        while (true) {
            idle()
            val quiet = http.dispatcher.runningCallsCount() == 0 && http.dispatcher.queuedCallsCount() == 0
            calm = if (quiet) calm + 1 else 0
            if (calm >= 3 && done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(15)
        }
    }

    /** The texts a user sees: visible TextViews' texts, and the hints of empty fields. */
    fun texts(root: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is EditText && v.text.isNullOrEmpty()) v.hint?.let { out += it.toString() }
            else if (v is TextView && !v.text.isNullOrBlank()) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }
}
