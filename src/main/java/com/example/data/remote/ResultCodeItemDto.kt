/*
 * Maps one JSON result code entry to a Kotlin object.
 */
package com.example.data.remote

import com.squareup.moshi.Json

/**
 * codigo is required and non-null, while tipo may be absent.
 */
data class ResultCodeItemDto(
    @Json(name = "codigo") val codigo: String,
    @Json(name = "tipo")   val tipo: String? = null
)
