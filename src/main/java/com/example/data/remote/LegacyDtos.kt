/*
 * Plain Kotlin request and reply shapes for the legacy support, chat, sync and backoffice routes.
 * Times are carried as Long values rather than the ISO strings used by the Gestão DTOs.
 */
package com.example.data.remote

/**
 * DTOs of the legacy api/v1 routes (FieldServiceApi). Like ServiceOrderDto they carry no @Json
 * names, so they travel under their Kotlin property names.
 */
data class SyncResultDto(
    val success: Boolean = false,
    val message: String? = null,
    val serverTimestamp: Long? = null
)

data class SupportRequestDto(
    val category: String,
    val description: String,
    val photoUrl: String? = null,
    val technicianId: String? = null,
    val requestedAt: Long? = null
)

data class SupportTicketDto(
    val ticketId: String? = null,
    val ticketCode: String? = null,
    val status: String? = null,
    val createdAt: Long? = null
)

data class ChatMessageDto(
    val id: String? = null,
    val senderType: String? = null,
    val senderName: String? = null,
    val text: String? = null,
    val timestamp: Long? = null
)

/**
 * The flags default to false and the list to empty, so a reply lacking them still gives a usable
 * object.
 */
data class SupportChatResponseDto(
    val ticketId: String? = null,
    val status: String? = null,
    val isPausedBySupport: Boolean = false,
    val isSuspendedByBackoffice: Boolean = false,
    val messages: List<ChatMessageDto> = emptyList()
)

data class SendChatMessageDto(
    val text: String,
    val senderName: String? = null,
    val timestamp: Long? = null
)

/**
 * The repository fills operatorName from the order's senior name and timestamp from
 * System.currentTimeMillis(), and leaves reason null.
 */
data class BackofficeActionDto(
    val reason: String? = null,
    val operatorName: String? = null,
    val timestamp: Long? = null
)
