/*
 * Collects a customer's name, document and email and captures a hand-drawn signature in a
 * fullscreen dialog. DigitalSignaturePad shows the three text fields and a tappable card, and that
 * card opens FullscreenSignatureDialog. The dialog turns each drag step into a straight segment
 * for drawing. It also appends the same points to a text path of "M" (move) and "L" (line)
 * commands. On confirm, the dialog hands that path string back through onConfirmSignature and
 * closes itself. The caller owns every field value and the signed flag, and feeds them back in as
 * parameters on the next recomposition.
 */
package com.example.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Create
import androidx.compose.material.icons.filled.Draw
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.ui.theme.FieldBorder
import com.example.ui.theme.FieldDarkGreen
import com.example.ui.theme.FieldGreenLight
import com.example.ui.theme.FieldRed
import com.example.ui.theme.FieldTextMuted
import com.example.ui.theme.FieldTextPrimary
import com.example.ui.theme.FieldTextSecondary

/**
 * Owns all drawing state for one open session: segments, path text and the validation message.
 * Because this state is remembered inside the dialog, it is dropped when the dialog leaves
 * composition. Each reopening therefore starts with a blank pad.
 */
@Composable
fun FullscreenSignatureDialog(
    onDismissRequest: () -> Unit,
    onConfirmSignature: (String) -> Unit
) {
    // A snapshot list, so every added or cleared segment triggers a canvas redraw and re-evaluates
    // whether the centered hint is shown. Segments are only appended while drawing and are removed
    // all at once by the clear button.
    val lines = remember { mutableStateListOf<Line>() }
    // Text form of the signature, kept in step with lines. A drag that starts at (10, 20) and then
    // moves to (15, 22) yields "M 10.0 20.0 L 15.0 22.0 ". Each new stroke adds another "M"
    // command, so several strokes share one string.
    val currentPathString = remember { mutableStateOf("") }
    // Null means no error banner. It is set only by the confirm button when nothing was drawn. It
    // is cleared when a new stroke starts or the pad is cleared, so the banner disappears as soon
    // as the user starts signing.
    val validationError = remember { mutableStateOf<String?>(null) }

    // Back press dismisses the dialog, but taps outside it do not. Turning off the platform
    // default width lets the Surface below fill the whole screen instead of a centered, narrow
    // window.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        Surface(
            modifier = Modifier.fillMaxSize().testTag("fullscreen_signature_dialog"),
            color = Color.White
        ) {
            // Children declared later in this Box are drawn over the canvas, in this order: hint,
            // toolbar, error banner, footer. The canvas still spans the full area behind them.
            Box(modifier = Modifier.fillMaxSize()) {
                // Background drawing Canvas covering the whole fullscreen
                Canvas(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.White)
                        .pointerInput(Unit) {
                            // Each drag step becomes a short line segment of the signature
                            detectDragGestures(
                                onDragStart = { offset ->
                                    validationError.value = null
                                    currentPathString.value += "M ${offset.x} ${offset.y} "
                                }
                            ) { change, dragAmount ->
                                change.consume()
                                // dragAmount is the movement since the previous event, so
                                // subtracting it from the current position recovers the previous
                                // pointer point. For example, position (120, 300) with dragAmount
                                // (4, -2) gives a start of (116, 302). Curves are approximated by
                                // many such short straight segments.
                                val start = change.position - dragAmount
                                lines.add(Line(start, change.position))
                                // Appends the same end point as the segment just stored, so the
                                // path text and the drawn segments trace the same route.
                                currentPathString.value += "L ${change.position.x} ${change.position.y} "
                            }
                        }
                        .testTag("fullscreen_signature_canvas")
                ) {
                    // Baseline guide for the signature
                    val baseLineY = size.height * 0.75f
                    // The guide line sits at 75% of the canvas height and is inset 48 px from each
                    // side. These are raw pixels, not dp. On a 1080 × 2000 px canvas it runs from
                    // (48, 1500) to (1032, 1500).
                    drawLine(
                        color = Color(0xFFCBD5E1),
                        start = Offset(48f, baseLineY),
                        end = Offset(size.width - 48f, baseLineY),
                        strokeWidth = 2.5f
                    )

                    // Every recorded segment is redrawn on each draw pass, so drawing work grows
                    // with the number of drag steps. Round caps fill the visible gaps where
                    // consecutive segments meet at an angle.
                    lines.forEach { line ->
                        drawLine(
                            color = Color(0xFF0F172A),
                            start = line.start,
                            end = line.end,
                            strokeWidth = 5.5f,
                            cap = StrokeCap.Round
                        )
                    }
                }

                // Hint shown at the center while nothing has been drawn
                if (lines.isEmpty()) {
                    // Shown only while lines is empty. It disappears on the first drag step and
                    // returns after the clear button empties the list.
                    Column(
                        modifier = Modifier.align(Alignment.Center).padding(horizontal = 32.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Box(
                            modifier = Modifier
                                .size(56.dp)
                                .clip(CircleShape)
                                .background(FieldGreenLight),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(Icons.Default.Draw, contentDescription = null, modifier = Modifier.size(32.dp), tint = FieldDarkGreen)
                        }
                        Spacer(Modifier.height(12.dp))
                        Text(
                            text = "Assinatura Digital do Cliente",
                            color = Color(0xFF1E293B),
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(Modifier.height(6.dp))
                        Text(
                            text = "Assine livremente sobre a tela com o dedo ou caneta touch",
                            color = Color(0xFF64748B),
                            fontSize = 14.sp
                        )
                    }
                }

                // Top Tools Row (Close, Clear, Confirm)
                Row(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .fillMaxWidth()
                        .statusBarsPadding()
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Left items: Close & Clear
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Close button
                        Surface(
                            shape = CircleShape,
                            color = Color.White.copy(alpha = 0.95f),
                            shadowElevation = 4.dp,
                            border = BorderStroke(1.dp, FieldBorder)
                        ) {
                            // Close only dismisses the dialog and reports nothing to the caller.
                            // Any strokes drawn so far are discarded along with the dialog's
                            // remembered state.
                            IconButton(
                                onClick = onDismissRequest,
                                modifier = Modifier.size(42.dp).testTag("signature_close_button")
                            ) {
                                Icon(Icons.Default.Close, contentDescription = "Fechar", tint = FieldTextSecondary)
                            }
                        }

                        // Subtle "Limpar" Clear button
                        Surface(
                            shape = RoundedCornerShape(20.dp),
                            color = Color.White.copy(alpha = 0.95f),
                            shadowElevation = 4.dp,
                            border = BorderStroke(1.dp, FieldBorder)
                        ) {
                            // Resets all three pieces of dialog state together. This keeps the
                            // path text from holding strokes that are no longer drawn, and hides
                            // any error banner.
                            Row(
                                modifier = Modifier
                                    .clickable {
                                        lines.clear()
                                        currentPathString.value = ""
                                        validationError.value = null
                                    }
                                    .padding(horizontal = 12.dp, vertical = 8.dp)
                                    .testTag("signature_clear_button"),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Icon(Icons.Default.Refresh, contentDescription = "Limpar", modifier = Modifier.size(18.dp), tint = FieldTextSecondary)
                                Spacer(Modifier.width(6.dp))
                                Text(
                                    text = "Limpar",
                                    color = FieldTextSecondary,
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.Medium
                                )
                            }
                        }
                    }

                    // Right item: confirm button
                    Button(
                        onClick = {
                            if (lines.isEmpty()) {
                                // Confirmation is gated on the segment list, not on the path text.
                                // The dialog stays open and shows this message in the banner below
                                // the toolbar.
                                validationError.value = "Por favor, faça a assinatura do cliente antes de confirmar."
                            } else {
                                // Hands the accumulated path text to the caller, with a fixed
                                // marker string substituted if it is blank. The callback runs
                                // before dismissal, so the caller receives the signature before
                                // the dialog is removed.
                                onConfirmSignature(currentPathString.value.ifBlank { "PATH_SIGNATURE_CONFIRMED" })
                                onDismissRequest()
                            }
                        },
                        modifier = Modifier
                            .height(44.dp)
                            .testTag("fullscreen_signature_confirm_button"),
                        shape = RoundedCornerShape(24.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = FieldDarkGreen,
                            contentColor = Color.White
                        ),
                        elevation = ButtonDefaults.buttonElevation(
                            defaultElevation = 6.dp,
                            pressedElevation = 10.dp
                        )
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                text = "Confirmar Assinatura",
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold
                            )
                            Spacer(Modifier.width(8.dp))
                            Icon(Icons.Default.Check, contentDescription = "OK", modifier = Modifier.size(18.dp))
                        }
                    }
                }

                // Validation message shown when confirming without a signature
                if (validationError.value != null) {
                    // Offset 70 dp below the status bar so it sits under the toolbar row instead
                    // of covering it. The !! on the message text relies on the null check just
                    // above, within the same composition.
                    Surface(
                        modifier = Modifier
                            .align(Alignment.TopCenter)
                            .statusBarsPadding()
                            .padding(top = 70.dp, start = 20.dp, end = 20.dp),
                        shape = RoundedCornerShape(12.dp),
                        color = Color(0xFFFEF2F2),
                        border = BorderStroke(1.dp, Color(0xFFFCA5A5)),
                        shadowElevation = 6.dp
                    ) {
                        Row(
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(Icons.Default.Close, contentDescription = null, modifier = Modifier.size(18.dp), tint = FieldRed)
                            Spacer(Modifier.width(8.dp))
                            Text(
                                text = validationError.value!!,
                                color = Color(0xFFB91C1C),
                                fontSize = 13.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                        }
                    }
                }

                // Bottom guide
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .navigationBarsPadding()
                        .padding(bottom = 24.dp)
                ) {
                    // Static footer label anchored above the navigation bar; it has no
                    // interaction.
                    Text(
                        text = "Assinatura do Cliente • Painel Digital",
                        color = FieldTextMuted,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }
    }
}

