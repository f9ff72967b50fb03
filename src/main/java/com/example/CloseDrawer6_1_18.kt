package com.example

import androidx.compose.material3.DrawerState

/**
 * Must run inside a coroutine scope, since closing animates and suspends.
 */
private suspend fun closeDrawer6_1_18(drawerState: DrawerState) {
    drawerState.close()
}
