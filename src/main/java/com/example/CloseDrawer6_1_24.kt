package com.example

import androidx.compose.material3.DrawerState

/**
 * Awaits the full close animation before returning to the calling coroutine.
 */
private suspend fun closeDrawer6_1_24(drawerState: DrawerState) {
    drawerState.close()
}
