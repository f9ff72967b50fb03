package com.example

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.example.ui.theme.FieldDarkGreen
import com.example.ui.theme.FieldTextSecondary
import com.example.ui.viewmodel.FieldServiceViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * drawerState.open() suspends until the drawer has opened, so it runs in a coroutine launched on
 * scope, and a non-suspending caller such as a click handler returns at once.
 */
private fun openDrawer(scope: CoroutineScope, drawerState: DrawerState) {
    scope.launch { drawerState.open() }
}

// Switches to the technician settings screen and clears the selected order.
private fun openSettings(viewModel: FieldServiceViewModel, currentScreen: MutableState<AppNavigationItem>) {
    currentScreen.value = AppNavigationItem.CONFIGURACOES
    viewModel.selectOrder(null)
}

// Highlighted while the settings screen is the current one.
@Composable
private fun SettingsIcon(currentScreen: MutableState<AppNavigationItem>) {
    Icon(
        Icons.Default.Person,
        "Dados do T\u00e9cnico",
        tint = if (currentScreen.value == AppNavigationItem.CONFIGURACOES) FieldDarkGreen else FieldTextSecondary
    )
}

@Composable
private fun ScreenContainer(innerPadding: PaddingValues, content: @Composable () -> Unit) {
    // Padding follows fillMaxSize, so the white surface fills only the area inside innerPadding.
    Surface(
        modifier = Modifier.fillMaxSize().padding(innerPadding),
        color = Color.White,
        content = content
    )
}
