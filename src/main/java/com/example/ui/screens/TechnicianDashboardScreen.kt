/*
 * Draws the technician's dashboard as one lazy list built entirely from parameters; it holds no
 * state, so the caller owns the orders, sync and GPS state and every action. The list goes header,
 * sync card, GPS card, optional notifications, then either the open orders or an empty message.
 * Sync refresh, GPS simulation, notification dismissal and order opening are all passed back out
 * through lambdas. OrderStatusChip, printerLabel and locationLabel are internal so other screens
 * in the module can reuse them.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.GpsFixed
import androidx.compose.material.icons.filled.GpsOff
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.OrderStatus
import com.example.data.model.RouteNotification
import com.example.data.model.ServiceOrder
import com.example.location.LocationState
import com.example.ui.theme.FieldBorder
import com.example.ui.theme.FieldDarkGreen
import com.example.ui.theme.FieldGreenLight
import com.example.ui.theme.FieldRed
import com.example.ui.theme.FieldRedLight
import com.example.ui.theme.FieldSurfaceMuted
import com.example.ui.theme.FieldTextMuted
import com.example.ui.theme.FieldTextPrimary
import com.example.ui.theme.FieldTextSecondary
import com.example.ui.theme.StatusPending
import com.example.ui.theme.StatusPendingBg
import com.example.ui.theme.StatusService
import com.example.ui.theme.StatusServiceBg
import com.example.ui.theme.StatusTransit
import com.example.ui.theme.StatusTransitBg
import com.example.ui.viewmodel.GestaoSyncState
import java.util.Locale

/**
 * The technician's open printer orders, with the back-office sync state, the GPS state and the
 * in-app notifications. Tapping an order opens its workflow through onOpenOrder.
 */
@Composable
fun TechnicianDashboardScreen(
    orders: List<ServiceOrder>,
    locationState: LocationState,
    syncState: GestaoSyncState,
    onOpenOrder: (Long) -> Unit,
    onSimulateGpsMovement: () -> Unit,
    onSimulateRouteUpdate: () -> Unit,
    onRefreshFromBackoffice: () -> Unit,
    notifications: List<RouteNotification>,
    onDismissNotification: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // The caller's modifier is applied first and then extended, so outer sizing and padding stay
    // with the caller.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(Color.White)
            .testTag("technician_dashboard"),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The count is orders.size, so it shows whatever list the caller passes, with a fixed
        // "(s)" plural.
        item {
            Text(
                text = "Minhas Ordens de Serviço",
                color = FieldTextPrimary,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = "${orders.size} OS(s) aberta(s)",
                color = FieldTextSecondary,
                fontSize = 13.sp
            )
        }

        // The sync and GPS cards are always present, even with no orders.
        item { SyncStateCard(syncState, onRefreshFromBackoffice) }

        item { GpsStateCard(locationState, onSimulateGpsMovement, onSimulateRouteUpdate) }

        // The heading and the rows appear only together, so an empty list shows no notification
        // heading.
        if (notifications.isNotEmpty()) {
            item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Default.Notifications, contentDescription = null, tint = FieldDarkGreen, modifier = Modifier.size(18.dp))
                    Spacer(Modifier.width(6.dp))
                    Text("Notificações", color = FieldTextPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                }
            }
            // Keys must be unique within the list; LazyColumn rejects duplicate keys, so two
            // notifications with the same id cannot be shown together.
            items(notifications, key = { it.id }) { notification ->
                NotificationRow(notification, onDismissNotification)
            }
        }

        item {
            Text("Ordens abertas", color = FieldTextPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        }

        // The empty text points at the "Atualizar da Central" button in SyncStateCard.
        if (orders.isEmpty()) {
            item {
                Text(
                    text = "Nenhuma OS aberta no momento. Use \"Atualizar da Central\" para consultar o Backoffice.",
                    color = FieldTextMuted,
                    fontSize = 13.sp
                )
            }
        } else {
            // Keyed by order id so rows keep their identity when the list changes; the click
            // passes only the id to onOpenOrder.
            items(orders, key = { it.id }) { order ->
                OrderCard(order, onClick = { onOpenOrder(order.id) })
            }
        }
    }
}

