/*
 * Shows a chat screen where a technician picks a printer model or links an active service order,
 * types or taps a suggested problem, and gets replies appended to a message list. CleidIAScreen
 * holds all of the state in remembered Compose state: the selected model string, the linked order,
 * the input text, a sending flag, two dialog flags and a message list seeded with a greeting.
 * Sending works in three steps. It appends the user message, then launches a coroutine that calls
 * CleidIAService.sendMessage with the prompt, the model and an order summary, and finally appends
 * the reply. Both dialogs write back into that same state, and the link dialog does so through
 * linkOrder, which receives the MutableState holders themselves. CleidIABubble and
 * PrinterModelCardContent only draw one message or one catalog entry.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.Send
import androidx.compose.material.icons.filled.SmartToy
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ai.CleidIAService
import com.example.data.model.CleidIAMessage
import com.example.data.model.PrinterCatalog
import com.example.data.model.ServiceOrder
import com.example.ui.theme.FieldBorder
import com.example.ui.theme.FieldDarkGreen
import com.example.ui.theme.FieldGreenLight
import com.example.ui.theme.FieldTextPrimary
import com.example.ui.theme.FieldTextSecondary
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.example.data.model.PrinterCatalogItem

/**
 * activeOrders is read only by the link dialog. When onNavigateToOrder is null the "Abrir OS"
 * action is hidden; when it is set, it receives the linked order's id. All state uses remember, so
 * it lasts only while this composable stays in composition.
 */
