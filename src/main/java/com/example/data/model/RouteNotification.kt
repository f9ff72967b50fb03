package com.example.data.model

/**
 * One entry of the in-app notification list.
 */
data class RouteNotification(
    val id: String,
    val title: String,
    val message: String,
    val timestamp: Long = System.currentTimeMillis(),
    val type: NotificationType,
    val osNumber: String? = null
)
