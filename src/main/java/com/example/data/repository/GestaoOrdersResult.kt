/*
 * Result type for an orders fetch: a count and optional cache, or error details.
 */
package com.example.data.repository

import com.example.data.remote.GestaoCacheDto

sealed class GestaoOrdersResult {
    data class Success(val ordersCount: Int, val cache: GestaoCacheDto?) : GestaoOrdersResult()
    data class Error(val code: Int?, val errorCode: String?, val message: String) : GestaoOrdersResult()
}
