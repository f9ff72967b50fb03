package com.example.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A GPS fix of the technician, kept until the legacy location upload marks it synced.
 */
@Entity(tableName = "technician_locations")
data class TechnicianLocation(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val technicianId: String,
    val latitude: Double,
    val longitude: Double,
    val speedKmh: Float,
    val accuracy: Float,
    val timestamp: Long = System.currentTimeMillis(),
    val isSynced: Boolean = false
)
