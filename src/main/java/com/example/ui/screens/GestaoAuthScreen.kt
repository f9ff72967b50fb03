/*
 * The sign-in gate picks one of three cards from the authState it is given: DEVICE_PENDING and
 * DEVICE_BLOCKED each get their own card, and every other value gets the WhatsApp code login. The
 * login card keeps all of its state locally. requestOtp fills in the server's answer, which
 * switches the card to the code step, and verifyOtp sends the typed code with that answer's
 * otp_id. None of the cards moves away by itself: after a successful verify, device check or
 * logout they only reset their busy flags, so leaving this screen depends on the authState passed
 * in changing. AuthCard, ErrorText and ProgressLabel supply the frame, the error banner and the
 * button spinner that all three cards share.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.HourglassTop
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.data.auth.AuthState
import com.example.data.remote.OtpRequestResponse
import com.example.ui.theme.FieldBorder
import com.example.ui.theme.FieldDarkGreen
import com.example.ui.theme.FieldRed
import com.example.ui.theme.FieldRedLight
import com.example.ui.theme.FieldSurfaceMuted
import com.example.ui.theme.FieldTextPrimary
import com.example.ui.theme.FieldTextSecondary
import com.example.ui.theme.StatusTransit
import com.example.ui.viewmodel.FieldServiceViewModel

/**
 * Sign-in and device gate, shown while the session is not AUTHENTICATED: phone number, then the
 * WhatsApp code; a device waiting for authorization or blocked by the back office gets its own
 * card. Errors shown are the texts the view model passes back from the server.
 */
@Composable
fun GestaoAuthScreen(
    viewModel: FieldServiceViewModel,
    authState: AuthState
) {
    // The bar paddings come before verticalScroll, so the system bars stay clear while the content
    // scrolls. The 24 dp padding comes after it, so that padding scrolls with the content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(FieldSurfaceMuted)
            .statusBarsPadding()
            .navigationBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(24.dp))
        Text(
            "Gestão APP",
            style = MaterialTheme.typography.headlineSmall,
            color = FieldDarkGreen,
            fontWeight = FontWeight.ExtraBold
        )
        Text(
            "Acesso do técnico de campo",
            style = MaterialTheme.typography.bodyMedium,
            color = FieldTextSecondary
        )
        Spacer(modifier = Modifier.height(24.dp))

        // Each branch is a different composable, so moving from the login card to the pending card
        // drops the login card's remembered state. Coming back later starts again at the phone
        // step.
        when (authState) {
            AuthState.DEVICE_PENDING -> DevicePendingCard(viewModel)
            AuthState.DEVICE_BLOCKED -> DeviceBlockedCard(viewModel)
            else -> OtpLoginCard(viewModel)
        }
    }
}

/**
 * White rounded frame for every card. The content lambda is laid out in a Column with 12 dp
 * spacing, so callers emit their children directly and get even gaps without their own spacers.
 */
@Composable
private fun AuthCard(content: @Composable () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = BorderStroke(1.dp, FieldBorder)
    ) {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            content()
        }
    }
}

@Composable
private fun ErrorText(message: String?) {
    // Null, empty or whitespace-only messages draw nothing. Callers pass their error state
    // straight in and hide the banner by setting it to null.
    if (!message.isNullOrBlank()) {
        Text(
            message,
            color = FieldRed,
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier
                .fillMaxWidth()
                .background(FieldRedLight, RoundedCornerShape(8.dp))
                .padding(10.dp)
        )
    }
}

@Composable
private fun ProgressLabel(busy: Boolean, label: String) {
    // While busy, a spinner takes the place of the label. It is white so it shows on the filled
    // dark green buttons it sits in, and 18 dp keeps it about the height of the text.
    if (busy) {
        CircularProgressIndicator(color = Color.White, strokeWidth = 2.dp, modifier = Modifier.size(18.dp))
    } else {
        Text(label, fontWeight = FontWeight.Bold)
    }
}

/**
 * Two steps: the phone number asks the server for a code; once it answers, the code field
 * replaces it. The code is checked against the otp_id of that answer.
 */
