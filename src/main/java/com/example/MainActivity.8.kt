package com.example

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.data.model.ServiceOrder
import com.example.data.model.SupportChatMessage
import com.example.location.LocationState
import com.example.ui.screens.CleidIAScreen
import com.example.ui.screens.CompletedOrdersScreen
import com.example.ui.screens.DriverDashboardScreen
import com.example.ui.screens.ImagemOsScreen
import com.example.ui.screens.SettingsScreen
import com.example.ui.screens.TechnicianDashboardScreen
import com.example.ui.screens.TechnicianWorkflowScreen
import com.example.ui.theme.FieldDarkGreen
import com.example.ui.theme.FieldTextPrimary
import com.example.ui.theme.FieldTextSecondary
import com.example.ui.viewmodel.FieldServiceViewModel
import com.example.ui.viewmodel.GestaoSyncState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Main screen body: the active-order workflow, the locked notice when no module is
// visible, or the screen for the current navigation item.
@Composable
fun MainContent(
    viewModel: FieldServiceViewModel,
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope,
    orders: State<List<ServiceOrder>>,
    selectedOrderId: State<Long?>,
    completedOrders: State<List<ServiceOrder>>,
    locationState: State<LocationState>,
    transitSeconds: State<Long>,
    serviceSeconds: State<Long>,
    currentChatMessages: State<List<SupportChatMessage>>,
    syncState: State<GestaoSyncState>,
    permissions: State<ModulePermissions>,
    currentScreen: MutableState<AppNavigationItem>,
    allOrders: State<List<ServiceOrder>>
) {
    // Zero content insets mean the Scaffold adds no system-bar space of its own, so paddingValues
    // here does not include the status or navigation bars.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        snackbarHost = { SnackbarHost(hostState = snackbarHostState) },

        contentWindowInsets = WindowInsets(0, 0, 0, 0)
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // Each state is read once per composition, so the lookup, the km fallback and every
            // branch below see the same snapshot of the lists.
            val currentOrders = orders.value
            val currentCompletedOrders = completedOrders.value
            val currentSelectedOrderId = selectedOrderId.value

            // Find the active order among ongoing or completed orders
            val activeOrder = currentOrders.find { it.id == currentSelectedOrderId }
                ?: currentCompletedOrders.find { it.id == currentSelectedOrderId }

            // Highest recorded km among the other orders: finalKm first, falling back to initialKm
            val previousRecordedKm = remember(currentOrders, currentCompletedOrders, activeOrder?.id) {
                // Only values above 0.0 count as recorded, and initialKm is used only when no
                // other order has any finalKm. For example, with finalKm 120.5 on one order and
                // initialKm 130.0 on another, the result is 120.5. If nothing is recorded, the
                // result is null. The active order is always left out, so its own reading can
                // never be offered as the previous one.
                val all = currentOrders + currentCompletedOrders
                all
                    .filter { it.id != activeOrder?.id && it.finalKm > 0.0 }
                    .map { it.finalKm }
                    .maxOrNull()
                    ?: all
                        .filter { it.id != activeOrder?.id && it.initialKm > 0.0 }
                        .map { it.initialKm }
                        .maxOrNull()
            }

            // A selected order found in either list takes over the whole body before permissions
            // or navigation are checked. This means the workflow still shows when no module is
            // visible, including for an order that is already completed.
            if (activeOrder != null) {
                // Render Technician Printer Job Workflow UI!
                TechnicianWorkflowScreen(
                    order = activeOrder,
                    locationState = locationState.value,
                    transitSeconds = transitSeconds.value,
                    serviceSeconds = serviceSeconds.value,
                    chatMessages = currentChatMessages.value,
                    onBack = { viewModel.closeWorkflowScreen() },
                    onStartTransit = { startLat, startLng, startAddr -> viewModel.startTransit(startLat, startLng, startAddr) },
                    onArrivedAtCustomer = { arrLat, arrLng, arrAddr -> viewModel.confirmArrivalAtCustomer(arrLat, arrLng, arrAddr) },
                    onStartDiagnosis = { orderId -> viewModel.startDiagnosis(orderId) },
                    onAddDiagnosisItem = { name, diag, notes, photoUri ->
                        viewModel.addDiagnosisItem(name, diag, notes, photoUri)
                    },
                    onDeleteDiagnosisItem = { orderId, itemId -> viewModel.deleteDiagnosisItem(orderId, itemId) },
                    onFinalizeDiagnosis = { orderId -> viewModel.finalizeDiagnosis(orderId) },
                    onStartDowntime = { reason -> viewModel.startDowntime(reason) },
                    onEndDowntime = { workPerformed -> viewModel.endDowntimeAndResume(workPerformed) },
                    onFinalizeOrderPdf = { orderId, responsibleName, responsibleDocument, signaturePath, observations,
                                           solution, equipmentSerial, counterBefore, counterAfter, finalKm, pdfFileName ->
                        viewModel.finalizeOrderAndGeneratePdf(
                            orderId, responsibleName, responsibleDocument, signaturePath, observations,
                            solution, equipmentSerial, counterBefore, counterAfter, finalKm, pdfFileName
                        )
                    },
                    onSendChatMessage = { msg, onResult ->
                        scope.launch { onResult(viewModel.sendChatMessage(msg)) }
                    },
                    onNavigateTransit = { viewModel.navigateTransitSeamlessly() },
                    previousRecordedKm = previousRecordedKm
                )
            } else {
                // No module visible: show a locked notice unless the settings screen is open
                if (!permissions.value.hasAnyModuleVisible &&
                    currentScreen.value != AppNavigationItem.CONFIGURACOES
                ) {
                    // This white full-size box covers the whole content area. Settings stay
                    // reachable because the condition above exempts CONFIGURACOES.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.White)
                            .padding(24.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Center
                        ) {
                            Icon(
                                imageVector = Icons.Default.Lock,
                                contentDescription = null,
                                modifier = Modifier.size(56.dp),
                                tint = FieldDarkGreen
                            )
                            Spacer(modifier = Modifier.height(16.dp))
                            Text(
                                text = "Nenhum módulo liberado",
                                style = MaterialTheme.typography.titleLarge,
                                color = FieldTextPrimary,
                                fontWeight = FontWeight.Bold
                            )
                            Spacer(modifier = Modifier.height(8.dp))
                            Text(
                                text = "Nenhum módulo liberado — fale com o backoffice",
                                style = MaterialTheme.typography.bodyMedium,
                                color = FieldTextSecondary,
                                textAlign = TextAlign.Center
                            )
                            Spacer(modifier = Modifier.height(20.dp))
                            // This is the only action offered on the locked notice. A tap stops
                            // location tracking and resets the org before logging out.
                            Button(
                                onClick = {
                                    viewModel.stopLocationTracking()
                                    viewModel.forceResetOrg()
                                    viewModel.logout()
                                },
                                colors = ButtonDefaults.buttonColors(containerColor = FieldDarkGreen)
                            ) {
                                Text("Sair")
                            }
                        }
                    }
                } else {
                // Render filtered active modular dashboard layouts based on user toggle
                when (currentScreen.value) {
                    AppNavigationItem.MINHAS_OS -> {
                        // Only printer orders whose status is not COMPLETED are listed here.
                        // Completed orders are shown under OS_CONCLUIDAS from their own list.
                        TechnicianDashboardScreen(
                            orders = currentOrders.filter { it.moduleType == "TECHNICIAN_PRINTER" && it.status != "COMPLETED" },
                            locationState = locationState.value,
                            syncState = syncState.value,
                            onOpenDiagnosis = { id -> viewModel.openWorkflowScreen(id) },
                            onOpenChecklistQueue = { viewModel.openChecklistQueue() },
                            onOpenApproval = { viewModel.openApprovalScreen() },
                            onOpenCameraProof = { viewModel.openCameraScreen() }
                        )
                    }
                    AppNavigationItem.ENTREGADOR_OS -> {
                        // Driver orders are filtered by module type only, so orders with any
                        // status are listed.
                        DriverDashboardScreen(
                            orders = currentOrders.filter { it.moduleType == "DRIVER_DELIVERY" },
                            locationState = locationState.value,
                            onSyncStatus = { id -> viewModel.syncDeliveryStatus(id) },
                            onOpenPackageScan = { viewModel.openPackageScanScreen() },
                            onOpenReturnScreen = { viewModel.openReturnScreen() }
                        )
                    }
                    AppNavigationItem.IMAGEM_OS -> {
                        // This screen takes allOrders rather than the ongoing list, and it applies
                        // no module-type filter.
                        ImagemOsScreen(
                            orders = allOrders.value,
                            onStartOs = { id, status, notes, photoUri, signatureUri ->
                                viewModel.startImagemOsOrder(id, status, notes, photoUri, signatureUri)
                            },
                            onCompleteOs = { id, notes, photoUri, signatureUri ->
                                viewModel.completeImagemOsOrder(id, notes, photoUri, signatureUri)
                            },
                            onSaveOs = { id -> viewModel.saveImagemOsOrder(id) }
                        )
                    }
                    AppNavigationItem.CLEIDIA -> {
                        // Unlike MINHAS_OS, this list keeps printer orders of every status,
                        // COMPLETED included.
                        CleidIAScreen(
                            orders = currentOrders.filter { it.moduleType == "TECHNICIAN_PRINTER" },
                            onOpenWarRoom = { id ->
                                currentScreen.value = AppNavigationItem.MINHAS_OS
                                if (id != null) viewModel.openWorkflowScreen(id)
                            }
                        )
                    }
                    // Opening a downloaded PDF only moves the tab back to MINHAS_OS. The callback
                    // receives nothing about which PDF was opened.
                    AppNavigationItem.OS_CONCLUIDAS -> {
                        CompletedOrdersScreen(
                            completedOrders = currentCompletedOrders,
                            onOpenDownloadedPdf = {
                                currentScreen.value = AppNavigationItem.MINHAS_OS
                            }
                        )
                    }
                    // SettingsScreen gets the whole view model rather than individual callbacks.
                    AppNavigationItem.CONFIGURACOES -> {
                        SettingsScreen(viewModel = viewModel)
                    }

                }
                }
            }
        }
    }
}
