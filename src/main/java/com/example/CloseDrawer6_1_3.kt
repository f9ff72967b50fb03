package com.example

import androidx.compose.material3.DrawerState

/**
 * Closing animates, so this suspends until the drawer is fully closed.
 */
private suspend fun closeDrawer6_1_3(drawerState: DrawerState) {
    drawerState.close()
}
