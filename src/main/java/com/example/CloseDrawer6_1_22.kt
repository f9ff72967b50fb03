package com.example

import androidx.compose.material3.DrawerState

/**
 * Suspends the caller until the drawer settles in the closed state.
 */
private suspend fun closeDrawer6_1_22(drawerState: DrawerState) {
    drawerState.close()
}
