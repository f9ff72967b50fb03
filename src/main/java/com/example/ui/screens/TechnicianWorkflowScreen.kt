/*
 * Renders the technician's screen for one service order and moves it through the workflow stages.
 * workflowStage maps the order row to a stage, and TechnicianWorkflowScreen picks the section
 * composables for that stage. Each section holds its own form state keyed on the order id, checks
 * its input locally, then hands the values to a callback. The screen never changes the order
 * itself: new order rows, chat messages and elapsed seconds arrive as parameters, and
 * recomposition moves the screen to the next stage. PhotoField and newPhotoUri supply photo Uris
 * as text to the forms, while parseKm, formatKm and formatDuration convert odometer and timer
 * values.
 */
package com.example.ui.screens

import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import com.example.data.model.OrderStatus
import com.example.data.model.ServiceOrder
import com.example.data.model.SupportChatMessage
import com.example.data.remote.OrderResultCodesResponseDto
import com.example.data.remote.ResultCodeItemDto
import com.example.location.LocationState
import com.example.ui.components.DigitalSignaturePad
import com.example.ui.theme.FieldBorder
import com.example.ui.theme.FieldDarkGreen
import com.example.ui.theme.FieldGreenLight
import com.example.ui.theme.FieldRed
import com.example.ui.theme.FieldRedLight
import com.example.ui.theme.FieldSurfaceMuted
import com.example.ui.theme.FieldTextMuted
import com.example.ui.theme.FieldTextPrimary
import com.example.ui.theme.FieldTextSecondary
import com.example.ui.theme.StatusTransit
import java.io.File
import java.util.Locale

/**
 * Where an order stands in the technician's workflow. Read from the local row: its status, the
 * step times the app records and the back office's estado (an arrived order, estado "no_local",
 * may already carry status IN_SERVICE).
 */
private enum class WorkflowStage { START, TRANSIT, ARRIVED, SERVICE, DONE }

/**
 * The checks run top to bottom and the first match wins, so their order sets precedence. Take
 * status IN_SERVICE, estado "no_local" and no service start time: the service check fails, the
 * arrival check matches, and the result is ARRIVED rather than SERVICE.
 */
private fun workflowStage(order: ServiceOrder): WorkflowStage = when {
    // Completion beats every other signal, so a finished order never falls back to an earlier
    // stage, even when step times are still set.
    order.statusEnum == OrderStatus.COMPLETED || order.estado == "finalizado" -> WorkflowStage.DONE
    // Any sign that service has begun wins over the arrival and transit evidence below. That
    // evidence can be a recorded start time or one of the three back-office estados.
    order.serviceStartTime != null || order.atendimentoIniciadoAt != null ||
        order.estado in setOf("em_atendimento", "pausado", "em_suporte") -> WorkflowStage.SERVICE
    // This is placed above the IN_SERVICE status check so that an arrived order whose status is
    // already IN_SERVICE still shows the "start service" step.
    order.transitEndTime != null || order.estado == "no_local" -> WorkflowStage.ARRIVED
    // This is reached only with no service times, no service estado and no arrival evidence, so
    // the status alone decides.
    order.statusEnum == OrderStatus.IN_SERVICE -> WorkflowStage.SERVICE
    // Any one transit signal is enough: the status, either recorded start time, or the back-office
    // estado.
    order.statusEnum == OrderStatus.IN_TRANSIT || order.transitStartTime != null ||
        order.deslocamentoIniciadoAt != null || order.estado == "em_deslocamento" -> WorkflowStage.TRANSIT
    else -> WorkflowStage.START
}

/**
 * These are shown as chips two per row by SupportSection. The chosen text is passed unchanged as
 * the category argument of onRequestSupport.
 */
private val supportCategories = listOf("Peças e Suprimentos", "Dúvida Técnica", "Acesso ao Cliente", "Outros")

/**
 * The selected order's workflow: transit with odometer readings, arrival, service with its timer,
 * pause, support and its chat, result code and the close with the customer's signature. Every step
 * goes through the callbacks; what the back office answers comes back through the order row, the
 * chat messages and the view model's snackbar.
 */