/**
 * Builds its text from GestaoSyncState flags; the stale and error lines are checked separately, so
 * both can show together.
 */
@Composable
private fun SyncStateCard(syncState: GestaoSyncState, onRefreshFromBackoffice: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = FieldSurfaceMuted),
        border = BorderStroke(1.dp, FieldBorder)
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.Sync, contentDescription = null, tint = FieldDarkGreen, modifier = Modifier.size(18.dp))
                Spacer(Modifier.width(6.dp))
                Text("Sincronização com a Central", color = FieldTextPrimary, fontWeight = FontWeight.SemiBold, fontSize = 14.sp)
            }
            Spacer(Modifier.height(6.dp))
            // A null lastSyncFormatted shows a dash.
            Text(
                text = "Última atualização: ${syncState.lastSyncFormatted ?: "—"}",
                color = FieldTextSecondary,
                fontSize = 13.sp
            )
            if (syncState.isStale) {
                Text(
                    text = "Dados desatualizados: atualize com a Central.",
                    color = StatusTransit,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium
                )
            }
            // A set error flag without a message still shows a line, using "falha desconhecida".
            if (syncState.hasError) {
                Text(
                    text = "Erro na sincronização: ${syncState.lastErrorMessage ?: "falha desconhecida"}",
                    color = FieldRed,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium
                )
            }
            Spacer(Modifier.height(8.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Disabled while isSyncing so a second refresh cannot start from here; the spinner
                // and label next to it appear only in that state.
                Button(
                    onClick = onRefreshFromBackoffice,
                    enabled = !syncState.isSyncing,
                    colors = ButtonDefaults.buttonColors(containerColor = FieldDarkGreen)
                ) {
                    Text("Atualizar da Central")
                }
                if (syncState.isSyncing) {
                    Spacer(Modifier.width(10.dp))
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp, color = FieldDarkGreen)
                    Spacer(Modifier.width(6.dp))
                    Text("Sincronizando...", color = FieldTextSecondary, fontSize = 12.sp)
                }
            }
        }
    }
}

/**
 * isTracking chooses the icon, its tint and the status text; the coordinate line is shown whether
 * tracking or not.
 */
@Composable
private fun GpsStateCard(
    locationState: LocationState,
    onSimulateGpsMovement: () -> Unit,
    onSimulateRouteUpdate: () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = FieldSurfaceMuted),
        border = BorderStroke(1.dp, FieldBorder)
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    imageVector = if (locationState.isTracking) Icons.Default.GpsFixed else Icons.Default.GpsOff,
                    contentDescription = null,
                    tint = if (locationState.isTracking) FieldDarkGreen else FieldTextMuted,
                    modifier = Modifier.size(18.dp)
                )
                Spacer(Modifier.width(6.dp))
                Text(
                    text = if (locationState.isTracking) "GPS ativo" else "GPS inativo",
                    color = FieldTextPrimary,
                    fontWeight = FontWeight.SemiBold,
                    fontSize = 14.sp
                )
            }
            Spacer(Modifier.height(4.dp))
            Text(
                text = locationLabel(locationState),
                color = FieldTextSecondary,
                fontSize = 12.sp
            )
            Spacer(Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Both simulation buttons are always shown and only call the given lambdas.
                OutlinedButton(onClick = onSimulateGpsMovement) { Text("Simular Movimento GPS", fontSize = 12.sp) }
                OutlinedButton(onClick = onSimulateRouteUpdate) { Text("Simular Atualização de Rota", fontSize = 12.sp) }
            }
        }
    }
}

/**
 * Dismissal passes the notification id back to the caller; the row has no end padding, so the
 * IconButton's own touch area sits at the edge.
 */
