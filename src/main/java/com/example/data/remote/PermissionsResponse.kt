/*
 * Holds a Moshi-parsed permissions reply: a role, allowed and visible module lists, and maps from
 * names to Boolean flags.
 */
package com.example.data.remote

import com.squareup.moshi.Json

/**
 * Each property is nullable and defaults to null, so a reply with only error and code still fits
 * this class.
 */
data class PermissionsResponse(
    @Json(name = "role")              val role: String? = null,
    @Json(name = "modulos_permitidos") val modulos_permitidos: List<String>? = null,
    @Json(name = "permissions")       val permissions: Map<String, Boolean>? = null,
    @Json(name = "regras_globais")    val regras_globais: Map<String, Boolean>? = null,
    @Json(name = "modulos_visiveis")  val modulos_visiveis: List<String>? = null,
    // Erros
    @Json(name = "error")             val error: String? = null,
    @Json(name = "code")              val code: String? = null,
)
