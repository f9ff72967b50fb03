/*
 * Request and reply bodies for the Gestão telemetry upload and the support-ticket and chat routes,
 * mapped by Moshi through explicit snake_case @Json names. Requests mark the fields the caller
 * must supply as non-null. Every reply field is nullable with a default, so partial or error
 * replies still parse. FieldServiceRepository builds TelemetryPingDto from queued
 * TelemetryPingEntity rows, opens tickets with SupportCreateRequestDto and posts chat text with
 * SupportSendMessageRequestDto.
 */
package com.example.data.remote

import com.squareup.moshi.Json

/**
 * One location ping from the telemetry_pending_pings queue.
 */
data class TelemetryPingDto(
    @Json(name = "lat")              val lat: Double? = null,
    @Json(name = "lng")              val lng: Double? = null,
    @Json(name = "accuracy_m")       val accuracy_m: Float? = null,
    @Json(name = "speed_kmh")        val speed_kmh: Float? = null,
    @Json(name = "battery_pct")      val battery_pct: Int? = null,
    @Json(name = "battery_charging") val battery_charging: Boolean? = null,
    @Json(name = "os_number")        val os_number: String? = null,
    @Json(name = "app_state")        val app_state: String,
    @Json(name = "recorded_at")      val recorded_at: String
)

/**
 * Body of one telemetry POST. The repository fills it with at most 100 queued pings per request.
 */
data class TelemetryBatchDto(
    @Json(name = "pings") val pings: List<TelemetryPingDto>
)

/**
 * accepted is how many pings the server took. The repository clamps it to the batch size and
 * deletes that many from the front of the batch. A missing value counts as the whole batch.
 */
data class TelemetryResponse(
    @Json(name = "ok")       val ok: Boolean? = null,
    @Json(name = "accepted") val accepted: Int? = null,
    // Erros
    @Json(name = "error")    val error: String? = null,
    @Json(name = "code")     val code: String? = null,
)

/**
 * foto_url is the URL from an earlier photo upload. It is null when no photo was chosen or its
 * upload failed. client_ts is an ISO-8601 instant taken on the device.
 */
data class SupportCreateRequestDto(
    @Json(name = "os_number") val os_number: String,
    @Json(name = "categoria") val categoria: String,
    @Json(name = "descricao") val descricao: String,
    @Json(name = "foto_url")  val foto_url: String? = null,
    @Json(name = "client_ts") val client_ts: String? = null
)

/**
 * backoffice_assumiu and senior_nome are copied onto the local order when the ticket is opened,
 * and a missing backoffice_assumiu is stored as false.
 */
data class SupportCreateResponseDto(
    @Json(name = "chamado_id")         val chamado_id: String? = null,
    @Json(name = "codigo")             val codigo: String? = null,
    @Json(name = "status")             val status: String? = null,
    @Json(name = "os_number")          val os_number: String? = null,
    @Json(name = "backoffice_assumiu") val backoffice_assumiu: Boolean? = null,
    @Json(name = "senior_nome")        val senior_nome: String? = null,
    @Json(name = "created_at")         val created_at: String? = null,
    // Erros
    @Json(name = "error")              val error: String? = null,
    @Json(name = "code")               val code: String? = null,
)

/**
 * One chat message of a support ticket. sender_type is "tecnico", "backoffice" or "sistema".
 */
data class SupportChatMessageItemDto(
    @Json(name = "id")              val id: String? = null,
    @Json(name = "sender_type")     val sender_type: String? = null,
    @Json(name = "sender_name")     val sender_name: String? = null,
    @Json(name = "sender_kind")     val sender_kind: String? = null,
    @Json(name = "text")            val text: String? = null,
    @Json(name = "created_at")      val created_at: String? = null,
    @Json(name = "attachment_url")  val attachment_url: String? = null,
    @Json(name = "attachment_type") val attachment_type: String? = null,
    @Json(name = "attachment_name") val attachment_name: String? = null,
)

/**
 * The repository puts the local chat row's id in client_msg_id.
 */
data class SupportSendMessageRequestDto(
    @Json(name = "text")          val text: String,
    @Json(name = "client_msg_id") val client_msg_id: String? = null
)

/**
 * Of the success fields, the repository reads only message.id, which it stores as the local row's
 * remote id.
 */
data class SupportSendMessageResponseDto(
    @Json(name = "ok")      val ok: Boolean? = null,
    @Json(name = "message") val message: SupportChatMessageItemDto? = null,
    // Erros
    @Json(name = "error")   val error: String? = null,
    @Json(name = "code")    val code: String? = null,
)
