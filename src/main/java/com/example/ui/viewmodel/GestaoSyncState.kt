/*
 * Immutable snapshot of one sync's progress, staleness, last sync time and last error details,
 * with every field defaulting to idle.
 */
package com.example.ui.viewmodel

data class GestaoSyncState(
    val isSyncing: Boolean = false,
    val isStale: Boolean = false,
    val syncedAt: String? = null,
    val lastSyncFormatted: String? = null,
    val lastErrorMessage: String? = null,
    val lastErrorCode: String? = null,
    val lastErrorHttpCode: Int? = null,
    val hasError: Boolean = false,
    val isSuccess: Boolean = false
)