@Composable
fun TechnicianWorkflowScreen(
    order: ServiceOrder,
    locationState: LocationState,
    transitSeconds: Long,
    serviceSeconds: Long,
    chatMessages: List<SupportChatMessage>,
    onBack: () -> Unit,
    onStartTransit: (Long, Double, String?) -> Unit,
    onArrive: (Long, Double, String?) -> Unit,
    onStartService: (Long) -> Unit,
    onRequestSupport: (Long, String, String, String?) -> Unit,
    onSendChatMessage: (Long, String) -> Unit,
    onSimulateBackofficeMessage: (Long) -> Unit,
    onBackofficeResume: (Long) -> Unit,
    onBackofficeSuspend: (Long) -> Unit,
    onFinalize: (Long, String?, String, String?, String, String, String, Int, Int, String, String?) -> Unit,
    onFetchResultCodes: (String, (OrderResultCodesResponseDto?) -> Unit) -> Unit,
    onSimulateGps: () -> Unit,
    previousRecordedKm: Double?,
    onPause: (Long) -> Unit,
    onResume: (Long) -> Unit,
    modifier: Modifier = Modifier
) {
    // This is recomputed on every recomposition from the current order row, so an updated row from
    // the caller switches the visible section without any local stage state.
    val stage = workflowStage(order)

    // Padding is applied after verticalScroll, so the 16dp inset scrolls together with the content
    // instead of staying fixed at the edges.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Color.White)
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
            .testTag("technician_workflow"),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Only onBack is called here; leaving the screen is left entirely to the caller.
        TextButton(onClick = onBack) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = FieldDarkGreen)
            Spacer(Modifier.width(6.dp))
            Text("Voltar para a lista", color = FieldDarkGreen)
        }

        // The header shows in every stage, so banners for stopped or supported orders stay visible
        // whatever step is active.
        OrderHeader(order, locationState, onSimulateGps)

        // Exactly one branch runs per stage. The callbacks for the other stages are simply not
        // passed down while that stage is inactive.
        when (stage) {
            WorkflowStage.START -> StartTransitSection(order, onStartTransit)
            WorkflowStage.TRANSIT -> ArrivalSection(order, transitSeconds, previousRecordedKm, onArrive)
            // Step 3 has no own form. It only shows both readings and starts service with the
            // order id.
            WorkflowStage.ARRIVED -> StepCard("3. Chegada ao Cliente") {
                Text(
                    text = "Deslocamento finalizado. Km inicial ${formatKm(order.initialKm)} • Km final ${formatKm(order.finalKm)}",
                    color = FieldTextSecondary,
                    fontSize = 13.sp
                )
                Button(
                    onClick = { onStartService(order.id) },
                    colors = ButtonDefaults.buttonColors(containerColor = FieldDarkGreen)
                ) { Text("Iniciar Atendimento") }
            }
            // During service the timer, support request, chat, result code and closing form all
            // show together. The order can therefore be closed without pausing or asking for
            // support first.
            WorkflowStage.SERVICE -> {
                ServiceTimerSection(order, serviceSeconds, onPause, onResume)
                SupportSection(order, onRequestSupport)
                ChatSection(order, chatMessages, onSendChatMessage, onSimulateBackofficeMessage, onBackofficeResume, onBackofficeSuspend)
                FinalizeSection(order, onFetchResultCodes, onFinalize)
            }
            // The closing details show only when non-blank. An order that is done but has empty
            // fields shows just the archive message and the back button.
            WorkflowStage.DONE -> {
                StepCard("OS Concluída") {
                    Text("Chamado encerrado e arquivado em OS Concluídas.", color = FieldTextSecondary, fontSize = 13.sp)
                    if (order.selectedResultCode.isNotBlank()) {
                        Text("Código de resultado: ${order.selectedResultCode}", color = FieldTextPrimary, fontSize = 13.sp)
                    }
                    if (order.customerSignerName.isNotBlank()) {
                        Text("Assinado por: ${order.customerSignerName}", color = FieldTextPrimary, fontSize = 13.sp)
                    }
                    if (order.resolutionDescription.isNotBlank()) {
                        Text("Laudo: ${order.resolutionDescription}", color = FieldTextPrimary, fontSize = 13.sp)
                    }
                    Button(
                        onClick = onBack,
                        colors = ButtonDefaults.buttonColors(containerColor = FieldDarkGreen)
                    ) { Text("Voltar para Minhas OS") }
                }
            }
        }

        // Outside service the order's chat shows once it has messages (e.g. a paused order in transit).
        if (stage != WorkflowStage.SERVICE && chatMessages.isNotEmpty()) {
            // In SERVICE the chat is already part of the branch above. The stage check keeps it
            // from being drawn twice.
            ChatSection(order, chatMessages, onSendChatMessage, onSimulateBackofficeMessage, onBackofficeResume, onBackofficeSuspend)
        }
    }
}

