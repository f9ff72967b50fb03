package com.example

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.ServiceModuleType
import com.example.data.model.ServiceOrder
import com.example.ui.theme.fieldDarkGreen
import com.example.ui.theme.fieldGreenLight
import com.example.ui.theme.fieldTextSecondary
import com.example.ui.viewmodel.FieldServiceViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Navigation drawer icons, labels and order-count badges for the technician and driver
// sections, plus the click handler for the technician section.
@Composable
private fun navMinhasOsIcon(currentScreenDelegate: MutableState<AppNavigationItem>) {
    // The icon is highlighted only while MINHAS_OS is the current screen. The label below uses the
    // same test for bold text.
    Icon(Icons.Default.Build, null, tint = if (fieldServiceAppLambda2(currentScreenDelegate) == AppNavigationItem.MINHAS_OS) fieldDarkGreen else fieldTextSecondary)
}

@Composable
private fun navMinhasOsLabel(currentScreenDelegate: MutableState<AppNavigationItem>) {
    Text("Minhas OS", fontSize = 14.sp, fontWeight = if (fieldServiceAppLambda2(currentScreenDelegate) == AppNavigationItem.MINHAS_OS) FontWeight.Bold else FontWeight.Medium)
}

@Composable
private fun techOrdersBadge(ordersDelegate: State<List<ServiceOrder>>) {
    // Only unfinished technician orders count: any order whose status is "COMPLETED" is left out.
    // The moduleType must equal this exact string, so a different spelling or case is never
    // counted.
    val techOrdersCount = fieldServiceAppLambda6(ordersDelegate).count { it.moduleType == "TECHNICIAN_PRINTER" && it.status != "COMPLETED" }
    // The badge is hidden when the count is zero, which includes an empty order list.
    if (techOrdersCount > 0) {
        Box(
            modifier = Modifier.background(fieldGreenLight, RoundedCornerShape(12.dp)).padding(horizontal = 8.dp, vertical = 2.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Text(techOrdersCount.toString(), color = fieldDarkGreen, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }
    }
}

private fun onMinhasOsClick(
    viewModel: FieldServiceViewModel,
    scope: CoroutineScope,
    currentScreenDelegate: MutableState<AppNavigationItem>,
    drawerState: DrawerState
) {
    // The screen is switched before the module changes, and the open order is cleared with null.
    // That way the section never opens on an order from the other module.
    fieldServiceAppLambda3(currentScreenDelegate, AppNavigationItem.MINHAS_OS)
    viewModel.setModule(ServiceModuleType.TECHNICIAN_PRINTER)
    viewModel.selectOrder(null)
    // close() is a suspend function, so it runs in the given scope. This handler returns before
    // the drawer finishes closing.
    scope.launch { drawerState.close() }
}

@Composable
private fun navEntregadorIcon(currentScreenDelegate: MutableState<AppNavigationItem>) {
    Icon(Icons.Default.LocalShipping, null, tint = if (fieldServiceAppLambda2(currentScreenDelegate) == AppNavigationItem.ENTREGADOR_OS) fieldDarkGreen else fieldTextSecondary)
}

@Composable
private fun navEntregadorLabel(currentScreenDelegate: MutableState<AppNavigationItem>) {
    Text("Entregador OS", fontSize = 14.sp, fontWeight = if (fieldServiceAppLambda2(currentScreenDelegate) == AppNavigationItem.ENTREGADOR_OS) FontWeight.Bold else FontWeight.Medium)
}

@Composable
private fun driverOrdersBadge(ordersDelegate: State<List<ServiceOrder>>) {
    // Unlike the technician badge, status is not checked here, so finished delivery orders are
    // counted too.
    val driverOrdersCount = fieldServiceAppLambda6(ordersDelegate).count { it.moduleType == "DRIVER_DELIVERY" }
    if (driverOrdersCount > 0) {
        Box(
            modifier = Modifier.background(fieldGreenLight, RoundedCornerShape(12.dp)).padding(horizontal = 8.dp, vertical = 2.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Text(driverOrdersCount.toString(), color = fieldDarkGreen, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }
    }
}
