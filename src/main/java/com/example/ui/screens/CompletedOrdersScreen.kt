/*
 * Shows completed service orders as a scrolling list of tappable cards and keeps which order is
 * open in its details dialog. A header row gives the count and a button that hands navigation back
 * to the caller. An empty list gets a placeholder line. Tapping a card stores that order in local
 * state, which makes the dialog appear. Dismissing the dialog clears the state. The dialog formats
 * each field through small helpers that turn missing values into null, so one row component can
 * render them all the same way.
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.ServiceOrder
import com.example.ui.theme.FieldBorder
import com.example.ui.theme.FieldDarkGreen
import com.example.ui.theme.FieldTextPrimary
import com.example.ui.theme.FieldTextSecondary
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Completed orders. A tap on a card opens a dialog with the order's data.
 */
@Composable
fun CompletedOrdersScreen(
    completedOrders: List<ServiceOrder>,
    onGoToMinhasOs: () -> Unit
) {
    // The selected order lives only in this composable. With plain remember it survives
    // recomposition, but it is dropped when the screen leaves composition or the activity is
    // recreated, and then the dialog closes.
    val selectedOrderForDetails = remember { mutableStateOf<ServiceOrder?>(null) }

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // The header is always the first item, so the button to go back to Minhas OS is visible
        // even when the list is empty.
        item {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    "${completedOrders.size} OS concluída(s)",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    color = FieldTextPrimary
                )
                TextButton(onClick = onGoToMinhasOs) {
                    Text("Ir para Minhas OS", color = FieldDarkGreen, fontWeight = FontWeight.SemiBold)
                }
            }
        }

        // The placeholder is added as an extra item after the header. The items call below then
        // adds nothing for an empty list.
        if (completedOrders.isEmpty()) {
            item {
                Text(
                    "Nenhuma OS concluída ainda.",
                    modifier = Modifier.padding(top = 24.dp),
                    color = FieldTextSecondary,
                    fontSize = 14.sp
                )
            }
        }

        // Lazy list keys must be unique, so two orders with the same id in completedOrders would
        // make the list fail. Keying by id keeps each card's state tied to its order when the list
        // changes.
        items(completedOrders, key = { it.id }) { order ->
            Card(
                onClick = { selectedOrderForDetails.value = order },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(1.dp),
                border = BorderStroke(1.dp, FieldBorder)
            ) {
                CompletedOrderCardContent(order)
            }
        }
    }

    // The dialog sits outside the LazyColumn, so it does not depend on whether the selected card
    // is still scrolled into view. It stays open until onDismiss sets the state back to null.
    selectedOrderForDetails.value?.let { order ->
        CompletedOrderDetailsDialog(order = order, onDismiss = { selectedOrderForDetails.value = null })
    }
}

@Composable
private fun CompletedOrderDetailsDialog(order: ServiceOrder, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text("Fechar", color = FieldDarkGreen, fontWeight = FontWeight.Bold)
            }
        },
        title = {
            Text("OS ${order.osNumber}", fontWeight = FontWeight.Bold, color = FieldDarkGreen)
        },
        text = {
            Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                DetailLine("Cliente", order.clientName)
                DetailLine("Endereço", order.clientAddress)
                // Blank parts are dropped before joining. For example, brand "HP" with a blank
                // model gives "HP", and both blank gives "", which DetailLine shows as a dash.
                DetailLine("Impressora", listOf(order.printerBrand, order.printerModel).filter { it.isNotBlank() }.joinToString(" "))
                DetailLine("Série", order.printerSerial)
                DetailLine("KM inicial", detailKm(order.initialKm))
                DetailLine("KM final", detailKm(order.finalKm))
                DetailLine("Início do deslocamento", detailTime(order.transitStartTime))
                DetailLine("Chegada ao cliente", detailTime(order.transitEndTime))
                DetailLine("Início do atendimento", detailTime(order.serviceStartTime))
                DetailLine("Fim do atendimento", detailTime(order.serviceEndTime))
                // When the resolution text is blank, the technical notes are shown instead.
                DetailLine("Relatório", order.resolutionDescription.ifBlank { order.technicalNotes })
                DetailLine(
                    "Assinado por",
                    listOf(order.customerSignerName, order.customerSignerDocument).filter { it.isNotBlank() }.joinToString(" • ")
                )
                DetailLine("Código de resultado", order.selectedResultCode)
            }
        }
    )
}

@Composable
private fun DetailLine(label: String, value: String?) {
    Column(modifier = Modifier.padding(vertical = 4.dp)) {
        Text(label, fontSize = 11.sp, color = FieldTextSecondary, fontWeight = FontWeight.SemiBold)
        Spacer(modifier = Modifier.height(1.dp))
        // Both null and blank values render as an em dash, so every label always has a visible
        // value.
        Text(if (value.isNullOrBlank()) "—" else value, fontSize = 14.sp, color = FieldTextPrimary)
    }
}

/**
 * Zero or negative distances count as not recorded and become null, which shows as a dash.
 * Otherwise 12.34 becomes "12.3 km", with the decimal separator taken from the default locale.
 */
private fun detailKm(km: Double): String? = if (km > 0.0) "%.1f km".format(km) else null

/**
 * A new formatter is built on each call, using the device's default locale and time zone. A null
 * timestamp passes through as null and shows as a dash.
 */
private fun detailTime(millis: Long?): String? =
    millis?.let { SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(Date(it)) }
