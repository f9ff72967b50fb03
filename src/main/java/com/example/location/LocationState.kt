package com.example.location

/**
 * Last known position; 0.0 coordinates mean no fix yet. accumulatedMeters is the distance summed
 * since tracking started.
 */
data class LocationState(
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val speedKmh: Float = 0f,
    val accuracy: Float = 0f,
    val isTracking: Boolean = false,
    val accumulatedMeters: Double = 0.0,
    val timestamp: Long = 0L
)
