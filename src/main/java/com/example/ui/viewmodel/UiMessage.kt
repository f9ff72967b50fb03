package com.example.ui.viewmodel

/**
 * One snackbar message; isError marks failures.
 */
data class UiMessage(
    val text: String,
    val isError: Boolean = false
)
