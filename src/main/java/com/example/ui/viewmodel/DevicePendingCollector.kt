/*
 * Each auth-state emission cancels the view model's polling job, and DEVICE_PENDING starts a new
 * loop that calls checkMe until authenticated, then fetches orders once.
 */
package com.example.ui.viewmodel

import com.example.data.auth.AuthState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Auto-checks device registration status every 15 s while the device is DEVICE_PENDING.
 */
internal class DevicePendingCollector(
    private val viewModel: FieldServiceViewModel,
    private val scope: CoroutineScope
) : FlowCollector<AuthState> {

    override suspend fun emit(state: AuthState) {
        // Cancelling first keeps a single loop, so a repeated DEVICE_PENDING restarts the 15 s
        // wait.
        viewModel.pendingDevicePollingJob?.cancel()
        if (state == AuthState.DEVICE_PENDING) {
            viewModel.pendingDevicePollingJob = scope.launch {
                while (viewModel.authManager.authState.value == AuthState.DEVICE_PENDING) {
                    delay(15000L)
                    // Skips checkMe if the state changed during the delay.
                    if (viewModel.authManager.authState.value != AuthState.DEVICE_PENDING) break
                    val res = viewModel.authManager.checkMe(viewModel.repository.gestaoApi)
                    // A failed or unauthenticated result keeps the loop polling.
                    if (res.isSuccess && viewModel.authManager.isAuthenticated()) {
                        viewModel.fetchOrdersFromGestaoPortal()
                        break
                    }
                }
            }
        }
    }
}
