/*
 * Holds one service order's identity, status, client, scheduling, printer and package fields as
 * immutable values.
 */
package com.example.data.remote

/**
 * Only clientEnvironment has a default value, so callers may omit it, while every other nullable
 * field must still be passed explicitly.
 */
data class ServiceOrderDto(
    val id: Long,
    val osNumber: String,
    val orderIndex: Int,
    val moduleType: String,
    val status: String,
    val clientName: String,
    val clientEnvironment: String? = null,
    val clientDocument: String?,
    val clientAddress: String,
    val clientPhone: String?,
    val clientLatitude: Double?,
    val clientLongitude: Double?,
    val scheduledTime: String?,
    val priority: String?,

    // Printers Fields
    val printerBrand: String?,
    val printerModel: String?,
    val printerSerial: String?,
    val reportedIssue: String?,

    val packageDescription: String?,
    val recipientContact: String?
)
