package com.example

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.fieldDarkGreen
import com.example.ui.theme.fieldGreenLight
import com.example.ui.theme.fieldTextSecondary
import com.example.ui.viewmodel.FieldServiceViewModel
import kotlinx.coroutines.launch

// Drawer item: shows completed orders and closes the drawer.
fun FieldServiceAppLambda73Lambda72Lambda60Lambda59(
    viewModel: FieldServiceViewModel,
    scope: kotlinx.coroutines.CoroutineScope,
    currentScreenDelegate: MutableState<AppNavigationItem>,
    drawerState: DrawerState
) {
    FieldServiceAppLambda3(currentScreenDelegate, AppNavigationItem.OS_CONCLUIDAS)
    // The selection is passed as null on every screen switch from the drawer, so no order chosen
    // on one screen carries over to another.
    viewModel.selectOrder(null)
    // close() is a suspend call that waits for the drawer animation, so it runs in a launched
    // coroutine and the screen switch above takes effect without waiting for it.
    scope.launch {
        drawerState.close()
    }
}
// Badge with the number of completed orders, shown only when there are any.
@Composable
fun FieldServiceAppLambda73Lambda72Lambda63(
    completedOrdersDelegate: androidx.compose.runtime.State<List<com.example.data.model.ServiceOrder>>
) {
    // With no completed orders the badge is left out entirely rather than showing 0.
    if (FieldServiceAppLambda7(completedOrdersDelegate).isNotEmpty()) {
        Box(
            modifier = Modifier
                .background(fieldGreenLight, RoundedCornerShape(12.dp))
                .padding(horizontal = 8.dp, vertical = 2.dp)
        ) {
            Text(
                text = FieldServiceAppLambda7(completedOrdersDelegate).size.toString(),
                color = fieldDarkGreen,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
/**
 * Label for the technician data item, bold only while CONFIGURACOES is the current screen.
 */
@Composable
fun FieldServiceAppLambda73Lambda72Lambda64(
    currentScreenDelegate: MutableState<AppNavigationItem>
) {
    val currentScreen = FieldServiceAppLambda2(currentScreenDelegate)
    Text(
        text = "Dados do Técnico",
        fontWeight = if (currentScreen == AppNavigationItem.CONFIGURACOES) FontWeight.Bold else FontWeight.Medium,
        fontSize = 14.sp
    )
}
/**
 * Drawer item: opens the technician data screen (CONFIGURACOES) and closes the drawer.
 */
fun FieldServiceAppLambda73Lambda72Lambda66Lambda65(
    viewModel: FieldServiceViewModel,
    scope: kotlinx.coroutines.CoroutineScope,
    currentScreenDelegate: MutableState<AppNavigationItem>,
    drawerState: DrawerState
) {
    FieldServiceAppLambda3(currentScreenDelegate, AppNavigationItem.CONFIGURACOES)
    viewModel.selectOrder(null)
    scope.launch {
        drawerState.close()
    }
}
/**
 * Icon for the technician data item, tinted dark green only while CONFIGURACOES is the current
 * screen.
 */
@Composable
fun FieldServiceAppLambda73Lambda72Lambda67(
    currentScreenDelegate: MutableState<AppNavigationItem>
) {
    val currentScreen = FieldServiceAppLambda2(currentScreenDelegate)
    Icon(
        imageVector = Icons.Default.Badge,
        contentDescription = null,
        tint = if (currentScreen == AppNavigationItem.CONFIGURACOES) fieldDarkGreen else fieldTextSecondary
    )
}
/**
 * Snackbar slot of the Scaffold, showing messages posted to snackbarHostState.
 */
@Composable
fun FieldServiceAppLambda148Lambda86(
    snackbarHostState: SnackbarHostState
) {
    SnackbarHost(snackbarHostState)
}
@Composable
fun FieldServiceAppLambda148(
    viewModel: FieldServiceViewModel,
    scope: kotlinx.coroutines.CoroutineScope,
    drawerState: DrawerState,
    selectedOrderIdDelegate: androidx.compose.runtime.State<String?>,
    currentScreenDelegate: MutableState<AppNavigationItem>,
    authUserDelegate: androidx.compose.runtime.State<com.example.data.model.TechUserData?>,
    snackbarHostState: SnackbarHostState,
    ordersDelegate: androidx.compose.runtime.State<List<com.example.data.model.ServiceOrder>>,
    completedOrdersDelegate: androidx.compose.runtime.State<List<com.example.data.model.ServiceOrder>>,
    locationStateDelegate: androidx.compose.runtime.State<LocationState>,
    transitSecondsDelegate: androidx.compose.runtime.State<Int>,
    serviceSecondsDelegate: androidx.compose.runtime.State<Int>,
    currentChatMessagesDelegate: androidx.compose.runtime.State<List<com.example.data.model.ChatMessage>>,
    permissionsDelegate: androidx.compose.runtime.State<AppPermissions>,
    syncStateDelegate: androidx.compose.runtime.State<com.example.data.model.SyncState?>,
    allOrdersDelegate: androidx.compose.runtime.State<List<com.example.data.model.ServiceOrder>>
) {
    // The content receives innerPadding so it can keep clear of the top bar and snackbar area.
    Scaffold(
        snackbarHost = {
                FieldServiceAppLambda148Lambda86(snackbarHostState)
            },
        topBar = {
                FieldServiceAppLambda148Lambda85(viewModel, scope, drawerState, selectedOrderIdDelegate, currentScreenDelegate, authUserDelegate)
            },
        containerColor = androidx.compose.ui.graphics.Color.White,
        content = { innerPadding: androidx.compose.foundation.layout.PaddingValues ->
                FieldServiceAppLambda148Lambda147(viewModel, scope, ordersDelegate, selectedOrderIdDelegate, completedOrdersDelegate, locationStateDelegate, transitSecondsDelegate, serviceSecondsDelegate, currentChatMessagesDelegate, permissionsDelegate, currentScreenDelegate, syncStateDelegate, allOrdersDelegate, innerPadding)
            }
    )
}
fun FieldServiceAppLambda73Lambda72Lambda69Lambda68(
    viewModel: FieldServiceViewModel,
    scope: kotlinx.coroutines.CoroutineScope,
    drawerState: DrawerState
) {
    // Unlike the navigation items, this one changes neither the current screen nor the selected
    // order; it only asks for a fetch and closes the drawer.
    viewModel.fetchOrdersFromGestaoPortal()
    scope.launch {
        drawerState.close()
    }
}
fun FieldServiceAppLambda73Lambda72Lambda71Lambda70(
    viewModel: FieldServiceViewModel,
    scope: kotlinx.coroutines.CoroutineScope,
    drawerState: DrawerState
) {
    // The drawer is closed after the logout call in the same way as for the other items.
    viewModel.logout()
    scope.launch {
        drawerState.close()
    }
}
