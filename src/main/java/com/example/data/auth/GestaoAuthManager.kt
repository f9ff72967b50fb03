/*
 * Keeps the app's login session for one device in private SharedPreferences and mirrors it into
 * StateFlows that callers observe. The OTP request and verify calls and the status refresh call
 * the API, turn responses into Result values, and feed successful data into setAuthSuccess or
 * updateDeviceStatus. Those methods write the same fields to prefs and flows and map the device
 * status string onto AuthState. HTTP 401/403 bodies are routed through handleHttpError, which can
 * mark the device pending or blocked or log out. Demo mode forces AUTHENTICATED and makes those
 * device and session callbacks do nothing.
 */
package com.example.data.auth

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.example.data.remote.DeviceDto
import com.example.data.remote.DeviceInfoDto
import com.example.data.remote.GestaoApi
import com.example.data.remote.MeResponse
import com.example.data.remote.OtpRequestDto
import com.example.data.remote.OtpRequestResponse
import com.example.data.remote.OtpVerifyRequestDto
import com.example.data.remote.OtpVerifyResponse
import com.example.data.remote.UserDto
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class GestaoAuthManager(private val context: Context) {
    /**
     * Property initializers run in declaration order, and deviceUid and every flow below read
     * prefs while being built, so prefs must stay declared first.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences("gestao_auth_prefs", Context.MODE_PRIVATE)

    companion object {
        private const val KEY_DEVICE_UID = "device_uid"
        private const val KEY_AUTH_TOKEN = "auth_token"
        private const val KEY_DEVICE_STATUS = "device_status"
        private const val KEY_DEVICE_ID = "device_id"
        private const val KEY_DEVICE_BLOCK_REASON = "device_block_reason"
        private const val KEY_DEVICE_AUTH_AT = "device_authorized_at"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_USER_NAME = "user_name"
        private const val KEY_USER_LOGIN = "user_login"
        private const val KEY_USER_PHONE = "user_phone"
        private const val KEY_IS_DEMO_MODE = "is_demo_mode"
    }

    /**
     * Generates a random UUID once and persists it; logout never removes this key, so the device
     * keeps the same UID across sessions.
     */
    private fun getOrCreateDeviceUid(): String {
        var uid = prefs.getString(KEY_DEVICE_UID, null)
        if (uid.isNullOrBlank()) {
            uid = UUID.randomUUID().toString()
            prefs.edit().putString(KEY_DEVICE_UID, uid).apply()
        }
        return uid
    }

    val deviceUid: String = getOrCreateDeviceUid()
    /**
     * Receives access rules after each successful verifyOtp or checkMe.
     */
    val accessControl = GestaoAccessControl(context)

    /**
     * Builds the device description sent with OTP verification; the manufacturer gets its first
     * letter upper-cased, e.g. "samsung" becomes "Samsung", while an empty string is passed
     * through unchanged.
     */
    fun getDeviceInfoDto(): DeviceInfoDto {
        val manufacturer = Build.MANUFACTURER.let {
            if (it.isEmpty()) it else {
                val firstChar = it.substring(0, 1).uppercase(Locale.ROOT)
                firstChar + it.substring(1)
            }
        }
        // A null OS release string falls back to a fixed value, and push_token is always sent as
        // null.
        return DeviceInfoDto(
            device_uid = deviceUid,
            device_brand = manufacturer,
            device_model = Build.MODEL,
            android_version = Build.VERSION.RELEASE ?: "14",
            app_version = "1.0.0",
            push_token = null
        )
    }

    // State Flow exposing current auth status
    private val _authState = MutableStateFlow(computeInitialAuthState())
    val authState: StateFlow<AuthState> = _authState.asStateFlow()

    /**
     * Holds the stored bearer token; setAuthSuccess sets it and logout clears it to null.
     */
    private val _authToken = MutableStateFlow(prefs.getString(KEY_AUTH_TOKEN, null))
    val authToken: StateFlow<String?> = _authToken.asStateFlow()



    private val _user = MutableStateFlow<UserDto?>(loadUserFromPrefs())
    val user: StateFlow<UserDto?> = _user.asStateFlow()

    private val _device = MutableStateFlow<DeviceDto?>(loadDeviceFromPrefs())
    val device: StateFlow<DeviceDto?> = _device.asStateFlow()

    /**
     * Rebuilds the user from the saved fields, returning null only when id, name and login are all
     * absent; a missing login becomes an empty string.
     */
    private fun loadUserFromPrefs(): UserDto? {
        val id = prefs.getString(KEY_USER_ID, null)
        var name = prefs.getString(KEY_USER_NAME, null)
        val login = prefs.getString(KEY_USER_LOGIN, null)
        val phone = prefs.getString(KEY_USER_PHONE, null)
        
        // A stored name containing "Fulano" in any letter case is treated as absent, so it neither
        // counts toward building a user nor is shown.
        if (name?.contains("Fulano", ignoreCase = true) == true) {
            name = null
        }
        
        return if (id != null || name != null || login != null) {
            UserDto(id = id, displayName = name, iclass_login = login ?: "", phone_masked = phone)
        } else {
            null
        }
    }

    /**
     * Read straight from prefs, so demo mode chosen earlier survives a restart.
     */
    private val _isDemoMode = MutableStateFlow(prefs.getBoolean(KEY_IS_DEMO_MODE, false))
    val isDemoMode: StateFlow<Boolean> = _isDemoMode.asStateFlow()

    /**
     * The device is restored only when a status was saved; the other device fields may still be
     * null.
     */
    private fun loadDeviceFromPrefs(): DeviceDto? {
        val status = prefs.getString(KEY_DEVICE_STATUS, null)
        return if (status != null) {
            DeviceDto(
                device_id = prefs.getString(KEY_DEVICE_ID, null),
                status = status,
                authorized_at = prefs.getString(KEY_DEVICE_AUTH_AT, null),
                block_reason = prefs.getString(KEY_DEVICE_BLOCK_REASON, null)
            )
        } else {
            null
        }
    }

    /**
     * Demo mode is checked before the token, so a demo session is AUTHENTICATED even with no token
     * stored.
     */
    private fun computeInitialAuthState(): AuthState {
        val isDemo = prefs.getBoolean(KEY_IS_DEMO_MODE, false)
        if (isDemo) {
            return AuthState.AUTHENTICATED
        }

        val token = prefs.getString(KEY_AUTH_TOKEN, null)
        if (token.isNullOrBlank()) {
            return AuthState.UNAUTHENTICATED
        }

        // With a token but no saved status the default "pendente" applies, and any unrecognised
        // status also yields DEVICE_PENDING, e.g. "AUTORIZADO" lower-cases to "autorizado" and
        // gives AUTHENTICATED.
        val statusStr = prefs.getString(KEY_DEVICE_STATUS, "pendente")?.lowercase(Locale.ROOT)
        return when (statusStr) {
            "autorizado" -> AuthState.AUTHENTICATED
            "bloqueado" -> AuthState.DEVICE_BLOCKED
            "pendente" -> AuthState.DEVICE_PENDING
            else -> AuthState.DEVICE_PENDING
        }
    }

    /**
     * Triggers OTP request via WhatsApp and maps common 4xx/5xx responses to messages.
     */
    suspend fun requestOtp(api: GestaoApi, phone: String): Result<OtpRequestResponse> {
        return try {
            // Keeps digits only, so "(11) 98765-4321" is sent as "11987654321".
            val normalizedPhone = phone.filter { it.isDigit() }
            val dto = OtpRequestDto(phone = normalizedPhone)
            val response = api.requestOtp(dto)
            
            // A 2xx response still fails when the body reports sent = false, using the server's
            // error text if it has one.
            if (response.isSuccessful && response.body() != null) {
                val body = response.body()!!
                if (body.sent) {
                    Result.success(body)
                } else {
                    Result.failure(Exception(body.error ?: "Falha ao enviar código de WhatsApp"))
                }
            } else {
                val errBody = response.errorBody()?.string()
                // A server-provided "error" message takes precedence; the per-code texts are used
                // only when the body has none.
                val errorMsg = parseErrorMessage(errBody) ?: when (response.code()) {
                    404 -> "Número de telefone não pertence a um técnico cadastrado no iClass"
                    400 -> "Telefone inválido ou técnico sem telefone no cadastro"
                    429 -> "Limite de tentativas excedido. Aguarde 5 minutos."
                    502 -> "Serviço iClass temporariamente indisponível ou falha no WhatsApp"
                    else -> "Erro ao solicitar código (${response.code()})"
                }
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Verifies entered OTP code. Upon success, stores the assigned bearer token and initial status.
     */
    suspend fun verifyOtp(api: GestaoApi, otpId: String, code: String): Result<OtpVerifyResponse> {
        return try {
            // Both fields are trimmed, and the device description goes with the request so the
            // server can register this device.
            val req = OtpVerifyRequestDto(otp_id = otpId.trim(), code = code.trim(), device = getDeviceInfoDto())
            val response = api.verifyOtp(req)
            if (response.isSuccessful && response.body() != null) {
                val body = response.body()!!
                val token = body.token
                // Only a non-blank token stores the session; otherwise nothing is persisted and
                // the call fails.
                if (!token.isNullOrBlank()) {
                    var dto = body.user ?: UserDto()
                    // tecnico_nome fills in the display name only when the user object has none.
                    if (dto.displayName.isNullOrBlank() && !body.tecnico_nome.isNullOrBlank()) {
                        dto = dto.copy(displayName = body.tecnico_nome)
                    }
                    // Without a device object the session starts as pending.
                    val deviceDto = body.device ?: DeviceDto(status = "pendente")
                    // Access rules are loaded after the session is stored, so prefs and flows
                    // already hold the new user.
                    setAuthSuccess(token, dto, deviceDto)
                    
                    // Load access fields
                    accessControl.updateFromGestaoApi(dto, body.regras_globais, body.ferramentas_desativadas_global, body.modulos_visiveis)
                    
                    Result.success(body)
                } else {
                    Result.failure(Exception(body.error ?: "Token não recebido"))
                }
            } else {
                val errBody = response.errorBody()?.string()
                val errorMsg = parseErrorMessage(errBody) ?: when (response.code()) {
                    401 -> "Código incorreto. Verifique o código recebido no WhatsApp."
                    410 -> "Código expirado ou já utilizado. Solicite um novo código."
                    429 -> "Tentativas excedidas. Solicite um novo código."
                    else -> "Falha na verificação (${response.code()})"
                }
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Refreshes the user and device status from the server.
     */
    suspend fun checkMe(api: GestaoApi): Result<MeResponse> {
        // Requests made with a stale token end in the error branch, where handleHttpError may log
        // out before the failure is returned.
        return try {
            val response = api.getMe()
            if (response.isSuccessful && response.body() != null) {
                val body = response.body()!!
                var dto = body.user ?: UserDto()
                if (dto.displayName.isNullOrBlank() && !body.tecnico_nome.isNullOrBlank()) {
                    dto = dto.copy(displayName = body.tecnico_nome)
                }
                // A reported device replaces the stored one; with no device but a known name the
                // cached device is kept, or a new "autorizado" device is assumed when none is
                // cached, which yields AUTHENTICATED.
                if (body.device != null) {
                    updateDeviceStatus(body.device, dto)
                } else if (dto.displayName != null) {
                    val currentDev = _device.value ?: DeviceDto(status = "autorizado")
                    updateDeviceStatus(currentDev, dto)
                }
                
                // Load access fields
                accessControl.updateFromGestaoApi(dto, body.regras_globais, body.ferramentas_desativadas_global, body.modulos_visiveis)
                
                Result.success(body)
            } else {
                val errBody = response.errorBody()?.string()
                // Runs before the message is built, so a 403 or 401 can already have changed
                // authState when the caller sees the failure.
                handleHttpError(response.code(), errBody)
                val msg = try {
                    // Same pattern as parseErrorMessage: takes the first "error" string value,
                    // e.g. {"error":"x"} gives "x".
                    val json = errBody?.let { Regex("\"error\"\\s*:\\s*\"([^\"]+)\"").find(it)?.groupValues?.get(1) }
                    json ?: "Erro ao verificar status (${response.code()})"
                } catch (e: Exception) {
                    "Erro ao verificar status (${response.code()})"
                }
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // ─── Data updaters from API details ───

    fun setAuthSuccess(token: String, user: UserDto, device: DeviceDto) {
        // The display name falls back to the login and then to "Técnico"; an id is generated when
        // the server sends none.
        val effectiveName = user.displayName ?: user.iclass_login ?: "Técnico"
        val id = user.id ?: UUID.randomUUID().toString()
        // Null login and phone are stored as empty strings, and the demo flag is cleared because a
        // real session replaces demo mode.
        prefs.edit()
            .putString(KEY_AUTH_TOKEN, token)
            .putString(KEY_DEVICE_STATUS, device.status)
            .putString(KEY_DEVICE_ID, device.device_id)
            .putString(KEY_DEVICE_AUTH_AT, device.authorized_at)
            .putString(KEY_DEVICE_BLOCK_REASON, device.block_reason)
            .putString(KEY_USER_ID, id)
            .putString(KEY_USER_NAME, effectiveName)
            .putString(KEY_USER_LOGIN, user.iclass_login ?: "")
            .putString(KEY_USER_PHONE, user.phone_masked ?: "")
            .putBoolean(KEY_IS_DEMO_MODE, false)
            .apply()

        _authToken.value = token

        // The flow receives the resolved name so observers see the same name that was saved.
        _user.value = user.copy(displayName = effectiveName)
        _device.value = device
        _isDemoMode.value = false

        // Same status mapping as computeInitialAuthState: unknown values give DEVICE_PENDING.
        val status = device.status.lowercase(Locale.ROOT)
        _authState.value = when (status) {
            "autorizado" -> AuthState.AUTHENTICATED
            "bloqueado" -> AuthState.DEVICE_BLOCKED
            "pendente" -> AuthState.DEVICE_PENDING
            else -> AuthState.DEVICE_PENDING
        }
    }

    /**
     * Replaces the device record and, when a user is given, merges its non-null fields over the
     * current user.
     */
    fun updateDeviceStatus(device: DeviceDto, user: UserDto? = null) {
        // Device fields are always overwritten; with SharedPreferences, putString with null
        // removes the key, so a device without block_reason clears the old reason.
        val editor = prefs.edit()
            .putString(KEY_DEVICE_STATUS, device.status)
            .putString(KEY_DEVICE_ID, device.device_id)
            .putString(KEY_DEVICE_AUTH_AT, device.authorized_at)
            .putString(KEY_DEVICE_BLOCK_REASON, device.block_reason)

        // Prefs keep the old name when the new one is blank, and keep old login or phone when the
        // new value is null.
        if (user != null) {
            val nameToSave = user.displayName
            if (!nameToSave.isNullOrBlank()) {
                editor.putString(KEY_USER_NAME, nameToSave)
            }
            if (user.iclass_login != null) editor.putString(KEY_USER_LOGIN, user.iclass_login)
            if (user.phone_masked != null) editor.putString(KEY_USER_PHONE, user.phone_masked)
        }
        editor.apply()

        _device.value = device
        if (user != null) {
            val current = _user.value
            // Each field falls back to the current in-memory value, e.g. a user with only
            // displayName set keeps the existing id, login and phone.
            val id = user.id ?: current?.id
            val displayName = user.displayName ?: current?.displayName
            val iclassLogin = user.iclass_login ?: current?.iclass_login
            val phoneMasked = user.phone_masked ?: current?.phone_masked
            _user.value = UserDto(id = id, displayName = displayName, iclass_login = iclassLogin, phone_masked = phoneMasked)
        }

        // The auth state always follows the device status just written.
        val status = device.status.lowercase(Locale.ROOT)
        _authState.value = when (status) {
            "autorizado" -> AuthState.AUTHENTICATED
            "bloqueado" -> AuthState.DEVICE_BLOCKED
            "pendente" -> AuthState.DEVICE_PENDING
            else -> AuthState.DEVICE_PENDING
        }
    }

    /**
     * The token is left untouched; it only sets the flag that computeInitialAuthState checks
     * first.
     */
    fun enableDemoMode() {
        prefs.edit().putBoolean(KEY_IS_DEMO_MODE, true).apply()
        _isDemoMode.value = true
        _authState.value = AuthState.AUTHENTICATED
    }

    fun activateDemoMode() = enableDemoMode()

    /**
     * True for demo sessions too, since demo mode sets AUTHENTICATED.
     */
    fun isAuthenticated(): Boolean {
        return _authState.value == AuthState.AUTHENTICATED
    }

    /**
     * Clears every session key except the device UID and resets each flow, so observers return to
     * UNAUTHENTICATED.
     */
    fun logout() {
        prefs.edit()
            .remove(KEY_AUTH_TOKEN)
            .remove(KEY_DEVICE_STATUS)
            .remove(KEY_DEVICE_ID)
            .remove(KEY_DEVICE_BLOCK_REASON)
            .remove(KEY_DEVICE_AUTH_AT)
            .remove(KEY_USER_ID)
            .remove(KEY_USER_NAME)
            .remove(KEY_USER_LOGIN)
            .remove(KEY_USER_PHONE)
            .remove(KEY_IS_DEMO_MODE)
            .apply()

        _authToken.value = null
        _user.value = null
        _device.value = null
        _isDemoMode.value = false
        _authState.value = AuthState.UNAUTHENTICATED
    }

    fun onDevicePending() {
        if (_isDemoMode.value) return
        // copy keeps device_id, authorized_at and block_reason, changing only the status.
        val currentDev = _device.value?.copy(status = "pendente") ?: DeviceDto(status = "pendente")
        updateDeviceStatus(currentDev)
    }

    fun onDeviceBlocked(reason: String?) {
        if (_isDemoMode.value) return
        // The new reason replaces the old one, even when it is null.
        val currentDev = _device.value?.copy(status = "bloqueado", block_reason = reason) ?: DeviceDto(status = "bloqueado", block_reason = reason)
        updateDeviceStatus(currentDev)
    }

    /**
     * The guard stops a server rejection from ending a demo session.
     */
    fun onDeviceUnknown() {
        if (_isDemoMode.value) return
        logout()
    }

    fun onSessionExpired() {
        if (_isDemoMode.value) return
        logout()
    }

    /**
     * Only 403 and 401 responses that carry a body change state; any other code, or a null body,
     * is ignored.
     */
    fun handleHttpError(code: Int, errorBody: String?) {
        if (errorBody == null) return
        when (code) {
            403 -> {
                try {
                    // Matches the code anywhere in the body, so the markers are found even when
                    // spacing differs from the quoted form.
                    if (errorBody.contains("\"code\":\"device_pending\"") || errorBody.contains("device_pending")) {
                        onDevicePending()
                    } else if (errorBody.contains("\"code\":\"device_blocked\"") || errorBody.contains("device_blocked")) {
                        // The blocked reason shown to the user is the body's "error" text, or null
                        // when none is found.
                        val msg = parseErrorMessage(errorBody)
                        onDeviceBlocked(msg)
                    }
                } catch (e: Exception) { }
            }
            // Any 401 with a body ends the session: device_unknown and every other 401 both end in
            // logout.
            401 -> {
                try {
                    if (errorBody.contains("\"code\":\"device_unknown\"") || errorBody.contains("device_unknown")) {
                        onDeviceUnknown()
                    } else {
                        onSessionExpired()
                    }
                } catch (e: Exception) { }
            }
        }
    }

    /**
     * Returns null for null or blank input or when no "error" key is found, letting callers fall
     * back to per-code messages.
     */
    private fun parseErrorMessage(errorJson: String?): String? {
        if (errorJson.isNullOrBlank()) return null
        return try {
            // The capture stops at the next double quote, so only the plain string value is
            // returned.
            val regex = Regex("\"error\"\\s*:\\s*\"([^\"]+)\"")
            val match = regex.find(errorJson)
            match?.groupValues?.get(1)
        } catch (e: Exception) {
            null
        }
    }
}