@Composable
fun CleidIAScreen(
    activeOrders: List<ServiceOrder>,
    onNavigateToOrder: ((Long) -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // remember keeps a single CleidIAService for the life of this composition, so every send goes
    // through the same instance instead of a new one per recomposition.
    val cleidIaService = remember { CleidIAService(context) }
    // The message LazyColumn and the scroll effect below share this state, which is how the effect
    // can move the list.
    val listState = rememberLazyListState()

    // Must match the greeting's printerModelContext below so the first bubble and the header agree.
    val selectedModelState = remember { mutableStateOf("Brother MFC-L8900CDW") }
    // The holder is kept in a val, not only the delegate, because linkOrder must write to it from
    // outside. The header, the picker dialog and the send action all read the same value through
    // this delegate.
    var selectedModel by selectedModelState
    // This follows the same pattern as selectedModelState. linkOrder sets this holder and the
    // header reads it. The unlink button clears it to null, and the send action turns it into the
    // order context passed to sendMessage.
    val linkedOrderState = remember { mutableStateOf<ServiceOrder?>(null) }
    var linkedOrder by linkedOrderState
    // Holds the composer text. A suggestion chip overwrites it entirely, and an accepted send
    // clears it.
    var inputText by remember { mutableStateOf("") }
    // Becomes true as soon as a prompt is accepted and stays true until the reply coroutine ends,
    // whether it returns or throws. While it is true, the send button is disabled and a progress
    // row appears below the messages.
    var isSending by remember { mutableStateOf(false) }

    var showModelPickerDialog by remember { mutableStateOf(false) }
    // Kept as a holder for the same reason as selectedModelState, so that linkOrder can close the
    // dialog once an order is linked.
    val showLinkOsDialogState = remember { mutableStateOf(false) }
    var showLinkOsDialog by showLinkOsDialogState

    // mutableStateListOf makes each add() recompose the message list and change messages.size for
    // the scroll effect. The list starts with one greeting, and nothing here removes from it.
    val messages = remember {
        mutableStateListOf(
            CleidIAMessage(
                text = "Olá! Eu sou a CleidIA, sua assistente técnica de inteligência artificial especializada em impressoras e multifuncionais.\n\nVocê pode selecionar um modelo do catálogo ou vincular a uma de suas OS ativas para resolvermos códigos de erro, atolamentos, resets de fusor ou falhas de impressão!",
                isFromAi = true,
                printerModelContext = "Brother MFC-L8900CDW"
            )
        )
    }

    // Scroll to the latest message whenever a message is added
    LaunchedEffect(messages.size) {
        // Example: after the greeting and one user prompt, size is 2 and the list scrolls to index
        // 1. The progress row shown while isSending is not counted, so the target is always the
        // last message, not the indicator.
        if (messages.isNotEmpty()) {
            listState.animateScrollToItem(messages.size - 1)
        }
    }

    // The header, suggestion row, message list and composer stack vertically. The message list
    // takes the remaining height through weight(1f), which keeps the composer at the bottom.
    Column(modifier = modifier.fillMaxSize().background(Color.White)) {
        
        // --- Header Context Panel ---
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(0.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.cardElevation(1.dp),
            border = BorderStroke(1.dp, FieldBorder)
        ) {
            Column(modifier = Modifier.padding(12.dp)) {
                
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The whole tinted area is the tap target that opens the model picker.
                    // weight(1f) gives it all the width the link button leaves free.
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(8.dp))
                            .background(FieldGreenLight)
                            .clickable { showModelPickerDialog = true }
                            .padding(horizontal = 10.dp, vertical = 8.dp)
                            .testTag("cleidia_select_model_button"),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(Icons.Default.Print, null, tint = FieldDarkGreen, modifier = Modifier.size(18.dp))
                        Spacer(modifier = Modifier.width(8.dp))
                        Column(modifier = Modifier.weight(1f)) {
                            Text("Modelo Ativo:", fontSize = 10.sp, color = FieldDarkGreen, fontWeight = FontWeight.Bold)
                            // maxLines = 1 stops long brand and model strings, including those
                            // built by linkOrder, from growing the header.
                            Text(selectedModel, fontSize = 13.sp, color = FieldTextPrimary, fontWeight = FontWeight.Bold, maxLines = 1)
                        }
                        Icon(Icons.Default.ArrowDropDown, "Selecionar modelo", tint = FieldDarkGreen)
                    }

                    Spacer(modifier = Modifier.width(8.dp))

                    OutlinedButton(
                        onClick = { showLinkOsDialog = true },
                        modifier = Modifier.testTag("cleidia_link_os_button"),
                        shape = RoundedCornerShape(8.dp),
                        border = BorderStroke(1.dp, FieldDarkGreen),
                        contentPadding = PaddingValues(horizontal = 10.dp, vertical = 6.dp)
                    ) {
                        Icon(Icons.Default.Link, null, tint = FieldDarkGreen, modifier = Modifier.size(16.dp))
                        Spacer(modifier = Modifier.width(4.dp))
                        // Shows the linked order's osNumber once one is set, and the "Vincular OS"
                        // label otherwise. A tap always reopens the dialog, so another order can
                        // replace the current one.
                        Text(linkedOrder?.osNumber ?: "Vincular OS", fontSize = 11.sp, color = FieldDarkGreen, fontWeight = FontWeight.Bold)
                    }
                }

                // linkedOrder is a delegated local, so Kotlin cannot smart-cast it to non-null.
                // The reads inside this block therefore use !!, under this check.
                if (linkedOrder != null) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 6.dp)
                            .background(FieldGreenLight, RoundedCornerShape(6.dp))
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            "Vinculada à ${linkedOrder!!.osNumber} • ${linkedOrder!!.clientName}",
                            modifier = Modifier.weight(1f),
                            fontSize = 11.sp,
                            color = FieldDarkGreen,
                            fontWeight = FontWeight.Medium,
                            maxLines = 1
                        )
                        // The open action is drawn only when the caller supplied a navigation
                        // callback; it passes the linked order's id, read at tap time.
                        if (onNavigateToOrder != null) {
                            Text(
                                "Abrir OS",
                                modifier = Modifier.padding(horizontal = 6.dp).clickable { onNavigateToOrder(linkedOrder!!.id) },
                                fontSize = 11.sp,
                                color = FieldDarkGreen,
                                fontWeight = FontWeight.Bold
                            )
                        }
                        // Clears only the link. selectedModel keeps whatever model linkOrder set,
                        // and messages already posted stay in the list.
                        IconButton(onClick = { linkedOrder = null }, modifier = Modifier.size(20.dp)) {
                            Icon(Icons.Default.Link, null)
                        }
                    }
                }
            }
        }

        // --- Quick Suggestions ---
        LazyRow(
            modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
            contentPadding = PaddingValues(horizontal = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // These are fixed prompts. Tapping one copies it into the composer without sending it,
            // so the user can edit it first.
            val suggestions = listOf(
                "Como resetar o fusor?",
                "Código de erro 50.4",
                "Atolamento de papel recorrente",
                "Linhas pretas na impressão",
                "Acessar Modo Manutenção",
                "Limpeza de cabeça / laser"
            )
            items(suggestions) { suggestion ->
                Text(
                    suggestion,
                    modifier = Modifier
                        .clip(RoundedCornerShape(16.dp))
                        .background(FieldGreenLight)
                        .clickable { inputText = suggestion }
                        .padding(horizontal = 12.dp, vertical = 6.dp),
                    fontSize = 11.sp,
                    color = FieldDarkGreen
                )
            }
        }

        // --- Chat Message List ---
        LazyColumn(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(horizontal = 12.dp),
            state = listState,
            contentPadding = PaddingValues(bottom = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Each message is drawn by CleidIABubble. Items have no keys, so they are tracked by
            // position; messages here are only ever appended.
            items(messages) { msg ->
                CleidIABubble(msg)
            }
            
            // This extra trailing item exists only while a reply is pending, so it always sits
            // below the newest message.
            if (isSending) {
                item {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        CircularProgressIndicator(modifier = Modifier.size(18.dp), color = FieldDarkGreen, strokeWidth = 2.dp)
                        Spacer(modifier = Modifier.width(8.dp))
                        Text("CleidIA está analisando...", fontSize = 12.sp, color = Color.Gray)
                    }
                }
            }
        }

        // --- Input Composer Bar ---
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(0.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // maxLines = 3 lets a long description wrap onto up to three lines inside the
                // field.
                OutlinedTextField(
                    value = inputText,
                    onValueChange = { inputText = it },
                    modifier = Modifier.weight(1f).testTag("cleidia_input_field"),
                    shape = RoundedCornerShape(24.dp),
                    placeholder = { Text("Descreva o problema...") },
                    maxLines = 3
                )

                Spacer(modifier = Modifier.width(8.dp))

                // The handler repeats the enabled check on the trimmed text. For example, "  fusor
                // " is sent as "fusor", while "   " is blank and never reaches the list. The
                // !isSending test stops a second request from starting before the first returns.
                IconButton(
                    onClick = {
                        val promptText = inputText.trim()
                        if (promptText.isNotBlank() && !isSending) {
                            // 1. Add user request
                            messages.add(CleidIAMessage(text = promptText, isFromAi = false))
                            // The field is cleared right after the user message is added, so it is
                            // empty while the reply is pending. The coroutine still uses the
                            // captured promptText.
                            inputText = ""
                            
                            // 2. Ask the assistant for a reply
                            isSending = true
                            // The coroutine runs in the composition's scope, so it is cancelled if
                            // the screen leaves composition.
                            scope.launch {
                                try {
                                    // The third argument is null when no order is linked. With an
                                    // order whose osNumber is A, client B, brand C, model D and
                                    // issue E, it becomes "A • B • C D • Defeito: E".
                                    // selectedModel and linkedOrder are read inside the coroutine,
                                    // at the moment it runs.
                                    val reply = cleidIaService.sendMessage(promptText, selectedModel, linkedOrder?.let { "${it.osNumber} • ${it.clientName} • ${it.printerBrand} ${it.printerModel} • Defeito: ${it.reportedIssue}" })
                                    // The reply is tagged with selectedModel as read after
                                    // sendMessage returns, which may differ from the model sent if
                                    // the user changed it meanwhile. CleidIABubble does not
                                    // display printerModelContext.
                                    messages.add(CleidIAMessage(text = reply.text, isFromAi = true, printerModelContext = selectedModel))
                                } finally {
                                    // finally runs on success, on an exception from sendMessage
                                    // and on cancellation, so the button and indicator never stay
                                    // stuck in the sending state.
                                    isSending = false
                                }
                            }
                        }
                    },
                    modifier = Modifier
                        .size(46.dp)
                        .background(if (inputText.isNotBlank() && !isSending) FieldDarkGreen else Color(0xFFE2E8F0), CircleShape)
                        .testTag("cleidia_send_button"),
                    enabled = inputText.isNotBlank() && !isSending
                ) {
                    // The tint mirrors the background test above: white on green when a send is
                    // possible, grey on grey when it is not.
                    Icon(
                        Icons.Default.Send,
                        "Enviar",
                        modifier = Modifier.size(20.dp),
                        tint = if (inputText.isNotBlank() && !isSending) Color.White else Color(0xFF94A3B8)
                    )
                }
            }
        }
    }

    // --- Model Picker Dialog ---
    if (showModelPickerDialog) {
        // Both dialogs are declared after the main Column so they draw over it. Each shows only
        // while its flag is true and closes on dismiss or "Fechar". The picker also closes when a
        // model is chosen.
        AlertDialog(
            onDismissRequest = { showModelPickerDialog = false },
            confirmButton = {
                TextButton(onClick = { showModelPickerDialog = false }) { Text("Fechar") }
            },
            title = { Text("Selecionar modelo") },
            text = {
                LazyColumn(modifier = Modifier.height(380.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Selection is compared by the "brand model" string, the same format written
                    // on click. A model set by linkOrder marks a catalog card only when its
                    // trimmed text is identical; otherwise no card shows as selected.
                    items(PrinterCatalog.items) { item ->
                        val isSelected = selectedModel == "${item.brand} ${item.model}"
                        Card(
                            modifier = Modifier.fillMaxWidth().clickable { 
                                // Picking a model leaves linkedOrder untouched, so an order can
                                // stay linked while the chat's model points at a different catalog
                                // printer.
                                selectedModel = "${item.brand} ${item.model}"
                                showModelPickerDialog = false 
                            },
                            colors = CardDefaults.cardColors(containerColor = if (isSelected) FieldGreenLight else Color.White),
                            border = BorderStroke(1.dp, if (isSelected) FieldDarkGreen else FieldBorder),
                            shape = RoundedCornerShape(8.dp)
                        ) {
                            PrinterModelCardContent(item, isSelected)
                        }
                    }
                }
            }
        )
    }

    // --- Link OS Dialog ---
    if (showLinkOsDialog) {
        AlertDialog(
            onDismissRequest = { showLinkOsDialog = false },
            confirmButton = {
                TextButton(onClick = { showLinkOsDialog = false }) { Text("Fechar") }
            },
            title = { Text("Vincular OS") },
            text = {
                Column(modifier = Modifier.height(340.dp)) {
                    Text("Selecione uma ordem de serviço em andamento. A CleidIA carregará a marca, modelo e o defeito relatado automaticamente:", fontSize = 12.sp, color = FieldTextSecondary)
                    Spacer(modifier = Modifier.height(10.dp))
                    LazyColumn(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Orders with a blank printerModel are left out. If none remain, a single
                        // explanatory text item is shown, and items() over the empty list adds
                        // nothing.
                        val printerOrders = activeOrders.filter { it.printerModel.isNotBlank() }
                        if (printerOrders.isEmpty()) {
                            item {
                                Text("Nenhuma OS ativa com impressora cadastrada.", fontSize = 12.sp, color = Color.Gray)
                            }
                        }
                        // Tapping a card passes the state holders to linkOrder. In one step it
                        // links the order, switches the model, closes this dialog and posts a
                        // summary message.
                        items(printerOrders) { order ->
                            Card(
                                modifier = Modifier.fillMaxWidth().clickable { linkOrder(order, messages, linkedOrderState, selectedModelState, showLinkOsDialogState) },
                                colors = CardDefaults.cardColors(containerColor = Color.White),
                                border = BorderStroke(1.dp, FieldBorder),
                                shape = RoundedCornerShape(8.dp)
                            ) {
                                Column(modifier = Modifier.fillMaxWidth().padding(10.dp)) {
                                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                                        Text(order.osNumber, fontSize = 11.sp, color = FieldDarkGreen, fontWeight = FontWeight.Bold, modifier = Modifier.background(FieldGreenLight, RoundedCornerShape(4.dp)).padding(horizontal = 6.dp, vertical = 2.dp))
                                        // Keeps the first ten characters of the date string.
                                        // Shorter strings show whole, and a blank one shows "-".
                                        Text(order.scheduledTime.ifBlank { "-" }.take(10), fontSize = 10.sp, color = Color.Gray)
                                    }
                                    Spacer(modifier = Modifier.height(4.dp))
                                    Text(order.clientName, fontSize = 13.sp, color = FieldTextPrimary, fontWeight = FontWeight.Bold, maxLines = 1)
                                    Text("${order.printerModel} (${order.printerSerial})", fontSize = 11.sp, color = FieldDarkGreen, fontWeight = FontWeight.Medium, maxLines = 1)
                                    // maxLines = 2 keeps a long reported issue from stretching the
                                    // card.
                                    Text("Defeito: ${order.reportedIssue}", fontSize = 11.sp, color = Color(0xFF6B7280), maxLines = 2)
                                }
                            }
                        }
                    }
                }
            }
        )
    }
}

