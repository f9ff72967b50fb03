package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.ui.viewmodel.FieldServiceViewModel

// Runs a sync, clears the syncing flag and shows the completion message.
internal fun syncNowFeedback(viewModel: FieldServiceViewModel, isSyncingNow: MutableState<Boolean>, actionFeedback: MutableState<String>) {
    viewModel.syncNow()
    // Set once syncNow() returns; no outcome is read, so this message always shows.
    isSyncingNow.value = false
    actionFeedback.value = "Sincronização com a Central concluída!"
}
