/*
 * Lets the technician attach photos to a service order for the back office. Choosing an OS starts
 * a LaunchedEffect keyed on the selected OS and historyVersion, which loads the existing photos
 * through onFetchPhotos. The camera and gallery launchers add URI strings to one shared selection
 * list. The send button uploads that list with the description, using onUploadPhoto for a single
 * photo and onUploadMultiple with per-photo progress otherwise. After a success it clears the
 * selection and description and bumps historyVersion, which reloads the history. Existing photos
 * and selected previews are loaded through the same token-carrying image loader. createPhotoUri
 * gives the camera a FileProvider URI to write into.
 */
package com.example.ui.screens

import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.CloudUpload
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import coil.ImageLoader
import coil.compose.AsyncImage
import com.example.data.auth.GestaoAuthManager
import com.example.data.model.ServiceOrder
import com.example.data.remote.EndpointConfig
import com.example.data.remote.ImagemOsPhotoItemDto
import com.example.data.repository.ImagemOsUploadResult
import com.example.ui.theme.FieldBorder
import com.example.ui.theme.FieldDarkGreen
import com.example.ui.theme.FieldGreenLight
import com.example.ui.theme.FieldRed
import com.example.ui.theme.FieldRedLight
import com.example.ui.theme.FieldSurfaceMuted
import com.example.ui.theme.FieldTextPrimary
import com.example.ui.theme.FieldTextSecondary
import java.io.File
import kotlinx.coroutines.launch

// Tipo sent with every Imagem OS photo, the view model's default.
private const val TIPO_IMAGEM_OS = "imagem_os"

/**
 * Photos of an OS for the back office: choose an OS, see the photos it already has, take or pick
 * new ones and send them with a description.
 */
