package com.example.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A telemetry ping waiting to be sent in a batch. Sensor fields are nullable so a ping can be kept
 * without a fix or a battery reading; recordedAt is an ISO-8601 instant.
 */
@Entity(tableName = "telemetry_pending_pings")
data class TelemetryPingEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val lat: Double? = null,
    val lng: Double? = null,
    val accuracyM: Float? = null,
    val speedKmh: Float? = null,
    val batteryPct: Int? = null,
    val batteryCharging: Boolean? = null,
    val osNumber: String? = null,
    val appState: String,
    val recordedAt: String,
    val createdAtMillis: Long = System.currentTimeMillis()
)
