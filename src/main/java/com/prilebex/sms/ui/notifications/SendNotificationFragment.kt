/*
 * Lets the signed-in user write a notification for a chosen audience and saves it as a document in
 * the school's notifications collection in Firestore. onViewCreated binds the views, fills the
 * target and type spinners based on the user's role, adds quick-template buttons and loads the
 * five latest notifications. Title and body come from typing, from the type spinner's template
 * (applied only while both fields are empty) or from a quick-template button (which always
 * overwrites them). Preview and Send both end in a confirmation dialog. Confirming turns the
 * selected target label into a topic string, writes the document, clears the fields and reloads
 * the history.
 */
package com.prilebex.sms.ui.notifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.prilebex.sms.R
import com.prilebex.sms.firebase.AuthManager
import com.prilebex.sms.firebase.FcmTokenManager
import com.prilebex.sms.firebase.FirebaseRepository
import com.prilebex.sms.firebase.UserRole
import com.google.firebase.firestore.Query
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * Notification Center — who gets what, type what to say
 *
 * Sender picks WHO (targets depend on role) + TYPE + MESSAGE.
 * The notification is stored in the school's "notifications" collection
 * with a topic derived from the target:
 *   "school_[id]", "teachers_[id]", "parents_[id]", "admin_[id]",
 *   "accountant_[id]", "class_[name]_[id]"
 *
 * Picking a type or a quick template pre-fills title and message.
 */
class SendNotificationFragment : Fragment() {

    /**
     * All views are bound in onViewCreated, so touching any of them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var spinTarget:  Spinner
    private lateinit var spinType:    Spinner
    private lateinit var etTitle:     EditText
    private lateinit var etBody:      EditText
    private lateinit var btnSend:     Button
    private lateinit var btnPreview:  Button
    private lateinit var progress:    ProgressBar
    private lateinit var tvHistory:   TextView
    private lateinit var tvInfo:      TextView

    /**
     * Resolved on first access, which is setupSpinners during onViewCreated, and cached for the
     * fragment's lifetime. The same value later supplies sentByName, sentByRole and the teacher's
     * class for the "My Class" topic.
     */
    private val role: UserRole by lazy { AuthManager.getCurrentRole(requireContext()) }

    // Notification types shown in the spinner; TYPE_KEYS holds the matching keys
    private val NOTIFICATION_TYPES = listOf(
        "📢 General Notice",
        "💰 Fee Reminder",
        "📅 Exam Alert",
        "🎉 Event / Holiday",
        "⚠️ Attendance Alert",
        "📋 Result Published"
    )

    /**
     * Index-aligned with NOTIFICATION_TYPES: a spinner position picks the key at the same index
     * here. Adding or reordering a type means changing both lists together, or the wrong key is
     * stored and templated.
     */
    private val TYPE_KEYS = listOf("general","fee","exam","event","attendance","result")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
        = inflater.inflate(R.layout.fragment_send_notification, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        spinTarget = view.findViewById(R.id.spin_notif_target)
        spinType   = view.findViewById(R.id.spin_notif_type)
        etTitle    = view.findViewById(R.id.et_notif_title)
        etBody     = view.findViewById(R.id.et_notif_body)
        btnSend    = view.findViewById(R.id.btn_send_notification)
        btnPreview = view.findViewById(R.id.btn_preview_notification)
        progress   = view.findViewById(R.id.progress_notification)
        tvHistory  = view.findViewById(R.id.tv_notif_history)
        tvInfo     = view.findViewById(R.id.tv_notif_info)

        setupSpinners()
        setupQuickTemplates(view)
        loadRecentNotifications()

        btnPreview.setOnClickListener { previewNotification() }
        btnSend.setOnClickListener    { confirmAndSend() }
    }