@Composable
private fun OtpLoginCard(viewModel: FieldServiceViewModel) {
    // Plain remember, not rememberSaveable, so an activity recreation resets the card to the phone
    // step and loses any typed code.
    var phone by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    // Holds the server's answer to requestOtp. Null means the phone step and non-null means the
    // code step; this value alone decides which step is drawn.
    var otp by remember { mutableStateOf<OtpRequestResponse?>(null) }
    var busy by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }

    // Used by both the first send and "Reenviar código". On success it replaces otp and empties
    // the code, so a code meant for the previous otp_id is not submitted again. On failure otp is
    // left alone, so a failed resend stays on the code step with the old answer and shows the
    // server text or the fallback message.
    fun sendCode() {
        busy = true
        error = null
        viewModel.requestOtp(phone) { ok, response, err ->
            busy = false
            if (ok && response != null) {
                otp = response
                code = ""
            } else {
                error = err ?: "Falha ao enviar código de WhatsApp"
            }
        }
    }

    AuthCard {
        // Copies the delegated state into a local val so it can be smart-cast to non-null inside
        // the else branch. Delegated properties cannot be smart-cast.
        val sent = otp
        if (sent == null) {
            Text("Entrar com WhatsApp", style = MaterialTheme.typography.titleMedium, color = FieldTextPrimary, fontWeight = FontWeight.Bold)
            Text(
                "Informe o telefone cadastrado no iClass. Enviaremos um código de acesso pelo WhatsApp.",
                style = MaterialTheme.typography.bodySmall,
                color = FieldTextSecondary
            )
            OutlinedTextField(
                value = phone,
                onValueChange = { phone = it },
                label = { Text("Telefone") },
                placeholder = { Text("(11) 98765-4321") },
                singleLine = true,
                enabled = !busy,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                modifier = Modifier.fillMaxWidth()
            )
            ErrorText(error)
            // Enabled once the field holds at least one digit. For example, "abc" keeps the button
            // disabled and "(11" enables it. The text is sent as typed, formatting included.
            Button(
                onClick = { sendCode() },
                enabled = !busy && phone.any { it.isDigit() },
                colors = ButtonDefaults.buttonColors(containerColor = FieldDarkGreen),
                modifier = Modifier.fillMaxWidth()
            ) {
                ProgressLabel(busy, "Receber código")
            }
        } else {
            // Greets the technician by name when the answer carries one. Otherwise a neutral title
            // is shown.
            if (!sent.tecnico_nome.isNullOrBlank()) {
                Text("Olá, ${sent.tecnico_nome}!", style = MaterialTheme.typography.titleMedium, color = FieldTextPrimary, fontWeight = FontWeight.Bold)
            } else {
                Text("Código enviado", style = MaterialTheme.typography.titleMedium, color = FieldTextPrimary, fontWeight = FontWeight.Bold)
            }
            // Prefers the masked number from the server and falls back to what the user typed.
            Text(
                "Enviamos um código pelo WhatsApp para ${sent.phone_masked ?: phone}.",
                style = MaterialTheme.typography.bodyMedium,
                color = FieldTextSecondary
            )
            // Whole minutes are shown in minutes, anything else in seconds. For example, 300 gives
            // "5 min" and 90 gives "90 s". A null expires_in hides the line.
            sent.expires_in?.let { seconds ->
                Text(
                    if (seconds % 60 == 0) "O código expira em ${seconds / 60} min." else "O código expira em $seconds s.",
                    style = MaterialTheme.typography.bodySmall,
                    color = FieldTextSecondary
                )
            }
            OutlinedTextField(
                value = code,
                onValueChange = { code = it },
                label = { Text("Código") },
                singleLine = true,
                enabled = !busy,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                modifier = Modifier.fillMaxWidth()
            )
            ErrorText(error)
            // A missing otp_id is sent as an empty string. A successful verify only clears busy,
            // and a failure shows the server text or "Falha na verificação".
            Button(
                onClick = {
                    busy = true
                    error = null
                    viewModel.verifyOtp(sent.otp_id ?: "", code) { ok, err ->
                        busy = false
                        if (!ok) error = err ?: "Falha na verificação"
                    }
                },
                enabled = !busy && code.isNotBlank(),
                colors = ButtonDefaults.buttonColors(containerColor = FieldDarkGreen),
                modifier = Modifier.fillMaxWidth()
            ) {
                ProgressLabel(busy, "Entrar")
            }
            // Requests a fresh code for the same phone through sendCode. The code step stays
            // visible while the request runs.
            TextButton(onClick = { sendCode() }, enabled = !busy, modifier = Modifier.fillMaxWidth()) {
                Text("Reenviar código", color = FieldDarkGreen)
            }
            // Returns to the phone step by dropping the server answer. The phone text is kept, so
            // it can be corrected rather than retyped.
            TextButton(
                onClick = {
                    otp = null
                    code = ""
                    error = null
                },
                enabled = !busy,
                modifier = Modifier.fillMaxWidth()
            ) {
                Text("Trocar número", color = FieldTextSecondary)
            }
        }
    }

    Spacer(modifier = Modifier.height(16.dp))
    // Sits outside the card and is disabled only while a code request or verification is running.
    TextButton(onClick = { viewModel.activateDemoMode() }, enabled = !busy) {
        Text("Entrar em modo de demonstração", color = FieldTextSecondary)
    }
}

