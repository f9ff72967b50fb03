/*
 * Describes the JSON body of a one-time-code send reply, with Moshi's @Json names mapping each
 * snake_case key to a property.
 */
package com.example.data.remote

import com.squareup.moshi.Json

/**
 * Every property has a default: sent starts false, expires_in starts at 300 rather than null, and
 * error and code sit beside the success fields.
 */
data class OtpRequestResponse(
    @Json(name = "sent")          val sent: Boolean = false,
    @Json(name = "otp_id")        val otp_id: String? = null,
    @Json(name = "tecnico_nome")  val tecnico_nome: String? = null,
    @Json(name = "phone_masked")  val phone_masked: String? = null,
    @Json(name = "expires_in")    val expires_in: Int? = 300,
    // Erros
    @Json(name = "error")         val error: String? = null,
    @Json(name = "code")          val code: String? = null,
)
