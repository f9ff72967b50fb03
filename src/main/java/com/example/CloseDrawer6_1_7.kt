package com.example

import androidx.compose.material3.DrawerState

/**
 * Returns after the drawer reaches closed; needs a coroutine to run.
 */
private suspend fun closeDrawer6_1_7(drawerState: DrawerState) {
    drawerState.close()
}
