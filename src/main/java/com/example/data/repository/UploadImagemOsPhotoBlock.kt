/*
 * Uploads a service-order photo and its description to the Gestão API, then records it as a
 * technician chat message on the matching local order. The single invoke call checks the
 * description and looks up the local order. It sets default status and feedback from that order's
 * stored ticket link. Only when online does it send a multipart request, and a successful response
 * may replace the photo id, URL, ticket code and status. HTTP errors and exceptions return a
 * failure before anything is stored locally. Offline calls skip the upload and still succeed,
 * keeping the local URI as an unsynced attachment.
 */
package com.example.data.repository

import android.net.Uri
import com.example.data.model.SupportChatMessage
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

class UploadImagemOsPhotoBlock(
    private val description: String,
    private val repository: FieldServiceRepository,
    private val osNumber: String,
    private val photoUri: String,
    private val tipo: String,
    private val clientTs: String,
    private val lat: Double?,
    private val lng: Double?
) {
    suspend operator fun invoke(): Result<ImagemOsUploadResult> {
        // A blank description is rejected before any database or network access takes place.
        if (description.isBlank()) {
            return Result.failure(Exception("A descrição é obrigatória para vincular ao chamado no Gestão."))
        }

        // A null order means no chat message is stored later and there is no default ticket link.
        val localOrder = repository.orderDao.getOrderByOsNumberDirect(osNumber)

        // This locally generated id is kept unless the server response supplies its own.
        var photoId = UUID.randomUUID().toString()
        var photoUrl: String? = null
        var linkedTicketId: String? = localOrder?.supportTicketRemoteId
        // Example: a stored ticket id "T-12" gives status vinculado_com_sucesso and feedback
        // "Vinculada ao chamado T-12". A null or blank id gives vinculado_a_os.
        var gestaoStatus: String = if (!linkedTicketId.isNullOrBlank()) "vinculado_com_sucesso" else "vinculado_a_os"
        var feedback: String = if (gestaoStatus == "vinculado_com_sucesso") {
            "Vinculada ao chamado $linkedTicketId"
        } else {
            "Foto enviada para a OS $osNumber"
        }

        if (repository.isOnline()) {
            try {
                // Falls back to a generated image when the photo cannot be read
                val bytesArray = if (photoUri.startsWith("simulated_")) {
                    repository.createFallbackImageBytes(description)
                } else {
                    try {
                        // A null stream also falls back to the generated bytes.
                        repository.context.contentResolver.openInputStream(Uri.parse(photoUri))?.use { it.readBytes() } ?: repository.createFallbackImageBytes(description)
                    } catch (e: Exception) {
                        repository.createFallbackImageBytes(description)
                    }
                }
                
                val requestFile = bytesArray.toRequestBody("image/jpeg".toMediaTypeOrNull())
                // The file name embeds the current time in milliseconds.
                val filePart = MultipartBody.Part.createFormData("photo", "img_os_${System.currentTimeMillis()}.jpg", requestFile)
                val descPart = description.toRequestBody("text/plain".toMediaTypeOrNull())
                val tipoPart = tipo.toRequestBody("text/plain".toMediaTypeOrNull())
                val clientTsPart = clientTs.toRequestBody("text/plain".toMediaTypeOrNull())
                // The latitude and longitude parts are null when the coordinates are absent.
                val latPart = lat?.toString()?.let { it.toRequestBody("text/plain".toMediaTypeOrNull()) }
                val lngPart = lng?.toString()?.let { it.toRequestBody("text/plain".toMediaTypeOrNull()) }

                val response = repository.gestaoApi.uploadImagemOsPhoto(
                    osNumber = osNumber,
                    photo = filePart,
                    description = descPart,
                    tipo = tipoPart,
                    clientTs = clientTsPart,
                    lat = latPart,
                    lng = lngPart
                )

                if (response.isSuccessful && response.body() != null) {
                    val dto = response.body()!!
                    photoUrl = dto.photo_url
                    // The server's values replace the defaults. A null linked_ticket_code clears
                    // any ticket id taken from the local order.
                    photoId = dto.photo_id ?: photoId
                    linkedTicketId = dto.linked_ticket_code
                    // When gestao_status is missing, the status is derived again from the server's
                    // ticket code, not the local one.
                    gestaoStatus = dto.gestao_status ?: if (!linkedTicketId.isNullOrBlank()) "vinculado_com_sucesso" else "vinculado_a_os"
                    feedback = if (gestaoStatus == "vinculado_com_sucesso") {
                        "Vinculada ao chamado ${linkedTicketId.orEmpty()}".trim()
                    } else {
                        "Foto enviada para a OS $osNumber"
                    }
                } else {
                    val errBodyStr = response.errorBody()?.string()
                    // Every branch returns a failure here, so no chat message or order event is
                    // produced for a rejected upload.
                    return when (response.code()) {
                        400 -> {
                            if (errBodyStr?.contains("sem_descricao") == true) {
                                Result.failure(Exception("A descrição da foto é obrigatória."))
                            } else {
                                Result.failure(Exception("Parâmetros inválidos para envio da foto."))
                            }
                        }
                        403 -> {
                            if (errBodyStr?.contains("modulo_desativado") == true) {
                                // Permissions are refreshed only when the error body mentions
                                // modulo_desativado.
                                repository.refreshPermissions()
                                Result.failure(Exception("O módulo Imagem OS foi desativado no Gestão."))
                            } else {
                                Result.failure(Exception("Acesso negado ao módulo Imagem OS."))
                            }
                        }
                        404 -> Result.failure(Exception("A OS não é do técnico logado."))
                        415 -> Result.failure(Exception("O arquivo selecionado não é uma imagem válida."))
                        else -> Result.failure(Exception("Falha no upload da foto: HTTP ${response.code()}"))
                    }
                }
            } catch (e: Exception) {
                // Exceptions from reading the error body or calling the API also end the call here
                // without local persistence.
                return Result.failure(e)
            }
        }

        // When offline, or when the server omits photo_url, the original local URI becomes the
        // attachment.
        val safePhotoUrl = photoUrl ?: photoUri
        
        if (localOrder != null) {
            repository.supportChatDao.insertMessage(
                SupportChatMessage(
                    orderId = localOrder.id,
                    senderType = "TECHNICIAN",
                    senderName = repository.authManager.user.value?.displayName ?: "Técnico",
                    text = "[Imagem OS] $description",
                    timestamp = System.currentTimeMillis(),
                    isSynced = photoUrl != null,
                    senderKind = "tecnico",
                    attachmentUrl = safePhotoUrl,
                    attachmentType = "image",
                    attachmentName = "Imagem OS $osNumber"
                )
            )
            
            if (repository.isOnline()) {
                try {
                    // Event failures are swallowed, so they never change the successful result.
                    repository.sendOrderEvent(tipo = "foto_imagem_os_anexada", lat = lat, lng = lng, accuracyM = null, clientTs = clientTs, osNumber = osNumber)
                } catch (e: Exception) {}
            }
        }

        // Every path that reaches this point reports success.
        return Result.success(
            ImagemOsUploadResult(
                success = true,
                photoId = photoId,
                photoUrl = safePhotoUrl,
                description = description,
                linkedTicketCode = linkedTicketId,
                gestaoStatus = gestaoStatus,
                message = feedback
            )
        )
    }
}
