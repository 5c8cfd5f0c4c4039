/*
 * Runs the sign-in screen: if a session already exists it jumps straight to the main screen,
 * otherwise it validates the typed email and password and sends them to the login API. A
 * successful response goes one of three ways: a school picker that repeats the login with a school
 * id, a school setup dialog for a new school, or a subscription check. Every path that continues
 * calls saveSession before goToMain. The subscription check can clear the session it just saved,
 * or keep or remove the banner keys in the "cms_app" preferences.
 */
package com.prilebex.sms.ui.auth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.prilebex.sms.MainActivity
import com.prilebex.sms.R
import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.AvailableSchoolDto
import com.prilebex.sms.api.LoginRequest
import com.prilebex.sms.api.LoginResponse
import com.prilebex.sms.api.SchoolSetupRequest
import com.prilebex.sms.firebase.AuthManager
import com.prilebex.sms.firebase.SubscriptionGate
import com.prilebex.sms.firebase.SubscriptionRepository
import kotlinx.coroutines.launch
import org.json.JSONObject

class LoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every start, including the path that returns early, and before any
        // ApiClient.service call in this class.
        ApiClient.init(this)

        // The early return comes before setContentView, so a signed-in user never gets the login
        // layout.
        if (AuthManager.isLoggedIn(this)) {
            goToMain(); return
        }

        setContentView(R.layout.activity_login)

        val etEmail = findViewById<EditText>(R.id.et_login_email)
        val etPassword = findViewById<EditText>(R.id.et_login_password)
        val btnLogin = findViewById<Button>(R.id.btn_login)
        val tvError = findViewById<TextView>(R.id.tv_login_error)
        val progress = findViewById<ProgressBar>(R.id.login_progress)
        val tvForgot      = findViewById<TextView>(R.id.tv_forgot_password)

        tvForgot.setOnClickListener { showForgotPasswordDialog() }

        btnLogin.setOnClickListener {
            // Both fields are trimmed, so spaces around the password are never sent.
            val email = etEmail.text.toString().trim()
            val password = etPassword.text.toString().trim()

            // Email is checked first: with both fields empty only "Enter your email" shows.
            if (email.isEmpty()) {
                showError(tvError, "Enter your email"); return@setOnClickListener
            }
            if (password.isEmpty()) {
                showError(tvError, "Enter your password"); return@setOnClickListener
            }

            // Disabling the button stops a second login from starting while this one is running.
            // Both the response path and the catch block enable it again.
            tvError.visibility = View.GONE
            btnLogin.isEnabled = false
            progress.visibility = View.VISIBLE

            lifecycleScope.launch {
                try {
                    val resp = ApiClient.service.login(LoginRequest(email, password))
                    progress.visibility = View.GONE
                    btnLogin.isEnabled = true

                    when {
                        // Success needs an HTTP 2xx code, success == true and non-null data.
                        // Anything else, such as 200 with success false, goes to the else branch.
                        resp.isSuccessful && resp.body()?.success == true && resp.body()?.data != null -> {
                            val data = resp.body()!!.data!!

                            // A choice flag with a null or empty schools list does not open the
                            // picker. It falls through to the isNewSchool check and the normal
                            // path.
                            if (data.needsSchoolChoice && data.schools?.isNotEmpty() == true) {
                                progress.visibility = View.GONE
                                btnLogin.isEnabled = true
                                showSchoolPicker(data.schools, email, password)
                                return@launch
                            }

                            // The new-school path saves the session but goes to the setup dialog
                            // without running the subscription check below.
                            if (data.isNewSchool) {
                                AuthManager.saveSession(this@LoginActivity, data)
                                showSchoolSetupDialog(data)
                                return@launch
                            }

                            AuthManager.saveSession(this@LoginActivity, data)

                            // The role is read back from the session saved on the line above, so
                            // the save has to come first.
                            val role = AuthManager.getCurrentRole(this@LoginActivity)
                            val sub  = SubscriptionRepository.fromLoginDto(data.subscription)
                            val decision = SubscriptionGate.evaluate(sub, role)

                            // On Block the session that was just saved is cleared, so only the
                            // dialog is left and the user stays on this screen.
                            if (decision is SubscriptionGate.Decision.Block) {
                                AuthManager.clearSession(this@LoginActivity)
                                AlertDialog.Builder(this@LoginActivity)
                                    .setTitle("Access Paused")
                                    .setMessage(decision.message)
                                    .setPositiveButton("OK", null)
                                    .show()
                                return@launch
                            }

                            // Message and severity name are stored for a later screen to read.
                            // AllowSilent removes both keys, so a banner from an earlier login is
                            // not kept.
                            if (decision is SubscriptionGate.Decision.AllowWithBanner) {
                                getSharedPreferences("cms_app", Context.MODE_PRIVATE)
                                    .edit()
                                    .putString("sub_banner_msg", decision.message)
                                    .putString("sub_banner_severity", decision.severity.name)
                                    .apply()
                            } else if (decision == SubscriptionGate.Decision.AllowSilent) {
                                getSharedPreferences("cms_app", Context.MODE_PRIVATE)
                                    .edit().remove("sub_banner_msg").remove("sub_banner_severity").apply()
                            }
                            goToMain()
                        }
                        else -> {
                            // The error text comes from body.error first, then the "error" field
                            // of the error body's JSON, and otherwise parseErrorBody's "Login
                            // failed".
                            val raw = resp.body()?.error ?: parseErrorBody(resp.errorBody()?.string())
                            showError(tvError, friendlyError(raw, resp.code()))
                        }
                    }
                } catch (e: Exception) {
                    progress.visibility = View.GONE
                    btnLogin.isEnabled = true
                    // Thrown errors are sorted by message text. "Unable to resolve host…" or any
                    // message containing "network" shows "No internet connection". Anything else
                    // shows the raw message, and a null message gives "Login failed: null".
                    val msg = when {
                        e.message?.contains("Unable to resolve host", ignoreCase = true) == true ->
                            "No internet connection"
                        e.message?.contains("network", ignoreCase = true) == true ->
                            "No internet connection"
                        else -> "Login failed: ${e.message}"
                    }
                    showError(tvError, msg)
                }
            }
        }
    }

    /**
     * Null, empty, non-JSON text and JSON without an "error" key all give "Login failed". For
     * example {"error":"Account locked"} gives "Account locked".
     */
    fun parseErrorBody(raw: String?): String {
        if (raw.isNullOrEmpty()) return "Login failed"
        return try { JSONObject(raw).optString("error", "Login failed") }
               catch (_: Exception) { "Login failed" }
    }

    /**
     * Converts server error strings into user-friendly messages.
     * 429 → no message change.
     * "Invalid email or password" → simplify to a short message.
     */
    fun friendlyError(serverMessage: String, httpCode: Int): String {
        // The 429 check comes first, so a 429 body of "Invalid email or password" is returned as
        // is and not shortened.
        if (httpCode == 429) return serverMessage
        if (serverMessage.contains("Invalid email or password", ignoreCase = true))
            return "Wrong email or password"
        return serverMessage
    }

    fun showSchoolPicker(
        schools  : List<AvailableSchoolDto>,
        email    : String,
        password : String
    ) {
        // names keeps the order of schools, so the tapped index idx picks the matching
        // AvailableSchoolDto.
        val names = schools.map { it.schoolName }.toTypedArray()
        AlertDialog.Builder(this)
            .setTitle("Choose a school")
            .setItems(names) { _, idx ->
                val chosen = schools[idx]
                // Re-login with the chosen school
                completeSchoolChoiceLogin(email, password, chosen.schoolId)
            }
            .setCancelable(false)
            .show()
    }

    /**
     * The second login sends the chosen schoolId. Its response is not checked for
     * needsSchoolChoice or isNewSchool and goes straight to the subscription check. Here progress
     * and the button are not touched, and failures show as toasts, not in tv_login_error.
     */
    private fun completeSchoolChoiceLogin(email: String, password: String, schoolId: String) {
        lifecycleScope.launch {
            try {
                val resp = ApiClient.service.login(
                    LoginRequest(email, password, schoolId)
                )
                if (resp.isSuccessful && resp.body()?.success == true && resp.body()?.data != null) {
                    val data = resp.body()!!.data!!
                    AuthManager.saveSession(this@LoginActivity, data)
                    val role = AuthManager.getCurrentRole(this@LoginActivity)
                    val sub  = SubscriptionRepository.fromLoginDto(data.subscription)
                    val decision = SubscriptionGate.evaluate(sub, role)
                    if (decision is SubscriptionGate.Decision.Block) {
                        AuthManager.clearSession(this@LoginActivity)
                        AlertDialog.Builder(this@LoginActivity)
                            .setTitle("Access Paused")
                            .setMessage(decision.message)
                            .setPositiveButton("OK", null)
                            .show()
                        return@launch
                    }
                    if (decision is SubscriptionGate.Decision.AllowWithBanner) {
                        getSharedPreferences("cms_app", Context.MODE_PRIVATE).edit()
                            .putString("sub_banner_msg", decision.message)
                            .putString("sub_banner_severity", decision.severity.name).apply()
                    } else if (decision == SubscriptionGate.Decision.AllowSilent) {
                        getSharedPreferences("cms_app", Context.MODE_PRIVATE).edit()
                            .remove("sub_banner_msg").remove("sub_banner_severity").apply()
                    }
                    goToMain()
                } else {
                    // Unlike the first login, this branch does not read errorBody(). Without
                    // body.error it shows "Login failed".
                    Toast.makeText(this@LoginActivity,
                        resp.body()?.error ?: "Login failed", Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                Toast.makeText(this@LoginActivity, "Error: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * The positive button closes the dialog, so each retry builds a new one by calling this method
     * again. That inflates a fresh dialog_school_setup view, so the fields start empty each time.
     */
    fun showSchoolSetupDialog(login: LoginResponse) {
        val dialogView = layoutInflater.inflate(R.layout.dialog_school_setup, null)
        val etSchoolName = dialogView.findViewById<EditText>(R.id.et_school_name)
        val etAdminName  = dialogView.findViewById<EditText>(R.id.et_admin_name)
        val etCity       = dialogView.findViewById<EditText>(R.id.et_school_city)
        val etPhone      = dialogView.findViewById<EditText>(R.id.et_school_phone)

        AlertDialog.Builder(this)
            .setTitle("🏫 Set Up Your School")
            .setMessage("Welcome! Enter your school details to get started.")
            .setView(dialogView)
            .setCancelable(false)
            .setPositiveButton("Save & Continue") { _, _ ->
                val schoolName = etSchoolName.text.toString().trim()
                val adminName = etAdminName.text.toString().trim()
                val city = etCity.text.toString().trim()
                val phone = etPhone.text.toString().trim()

                if (schoolName.isEmpty()) {
                    Toast.makeText(this, "School name is required", Toast.LENGTH_SHORT).show()
                    // An empty school name shows the dialog again without calling the API.
                    showSchoolSetupDialog(login); return@setPositiveButton
                }

                // A failed setup, whether an error response or a thrown error, shows the dialog
                // again. Only a successful setup continues to the main screen.
                lifecycleScope.launch {
                    try {
                        // Only schoolName is required. City, phone and admin name may be sent as
                        // empty strings.
                        val resp = ApiClient.service.setupSchool(
                            SchoolSetupRequest(schoolName, city, phone, adminName)
                        )
                        if (!resp.isSuccessful || resp.body()?.success != true) {
                            Toast.makeText(this@LoginActivity, resp.body()?.error ?: "School setup failed", Toast.LENGTH_LONG).show()
                            showSchoolSetupDialog(login); return@launch
                        }
                        // The session takes the name typed here in place of the login response's.
                        if (adminName.isNotEmpty()) AuthManager.saveSession(this@LoginActivity, login.copy(name = adminName))
                    } catch (e: Exception) {
                        Log.e("LOGIN", "school_setup failed: ${e.message}")
                        Toast.makeText(this@LoginActivity, "School setup failed", Toast.LENGTH_LONG).show()
                        showSchoolSetupDialog(login); return@launch
                    }
                    // Reached only after a successful setup. With an empty admin name the session
                    // saved before the dialog stays as it was.
                    goToMain()
                }
            }
            .show()
    }

    /**
     * Writes the message and makes the error view visible. The login click hides it again before
     * each new request.
     */
    fun showError(tv: TextView, msg: String) {
        tv.text = msg; tv.visibility = View.VISIBLE
    }

    private fun showForgotPasswordDialog() {
        AlertDialog.Builder(this)
            .setTitle("Forgot your password?")
            .setMessage(
                "Please contact your school admin or office.\n\n" +
                "They can reset your password for you from the User Management screen."
            )
            .setPositiveButton("OK", null)
            .show()
    }

    fun goToMain() {
        startActivity(Intent(this, MainActivity::class.java).apply {
            // NEW_TASK with CLEAR_TASK removes this screen from the task, so Back from the main
            // screen does not come back here.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        })
        finish()
    }
}
