package com.example.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * One message of an order's support chat. The id is a local UUID; remoteId is the back office's id
 * once the message is known there.
 */
@Entity(tableName = "support_chat_messages")
data class SupportChatMessage(
    @PrimaryKey
    val id: String = UUID.randomUUID().toString(),
    val orderId: Long,
    val senderType: String,
    val senderName: String? = null,
    val text: String? = null,
    val timestamp: Long = System.currentTimeMillis(),
    val isSynced: Boolean = false,
    val remoteId: String? = null,
    val senderKind: String = "",
    val createdAtIso: String? = null,
    val attachmentUrl: String? = null,
    val attachmentType: String? = null,
    val attachmentName: String? = null
)