/**
 * Draws one message. AI messages sit on the left with a round robot avatar and a caption line;
 * user messages sit on the right in a filled green bubble. Only isFromAi and text are read.
 */
@Composable
fun CleidIABubble(message: CleidIAMessage) {
    val isAi = message.isFromAi

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = if (isAi) Arrangement.Start else Arrangement.End,
        verticalAlignment = Alignment.Top
    ) {
        if (isAi) {
            Box(
                modifier = Modifier
                    .size(34.dp)
                    .clip(CircleShape)
                    .background(FieldDarkGreen),
                contentAlignment = Alignment.Center
            ) {
                Icon(Icons.Default.SmartToy, null, tint = Color.White, modifier = Modifier.size(20.dp))
            }
            Spacer(modifier = Modifier.width(8.dp))
        }

        // All corners are 16dp except one: bottom-left for AI and bottom-right for the user, which
        // is 2dp. Width is capped at 310dp so long text wraps. The border width is 0 for user
        // bubbles, so only AI bubbles get an outline.
        Box(
            modifier = Modifier
                .widthIn(max = 310.dp)
                .clip(
                    RoundedCornerShape(
                        topStart = 16.dp,
                        topEnd = 16.dp,
                        bottomStart = if (isAi) 2.dp else 16.dp,
                        bottomEnd = if (isAi) 16.dp else 2.dp
                    )
                )
                .background(if (isAi) Color.White else FieldDarkGreen)
                .border(if (isAi) 1.dp else 0.dp, FieldBorder, RoundedCornerShape(16.dp))
                .padding(12.dp)
        ) {
            Column {
                // Only AI messages get the caption line above the text.
                if (isAi) {
                    Text("CleidIA • Suporte de Impressoras", modifier = Modifier.padding(bottom = 4.dp), fontSize = 10.sp, color = FieldDarkGreen, fontWeight = FontWeight.Bold)
                }
                Text(
                    text = message.text,
                    fontSize = 13.sp,
                    color = if (isAi) FieldTextPrimary else Color.White,
                    lineHeight = 19.sp
                )
            }
        }
    }
}

