/*
 * An order event with a type, an optional location and a client timestamp; id defaults to 0 and
 * createdAt to now in milliseconds.
 */
package com.example.data.model

data class PendingOrderEvent(
    val id: Long = 0,
    val osNumber: String,
    val tipo: String,
    val lat: Double? = null,
    val lng: Double? = null,
    val accuracyM: Float? = null,
    val clientTs: String,
    val createdAt: Long = System.currentTimeMillis()
)
