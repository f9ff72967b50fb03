/*
 * Each second until its coroutine is cancelled, this publishes elapsed transit seconds and, with
 * an order selected, sends kilometres and seconds to the repository.
 */
package com.example.ui.viewmodel

import kotlinx.coroutines.delay

internal suspend fun FieldServiceViewModel.runTransitTimer(startTime: Long) {
    while (true) {
        val now = System.currentTimeMillis()
        // Whole seconds, truncated: 2500 ms gives 2.
        val elapsed = (now - startTime) / 1000
        _transitSeconds.value = elapsed
        
        // Sincronização do progresso da deslocação
        val orderId = _selectedOrderId.value
        if (orderId != null) {
            val currentDist = locationTracker.locationState.value.accumulatedMeters / 1000.0
            repository.updateTransitProgress(orderId, currentDist, elapsed)
        }
        
        delay(1000L)
    }
}
