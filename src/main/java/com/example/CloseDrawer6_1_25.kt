package com.example

import androidx.compose.material3.DrawerState

/**
 * Suspending call; launch it from a coroutine scope, not directly from composition.
 */
private suspend fun closeDrawer6_1_25(drawerState: DrawerState) {
    drawerState.close()
}
