package com.example

import androidx.compose.material3.DrawerState

/**
 * Suspends until the drawer finishes animating open; call from a coroutine.
 */
private suspend fun openDrawer7_1_1_1_1_1_1_1(drawerState: DrawerState) {
    drawerState.open()
}
