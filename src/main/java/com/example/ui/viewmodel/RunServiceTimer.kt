/*
 * Updates elapsed service seconds from startTime once a second until cancelled.
 */
package com.example.ui.viewmodel

import kotlinx.coroutines.delay

internal suspend fun FieldServiceViewModel.runServiceTimer(startTime: Long) {
    while (true) {
        _serviceSeconds.value = (System.currentTimeMillis() - startTime) / 1000L
        delay(1000L)
    }
}
