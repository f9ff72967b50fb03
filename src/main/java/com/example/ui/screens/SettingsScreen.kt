/*
 * Renders a scrolling settings form whose top section and sync and role sections read state flows
 * collected from the view model, while the technician and endpoint fields start as local copies of
 * the repository's endpoint config. Typed edits stay in local state until "Salvar configurações"
 * writes them back, but the homologation and notification switches write to config at once. The
 * two test buttons check connectivity, one through a view model callback and one through a
 * coroutine on CleidIAService, and report through FeedbackText. The sync, role and module controls
 * call view model methods directly and redraw from the collected flows. The private helpers give
 * every section, field, switch and info row the same layout.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ai.CleidIAService
import com.example.data.auth.TechnicianRole
import com.example.ui.theme.FieldBorder
import com.example.ui.theme.FieldDarkGreen
import com.example.ui.theme.FieldGreenLight
import com.example.ui.theme.FieldRed
import com.example.ui.theme.FieldTextPrimary
import com.example.ui.theme.FieldTextSecondary
import com.example.ui.viewmodel.FieldServiceViewModel
import kotlinx.coroutines.launch

/**
 * "Dados do Técnico": technician data, server and CleidIA addresses, environment, sync and the
 * role and module switches.
 */
@Composable
fun SettingsScreen(viewModel: FieldServiceViewModel) {
    // Captured here because CleidIAService is built inside a coroutine, where LocalContext cannot
    // be read.
    val context = LocalContext.current
    // Coroutines launched in this scope are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    // The config object is read and written directly by several handlers below, next to the view
    // model calls.
    val config = viewModel.repository.endpointConfig

    // Each collected flow recomposes the screen when it emits, so these values are always the
    // latest state and are never edited locally.
    val user by viewModel.authenticatedUser.collectAsState()
    val device by viewModel.registeredDevice.collectAsState()
    val isDemoMode by viewModel.isDemoMode.collectAsState()
    val permissions by viewModel.permissions.collectAsState()
    val unsyncedCount by viewModel.unsyncedCount.collectAsState()
    val syncState by viewModel.syncState.collectAsState()

    // remember has no keys, so these fields take config values only on first composition; later
    // changes to config made elsewhere do not reach them until the screen is composed again or a
    // handler below reads config back.
    var techName by remember { mutableStateOf(config.technicianName) }
    var techId by remember { mutableStateOf(config.technicianId) }
    var techPhone by remember { mutableStateOf(config.technicianPhone) }
    var techDepartment by remember { mutableStateOf(config.technicianDepartment) }
    var serverUrl by remember { mutableStateOf(config.endpointUrl) }
    var isHomologacao by remember { mutableStateOf(config.isHomologacao) }
    var notificationsEnabled by remember { mutableStateOf(config.notificationsEnabled) }
    var cleidIaUrl by remember { mutableStateOf(config.cleidIaEndpointUrl) }
    var cleidIaKey by remember { mutableStateOf(config.cleidIaApiKey) }

    // Each feedback pair holds success first and message second; null hides the box, and each test
    // sets it to null first so a stale result is not shown during a new run.
    var isTestingEndpoint by remember { mutableStateOf(false) }
    var endpointFeedback by remember { mutableStateOf<Pair<Boolean, String>?>(null) }
    var isTestingCleidIa by remember { mutableStateOf(false) }
    var cleidIaFeedback by remember { mutableStateOf<Pair<Boolean, String>?>(null) }
    // Kept as MutableState holders, not delegated vars, because syncNowFeedback receives the
    // holders themselves.
    val isSyncingNow = remember { mutableStateOf(false) }
    val actionFeedback = remember { mutableStateOf("") }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // --- Signed-in user and device ---
        SettingsSection("Conta conectada") {
            // A null user or device gives null values here, which InfoLine shows as a dash.
            InfoLine("Técnico", user?.displayName)
            InfoLine("Login iClass", user?.iclass_login)
            InfoLine("WhatsApp", user?.phone_masked)
            InfoLine("Perfil", user?.role)
            InfoLine("Dispositivo", device?.device_id)
            InfoLine("Situação do dispositivo", device?.status)
            if (isDemoMode) {
                Text("Modo de Demonstração ativo", fontSize = 12.sp, color = FieldRed, fontWeight = FontWeight.SemiBold)
            }
        }

        // --- Technician data and back-office server ---
        SettingsSection("Dados do Técnico") {
            SettingsField("Nome do técnico", techName) { techName = it }
            SettingsField("Matrícula do técnico", techId) { techId = it }
            SettingsField("Telefone", techPhone, KeyboardType.Phone) { techPhone = it }
            SettingsField("Departamento", techDepartment) { techDepartment = it }
            SettingsField("Endereço do servidor", serverUrl, KeyboardType.Uri) { serverUrl = it }
            // The switch changes config immediately, then reads isHomologacao and endpointUrl back
            // from config instead of using useHml, so the form shows whatever config now holds;
            // any unsaved edit to the server field is replaced.
            SwitchLine("Ambiente de homologação", isHomologacao) { useHml ->
                config.setUseHomologacao(useHml)
                isHomologacao = config.isHomologacao
                serverUrl = config.endpointUrl
            }
            // Homologação wins first; otherwise config.isProducao decides between production and
            // any other URL, shown as a custom server.
            Text(
                if (isHomologacao) "Conectado à Homologação" else if (config.isProducao) "Conectado à Produção" else "Servidor personalizado",
                fontSize = 12.sp,
                color = FieldTextSecondary
            )
            // Stored in config on toggle, without waiting for the save button.
            SwitchLine("Notificações", notificationsEnabled) {
                config.notificationsEnabled = it
                notificationsEnabled = it
            }
            SettingsField("Endereço da CleidIA", cleidIaUrl, KeyboardType.Uri) { cleidIaUrl = it }
            // Written out instead of using SettingsField because the key needs
            // PasswordVisualTransformation, which SettingsField does not accept.
            OutlinedTextField(
                value = cleidIaKey,
                onValueChange = { cleidIaKey = it },
                label = { Text("Chave da API CleidIA") },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                visualTransformation = PasswordVisualTransformation()
            )
            // Every text value is trimmed before it is stored. Server URL, name and id go through
            // viewModel.saveEndpointSettings, while phone, department and the CleidIA values are
            // set on config directly. Afterwards serverUrl and isHomologacao are read back from
            // config so the form shows the stored state, not only what was typed.
            Button(
                onClick = {
                    viewModel.saveEndpointSettings(serverUrl.trim(), techName.trim(), techId.trim())
                    config.technicianPhone = techPhone.trim()
                    config.technicianDepartment = techDepartment.trim()
                    config.cleidIaEndpointUrl = cleidIaUrl.trim()
                    config.cleidIaApiKey = cleidIaKey.trim()
                    serverUrl = config.endpointUrl
                    isHomologacao = config.isHomologacao
                },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = FieldDarkGreen)
            ) {
                Text("Salvar configurações")
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Tests the trimmed text in the field, which may not be saved yet; the button
                // stays disabled until the callback clears isTestingEndpoint, so two tests never
                // overlap.
                OutlinedButton(
                    onClick = {
                        isTestingEndpoint = true
                        endpointFeedback = null
                        viewModel.testEndpoint(serverUrl.trim()) { ok, message ->
                            isTestingEndpoint = false
                            // A message from the callback wins; without one the default depends on
                            // ok, for example ok = false and message = null gives (false, "Erro na
                            // conexão").
                            endpointFeedback = ok to (message ?: if (ok) "Conexão bem sucedida com o endpoint!" else "Erro na conexão")
                        }
                    },
                    modifier = Modifier.weight(1f),
                    enabled = !isTestingEndpoint,
                    border = BorderStroke(1.dp, FieldDarkGreen)
                ) {
                    Text("Testar servidor", color = FieldDarkGreen, fontSize = 13.sp)
                }
                OutlinedButton(
                    onClick = {
                        isTestingCleidIa = true
                        cleidIaFeedback = null
                        scope.launch {
                            // A new CleidIAService is made for each test and checks the unsaved
                            // URL; a success value is shown as the green message, and a failure
                            // shows its exception message or the fallback text.
                            val result = CleidIAService(context).testEndpointConnection(cleidIaUrl.trim())
                            isTestingCleidIa = false
                            cleidIaFeedback = result.fold(
                                onSuccess = { true to it },
                                onFailure = { false to (it.message ?: "Falha ao testar a CleidIA") }
                            )
                        }
                    },
                    modifier = Modifier.weight(1f),
                    enabled = !isTestingCleidIa,
                    border = BorderStroke(1.dp, FieldDarkGreen)
                ) {
                    Text("Testar CleidIA", color = FieldDarkGreen, fontSize = 13.sp)
                }
            }
            // One spinner serves both tests and shows while either is running.
            if (isTestingEndpoint || isTestingCleidIa) {
                CircularProgressIndicator(color = FieldDarkGreen, modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
            }
            // The Pair is destructured into ok and message; the tags let UI tests find each
            // feedback box.
            endpointFeedback?.let { (ok, message) -> FeedbackText(message, ok, "settings_endpoint_feedback") }
            cleidIaFeedback?.let { (ok, message) -> FeedbackText(message, ok, "settings_cleidia_feedback") }
        }

        // --- Sync ---
        SettingsSection("Sincronização") {
            // Both values come from collected flows, so they refresh on their own after a sync.
            InfoLine("Itens pendentes de envio", unsyncedCount.toString())
            InfoLine("Última atualização da Central", syncState.lastSyncFormatted)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The flag is set before launching so the button disables and relabels on the next
                // frame; syncNowFeedback gets both holders to update from the coroutine.
                Button(
                    onClick = {
                        isSyncingNow.value = true
                        scope.launch { syncNowFeedback(viewModel, isSyncingNow, actionFeedback) }
                    },
                    modifier = Modifier.weight(1f),
                    enabled = !isSyncingNow.value,
                    colors = ButtonDefaults.buttonColors(containerColor = FieldDarkGreen)
                ) {
                    Text(if (isSyncingNow.value) "Sincronizando..." else "Sincronizar agora", fontSize = 13.sp)
                }
                // Calls the view model at once, with no confirmation step and no progress state on
                // this screen.
                OutlinedButton(
                    onClick = { viewModel.clearAndResyncOrders() },
                    modifier = Modifier.weight(1f),
                    border = BorderStroke(1.dp, FieldRed)
                ) {
                    Text("Limpar e ressincronizar", color = FieldRed, fontSize = 13.sp)
                }
            }
            // Always drawn with ok = true, so any non-blank sync message uses the green style.
            if (actionFeedback.value.isNotBlank()) {
                FeedbackText(actionFeedback.value, true, "settings_sync_feedback")
            }
        }

        // --- Role and modules ---
        SettingsSection("Perfil e módulos") {
            Text("Perfil do técnico", fontSize = 13.sp, color = FieldTextSecondary, fontWeight = FontWeight.SemiBold)
            // One row per TechnicianRole constant in declaration order. The whole row is
            // selectable with Role.RadioButton and the RadioButton's onClick is null, so a tap is
            // handled once by the row and accessibility sees one control. Selection follows
            // permissions.role, so it changes only when the flow emits.
            TechnicianRole.values().forEach { role ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .selectable(
                            selected = permissions.role == role,
                            onClick = { viewModel.setTechnicianRole(role) },
                            role = Role.RadioButton
                        ),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    RadioButton(
                        selected = permissions.role == role,
                        onClick = null,
                        colors = RadioButtonDefaults.colors(selectedColor = FieldDarkGreen)
                    )
                    Text(roleLabel(role), fontSize = 14.sp, color = FieldTextPrimary, modifier = Modifier.padding(start = 8.dp))
                }
            }
            Spacer(modifier = Modifier.height(4.dp))
            Text("Módulos do técnico", fontSize = 13.sp, color = FieldTextSecondary, fontWeight = FontWeight.SemiBold)
            // Each switch passes only its own named argument to updateTechnicianPermission; the
            // shown state comes from the permissions flow, so a toggle appears only after the view
            // model emits new permissions.
            SwitchLine("Minhas OS", permissions.canAccessMinhasOs) { viewModel.updateTechnicianPermission(minhasOs = it) }
            SwitchLine("Entregador OS", permissions.canAccessEntregadorOs) { viewModel.updateTechnicianPermission(entregadorOs = it) }
            SwitchLine("Imagem OS", permissions.canAccessImagemOs) { viewModel.updateTechnicianPermission(imagemOs = it) }
            SwitchLine("CleidIA", permissions.canAccessCleidia) { viewModel.updateTechnicianPermission(cleidia = it) }
            SwitchLine("OS Concluídas", permissions.canAccessOsConcluidas) { viewModel.updateTechnicianPermission(osConcluidas = it) }
            Spacer(modifier = Modifier.height(4.dp))
            Text("Regras globais", fontSize = 13.sp, color = FieldTextSecondary, fontWeight = FontWeight.SemiBold)
            // Global rules have their own flags and a separate view model method from the
            // per-technician module switches above.
            SwitchLine("Minhas OS (global)", permissions.globalMinhasOsEnabled) { viewModel.updateGlobalRule(globalMinhasOs = it) }
            SwitchLine("Entregador OS (global)", permissions.globalEntregadorOsEnabled) { viewModel.updateGlobalRule(globalEntregadorOs = it) }
            SwitchLine("Imagem OS (global)", permissions.globalImagemOsEnabled) { viewModel.updateGlobalRule(globalImagemOs = it) }
            SwitchLine("CleidIA (global)", permissions.globalCleidiaEnabled) { viewModel.updateGlobalRule(globalCleidia = it) }
            SwitchLine("OS Concluídas (global)", permissions.globalOsConcluidasEnabled) { viewModel.updateGlobalRule(globalOsConcluidas = it) }
        }
    }
}