/**
 * Icon, title and explanation at the top of the pending and blocked device cards.
 */
@Composable
private fun DeviceStateHeader(icon: ImageVector, tint: Color, title: String, body: String) {
    // Emits its children into the caller's column, which here is AuthCard's. The Box only centres
    // the decorative icon, which has no content description.
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        Icon(icon, contentDescription = null, tint = tint, modifier = Modifier.size(48.dp))
    }
    Text(
        title,
        style = MaterialTheme.typography.titleMedium,
        color = FieldTextPrimary,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
        modifier = Modifier.fillMaxWidth()
    )
    Text(body, style = MaterialTheme.typography.bodyMedium, color = FieldTextSecondary, textAlign = TextAlign.Center)
}

/**
 * The back office has not authorized this device yet. The view model also re-checks on its own
 * while this state lasts; the button asks at once.
 */
@Composable
private fun DevicePendingCard(viewModel: FieldServiceViewModel) {
    // Lifecycle-aware collection of the view model's device and user flows. A null device or user
    // simply hides the matching line.
    val device by viewModel.registeredDevice.collectAsStateWithLifecycle()
    val user by viewModel.authenticatedUser.collectAsStateWithLifecycle()
    var checking by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }

    AuthCard {
        DeviceStateHeader(Icons.Default.HourglassTop, StatusTransit, "Dispositivo aguardando autorização", "Este aparelho foi registrado e aguarda a liberação do backoffice. Assim que for autorizado, o acesso é liberado.")
        user?.displayName?.takeIf { it.isNotBlank() }?.let {
            Text("Técnico: $it", style = MaterialTheme.typography.bodySmall, color = FieldTextSecondary)
        }
        device?.device_id?.takeIf { it.isNotBlank() }?.let {
            Text("Dispositivo: $it", style = MaterialTheme.typography.bodySmall, color = FieldTextSecondary)
        }
        ErrorText(error)
        // The checking flag blocks repeated taps until refreshDeviceStatus calls back.
        Button(
            onClick = {
                checking = true
                error = null
                viewModel.refreshDeviceStatus { ok ->
                    checking = false
                    // A false result gets a fixed message instead of a server text. A true result
                    // changes nothing here; the card gives way only when authState moves on.
                    if (!ok) error = "Autorização ainda não confirmada pelo backoffice."
                }
            },
            enabled = !checking,
            colors = ButtonDefaults.buttonColors(containerColor = FieldDarkGreen),
            modifier = Modifier.fillMaxWidth()
        ) {
            ProgressLabel(checking, "Verificar novamente")
        }
        // Not tied to checking, so signing out stays possible while a status check is still
        // running.
        OutlinedButton(onClick = { viewModel.logout() }, modifier = Modifier.fillMaxWidth()) {
            Text("Sair", color = FieldRed)
        }
    }
}

/**
 * The back office blocked this device; only signing out is left.
 */
@Composable
private fun DeviceBlockedCard(viewModel: FieldServiceViewModel) {
    // Only the device flow is read here. A null device or a blank block_reason shows "não
    // informado".
    val device by viewModel.registeredDevice.collectAsStateWithLifecycle()

    AuthCard {
        DeviceStateHeader(Icons.Default.Block, FieldRed, "Dispositivo bloqueado", "O acesso deste aparelho foi bloqueado pelo backoffice.")
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.Lock, contentDescription = null, tint = FieldRed, modifier = Modifier.size(16.dp))
            Text(
                "Motivo: ${device?.block_reason?.takeIf { it.isNotBlank() } ?: "não informado"}",
                style = MaterialTheme.typography.bodyMedium,
                color = FieldRed,
                modifier = Modifier.padding(start = 6.dp)
            )
        }
        OutlinedButton(onClick = { viewModel.logout() }, modifier = Modifier.fillMaxWidth()) {
            Text("Sair", color = FieldRed)
        }
    }
}
