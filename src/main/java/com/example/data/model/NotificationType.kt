package com.example.data.model

enum class NotificationType {
    ROUTE_UPDATE,
    SYSTEM_ALERT
}