/**
 * Content runs in ColumnScope so callers can use column modifiers; the title and children share 8
 * dp spacing inside a bordered white card.
 */
@Composable
private fun SettingsSection(title: String, content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = BorderStroke(1.dp, FieldBorder)
    ) {
        Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(title, fontSize = 16.sp, fontWeight = FontWeight.Bold, color = FieldDarkGreen)
            content()
        }
    }
}

/**
 * A stateless single-line field: the caller holds the value and gets each change through the
 * trailing onValueChange lambda; keyboardType only picks the soft keyboard layout.
 */
@Composable
private fun SettingsField(
    label: String,
    value: String,
    keyboardType: KeyboardType = KeyboardType.Text,
    onValueChange: (String) -> Unit
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        modifier = Modifier.fillMaxWidth(),
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType)
    )
}

/**
 * The whole row is toggleable with Role.Switch and the Switch has a null onCheckedChange, so
 * tapping the label or the switch calls onCheckedChange once with the opposite of checked.
 */
@Composable
private fun SwitchLine(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .toggleable(value = checked, onValueChange = onCheckedChange, role = Role.Switch),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, modifier = Modifier.weight(1f), fontSize = 14.sp, color = FieldTextPrimary)
        Switch(
            checked = checked,
            onCheckedChange = null,
            colors = SwitchDefaults.colors(checkedTrackColor = FieldDarkGreen)
        )
    }
}

