/*
 * Keeps the app's remote settings in the private "field_service_config" SharedPreferences file:
 * the API base URL, the technician's profile fields, the notification switch, and the chat
 * assistant's endpoint and key. Construction runs a one-time migration that moves an unset or
 * homologation endpoint to production. Each build method reads endpointUrl when it is called and
 * creates a new OkHttp client, so a changed endpoint reaches only the Retrofit, API and image
 * loader instances built afterwards. The authenticated clients read the token from the auth
 * manager on every request and add it as a bearer header unless the request already has one.
 */
package com.example.data.remote

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import coil.ImageLoader
import com.example.data.auth.GestaoAuthManager
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class EndpointConfig(context: Context) {
    /**
     * Every property below reads and writes this file, and its setters use apply(), so a new value
     * is visible in memory at once while the disk write finishes in the background.
     */
    private val prefs: SharedPreferences =
        context.getSharedPreferences("field_service_config", Context.MODE_PRIVATE)

    /** Bodies carry sign-in codes, tokens and personal data, so they are logged only by a debuggable build. */
    private val bodyLogLevel = if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
        HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.HEADERS

    init {
        // Auto-migração segura: se não houver endpoint configurado, aplica Produção por padrão.
        if (!prefs.getBoolean(KEY_PROD_DEFAULT_APPLIED, false)) {
            val current = prefs.getString(KEY_ENDPOINT, null)
            // Aponta para produção por padrão, desde que já não tenha sido mudado explicitamente para outro custom server
            if (current == null || current.contains("api-hml.fieldservice.example")) {
                prefs.edit()
                    .putString(KEY_ENDPOINT, URL_PRODUCAO)
                    .putBoolean(KEY_PROD_DEFAULT_APPLIED, true)
                    .apply()
            } else {
                prefs.edit().putBoolean(KEY_PROD_DEFAULT_APPLIED, true).apply()
            }
        }
    }

    /**
     * Never null: falls back to DEFAULT_ENDPOINT when the key is absent.
     */
    var endpointUrl: String
        get() = prefs.getString(KEY_ENDPOINT, DEFAULT_ENDPOINT) ?: DEFAULT_ENDPOINT
        set(value) {
            val normalized = if (value.endsWith("/")) value else "$value/"
            prefs.edit().putString(KEY_ENDPOINT, normalized).apply()
        }

    /**
     * Both sides lose their trailing slashes, so a URL with or without the "/" compares equal. Any
     * URL that is neither gateway makes both this and isProducao false.
     */
    val isHomologacao: Boolean
        get() = endpointUrl.trimEnd('/') == URL_HOMOLOGACAO.trimEnd('/')

    val isProducao: Boolean
        get() = endpointUrl.trimEnd('/') == URL_PRODUCAO.trimEnd('/')

    fun setEnvironmentHomologacao() {
        endpointUrl = URL_HOMOLOGACAO
    }

    fun setEnvironmentProducao() {
        endpointUrl = URL_PRODUCAO
    }

    fun setUseHomologacao(useHml: Boolean) {
        if (useHml) setEnvironmentHomologacao() else setEnvironmentProducao()
    }

    // Technician Data
    var technicianName: String
        get() {
            val stored = prefs.getString(KEY_TECHNICIAN_NAME, null)
            // A blank value, or one containing "Fulano" in any letter case, reads as "". The
            // setter still stores whatever it is given.
            return if (stored.isNullOrBlank() || stored.contains("Fulano", ignoreCase = true)) {
                ""
            } else stored
        }
        set(value) = prefs.edit().putString(KEY_TECHNICIAN_NAME, value).apply()

    var technicianId: String
        get() = prefs.getString(KEY_TECHNICIAN_ID, "") ?: ""
        set(value) = prefs.edit().putString(KEY_TECHNICIAN_ID, value).apply()

    var technicianPhone: String
        get() = prefs.getString(KEY_TECHNICIAN_PHONE, "") ?: ""
        set(value) = prefs.edit().putString(KEY_TECHNICIAN_PHONE, value).apply()

    /**
     * The default department is returned until a value is saved; the getter never writes it back.
     */
    var technicianDepartment: String
        get() = prefs.getString(KEY_TECHNICIAN_DEPT, "Suporte e Manutenção") ?: "Suporte e Manutenção"
        set(value) = prefs.edit().putString(KEY_TECHNICIAN_DEPT, value).apply()

    // App Settings
    var notificationsEnabled: Boolean
        get() = prefs.getBoolean(KEY_NOTIFICATIONS_ENABLED, true)
        set(value) = prefs.edit().putBoolean(KEY_NOTIFICATIONS_ENABLED, value).apply()

    /**
     * Falls back to DEFAULT_CLEIDIA_ENDPOINT. Unlike endpointUrl, the setter stores the value
     * without adding a slash.
     */
    var cleidIaEndpointUrl: String
        get() = prefs.getString(KEY_CLEIDIA_ENDPOINT, DEFAULT_CLEIDIA_ENDPOINT) ?: DEFAULT_CLEIDIA_ENDPOINT
        set(value) = prefs.edit().putString(KEY_CLEIDIA_ENDPOINT, value).apply()

    var cleidIaApiKey: String
        get() = prefs.getString(KEY_CLEIDIA_API_KEY, "") ?: ""
        set(value) = prefs.edit().putString(KEY_CLEIDIA_API_KEY, value).apply()

    // Retrofit API Initialization
    fun buildRetrofit(): Retrofit {
        val logging = HttpLoggingInterceptor().apply {
            level = bodyLogLevel
        }

        // Client without auth: 10 s to connect and 15 s per read, with OkHttp's default write
        // timeout.
        val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(logging)
            .build()

        // The base URL is read once here, so a later change to endpointUrl does not affect the
        // returned Retrofit.
        return Retrofit.Builder()
            .baseUrl(endpointUrl)
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
            .build()
    }

    /**
     * With no auth manager, the client only sets the Accept header and reports no 401 or 403.
     */
    fun buildGestaoApi(authManager: GestaoAuthManager? = null): GestaoApi {
        val logging = HttpLoggingInterceptor().apply {
            level = bodyLogLevel
            redactHeader("Authorization")
        }

        // Timeouts are 15 s to connect and 20 s to read and write. The logging interceptor is
        // added after this one, so it logs the headers as actually sent, with Authorization
        // redacted.
        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val request = chain.request()
                // header() replaces any Accept value the caller set.
                val newRequestBuilder = request.newBuilder()
                    .header("Accept", "application/json")

                // The token is read as each request goes out, so signing in or out after the build
                // affects the next request. A null or blank token adds no header, and an
                // Authorization header already on the request is left as it is.
                authManager?.authToken?.value
                    ?.takeIf { it.isNotBlank() }
                    ?.let { token ->
                        if (request.header("Authorization") == null) {
                            newRequestBuilder.header("Authorization", "Bearer $token")
                        }
                    }

                val response = chain.proceed(newRequestBuilder.build())
                // Only 401 and 403 reach the auth manager; other error codes pass to the Retrofit
                // caller untouched.
                if (response.code == 401 || response.code == 403) {
                    // peekBody copies at most 2048 bytes without consuming the body, so the caller
                    // can still read the whole error response.
                    val errorBody = response.peekBody(2 * 1024).string()
                    authManager?.handleHttpError(response.code, errorBody)
                }
                // The response is returned even after a 401 or 403, so the call still completes
                // with that status.
                response
            }
            .addInterceptor(logging)
            .build()

        val moshi = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()

        return Retrofit.Builder()
            .baseUrl(endpointUrl)
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
            .create(GestaoApi::class.java)
    }

    /**
     * Logging stays at headers level in every build type, so response bodies are never logged.
     * Unlike buildGestaoApi, this client sets no Accept header and does not pass 401 or 403 to the
     * auth manager.
     */
    fun buildAuthenticatedOkHttpClient(authManager: GestaoAuthManager? = null): OkHttpClient {
        val logging = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.HEADERS
            redactHeader("Authorization")
        }

        // Timeouts are 20 s to connect and 30 s to read and write, the longest of the three
        // clients.
        return OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val request = chain.request()
                val newRequestBuilder = request.newBuilder()

                // Same token rule as buildGestaoApi: read per request, and skipped when blank or
                // when the request already carries Authorization.
                authManager?.authToken?.value
                    ?.takeIf { it.isNotBlank() }
                    ?.let { token ->
                        if (request.header("Authorization") == null) {
                            newRequestBuilder.header("Authorization", "Bearer $token")
                        }
                    }

                chain.proceed(newRequestBuilder.build())
            }
            .addInterceptor(logging)
            .build()
    }

    /**
     * Coil fetches through the authenticated client, so protected URLs receive the bearer token.
     * respectCacheHeaders(false) makes Coil cache responses even when the server's cache headers
     * forbid it.
     */
    fun buildAuthenticatedImageLoader(context: Context, authManager: GestaoAuthManager? = null): ImageLoader {
        return ImageLoader.Builder(context)
            .okHttpClient(buildAuthenticatedOkHttpClient(authManager))
            .respectCacheHeaders(false)
            .build()
    }

    /**
     * Resolves against the endpoint stored at the moment of the call.
     */
    fun resolveAttachmentUrl(url: String?): String? {
        return Companion.resolveAttachmentUrl(endpointUrl, url)
    }

    companion object {
        // Gateway Produção
        const val URL_PRODUCAO = "https://api.fieldservice.example/"

        // Gateway Homologação
        const val URL_HOMOLOGACAO = "https://api-hml.fieldservice.example/"

        // Default inicial é produção
        const val DEFAULT_ENDPOINT = URL_PRODUCAO

        const val DEFAULT_CLEIDIA_ENDPOINT = "https://api.chat-assistant.example/v1/chat"

        private const val KEY_ENDPOINT = "custom_endpoint"
        private const val KEY_TECHNICIAN_NAME = "technician_name"
        private const val KEY_TECHNICIAN_ID = "technician_id"
        private const val KEY_TECHNICIAN_PHONE = "technician_phone"
        private const val KEY_TECHNICIAN_DEPT = "technician_department"
        private const val KEY_NOTIFICATIONS_ENABLED = "notifications_enabled"
        private const val KEY_CLEIDIA_ENDPOINT = "cleidia_endpoint"
        private const val KEY_CLEIDIA_API_KEY = "cleidia_api_key"
        /**
         * Renaming this key would make init run the migration again on existing installs.
         */
        private const val KEY_PROD_DEFAULT_APPLIED = "prod_default_applied_v1"

        fun resolveAttachmentUrl(baseUrl: String, url: String?): String? {
            if (url.isNullOrBlank()) return null
            if (url.startsWith("http://") || url.startsWith("https://")) return url

            val cleanBase = baseUrl.trimEnd('/')
            val cleanPath = if (url.startsWith("/")) url else "/$url"
            return "$cleanBase$cleanPath"
        }
    }
}