/**
 * Name, document, email and the signed flag are owned by the caller. This composable only owns whether the
 * dialog is open. When onSignerEmailChange is null, typed email edits are dropped and the field
 * keeps showing signerEmail.
 */
@Composable
fun DigitalSignaturePad(
    signerName: String,
    onSignerNameChange: (String) -> Unit,
    signerDocument: String = "",
    onSignerDocumentChange: (String) -> Unit = {},
    signerEmail: String = "",
    onSignerEmailChange: ((String) -> Unit)? = null,
    hasSigned: Boolean,
    onSignatureConfirmed: (String) -> Unit,
    onClearSignature: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Held with remember, so it survives recomposition but not the loss of this composable's
    // composition. While true, the dialog is composed on every recomposition.
    val isSignatureDialogOpen = remember { mutableStateOf(false) }

    // Open the immersive fullscreen dialog
    if (isSignatureDialogOpen.value) {
        // The dialog calls its own dismiss after confirming, so a single confirm both reports the
        // path and sets isSignatureDialogOpen back to false. The path is forwarded unchanged to
        // onSignatureConfirmed.
        FullscreenSignatureDialog(
            onDismissRequest = {
                isSignatureDialogOpen.value = false
            },
            onConfirmSignature = { path ->
                onSignatureConfirmed(path)
            }
        )
    }

    // Card container: the background and border share one 16 dp rounded shape, and the padding is
    // applied last so the content sits inside the border.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(16.dp))
            .border(1.dp, FieldBorder, RoundedCornerShape(16.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Title Row
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .clip(CircleShape)
                    .background(FieldGreenLight),
                contentAlignment = Alignment.Center
            ) {
                Icon(Icons.Default.Create, contentDescription = null, modifier = Modifier.size(20.dp), tint = FieldDarkGreen)
            }
            Column {
                Text(
                    text = "Dados do Cliente & Assinatura",
                    color = FieldTextPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = "Validação do encerramento do atendimento",
                    color = Color(0xFF64748B),
                    fontSize = 12.sp
                )
            }
        }

        // Fixed gaps separate the header, each text field and the signature card (14 dp, then 10
        // dp between fields).
        Spacer(Modifier.height(14.dp))

        // Name Field
        OutlinedTextField(
            value = signerName,
            onValueChange = onSignerNameChange,
            label = { Text("Nome Completo do Cliente *") },
            placeholder = { Text("Ex: Ana Pereira Lima") },
            modifier = Modifier
                .fillMaxWidth()
                .testTag("signature_name_input"),
            singleLine = true
        )

        // The document field takes a no-op default callback. Unless the caller supplies
        // onSignerDocumentChange, typing in it does not change the displayed value.
        Spacer(Modifier.height(10.dp))

        // Document field
        OutlinedTextField(
            value = signerDocument,
            onValueChange = onSignerDocumentChange,
            label = { Text("Documento do Cliente (CPF/RG) *") },
            modifier = Modifier
                .fillMaxWidth()
                .testTag("signature_document_input"),
            singleLine = true
        )

        // Unlike the document field, the email field's callback is nullable and is invoked through
        // a safe call. That makes a null callback behave like the document field's no-op default.
        Spacer(Modifier.height(10.dp))

        // Email field
        OutlinedTextField(
            value = signerEmail,
            onValueChange = { onSignerEmailChange?.invoke(it) },
            label = { Text("Email do Cliente *") },
            placeholder = { Text("Ex: cliente@exemplo.example") },
            modifier = Modifier
                .fillMaxWidth()
                .testTag("signature_email_input"),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            singleLine = true
        )

        // Gap before the tappable signature card, whose colors and border width follow hasSigned.
        Spacer(Modifier.height(14.dp))

        // Card that opens the fullscreen signature dialog
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(if (hasSigned) Color(0xFFF0FDF4) else Color(0xFFF8FAFC))
                .border(
                    width = if (hasSigned) 2.dp else 1.5.dp,
                    color = if (hasSigned) Color(0xFF10B981) else Color(0xFFCBD5E1),
                    shape = RoundedCornerShape(14.dp)
                )
                .clickable {
                    // Opens the dialog whether or not a signature was already confirmed. A
                    // reopened dialog always starts blank, and a new confirm sends a fresh path to
                    // the caller.
                    isSignatureDialogOpen.value = true
                }
                .padding(16.dp)
                .testTag("signature_open_card")
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The displayed state comes entirely from the hasSigned parameter, not from
                // anything recorded in the dialog. The card therefore shows "confirmed" only after
                // the caller reacts to onSignatureConfirmed.
                if (hasSigned) {
                    // Signed State UI
                    Row(
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            imageVector = Icons.Default.Check,
                            contentDescription = null,
                            modifier = Modifier.size(24.dp),
                            tint = Color(0xFF059669)
                        )
                        Spacer(Modifier.width(8.dp))
                        Text(
                            text = "Assinatura do Cliente Confirmada",
                            color = Color(0xFF065F46),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    // Reminds the user that tapping again reopens an empty pad for a new
                    // signature.
                    Text(
                        text = "Toque aqui se desejar abrir e assinar novamente",
                        modifier = Modifier.padding(top = 4.dp),
                        color = Color(0xFF059669).copy(alpha = 0.8f),
                        fontSize = 12.sp
                    )
                } else {
                    // Default Requesting UI
                    Icon(
                        imageVector = Icons.Default.Draw,
                        contentDescription = null,
                        modifier = Modifier.size(36.dp),
                        tint = FieldDarkGreen
                    )
                    Spacer(Modifier.height(8.dp))
                    Text(
                        text = "Toque aqui para Assinar",
                        color = FieldDarkGreen,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // Subtitle for the unsigned state explaining that the tap opens the fullscreen
                    // pad.
                    Text(
                        text = "Abre o quadro de assinatura na tela inteira",
                        modifier = Modifier.padding(top = 2.dp),
                        color = Color(0xFF64748B),
                        fontSize = 12.sp
                    )
                }
            }
        }
    }
}