/**
 * Summary card for the order: number and status chip, client, printer, reported defect, then red
 * banners for stop or support, and the GPS line with its simulate button.
 */
@Composable
private fun OrderHeader(order: ServiceOrder, locationState: LocationState, onSimulateGps: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = FieldSurfaceMuted),
        border = BorderStroke(1.dp, FieldBorder)
    ) {
        Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("OS ${order.osNumber}", color = FieldDarkGreen, fontWeight = FontWeight.Bold, fontSize = 18.sp)
                OrderStatusChip(order)
            }
            Text(order.clientName, color = FieldTextPrimary, fontWeight = FontWeight.SemiBold, fontSize = 15.sp)
            if (order.clientAddress.isNotBlank()) {
                Text(order.clientAddress, color = FieldTextSecondary, fontSize = 13.sp)
            }
            Text(printerLabel(order), color = FieldTextSecondary, fontSize = 13.sp)
            if (order.reportedIssue.isNotBlank()) {
                Text("Defeito relatado: ${order.reportedIssue}", color = FieldTextPrimary, fontSize = 13.sp)
            }
            // The banner shows whenever the back office has stopped the order. A missing reason
            // falls back to a fixed text instead of printing null.
            if (order.paralisado) {
                Banner("OS paralisada pelo Backoffice: ${order.paralisadoMotivo ?: "sem motivo informado"}")
            }
            // Each optional part is added only when present. With a ticket code and a handling
            // name set, the text becomes "Chamado em suporte com o Backoffice (code) • Atendido
            // por name". With neither set, only the base sentence remains.
            if (order.isPausedBySupport) {
                Banner(
                    "Chamado em suporte com o Backoffice" +
                        (order.supportTicketCode?.let { " ($it)" } ?: "") +
                        (order.seniorNome?.let { " • Atendido por $it" } ?: "")
                )
            }
            Spacer(Modifier.height(4.dp))
            // The prefix follows isTracking only; locationLabel supplies the rest from the same
            // state.
            Text(
                text = (if (locationState.isTracking) "GPS ativo • " else "GPS inativo • ") + locationLabel(locationState),
                color = FieldTextMuted,
                fontSize = 12.sp
            )
            OutlinedButton(onClick = onSimulateGps) { Text("Simular Movimento GPS", fontSize = 12.sp) }
        }
    }
}

/**
 * Full-width red notice used by OrderHeader for stopped and supported orders.
 */
@Composable
private fun Banner(text: String) {
    Surface(shape = RoundedCornerShape(10.dp), color = FieldRedLight, modifier = Modifier.fillMaxWidth()) {
        Text(
            text = text,
            color = FieldRed,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(10.dp)
        )
    }
}

/**
 * Common bordered card for every workflow step. The content lambda runs in the inner Column, so
 * its children get the 8dp spacing.
 */
@Composable
private fun StepCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = BorderStroke(1.dp, FieldBorder)
    ) {
        Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(title, color = FieldTextPrimary, fontWeight = FontWeight.Bold, fontSize = 16.sp)
            content()
        }
    }
}

/**
 * Step 1 form: the initial odometer reading is required and the photo is optional. A valid reading
 * is passed with the photo Uri text, or null, to onStartTransit.
 */
