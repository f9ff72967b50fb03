/*
 * Moshi shapes for the Gestão photo routes: two upload replies, one item of the Imagem OS history,
 * and the history reply that wraps a list of those items. Every field is nullable with a null
 * default, so a reply missing any key still parses. The error/code pair sits beside the success
 * fields in the same object, and the caller must tell which case arrived.
 */
package com.example.data.remote

import com.squareup.moshi.Json

/**
 * Reply to an odometer or completion photo (app/v1/orders/{os}/fotos).
 */
data class GestaoPhotoUploadResponseDto(
    @Json(name = "photo_id")  val photo_id: String? = null,
    @Json(name = "photo_url") val photo_url: String? = null,
    @Json(name = "etapa")     val etapa: String? = null,
    // Erros
    @Json(name = "error")     val error: String? = null,
    @Json(name = "code")      val code: String? = null,
)

/**
 * Reply to an Imagem OS photo (app/v1/orders/{os}/photos). gestao_status is
 * "vinculado_com_sucesso" when the photo went to a support ticket, else "vinculado_a_os".
 */
data class ImagemOsUploadResponseDto(
    @Json(name = "photo_id")           val photo_id: String? = null,
    @Json(name = "photo_url")          val photo_url: String? = null,
    @Json(name = "linked_ticket_code") val linked_ticket_code: String? = null,
    @Json(name = "gestao_status")      val gestao_status: String? = null,
    // Erros
    @Json(name = "error")              val error: String? = null,
    @Json(name = "code")               val code: String? = null,
)

/**
 * One photo in the Imagem OS history. lat and lng arrive as numbers, both timestamps stay as the
 * server's strings, and the ticket fields mirror the Imagem OS upload reply.
 */
data class ImagemOsPhotoItemDto(
    @Json(name = "photo_id")           val photo_id: String? = null,
    @Json(name = "photo_url")          val photo_url: String? = null,
    @Json(name = "description")        val description: String? = null,
    @Json(name = "tipo")               val tipo: String? = null,
    @Json(name = "lat")                val lat: Double? = null,
    @Json(name = "lng")                val lng: Double? = null,
    @Json(name = "client_ts")          val client_ts: String? = null,
    @Json(name = "created_at")         val created_at: String? = null,
    @Json(name = "linked_ticket_code") val linked_ticket_code: String? = null,
    @Json(name = "gestao_status")      val gestao_status: String? = null,
)

/**
 * Reply of the history listing. FieldServiceRepository.fetchImagemOsPhotos turns a null photos
 * list into an empty list rather than a failure.
 */
data class ImagemOsHistoryResponseDto(
    @Json(name = "os_number") val os_number: String? = null,
    @Json(name = "photos")    val photos: List<ImagemOsPhotoItemDto>? = null,
    // Erros
    @Json(name = "error")     val error: String? = null,
    @Json(name = "code")      val code: String? = null,
)