/**
 * Draws the body of one picker card. It shows the name, with a check icon when the card is
 * selected, then technology and segment, then the common errors joined with ", ". The ColumnScope
 * receiver means it can only be called from Column-scoped content such as the Card's.
 */
@Composable
private fun ColumnScope.PrinterModelCardContent(item: PrinterCatalogItem, isSelected: Boolean) {
    Column(
        modifier = Modifier.padding(10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "${item.brand} ${item.model}",
                fontWeight = FontWeight.Bold,
                fontSize = 14.sp
            )
            if (isSelected) {
                Icon(
                    imageVector = Icons.Default.CheckCircle,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = Color(0xFF0284C7)
                )
            }
        }
        Text(
            text = "${item.technology} • ${item.segment}",
            fontSize = 11.sp,
            color = Color(0xFF64748B)
        )
        // An empty commonErrors list leaves just "Erros comuns: ". maxLines = 1 cuts a long list
        // to a single line.
        Text(
            text = "Erros comuns: ${item.commonErrors.joinToString(", ")}",
            fontSize = 11.sp,
            color = Color(0xFF334155),
            modifier = Modifier.padding(top = 2.dp),
            maxLines = 1
        )
    }
}

/**
 * Links the chat to the order. selectedModel is set before the
 * message is built so printerModelContext reads the new value; trim() drops the space if brand or model is
 * empty.
 */