@Composable
fun ImagemOsScreen(
    orders: List<ServiceOrder>,
    onUploadMultiple: suspend (osNumber: String, photoUris: List<String>, description: String, tipo: String, onProgress: (Int, Int) -> Unit) -> Result<List<ImagemOsUploadResult>>,
    onUploadPhoto: suspend (osNumber: String, photoUri: String, description: String, tipo: String) -> Result<ImagemOsUploadResult>,
    onFetchPhotos: suspend (osNumber: String) -> List<ImagemOsPhotoItemDto>,
    endpointConfig: EndpointConfig,
    authManager: GestaoAuthManager?
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Back-office photo URLs need the technician's token, so they load through this loader.
    val imageLoader = remember(endpointConfig, authManager) {
        endpointConfig.buildAuthenticatedImageLoader(context, authManager)
    }

    // selectedOs, description and pendingCameraUri are saveable and survive activity recreation.
    // The selection list, the history and the upload flags use plain remember and start over.
    var selectedOs by rememberSaveable { mutableStateOf<String?>(null) }
    var osMenuExpanded by remember { mutableStateOf(false) }
    var history by remember { mutableStateOf<List<ImagemOsPhotoItemDto>>(emptyList()) }
    var isLoadingHistory by remember { mutableStateOf(false) }
    // Only a key for the history effect. Its value means nothing; incrementing it just forces a
    // reload.
    var historyVersion by remember { mutableIntStateOf(0) }

    val selectedUris = remember { mutableStateListOf<String>() }
    var description by rememberSaveable { mutableStateOf("") }
    // Keeps the camera's target URI while the camera app is in front. If this activity is
    // recreated meanwhile, the saved value still lets the result be matched to the file.
    var pendingCameraUri by rememberSaveable { mutableStateOf<String?>(null) }
    var isUploading by remember { mutableStateOf(false) }
    var progressText by remember { mutableStateOf<String?>(null) }
    var resultText by remember { mutableStateOf<String?>(null) }
    var errorText by remember { mutableStateOf<String?>(null) }

    // TakePicture writes into the URI given at launch and reports only whether it saved. The URI
    // therefore comes from pendingCameraUri; it is added only on true and cleared in both cases.
    val takePictureLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        val uri = pendingCameraUri
        if (saved && uri != null) selectedUris.add(uri)
        pendingCameraUri = null
    }
    // A cancelled pick delivers an empty list, so nothing is added. Picking the same image twice
    // adds it twice.
    val pickImagesLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        selectedUris.addAll(uris.map { it.toString() })
    }

    // History of the chosen OS; reloaded after every successful upload.
    LaunchedEffect(selectedOs, historyVersion) {
        // With no OS chosen the effect does nothing. A key change cancels a fetch still running
        // and starts a new one, so switching OS never shows the old OS's photos as the new one's.
        val os = selectedOs ?: return@LaunchedEffect
        isLoadingHistory = true
        history = onFetchPhotos(os)
        isLoadingHistory = false
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // --- OS choice ---
        Column {
            Text("Ordem de Serviço", fontSize = 13.sp, color = FieldTextSecondary, fontWeight = FontWeight.SemiBold)
            Spacer(modifier = Modifier.height(4.dp))
            Box {
                OutlinedButton(
                    onClick = { osMenuExpanded = true },
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("imagem_os_select_os"),
                    shape = RoundedCornerShape(8.dp),
                    border = BorderStroke(1.dp, FieldDarkGreen)
                ) {
                    // A selected number with a matching order shows "number • client". A restored
                    // number missing from orders shows just the number, and no selection shows
                    // "Selecionar OS".
                    val order = orders.find { it.osNumber == selectedOs }
                    Text(
                        text = order?.let { "${it.osNumber} • ${it.clientName}" } ?: selectedOs ?: "Selecionar OS",
                        modifier = Modifier.weight(1f),
                        color = FieldDarkGreen,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1
                    )
                    Icon(Icons.Default.ArrowDropDown, null, tint = FieldDarkGreen)
                }
                DropdownMenu(expanded = osMenuExpanded, onDismissRequest = { osMenuExpanded = false }) {
                    // With no orders, a single placeholder item only closes the menu.
                    if (orders.isEmpty()) {
                        DropdownMenuItem(text = { Text("Nenhuma OS disponível") }, onClick = { osMenuExpanded = false })
                    }
                    // Switching OS clears the history and status messages but keeps the selected
                    // photos and the description. Those go to whichever OS is selected when
                    // "Enviar fotos" is pressed.
                    orders.forEach { order ->
                        DropdownMenuItem(
                            text = { Text("${order.osNumber} • ${order.clientName}") },
                            onClick = {
                                selectedOs = order.osNumber
                                osMenuExpanded = false
                                history = emptyList()
                                resultText = null
                                errorText = null
                            }
                        )
                    }
                }
            }
        }

        // Local copy for the smart cast. The upload coroutine also captures it, so an upload
        // targets the OS chosen at the moment of the click.
        val os = selectedOs
        if (os != null) {
            // --- Photo history from the back office ---
            Column {
                Text("Fotos já enviadas", fontSize = 15.sp, color = FieldTextPrimary, fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.height(6.dp))
                // Loading takes precedence, so an empty list is reported only once the fetch has
                // finished.
                when {
                    isLoadingHistory -> CircularProgressIndicator(color = FieldDarkGreen, modifier = Modifier.size(24.dp))
                    history.isEmpty() -> Text("Nenhuma foto registrada para esta OS.", fontSize = 13.sp, color = FieldTextSecondary)
                    else -> LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        items(history) { photo -> HistoryPhotoCard(photo, endpointConfig, imageLoader) }
                    }
                }
            }

            // --- New photos ---
            Column {
                Text("Novas fotos", fontSize = 15.sp, color = FieldTextPrimary, fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.height(6.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // A new cache file is created for each shot. Its URI is stored before launch
                    // because the result callback receives only a boolean.
                    OutlinedButton(
                        onClick = {
                            val uri = createPhotoUri(context)
                            pendingCameraUri = uri.toString()
                            takePictureLauncher.launch(uri)
                        },
                        modifier = Modifier.weight(1f),
                        enabled = !isUploading,
                        border = BorderStroke(1.dp, FieldDarkGreen)
                    ) {
                        Icon(Icons.Default.PhotoCamera, null, tint = FieldDarkGreen, modifier = Modifier.size(18.dp))
                        Spacer(modifier = Modifier.width(6.dp))
                        Text("Tirar foto", color = FieldDarkGreen)
                    }
                    OutlinedButton(
                        onClick = { pickImagesLauncher.launch("image/*") },
                        modifier = Modifier.weight(1f),
                        enabled = !isUploading,
                        border = BorderStroke(1.dp, FieldDarkGreen)
                    ) {
                        Icon(Icons.Default.PhotoLibrary, null, tint = FieldDarkGreen, modifier = Modifier.size(18.dp))
                        Spacer(modifier = Modifier.width(6.dp))
                        Text("Galeria", color = FieldDarkGreen)
                    }
                }
                if (selectedUris.isNotEmpty()) {
                    Spacer(modifier = Modifier.height(8.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            "${selectedUris.size} foto(s) selecionada(s)",
                            modifier = Modifier.weight(1f),
                            fontSize = 13.sp,
                            color = FieldTextPrimary
                        )
                        TextButton(onClick = { selectedUris.clear() }, enabled = !isUploading) {
                            Text("Limpar", color = FieldRed)
                        }
                    }
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Iterates over a copy of the state list, so clearing or adding during
                        // composition does not change the list being laid out.
                        items(selectedUris.toList()) { uri ->
                            AsyncImage(
                                model = uri,
                                contentDescription = "Foto selecionada",
                                imageLoader = imageLoader,
                                modifier = Modifier
                                    .size(72.dp)
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(FieldSurfaceMuted),
                                contentScale = ContentScale.Crop
                            )
                        }
                    }
                }
            }

            // --- Description and upload ---
            Column {
                OutlinedTextField(
                    value = description,
                    onValueChange = { description = it },
                    label = { Text("Descrição da foto") },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !isUploading,
                    minLines = 2
                )
                Spacer(modifier = Modifier.height(10.dp))
                Button(
                    onClick = {
                        val uris = selectedUris.toList()
                        isUploading = true
                        resultText = null
                        errorText = null
                        scope.launch {
                            // One photo goes through the single upload with a fixed "Foto 1 de 1"
                            // label. Any other count goes through the batch call, which reports
                            // progress; for three photos the label reads "Foto 1 de 3", then 2,
                            // then 3.
                            if (uris.size == 1) {
                                progressText = "Foto 1 de 1"
                                onUploadPhoto(os, uris[0], description, TIPO_IMAGEM_OS).fold(
                                    onSuccess = { resultText = it.message },
                                    onFailure = { errorText = it.message ?: "Falha no envio da foto." }
                                )
                            } else {
                                onUploadMultiple(os, uris, description, TIPO_IMAGEM_OS) { current, total ->
                                    progressText = "Foto $current de $total"
                                }.fold(
                                    onSuccess = { results ->
                                        resultText = (listOf("${results.size} foto(s) enviada(s).") +
                                            results.map { it.message }.distinct()).joinToString("\n")
                                    },
                                    onFailure = { errorText = it.message ?: "Falha no envio das fotos." }
                                )
                            }
                            // Success is detected through resultText, which was cleared before the
                            // call and is assigned only in the onSuccess branches. On failure the
                            // selection and description stay in place so the send can be retried.
                            if (resultText != null) {
                                selectedUris.clear()
                                description = ""
                                historyVersion++
                            }
                            // Runs after either outcome, hiding the progress row and enabling the
                            // controls again.
                            progressText = null
                            isUploading = false
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !isUploading,
                    colors = ButtonDefaults.buttonColors(containerColor = FieldDarkGreen)
                ) {
                    Icon(Icons.Default.CloudUpload, null, modifier = Modifier.size(18.dp))
                    Spacer(modifier = Modifier.width(6.dp))
                    Text("Enviar fotos")
                }
                // The spinner row is shown only while progressText is set during an upload.
                progressText?.let {
                    Spacer(modifier = Modifier.height(8.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        CircularProgressIndicator(color = FieldDarkGreen, modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(it, fontSize = 13.sp, color = FieldTextPrimary)
                    }
                }
                resultText?.let { StatusBox(it, FieldDarkGreen, FieldGreenLight) }
                errorText?.let { StatusBox(it, FieldRed, FieldRedLight) }
            }
        }
    }
}

/**
 * The photo URL from the back office goes through resolveAttachmentUrl before loading, and uses
 * the authenticated loader. The linked ticket line appears only when the code is not blank. The
 * date is created_at if present, otherwise client_ts, shown as the raw string.
 */
@Composable
private fun HistoryPhotoCard(photo: ImagemOsPhotoItemDto, endpointConfig: EndpointConfig, imageLoader: ImageLoader) {
    Card(
        modifier = Modifier.width(150.dp),
        shape = RoundedCornerShape(10.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = BorderStroke(1.dp, FieldBorder)
    ) {
        AsyncImage(
            model = endpointConfig.resolveAttachmentUrl(photo.photo_url),
            contentDescription = photo.description,
            imageLoader = imageLoader,
            modifier = Modifier
                .fillMaxWidth()
                .height(110.dp)
                .background(FieldSurfaceMuted),
            contentScale = ContentScale.Crop
        )
        Column(modifier = Modifier.padding(8.dp)) {
            Text(photo.description.orEmpty(), fontSize = 12.sp, color = FieldTextPrimary, maxLines = 2)
            photo.linked_ticket_code?.takeIf { it.isNotBlank() }?.let {
                Text("Chamado $it", fontSize = 11.sp, color = FieldDarkGreen, fontWeight = FontWeight.SemiBold)
            }
            (photo.created_at ?: photo.client_ts)?.let {
                Text(it, fontSize = 10.sp, color = FieldTextSecondary, maxLines = 1)
            }
        }
    }
}

/**
 * The spacer is part of the box, so the gap above it exists only when a message is shown.
 */
@Composable
private fun StatusBox(text: String, fg: Color, bg: Color) {
    Spacer(modifier = Modifier.height(8.dp))
    Text(
        text,
        modifier = Modifier
            .fillMaxWidth()
            .background(bg, RoundedCornerShape(8.dp))
            .padding(10.dp),
        color = fg,
        fontSize = 13.sp,
        fontWeight = FontWeight.Medium
    )
}

// A new file under cacheDir/photos, shared with the camera app through the FileProvider.
private fun createPhotoUri(context: Context): Uri {
    // mkdirs also runs when the folder already exists. createTempFile gives each shot a unique
    // name, so earlier photos are not overwritten.
    val dir = File(context.cacheDir, "photos").apply { mkdirs() }
    val file = File.createTempFile("imagem_os_", ".jpg", dir)
    // The authority is the package name plus ".fileprovider". getUriForFile throws if no provider
    // with that authority covers this cache folder.
    return FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
}