/**
 * A null or blank value shows an em dash, so "" and "   " both render as "Label: —".
 */
@Composable
private fun InfoLine(label: String, value: String?) {
    Row(modifier = Modifier.fillMaxWidth()) {
        Text("$label: ", fontSize = 13.sp, color = FieldTextSecondary)
        Text(if (value.isNullOrBlank()) "—" else value, fontSize = 13.sp, color = FieldTextPrimary, fontWeight = FontWeight.Medium)
    }
}

/**
 * ok picks the green palette, otherwise red text on red at 10% alpha; the background comes before
 * padding so it fills the padded area, and tag is the test tag.
 */
@Composable
private fun FeedbackText(message: String, ok: Boolean, tag: String) {
    Text(
        message,
        modifier = Modifier
            .fillMaxWidth()
            .testTag(tag)
            .background(if (ok) FieldGreenLight else FieldRed.copy(alpha = 0.1f), RoundedCornerShape(8.dp))
            .padding(10.dp),
        color = if (ok) FieldDarkGreen else FieldRed,
        fontSize = 13.sp
    )
}

/**
 * The when is exhaustive over the enum with no else, so a new TechnicianRole constant will not
 * compile until it gets a label here.
 */
private fun roleLabel(role: TechnicianRole): String = when (role) {
    TechnicianRole.COMPLETO -> "Completo"
    TechnicianRole.TECNICO_CAMPO -> "Técnico de campo"
    TechnicianRole.MOTORISTA -> "Motorista"
    TechnicianRole.SOMENTE_IMAGEM_OS -> "Somente Imagem OS"
    TechnicianRole.CUSTOM -> "Personalizado"
}
