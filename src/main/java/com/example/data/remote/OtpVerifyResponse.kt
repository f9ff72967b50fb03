/*
 * Models the JSON reply to one-time-code verification, holding token, user and device for success
 * alongside error, code and attempts_left for failure in one class.
 */
package com.example.data.remote

import com.squareup.moshi.Json

/**
 * All properties are nullable with null defaults, so callers must check token or error themselves;
 * regras_globais maps names to Boolean flags while both lists hold plain strings.
 */
data class OtpVerifyResponse(
    @Json(name = "token")                      val token: String? = null,
    @Json(name = "expires_in_days")            val expires_in_days: Int? = null,
    @Json(name = "user")                       val user: UserDto? = null,
    @Json(name = "device")                     val device: DeviceDto? = null,
    @Json(name = "tecnico_nome")               val tecnico_nome: String? = null,
    // Erros
    @Json(name = "error")                      val error: String? = null,
    @Json(name = "code")                       val code: String? = null,
    @Json(name = "attempts_left")              val attempts_left: Int? = null,
    @Json(name = "regras_globais")             val regras_globais: Map<String, Boolean>? = null,
    @Json(name = "modulos_visiveis")           val modulos_visiveis: List<String>? = null,
    @Json(name = "ferramentas_desativadas_global") val ferramentas_desativadas_global: List<String>? = null,
)
