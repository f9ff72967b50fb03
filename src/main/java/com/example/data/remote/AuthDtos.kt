package com.example.data.remote

import com.squareup.moshi.Json

/**
 * Technician as the back office sends it in otp/verify and /me. Every field has a default, so
 * UserDto() builds an empty user.
 */
data class UserDto(
    @Json(name = "id")                 val id: String? = null,
    @Json(name = "display_name")       val displayName: String? = null,
    @Json(name = "iclass_login")       val iclass_login: String? = null,
    @Json(name = "phone_masked")       val phone_masked: String? = null,
    @Json(name = "email")              val email: String? = null,
    @Json(name = "role")               val role: String? = null,
    @Json(name = "modulos_permitidos") val modulos_permitidos: List<String>? = null,
    @Json(name = "permissions")        val permissions: Map<String, Boolean>? = null,
)

/**
 * status is "autorizado", "pendente" or "bloqueado".
 */
data class DeviceDto(
    @Json(name = "device_id")     val device_id: String? = null,
    @Json(name = "status")        val status: String,
    @Json(name = "authorized_at") val authorized_at: String? = null,
    @Json(name = "block_reason")  val block_reason: String? = null,
)

/**
 * Sent inside the OTP verify body so the back office can register this device.
 */
data class DeviceInfoDto(
    @Json(name = "device_uid")      val device_uid: String,
    @Json(name = "device_brand")    val device_brand: String,
    @Json(name = "device_model")    val device_model: String,
    @Json(name = "android_version") val android_version: String,
    @Json(name = "app_version")     val app_version: String,
    @Json(name = "push_token")      val push_token: String? = null,
)

data class OtpRequestDto(
    @Json(name = "phone") val phone: String
)

data class OtpVerifyRequestDto(
    @Json(name = "otp_id") val otp_id: String,
    @Json(name = "code")   val code: String,
    @Json(name = "device") val device: DeviceInfoDto
)

/**
 * Same user, device and access fields as the verify reply, without the token.
 */
data class MeResponse(
    @Json(name = "user")                           val user: UserDto? = null,
    @Json(name = "device")                         val device: DeviceDto? = null,
    @Json(name = "tecnico_nome")                   val tecnico_nome: String? = null,
    @Json(name = "regras_globais")                 val regras_globais: Map<String, Boolean>? = null,
    @Json(name = "modulos_visiveis")               val modulos_visiveis: List<String>? = null,
    @Json(name = "ferramentas_desativadas_global") val ferramentas_desativadas_global: List<String>? = null,
    // Erros
    @Json(name = "error")                          val error: String? = null,
    @Json(name = "code")                           val code: String? = null,
)
