/*
 * Builds the driver's delivery list: a GPS status card with two simulation buttons, then one card
 * per order. The screen keeps no state of its own. Everything comes from orders and locationState,
 * and each interaction is passed upward through a callback, so changes appear only after the
 * caller supplies new values. Tapping a delivery card sends just the order id to onOpenOrder. Each
 * card maps the order's status string to a label and chip colours, and fills blank fields with
 * fallbacks or an em dash.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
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
import androidx.compose.material.icons.filled.Inventory
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.ServiceOrder
import com.example.location.LocationState
import com.example.ui.theme.FieldBorder
import com.example.ui.theme.FieldDarkGreen
import com.example.ui.theme.FieldGreenLight
import com.example.ui.theme.FieldTextPrimary
import com.example.ui.theme.FieldTextSecondary
import com.example.ui.theme.StatusCompleted
import com.example.ui.theme.StatusCompletedBg
import com.example.ui.theme.StatusPending
import com.example.ui.theme.StatusPendingBg
import com.example.ui.theme.StatusService
import com.example.ui.theme.StatusServiceBg
import com.example.ui.theme.StatusTransit
import com.example.ui.theme.StatusTransitBg

/**
 * Delivery list of the driver module. A tap on a delivery selects it, which opens the same
 * workflow as a technician order.
 */
@Composable
fun DriverDashboardScreen(
    orders: List<ServiceOrder>,
    locationState: LocationState,
    onOpenOrder: (Long) -> Unit,
    onSimulateGpsMovement: () -> Unit,
    onSimulateRouteUpdate: () -> Unit
) {
    // The GPS panel, the optional empty message and the delivery cards share one LazyColumn, so
    // the panel scrolls away with the list instead of staying pinned.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item {
            // GPS panel with the two route simulations of the driver module
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = FieldGreenLight),
                border = BorderStroke(1.dp, FieldBorder)
            ) {
                Column(modifier = Modifier.padding(14.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Default.LocalShipping, null, tint = FieldDarkGreen, modifier = Modifier.size(22.dp))
                        Spacer(modifier = Modifier.width(8.dp))
                        // The count is the size of the list as given. No filtering by status
                        // happens here, so completed deliveries count too if the caller includes
                        // them.
                        Text(
                            "Entregas do dia: ${orders.size}",
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            color = FieldDarkGreen
                        )
                    }
                    Spacer(modifier = Modifier.height(6.dp))
                    // Only isTracking decides which text appears. Coordinates are not checked. For
                    // example, 42.5 km/h and 3456.0 accumulated meters render as "GPS ativo • 42.5
                    // km/h • 3.46 km percorridos", with the separator following the default
                    // locale. When tracking is off, any speed and distance in the state are
                    // ignored.
                    Text(
                        text = if (locationState.isTracking) {
                            "GPS ativo • %.1f km/h • %.2f km percorridos".format(
                                locationState.speedKmh,
                                locationState.accumulatedMeters / 1000.0
                            )
                        } else {
                            "GPS aguardando sinal"
                        },
                        fontSize = 12.sp,
                        color = FieldTextSecondary
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Equal weights split the row width evenly between the two buttons,
                        // whatever the label lengths. Each button only forwards its callback, and
                        // what the simulation changes happens outside this screen.
                        OutlinedButton(
                            onClick = onSimulateGpsMovement,
                            modifier = Modifier.weight(1f),
                            border = BorderStroke(1.dp, FieldDarkGreen),
                            contentPadding = PaddingValues(horizontal = 8.dp, vertical = 6.dp)
                        ) {
                            Icon(Icons.Default.MyLocation, null, tint = FieldDarkGreen, modifier = Modifier.size(16.dp))
                            Spacer(modifier = Modifier.width(4.dp))
                            Text("Simular GPS", fontSize = 12.sp, color = FieldDarkGreen)
                        }
                        OutlinedButton(
                            onClick = onSimulateRouteUpdate,
                            modifier = Modifier.weight(1f),
                            border = BorderStroke(1.dp, FieldDarkGreen),
                            contentPadding = PaddingValues(horizontal = 8.dp, vertical = 6.dp)
                        ) {
                            Icon(Icons.Default.Notifications, null, tint = FieldDarkGreen, modifier = Modifier.size(16.dp))
                            Spacer(modifier = Modifier.width(4.dp))
                            Text("Atualizar rota", fontSize = 12.sp, color = FieldDarkGreen)
                        }
                    }
                }
            }
        }

        // The message is added below the GPS panel, so the panel and its buttons stay usable when
        // no deliveries are assigned.
        if (orders.isEmpty()) {
            item {
                Text(
                    "Nenhuma entrega atribuída no momento.",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 32.dp),
                    color = FieldTextSecondary,
                    fontSize = 14.sp
                )
            }
        }

        // Keys must be unique within orders, or the lazy list fails. Only the id goes to
        // onOpenOrder, so the caller has to look the order up again.
        items(orders, key = { it.id }) { order ->
            DeliveryCard(order = order, onClick = { onOpenOrder(order.id) })
        }
    }
}

@Composable
private fun DeliveryCard(order: ServiceOrder, onClick: () -> Unit) {
    // The test tag is built from osNumber, not id, so two orders with the same number would get
    // the same tag and tests could not tell them apart.
    Card(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .testTag("delivery_${order.osNumber}"),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(1.dp),
        border = BorderStroke(1.dp, FieldBorder)
    ) {
        Column(modifier = Modifier.padding(14.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The weight makes the order number take the leftover width, so a long number
                // cannot push the status chip out of the row.
                Text(
                    order.osNumber,
                    modifier = Modifier.weight(1f),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    color = FieldDarkGreen
                )
                // The triple unpacks as label, text colour, background colour. An unknown status
                // shows its raw string with the pending colours.
                val (label, fg, bg) = deliveryStatusStyle(order.status)
                Surface(shape = RoundedCornerShape(12.dp), color = bg) {
                    Text(
                        label,
                        color = fg,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp)
                    )
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            DeliveryLine(Icons.Default.Inventory, "Pacote", order.packageDescription)
            // When there is no recipient contact, the client name is shown instead.
            DeliveryLine(Icons.Default.Person, "Destinatário", order.recipientContact.ifBlank { order.clientName })
            DeliveryLine(Icons.Default.LocationOn, "Endereço", order.clientAddress)
        }
    }
}

@Composable
private fun DeliveryLine(icon: ImageVector, label: String, value: String) {
    Row(
        modifier = Modifier.padding(vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon has no content description, so screen readers skip it and read only the label
        // and value texts.
        Icon(icon, null, tint = FieldTextSecondary, modifier = Modifier.size(16.dp))
        Spacer(modifier = Modifier.width(6.dp))
        Text("$label: ", fontSize = 13.sp, color = FieldTextSecondary, fontWeight = FontWeight.Medium)
        // A blank value shows as an em dash, so the label never appears with nothing after it.
        Text(value.ifBlank { "—" }, fontSize = 13.sp, color = FieldTextPrimary)
    }
}

// Label and colours of the status chip; statuses the app does not know show as they come.
private fun deliveryStatusStyle(status: String): Triple<String, Color, Color> = when (status) {
    "PENDING" -> Triple("Pendente", StatusPending, StatusPendingBg)
    "IN_TRANSIT" -> Triple("Em rota", StatusTransit, StatusTransitBg)
    "IN_SERVICE" -> Triple("No destino", StatusService, StatusServiceBg)
    "COMPLETED" -> Triple("Entregue", StatusCompleted, StatusCompletedBg)
    else -> Triple(status, StatusPending, StatusPendingBg)
}
