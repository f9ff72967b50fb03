package com.example

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.SmartToy
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.ServiceModuleType
import com.example.data.model.ServiceOrder
import com.example.ui.theme.FieldDarkGreen
import com.example.ui.theme.FieldGreenLight
import com.example.ui.theme.FieldTextSecondary
import com.example.ui.viewmodel.FieldServiceViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * This is the only drawer action here that switches the module. It also clears the selected order
 * so no order from the previous module stays selected.
 */
private fun onDriverDeliveryClick(viewModel: FieldServiceViewModel, scope: CoroutineScope, currentScreen: MutableState<AppNavigationItem>, drawerState: DrawerState) {
    currentScreen.value = AppNavigationItem.ENTREGADOR_OS
    viewModel.setModule(ServiceModuleType.DRIVER_DELIVERY)
    viewModel.selectOrder(null)
    // DrawerState.close() suspends until the animation ends, so it runs in the scope rather than
    // blocking the click handler.
    scope.launch { drawerState.close() }
}

/**
 * The icon is tinted dark green only while its screen is the current one, matching the bold label.
 */
@Composable
private fun ImagemOsIcon(currentScreen: MutableState<AppNavigationItem>) {
    Icon(
        imageVector = Icons.Default.PhotoCamera,
        contentDescription = null,
        tint = if (currentScreen.value == AppNavigationItem.IMAGEM_OS) FieldDarkGreen else FieldTextSecondary
    )
}

@Composable
private fun ImagemOsLabel(currentScreen: MutableState<AppNavigationItem>) {
    Text("Imagem OS", fontSize = 14.sp, fontWeight = if (currentScreen.value == AppNavigationItem.IMAGEM_OS) FontWeight.Bold else FontWeight.Medium)
}

/**
 * The count matches the status string "COMPLETED" exactly, so any other value, including a
 * different letter case, counts as open. For example, three orders with one "COMPLETED" show 2.
 */
@Composable
private fun OpenOrdersBadge(allOrders: State<List<ServiceOrder>>) {
    // Badge shows how many orders are not yet completed; hidden when there are none.
    val openOrdersCount = allOrders.value.count { it.status != "COMPLETED" }
    if (openOrdersCount > 0) {
        Box(
            modifier = Modifier
                .background(FieldGreenLight, RoundedCornerShape(12.dp))
                .padding(horizontal = 8.dp, vertical = 2.dp)
        ) {
            Text(text = openOrdersCount.toString(), color = FieldDarkGreen, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * The module is left as it was, so this screen keeps whichever module was last chosen; only the
 * selection is cleared.
 */
private fun onImagemOsClick(viewModel: FieldServiceViewModel, scope: CoroutineScope, currentScreen: MutableState<AppNavigationItem>, drawerState: DrawerState) {
    currentScreen.value = AppNavigationItem.IMAGEM_OS
    viewModel.selectOrder(null)
    scope.launch { drawerState.close() }
}

@Composable
private fun CleidiaIcon(currentScreen: MutableState<AppNavigationItem>) {
    Icon(
        imageVector = Icons.Default.SmartToy,
        contentDescription = null,
        tint = if (currentScreen.value == AppNavigationItem.CLEIDIA) FieldDarkGreen else FieldTextSecondary
    )
}

@Composable
private fun CleidiaLabel(currentScreen: MutableState<AppNavigationItem>) {
    Text("CleidIA Impressoras", fontSize = 14.sp, fontWeight = if (currentScreen.value == AppNavigationItem.CLEIDIA) FontWeight.Bold else FontWeight.Medium)
}

/**
 * Like the other entries, this clears the selected order before closing the drawer.
 */
private fun onCleidiaClick(viewModel: FieldServiceViewModel, scope: CoroutineScope, currentScreen: MutableState<AppNavigationItem>, drawerState: DrawerState) {
    currentScreen.value = AppNavigationItem.CLEIDIA
    viewModel.selectOrder(null)
    scope.launch { drawerState.close() }
}

@Composable
private fun OsConcluidasIcon(currentScreen: MutableState<AppNavigationItem>) {
    Icon(
        imageVector = Icons.Default.CheckCircle,
        contentDescription = null,
        tint = if (currentScreen.value == AppNavigationItem.OS_CONCLUIDAS) FieldDarkGreen else FieldTextSecondary
    )
}

@Composable
private fun OsConcluidasLabel(currentScreen: MutableState<AppNavigationItem>) {
    Text("OS Concluídas", fontSize = 14.sp, fontWeight = if (currentScreen.value == AppNavigationItem.OS_CONCLUIDAS) FontWeight.Bold else FontWeight.Medium)
}