    /**
     * The target labels built here are later parsed by resolveTopicForTarget through substring
     * checks. Renaming a label can silently change which topic it maps to.
     */
    private fun setupSpinners() {
        // Who can send to whom — depends on role
        val targets = when {
            // Admin and principal get five fixed audiences plus ten class entries, fifteen labels
            // in all.
            role.isAdmin || role.isPrincipal -> listOf(
                "🏫 Entire School (All)",
                "👩‍🏫 All Teachers",
                "👨‍👩‍👧 All Parents",
                "👤 Admin & Principal Only",
                "💰 Accountant"
            ) + getClassTargets()
            // Only a teacher gets "Parents of My Class", which resolves to the teacher's assigned
            // class topic rather than a school-wide one.
            role.isTeacher -> listOf(
                "👨‍👩‍👧 Parents of My Class",
                "🏫 All Students' Parents"
            )
            else -> listOf("👨‍👩‍👧 All Parents")
        }
        spinTarget.adapter = ArrayAdapter(requireContext(),
            android.R.layout.simple_spinner_item, targets)
            .also { it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }

        spinType.adapter = ArrayAdapter(requireContext(),
            android.R.layout.simple_spinner_item, NOTIFICATION_TYPES)
            .also { it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }

        // Auto-fill template when type selected
        spinType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p: AdapterView<*>?, v: View?, pos: Int, id: Long) {
                // Position 0 maps to "general", which has no template. Selecting it leaves the
                // fields untouched.
                fillTemplate(TYPE_KEYS[pos])
            }
            override fun onNothingSelected(p: AdapterView<*>?) {}
        }
    }

    /**
     * Produces "📚 Class 1" through "📚 Class 10". resolveTopicForTarget strips the "📚 Class "
     * prefix back off, so "📚 Class 3" becomes class name "3".
     */
    private fun getClassTargets(): List<String> =
        (1..10).map { "📚 Class $it" }

    private fun fillTemplate(type: String) {
        // Only auto-fill if fields are empty (don't override what user typed)
        if (etTitle.text.isNotEmpty() || etBody.text.isNotEmpty()) return
        val (title, body) = when (type) {
            "fee"        -> Pair(
                "Fee Payment Reminder",
                "Dear Parent, this is a reminder to clear your child's pending school fees. " +
                "Please visit the school office or contact the accountant. Thank you."
            )
            "exam"       -> Pair(
                "Exam Schedule Notice",
                "Dear Students and Parents, the upcoming examination schedule has been published. " +
                "Please check the notice board and prepare accordingly. Best wishes."
            )
            "event"      -> Pair(
                "School Event Announcement",
                "Dear Parents, we are pleased to announce an upcoming school event. " +
                "Your presence and support is highly appreciated. More details to follow."
            )
            "attendance" -> Pair(
                "Attendance Alert",
                "Dear Parent, your child's attendance has fallen below the required 75%. " +
                "Please ensure regular attendance to avoid academic issues. Thank you."
            )
            "result"     -> Pair(
                "Results Published",
                "Dear Parents, the examination results have been published. " +
                "Please check the app or visit the school to collect the report card. Thank you."
            )
            else         -> Pair("", "")
        }
        // The else branch returns empty strings, so for "general" or an unknown key neither field
        // is written.
        if (title.isNotEmpty()) etTitle.setText(title)
        if (body.isNotEmpty())  etBody.setText(body)
    }

    private fun setupQuickTemplates(view: View) {
        val ll = view.findViewById<LinearLayout>(R.id.ll_quick_templates)

        val templates = listOf(
            "📅 PTM Tomorrow" to
                "Parent Teacher Meeting is scheduled for tomorrow. " +
                "All parents are requested to attend at their allotted time. " +
                "Please contact the school for your slot.",
            "🎉 School Holiday" to
                "School will remain closed tomorrow on account of a public holiday. " +
                "Classes will resume as normal the day after. Have a great day!",
            "📋 Fee Due Date" to
                "Reminder: This month's fee due date is approaching. " +
                "Please ensure timely payment to avoid late fees. " +
                "Contact the school office for any queries.",
            "⚠️ Early Dismissal" to
                "Please note that school will close early today at 1:00 PM " +
                "due to an official function. Kindly make arrangements to pick up your child on time."
        )

        templates.forEach { (label, msg) ->
            val btn = Button(requireContext()).apply {
                text = label
                textSize = 11f
                // getDrawable and getColor are called on the Context, so the button picks up the
                // app's theme resources.
                background = requireContext().getDrawable(R.drawable.btn_outline_bg)
                setTextColor(requireContext().getColor(R.color.text_secondary))
                // These padding values are raw pixels, not dp, so the buttons look smaller on
                // denser screens.
                setPadding(16,8,16,8)
                setOnClickListener {
                    // Fill title = label text (without emoji), body = message
                    etTitle.setText(label.substring(2))   // remove emoji prefix
                    etBody.setText(msg)
                }
            }
            // The 8 px right margin spaces the buttons out along ll_quick_templates.
            val lp = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).also { it.setMargins(0,0,8,0) }
            ll.addView(btn, lp)
        }
    }

    private fun previewNotification() {
        val title = etTitle.text.toString().trim()
        val body  = etBody.text.toString().trim()
        // This check runs before the dialog, so a preview is never shown for an empty title or
        // message.
        if (title.isEmpty() || body.isEmpty()) { toast("Enter title and message"); return }

        // "Looks Good — Send" does not write anything. It calls confirmAndSend, which reads the
        // fields again and shows a second confirmation dialog before sending.
        AlertDialog.Builder(requireContext())
            .setTitle("📱 Preview — How it looks on phone")
            .setMessage("$title\n\n$body\n\n──────────────────\nTarget: ${spinTarget.selectedItem}\nType: ${spinType.selectedItem}")
            .setPositiveButton("Looks Good — Send") { _, _ -> confirmAndSend() }
            .setNegativeButton("Edit More", null)
            .show()
    }

    private fun confirmAndSend() {
        val title  = etTitle.text.toString().trim()
        val body   = etBody.text.toString().trim()
        // selectedItem is null only when the target adapter is empty. The fallback text contains
        // "Entire School", so it resolves to the school topic.
        val target = spinTarget.selectedItem?.toString() ?: "Entire School"
        // The key is taken by position, so it relies on TYPE_KEYS staying aligned with the type
        // spinner's list.
        val type   = TYPE_KEYS[spinType.selectedItemPosition]

        if (title.isEmpty()) { toast("Enter notification title"); return }
        if (body.isEmpty())  { toast("Enter notification message"); return }

        // Title, body, target and type are captured now. Edits made while this dialog is open do
        // not change what is sent.
        AlertDialog.Builder(requireContext())
            .setTitle("Send Notification?")
            .setMessage("Send to: $target\n\nTitle: $title\n\nMessage: $body")
            .setPositiveButton("Send Now") { _, _ -> sendNotification(title, body, target, type) }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun sendNotification(title: String, body: String, targetLabel: String, type: String) {
        // Runs in the fragment's lifecycleScope, on the main dispatcher, so views can be updated
        // directly after each await.
        lifecycleScope.launch {
            progress.visibility = View.VISIBLE
            try {
                // The school id decides which schools/<sid>/notifications collection receives the
                // document. The uid is stored as sentBy.
                val sid = AuthManager.getSchoolId(requireContext())
                val uid = AuthManager.getUid(requireContext())

                // Determine topic from targetLabel
                val topic = resolveTopicForTarget(targetLabel, sid)

                // Save in Firestore
                val notifDoc = mapOf(
                    "title"       to title,
                    "body"        to body,
                    "type"        to type,
                    "topic"       to topic,
                    "targetLabel" to targetLabel,
                    "sentBy"      to uid,
                    "sentByName"  to role.displayName,
                    "sentByRole"  to role.roleString,
                    "schoolId"    to sid,
                    "sentAt"      to System.currentTimeMillis(),
                    "status"      to "pending"
                )
                // add() creates a document with a generated id. await() suspends until Firestore
                // finishes and rethrows any failure into the catch below.
                FirebaseRepository.db.collection("schools").document(sid).collection("notifications")
                    .add(notifDoc).await()

                toast("✅ Notification sent to $targetLabel")
                // Clearing both fields lets fillTemplate apply a template again on the next type
                // selection.
                etTitle.setText("")
                etBody.setText("")
                // Reloads the history so the new document appears, since it has the newest sentAt.
                loadRecentNotifications()

            } catch (e: Exception) {
                // Any failure, from reading the session ids to the Firestore write, shows its
                // message. The fields are kept so the user can retry.
                toast("❌ Failed: ${e.message}")
            }
            // Placed after the try/catch so the spinner is hidden on both success and failure.
            progress.visibility = View.GONE
        }
    }

    /**
     * Order matters: every label is tested against these substrings top to bottom, so "All
     * Teachers" hits "Teacher" before "Parent", and "Parents of My Class" hits "My Class" before
     * "Parent". A teacher's "Parents of My Class" therefore resolves to the topic of the
     * teacher's class, e.g. class_5_A_<id>; "All Students' Parents"
     * resolves to parents_<id>. A label matching nothing falls back to the school topic.
     */
    private fun resolveTopicForTarget(targetLabel: String, schoolId: String): String =
        when {
            "Entire School" in targetLabel || "(All)" in targetLabel -> "school_${schoolId}"
            "Teacher"       in targetLabel -> "teachers_${schoolId}"
            "My Class"      in targetLabel ->
                FcmTokenManager.classTopic((role as? UserRole.Teacher)?.assignedClass.orEmpty(), schoolId)
            "Parent"        in targetLabel -> "parents_${schoolId}"
            "Admin"         in targetLabel -> "admin_${schoolId}"
            "Accountant"    in targetLabel -> "accountant_${schoolId}"
            "Class"         in targetLabel -> {
                // Strips the class prefix, e.g. "📚 Class 10" with school "s1" gives "class_10_s1".
                FcmTokenManager.classTopic(targetLabel.replace("📚 Class ","").trim(), schoolId)
            }
            else -> "school_${schoolId}"
        }

    private fun loadRecentNotifications() {
        lifecycleScope.launch {
            try {
                val sid = AuthManager.getSchoolId(requireContext())
                // Reads only the five newest documents, ordered by the millisecond sentAt written
                // in sendNotification.
                val snaps = FirebaseRepository.db.collection("schools").document(sid)
                    .collection("notifications")
                    .orderBy("sentAt", Query.Direction.DESCENDING)
                    .limit(5).get().await()

                // return@launch leaves only this coroutine, after the placeholder text has been
                // set.
                if (snaps.isEmpty) { tvHistory.text = "No notifications sent yet."; return@launch }

                val sb = StringBuilder("Recent notifications:\n\n")
                snaps.documents.forEach { doc ->
                    val t   = doc.getString("title") ?: ""
                    val tgt = doc.getString("targetLabel") ?: ""
                    // A document without sentAt falls back to 0, which formats as the epoch
                    // instead of failing.
                    val ms  = doc.getLong("sentAt") ?: 0L
                    // Uses the device locale for month names and the AM/PM marker. A new formatter
                    // is created for each document.
                    val dt  = SimpleDateFormat("dd MMM, hh:mm a", Locale.getDefault())
                        .format(Date(ms))
                    sb.appendLine("📢 $t  →  $tgt  ($dt)")
                }
                tvHistory.text = sb.toString()
            } catch (e: Exception) { tvHistory.text = "Could not load history." }
        }
    }

    /**
     * requireContext() throws if the fragment is detached when a toast is requested.
     */
    private fun toast(msg: String) = Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
}
