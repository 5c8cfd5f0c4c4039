/*
 * Holds one Retrofit ApiService whose OkHttp client adds a bearer Authorization header whenever a
 * token is held. The token sits in authToken and is mirrored in the private api_session
 * preferences. init must run before saveToken or clearToken, since both use the lateinit
 * appContext.
 */
package com.prilebex.sms.api

import android.content.Context
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object ApiClient {
    /**
     * Ends in a slash so relative paths like login.php resolve under /api/. The JVM system property
     * prilebex.api.base, when set, replaces it (e.g. a local stand-in server).
     */
    private val BASE_URL get() = System.getProperty("prilebex.api.base") ?: "https://backend.example/api/"

    private lateinit var appContext: Context
    /**
     * Null until init loads a stored token or saveToken sets one; while it is null, requests carry
     * no Authorization header.
     */
    private var authToken: String? = null

    fun init(context: Context) {
        appContext = context.applicationContext
        val prefs = appContext.getSharedPreferences("api_session", Context.MODE_PRIVATE)
        authToken = prefs.getString("token", null)
    }

    fun saveToken(token: String) {
        authToken = token
        // Memory is updated first, so the next request already sends the new token even before
        // apply's background write finishes.
        appContext.getSharedPreferences("api_session", Context.MODE_PRIVATE)
            .edit().putString("token", token).apply()
    }

    fun clearToken() {
        authToken = null
        appContext.getSharedPreferences("api_session", Context.MODE_PRIVATE)
            .edit().remove("token").apply()
    }

    fun getToken(): String? = authToken

    private val authInterceptor = okhttp3.Interceptor { chain ->
        val original = chain.request()
        val builder = original.newBuilder()
        authToken?.let {
            builder.addHeader("Authorization", "Bearer $it")
        }
        chain.proceed(builder.build())
    }

    private val okHttpClient = OkHttpClient.Builder()
        .addInterceptor(authInterceptor)
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .writeTimeout(20, TimeUnit.SECONDS)
        .build()

    /**
     * Lazy, so the base URL and its system property are read once, on the first use of service,
     * and never again.
     */
    val service: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