@Composable
private fun StartTransitSection(order: ServiceOrder, onStartTransit: (Long, Double, String?) -> Unit) {
    // Keying on order.id gives each order its own draft. The saveable state also survives activity
    // recreation, such as rotation.
    var kmText by rememberSaveable(order.id) { mutableStateOf("") }
    var photoUri by rememberSaveable(order.id) { mutableStateOf<String?>(null) }
    // The error uses plain remember, so it is dropped on recreation while the typed text is kept.
    var error by remember(order.id) { mutableStateOf<String?>(null) }

    StepCard("1. Iniciar Deslocamento") {
        OutlinedTextField(
            value = kmText,
            onValueChange = { kmText = it; error = null },
            label = { Text("Km inicial do odômetro") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        PhotoField("odômetro", photoUri) { photoUri = it }
        error?.let { Text(it, color = FieldRed, fontSize = 13.sp) }
        // parseKm accepts a comma decimal, so "1234,5" sends 1234.5. Blank or non-numeric text
        // shows the error and no callback runs.
        Button(
            onClick = {
                val km = parseKm(kmText)
                if (km == null) {
                    error = "Informe o km inicial do odômetro."
                } else {
                    onStartTransit(order.id, km, photoUri)
                }
            },
            colors = ButtonDefaults.buttonColors(containerColor = FieldDarkGreen)
        ) { Text("Iniciar Deslocamento") }
    }
}

/**
 * Step 2 form: shows the running transit time and the readings so far, then collects the final
 * odometer reading and an optional photo for onArrive.
 */
@Composable
private fun ArrivalSection(
    order: ServiceOrder,
    transitSeconds: Long,
    previousRecordedKm: Double?,
    onArrive: (Long, Double, String?) -> Unit
) {
    // The field starts with the last recorded reading formatted by formatKm. For example, 15230.0
    // starts as "15230" and parses back to the same value, so the technician can confirm it
    // unchanged. It is empty when there is no earlier reading.
    var kmText by rememberSaveable(order.id) { mutableStateOf(previousRecordedKm?.let { formatKm(it) } ?: "") }
    var photoUri by rememberSaveable(order.id) { mutableStateOf<String?>(null) }
    var error by remember(order.id) { mutableStateOf<String?>(null) }

    StepCard("2. Em Deslocamento") {
        Text(
            text = "Tempo de deslocamento: ${formatDuration(transitSeconds)}",
            color = StatusTransit,
            fontWeight = FontWeight.Bold,
            fontSize = 15.sp
        )
        Text("Km inicial: ${formatKm(order.initialKm)}", color = FieldTextSecondary, fontSize = 13.sp)
        // The last recorded reading shows only when the caller has one; the initial reading always
        // shows.
        if (previousRecordedKm != null) {
            Text("Último km registrado: ${formatKm(previousRecordedKm)}", color = FieldTextSecondary, fontSize = 13.sp)
        }
        OutlinedTextField(
            value = kmText,
            onValueChange = { kmText = it; error = null },
            label = { Text("Km final do odômetro") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        PhotoField("odômetro na chegada", photoUri) { photoUri = it }
        error?.let { Text(it, color = FieldRed, fontSize = 13.sp) }
        Button(
            onClick = {
                val km = parseKm(kmText)
                if (km == null) {
                    error = "Informe o km final do odômetro."
                } else {
                    onArrive(order.id, km, photoUri)
                }
            },
            colors = ButtonDefaults.buttonColors(containerColor = FieldDarkGreen)
        ) { Text("Cheguei ao Cliente") }
    }
}

/**
 * Step 4 card: the service time comes in from the caller in seconds, and one button toggles
 * between pause and resume.
 */
@Composable
private fun ServiceTimerSection(
    order: ServiceOrder,
    serviceSeconds: Long,
    onPause: (Long) -> Unit,
    onResume: (Long) -> Unit
) {
    // Follows the order's estado; a tap flips it at once, before the event comes back.
    var paused by remember(order.id, order.estado) { mutableStateOf(order.estado == "pausado") }

    StepCard("4. Em Atendimento") {
        Text(
            text = "Tempo de atendimento: ${formatDuration(serviceSeconds)}",
            color = FieldDarkGreen,
            fontWeight = FontWeight.Bold,
            fontSize = 15.sp
        )
        // The callback runs before the local flag flips, so the button switches at once. If the
        // back office sends a different estado, the remember key changes and the flag is read
        // again from the order.
        if (paused) {
            Text("Atendimento pausado.", color = StatusTransit, fontSize = 13.sp)
            Button(
                onClick = { onResume(order.id); paused = false },
                colors = ButtonDefaults.buttonColors(containerColor = FieldDarkGreen)
            ) { Text("Retomar Atendimento") }
        } else {
            OutlinedButton(onClick = { onPause(order.id); paused = true }) { Text("Pausar Atendimento") }
        }
    }
}

/**
 * Support request form. A category and a description are required, and a photo is optional. After
 * sending, the description and photo are cleared but the category stays selected.
 */
@Composable
private fun SupportSection(order: ServiceOrder, onRequestSupport: (Long, String, String, String?) -> Unit) {
    // The initial value is the order's stored category. If that text matches none of the chips, no
    // chip appears selected, yet the blank check below still lets it be sent.
    var category by rememberSaveable(order.id) { mutableStateOf(order.supportCategory) }
    var description by rememberSaveable(order.id) { mutableStateOf("") }
    var photoUri by rememberSaveable(order.id) { mutableStateOf<String?>(null) }
    var error by remember(order.id) { mutableStateOf<String?>(null) }

    StepCard("Suporte do Backoffice") {
        // The summary of an earlier request shows when the order is paused for support or already
        // has a request time.
        if (order.isPausedBySupport || order.supportRequestedAt != null) {
            Text(
                text = "Suporte solicitado: ${order.supportCategory} — ${order.supportDescription}",
                color = FieldTextSecondary,
                fontSize = 13.sp
            )
        }
        Text("Categoria", color = FieldTextSecondary, fontSize = 13.sp)
        Column {
            // chunked(2) makes two rows of two chips for the four categories.
            supportCategories.chunked(2).forEach { row ->
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    row.forEach { option ->
                        FilterChip(
                            selected = category == option,
                            onClick = { category = option; error = null },
                            label = { Text(option, fontSize = 12.sp) }
                        )
                    }
                }
            }
        }
        OutlinedTextField(
            value = description,
            onValueChange = { description = it; error = null },
            label = { Text("Descrição do problema") },
            modifier = Modifier.fillMaxWidth(),
            minLines = 2
        )
        PhotoField("problema", photoUri) { photoUri = it }
        error?.let { Text(it, color = FieldRed, fontSize = 13.sp) }
        // Only the description is trimmed before sending. A description of just spaces counts as
        // blank and shows the error.
        Button(
            onClick = {
                if (category.isBlank() || description.isBlank()) {
                    error = "Escolha a categoria e descreva o problema."
                } else {
                    onRequestSupport(order.id, category, description.trim(), photoUri)
                    description = ""
                    photoUri = null
                }
            },
            colors = ButtonDefaults.buttonColors(containerColor = FieldDarkGreen)
        ) { Text("Solicitar Suporte") }
    }
}

/**
 * Order chat: lists the messages from the caller, sends non-blank text trimmed, and offers three
 * buttons that call the back-office simulation callbacks with the order id.
 */
@Composable
private fun ChatSection(
    order: ServiceOrder,
    chatMessages: List<SupportChatMessage>,
    onSendChatMessage: (Long, String) -> Unit,
    onSimulateBackofficeMessage: (Long) -> Unit,
    onBackofficeResume: (Long) -> Unit,
    onBackofficeSuspend: (Long) -> Unit
) {
    var text by rememberSaveable(order.id) { mutableStateOf("") }

    StepCard("Chat de Suporte da OS") {
        if (chatMessages.isEmpty()) {
            Text("Nenhuma mensagem ainda.", color = FieldTextMuted, fontSize = 13.sp)
        }
        chatMessages.forEach { message -> ChatBubble(message) }
        OutlinedTextField(
            value = text,
            onValueChange = { text = it },
            label = { Text("Mensagem para o suporte") },
            modifier = Modifier.fillMaxWidth()
        )
        // Blank text does nothing. The field is cleared only after a send, so the sent message
        // comes back through chatMessages and not from local state.
        Button(
            onClick = {
                if (text.isNotBlank()) {
                    onSendChatMessage(order.id, text.trim())
                    text = ""
                }
            },
            colors = ButtonDefaults.buttonColors(containerColor = FieldDarkGreen)
        ) { Text("Enviar Mensagem") }
        Text("Simulação do Backoffice", color = FieldTextSecondary, fontSize = 12.sp)
        OutlinedButton(onClick = { onSimulateBackofficeMessage(order.id) }) { Text("Simular Resposta do Backoffice", fontSize = 12.sp) }
        OutlinedButton(onClick = { onBackofficeResume(order.id) }) { Text("Simular Liberação da OS pelo Backoffice", fontSize = 12.sp) }
        OutlinedButton(onClick = { onBackofficeSuspend(order.id) }) { Text("Simular Paralisação da OS pelo Backoffice", fontSize = 12.sp) }
    }
}

/**
 * One message bubble. Sender type "BACKOFFICE" is drawn left on the muted surface; any other
 * sender type is drawn right on light green.
 */
@Composable
private fun ChatBubble(message: SupportChatMessage) {
    val fromBackoffice = message.senderType == "BACKOFFICE"
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = if (fromBackoffice) Alignment.Start else Alignment.End
    ) {
        Surface(
            shape = RoundedCornerShape(12.dp),
            color = if (fromBackoffice) FieldSurfaceMuted else FieldGreenLight,
            modifier = Modifier.widthIn(max = 300.dp)
        ) {
            Column(modifier = Modifier.padding(10.dp)) {
                // The sender name wins. Without one, the label is "Backoffice" or "Você" depending
                // on which side sent the message.
                Text(
                    text = message.senderName ?: if (fromBackoffice) "Backoffice" else "Você",
                    color = FieldDarkGreen,
                    fontWeight = FontWeight.Bold,
                    fontSize = 12.sp
                )
                // Text and attachment are each optional, so a bubble may show only the name and an
                // attachment line.
                message.text?.let { Text(it, color = FieldTextPrimary, fontSize = 13.sp) }
                (message.attachmentName ?: message.attachmentUrl)?.let {
                    Text("Anexo: $it", color = FieldTextSecondary, fontSize = 12.sp)
                }
            }
        }
    }
}

/**
 * Two cards: fetching and choosing a result code, then the closing form. The close sends the
 * report, the signer data, the signature, both counters, the parts and the chosen code, which may
 * be null.
 */
@Composable
private fun FinalizeSection(
    order: ServiceOrder,
    onFetchResultCodes: (String, (OrderResultCodesResponseDto?) -> Unit) -> Unit,
    onFinalize: (Long, String?, String, String?, String, String, String, Int, Int, String, String?) -> Unit
) {
    // The fetched list and its message use plain remember and are lost on recreation. The chosen
    // code is saveable and stays.
    var resultCodes by remember(order.id) { mutableStateOf<List<ResultCodeItemDto>>(emptyList()) }
    var resultCodesMessage by remember(order.id) { mutableStateOf<String?>(null) }
    var loadingCodes by remember(order.id) { mutableStateOf(false) }
    // This starts from the code already stored on the order. Blank becomes null so the label reads
    // "nenhum".
    var resultCode by rememberSaveable(order.id) { mutableStateOf(order.selectedResultCode.ifBlank { null }) }

    var photoUri by rememberSaveable(order.id) { mutableStateOf<String?>(null) }
    var report by rememberSaveable(order.id) { mutableStateOf("") }
    var counterMono by rememberSaveable(order.id) { mutableStateOf("") }
    var counterColor by rememberSaveable(order.id) { mutableStateOf("") }
    var parts by rememberSaveable(order.id) { mutableStateOf("") }
    var signerName by rememberSaveable(order.id) { mutableStateOf("") }
    var signerDoc by rememberSaveable(order.id) { mutableStateOf("") }
    var signerEmail by rememberSaveable(order.id) { mutableStateOf("") }
    var signature by rememberSaveable(order.id) { mutableStateOf<String?>(null) }
    var error by remember(order.id) { mutableStateOf<String?>(null) }

    StepCard("Código de Resultado") {
        // The flag disables the button until the callback answers, which stops repeated fetches.
        // The callback must be invoked for the button to come back.
        OutlinedButton(
            onClick = {
                loadingCodes = true
                resultCodesMessage = null
                onFetchResultCodes(order.osNumber) { response ->
                    loadingCodes = false
                    // A null response or a null list both give an empty list, which clears any
                    // earlier choices shown.
                    val codes = response?.codigos.orEmpty()
                    resultCodes = codes
                    // The first match decides. A response that carries an error and no codes shows
                    // the error text, not the "no codes" message.
                    resultCodesMessage = when {
                        response == null -> "Não foi possível obter os códigos de resultado da Central."
                        response.error != null -> response.error
                        codes.isEmpty() -> "Nenhum código de resultado disponível para esta OS."
                        else -> null
                    }
                }
            },
            enabled = !loadingCodes
        ) { Text(if (loadingCodes) "Buscando códigos..." else "Buscar Códigos de Resultado") }
        resultCodesMessage?.let { Text(it, color = FieldRed, fontSize = 13.sp) }
        // The whole row is the click target with radio semantics, so the RadioButton gets a null
        // onClick. Picking a row stores its codigo as the chosen code.
        resultCodes.forEach { item ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .selectable(
                        selected = resultCode == item.codigo,
                        onClick = { resultCode = item.codigo },
                        role = Role.RadioButton
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                RadioButton(selected = resultCode == item.codigo, onClick = null)
                Spacer(Modifier.width(6.dp))
                Text(
                    text = item.codigo + (item.tipo?.let { " ($it)" } ?: ""),
                    color = FieldTextPrimary,
                    fontSize = 13.sp
                )
            }
        }
        Text(
            text = "Código escolhido: ${resultCode ?: "nenhum"}",
            color = FieldTextSecondary,
            fontSize = 13.sp
        )
    }

    StepCard("5. Encerramento da OS") {
        PhotoField("serviço concluído", photoUri) { photoUri = it }
        OutlinedTextField(
            value = report,
            onValueChange = { report = it; error = null },
            label = { Text("Laudo técnico *") },
            modifier = Modifier.fillMaxWidth(),
            minLines = 3
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(
                value = counterMono,
                onValueChange = { counterMono = it; error = null },
                label = { Text("Contador P&B") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
                modifier = Modifier.weight(1f)
            )
            OutlinedTextField(
                value = counterColor,
                onValueChange = { counterColor = it; error = null },
                label = { Text("Contador Colorido") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
                modifier = Modifier.weight(1f)
            )
        }
        OutlinedTextField(
            value = parts,
            onValueChange = { parts = it },
            label = { Text("Peças utilizadas") },
            modifier = Modifier.fillMaxWidth()
        )
        // The pad reports its value through onSignatureConfirmed. hasSigned only reflects whether
        // that value is non-null here, and clearing it sets it back to null.
        DigitalSignaturePad(
            signerName = signerName,
            onSignerNameChange = { signerName = it; error = null },
            signerDocument = signerDoc,
            onSignerDocumentChange = { signerDoc = it; error = null },
            signerEmail = signerEmail,
            onSignerEmailChange = { signerEmail = it; error = null },
            hasSigned = signature != null,
            onSignatureConfirmed = { signature = it; error = null },
            onClearSignature = { signature = null }
        )
        error?.let { Text(it, color = FieldRed, fontSize = 13.sp) }
        // Blank counters count as 0, so empty fields send 0. Text such as "12a" fails toIntOrNull
        // and gives the counters error. The checks run in order, and only the first failing one is
        // shown.
        Button(
            onClick = {
                val mono = counterMono.trim().ifBlank { "0" }.toIntOrNull()
                val color = counterColor.trim().ifBlank { "0" }.toIntOrNull()
                error = when {
                    report.isBlank() -> "Preencha o laudo técnico."
                    signerName.isBlank() || signerDoc.isBlank() || signerEmail.isBlank() ->
                        "Preencha o nome, o documento e o e-mail do cliente."
                    signature == null -> "Colete a assinatura do cliente."
                    mono == null || color == null -> "Os contadores devem ser números inteiros."
                    else -> null
                }
                if (error == null) {
                    // error is null only when both counters parsed, so the non-null assertions
                    // hold here. The signer fields and parts are sent trimmed, and the photo and
                    // result code may be null.
                    onFinalize(
                        order.id, photoUri, report.trim(), signature, signerName.trim(), signerDoc.trim(),
                        signerEmail.trim(), mono!!, color!!, parts.trim(), resultCode
                    )
                }
            },
            colors = ButtonDefaults.buttonColors(containerColor = FieldDarkGreen)
        ) { Text("Finalizar OS") }
    }
}

/**
 * Camera (TakePicture into a FileProvider Uri under cacheDir/photos) or gallery (GetContent) for one
 * photo; onPhoto gets the Uri as text.
 */
@Composable
private fun PhotoField(subject: String, photoUri: String?, onPhoto: (String) -> Unit) {
    // The context is used to build the FileProvider Uri for the camera.
    val context = LocalContext.current
    // TakePicture returns only a saved flag, so the target Uri is kept here before launch. It is
    // saveable per subject so the callback still finds it if the activity is recreated while the
    // camera is open.
    var pendingCameraUri by rememberSaveable(subject) { mutableStateOf<String?>(null) }
    val camera = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        val uri = pendingCameraUri
        // A cancelled or failed capture reports false, and the current photo stays unchanged. The
        // temp file that was created is left in the cache.
        if (saved && uri != null) onPhoto(uri)
    }
    // A null Uri means the picker was dismissed, and the current photo stays unchanged.
    val gallery = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) onPhoto(uri.toString())
    }

    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // The two buttons share the row evenly, so a long subject wraps by words in both.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each tap makes a new temp file, so a later shot never overwrites an earlier one.
            OutlinedButton(
                onClick = {
                    val uri = newPhotoUri(context)
                    pendingCameraUri = uri.toString()
                    camera.launch(uri)
                },
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(horizontal = 10.dp, vertical = 8.dp)
            ) {
                Icon(Icons.Default.PhotoCamera, contentDescription = null, modifier = Modifier.size(16.dp))
                Spacer(Modifier.width(4.dp))
                Text("Fotografar $subject", fontSize = 12.sp)
            }
            OutlinedButton(
                onClick = { gallery.launch("image/*") },
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(horizontal = 10.dp, vertical = 8.dp)
            ) {
                Icon(Icons.Default.PhotoLibrary, contentDescription = null, modifier = Modifier.size(16.dp))
                Spacer(Modifier.width(4.dp))
                Text("Galeria: $subject", fontSize = 12.sp)
            }
        }
        // Only the last path segment is shown. A Uri without one falls back to the full text.
        Text(
            text = if (photoUri != null) "Foto anexada: ${Uri.parse(photoUri).lastPathSegment ?: photoUri}" else "Nenhuma foto anexada",
            color = if (photoUri != null) FieldDarkGreen else FieldTextMuted,
            fontSize = 12.sp
        )
    }
}

/**
 * Creates the photos folder in the cache when needed and a uniquely named JPEG in it. The
 * authority must match the FileProvider declared for this package, or getUriForFile throws.
 */
private fun newPhotoUri(context: Context): Uri {
    val dir = File(context.cacheDir, "photos").apply { mkdirs() }
    val file = File.createTempFile("foto_", ".jpg", dir)
    return FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
}

/**
 * A comma becomes a dot, so " 98,7 " parses to 98.7. Text that has both kinds of separator, such
 * as "1.234,5", becomes "1.234.5" and gives null.
 */
private fun parseKm(text: String): Double? = text.trim().replace(',', '.').toDoubleOrNull()

/**
 * Whole values drop the fraction: 120.0 gives "120" and 120.5 gives "120.5".
 */
private fun formatKm(km: Double): String =
    if (km % 1.0 == 0.0) km.toLong().toString() else km.toString()

/**
 * Hours are not wrapped at 24. For example, 3725 gives "01:02:05" and 90000 gives "25:00:00".
 * Locale.US keeps ASCII digits whatever the device locale is.
 */
private fun formatDuration(seconds: Long): String =
    String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60)
