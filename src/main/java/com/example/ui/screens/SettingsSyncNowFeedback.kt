package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.ui.viewmodel.FieldServiceViewModel
import kotlinx.coroutines.flow.first

// Runs a sync, waits for it to finish, clears the syncing flag and shows the completion message.
internal suspend fun syncNowFeedback(viewModel: FieldServiceViewModel, isSyncingNow: MutableState<Boolean>, actionFeedback: MutableState<String>) {
    viewModel.syncNow()
    // syncNow() launches on the main thread at once, so isSyncing is already true here until it ends.
    viewModel.isSyncing.first { !it }
    // Set once the sync has ended; no outcome is read, so this message always shows.
    isSyncingNow.value = false
    actionFeedback.value = "Sincronização com a Central concluída!"
}
