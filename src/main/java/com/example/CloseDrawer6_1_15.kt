package com.example

import androidx.compose.material3.DrawerState

/**
 * Returns only after the close animation ends; a caller's following steps wait.
 */
private suspend fun closeDrawer6_1_15(drawerState: DrawerState) {
    drawerState.close()
}
