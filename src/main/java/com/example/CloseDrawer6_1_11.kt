package com.example

import androidx.compose.material3.DrawerState

/**
 * Suspends until the drawer finishes animating closed, so call it from a coroutine.
 */
private suspend fun closeDrawer6_1_11(drawerState: DrawerState) {
    drawerState.close()
}
