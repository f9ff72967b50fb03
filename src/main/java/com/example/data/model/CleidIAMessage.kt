/*
 * One chat message, marked as coming from the AI or not; the id defaults to a random UUID and the
 * timestamp to now.
 */
package com.example.data.model

import java.util.UUID

data class CleidIAMessage(
    val id: String = UUID.randomUUID().toString(),
    val text: String,
    val isFromAi: Boolean,
    val timestamp: Long = System.currentTimeMillis(),
    val printerModelContext: String? = null,
    val quickActions: List<String> = emptyList()
)