private fun linkOrder(
    os: ServiceOrder,
    messages: SnapshotStateList<CleidIAMessage>,
    linkedOrder: MutableState<ServiceOrder?>,
    selectedModel: MutableState<String>,
    showLinkOsDialog: MutableState<Boolean>
) {
    // All three state writes happen in the same click handler, so the header strip, the link
    // button label and the closed dialog appear together in the next recomposition.
    linkedOrder.value = os
    selectedModel.value = "${os.printerBrand} ${os.printerModel}".trim()
    // Closing from here means one tap both links and dismisses; the dialog's own buttons only
    // close it.
    showLinkOsDialog.value = false
    // The text uses the untrimmed brand and model, while printerModelContext gets the trimmed
    // value. The message has isFromAi = false, so CleidIABubble draws it on the right in the user
    // style. Appending it changes messages.size, which triggers the scroll effect.
    messages.add(
        CleidIAMessage(
            text = "Conectada à **${os.osNumber}** do cliente **${os.clientName}**!\n" +
                "Ambiente: ${os.clientEnvironment}\n" +
                "Modelo: ${os.printerBrand} ${os.printerModel}\n" +
                "Defeito relatado: \"${os.reportedIssue}\".\n\n" +
                "Como posso orientar o reparo deste equipamento agora?",
            isFromAi = false,
            printerModelContext = selectedModel.value
        )
    )
}