@Composable
private fun NotificationRow(notification: RouteNotification, onDismissNotification: (String) -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = FieldGreenLight
    ) {
        Row(
            modifier = Modifier.padding(start = 12.dp, top = 8.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(notification.title, color = FieldDarkGreen, fontWeight = FontWeight.Bold, fontSize = 13.sp)
                Text(notification.message, color = FieldTextPrimary, fontSize = 12.sp)
            }
            IconButton(onClick = { onDismissNotification(notification.id) }) {
                Icon(Icons.Default.Close, contentDescription = "Dispensar notificação", tint = FieldTextSecondary)
            }
        }
    }
}

/**
 * The whole card is clickable; the test tag uses osNumber, not id, and the address and reported
 * issue lines are skipped when blank.
 */
@Composable
private fun OrderCard(order: ServiceOrder, onClick: () -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .testTag("order_card_${order.osNumber}"),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = BorderStroke(1.dp, FieldBorder),
        elevation = CardDefaults.cardElevation(1.dp)
    ) {
        Column(modifier = Modifier.padding(14.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("OS ${order.osNumber}", color = FieldDarkGreen, fontWeight = FontWeight.Bold, fontSize = 16.sp)
                OrderStatusChip(order)
            }
            Spacer(Modifier.height(4.dp))
            Text(order.clientName, color = FieldTextPrimary, fontWeight = FontWeight.SemiBold, fontSize = 14.sp)
            if (order.clientAddress.isNotBlank()) {
                Text(order.clientAddress, color = FieldTextSecondary, fontSize = 12.sp)
            }
            Spacer(Modifier.height(6.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.Print, contentDescription = null, tint = FieldTextSecondary, modifier = Modifier.size(16.dp))
                Spacer(Modifier.width(4.dp))
                // See printerLabel for how brand, model and serial are joined.
                Text(printerLabel(order), color = FieldTextSecondary, fontSize = 12.sp)
            }
            if (order.reportedIssue.isNotBlank()) {
                Spacer(Modifier.height(4.dp))
                Text("Defeito: ${order.reportedIssue}", color = FieldTextPrimary, fontSize = 12.sp)
            }
        }
    }
}

/** The chip shown on the order card and in the workflow header. */
@Composable
internal fun OrderStatusChip(order: ServiceOrder) {
    // Paralisado comes before the support pause, and both come before the order status, so a
    // paused order never shows its status; the inner when covers every OrderStatus without an
    // else.
    val (label, fg, bg) = when {
        order.paralisado -> Triple("Paralisada", FieldRed, FieldRedLight)
        order.isPausedBySupport -> Triple("Em suporte", FieldRed, FieldRedLight)
        else -> when (order.statusEnum) {
            OrderStatus.PENDING -> Triple("Pendente", StatusPending, StatusPendingBg)
            OrderStatus.IN_TRANSIT -> Triple("Em deslocamento", StatusTransit, StatusTransitBg)
            OrderStatus.IN_SERVICE -> Triple("Em atendimento", StatusService, StatusServiceBg)
            OrderStatus.COMPLETED -> Triple("Concluída", StatusService, StatusServiceBg)
        }
    }
    Surface(shape = RoundedCornerShape(12.dp), color = bg) {
        Text(
            text = label,
            color = fg,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp)
        )
    }
}

/**
 * Blank brand or model parts are dropped before joining. For example brand "HP", model "" and
 * serial "X1" give "HP • S/N X1"; all three blank give "Impressora não informada".
 */
internal fun printerLabel(order: ServiceOrder): String {
    val model = listOf(order.printerBrand, order.printerModel).filter { it.isNotBlank() }.joinToString(" ")
    val serial = if (order.printerSerial.isNotBlank()) " • S/N ${order.printerSerial}" else ""
    return model.ifBlank { "Impressora não informada" } + serial
}

/**
 * Locale.US keeps a decimal point whatever the device locale; latitude and longitude get five
 * decimals and speed one, so a speedKmh of 12.34 shows as "12.3 km/h".
 */
internal fun locationLabel(locationState: LocationState): String =
    String.format(
        Locale.US,
        "Lat %.5f, Lng %.5f • %.1f km/h",
        locationState.latitude,
        locationState.longitude,
        locationState.speedKmh
    )
