/*
 * Maps a support chat details response onto nullable fields through Moshi @Json names, with
 * default values on every property. getAllMessages collapses the alternative message-list keys
 * into one non-null list.
 */
package com.example.data.remote

import com.squareup.moshi.Json

data class SupportChatDetailsResponseDto(
    // 🔥 Vamos mapear todos os nomes possíveis
    @Json(name = "chamado_id") val chamado_id: String? = null,
    @Json(name = "id") val id: String? = null,

    @Json(name = "status") val status: String? = null,

    // Campos do Assumir Chamado
    @Json(name = "backoffice_assumiu") val backoffice_assumiu: Boolean? = false,
    @Json(name = "senior_nome") val senior_nome: String? = null,
    @Json(name = "assumido_em") val assumido_em: String? = null,

    // Mensagens em diferentes formatos possíveis
    @Json(name = "messages") val messages: List<SupportChatMessageItemDto>? = null,
    @Json(name = "mensagens") val mensagens: List<SupportChatMessageItemDto>? = null,
    @Json(name = "data") val data: List<SupportChatMessageItemDto>? = null,
    @Json(name = "items") val items: List<SupportChatMessageItemDto>? = null,

    @Json(name = "error") val error: String? = null,
    @Json(name = "code") val code: String? = null
) {
    /**
     * Returns the first non-null list in the order messages, mensagens, data, items. An empty but
     * non-null earlier list wins, so messages = [] with data = [a] yields [].
     */
    fun getAllMessages(): List<SupportChatMessageItemDto> {
        return messages ?: mensagens ?: data ?: items ?: emptyList()
    }
}
