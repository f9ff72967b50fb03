package com.example.ui.screens

import android.Manifest
import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.core.app.ActivityOptionsCompat
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.data.model.ServiceOrder
import com.example.data.remote.EndpointConfig
import com.example.data.remote.ImagemOsPhotoItemDto
import com.example.data.repository.ImagemOsUploadResult
import com.example.location.LocationState
import com.example.ui.viewmodel.FieldServiceViewModel
import com.example.stubs.BackOfficeStub
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(AndroidJUnit4::class)
class OtherScreensTest {
    @get:Rule val compose = createComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test fun driverSeesDeliveriesAndOpensOne() {
        val deliveries = listOf(
            ServiceOrder(id = 11, osNumber = "ENT-11", moduleType = "DRIVER_DELIVERY", packageDescription = "Toner HP 58A (2 cx)",
                recipientContact = "Marta — recepção", clientAddress = "Rua das Flores, 120"),
            ServiceOrder(id = 12, osNumber = "ENT-12", moduleType = "DRIVER_DELIVERY", status = "IN_TRANSIT", packageDescription = "Fusor Ricoh")
        )
        var opened: Long? = null
        var gps = 0
        // The first lambda records the opened id and the fourth counts calls, so tapping "Simular
        // GPS" once must leave gps at 1.
        compose.setContent { DriverDashboardScreen(deliveries, LocationState(), { opened = it }, { gps++ }, {}) }
        compose.onNodeWithText("Toner HP 58A (2 cx)").assertExists()
        compose.onNodeWithText("Marta — recepção").assertExists()
        // Expected for ENT-12, the only delivery built with status IN_TRANSIT.
        compose.onNodeWithText("Em rota").assertExists()
        compose.onNodeWithText("Simular GPS").performClick()
        compose.onNodeWithText("ENT-12").performClick()
        assertEquals(12L, opened)
        assertEquals(1, gps)
    }

    @Test fun imagemOsRefusesBlankDescriptionThenSendsTwoPhotosWithProgress() {
        val picked = listOf(Uri.parse("content://test/a.jpg"), Uri.parse("content://test/b.jpg"))
        // Answers every launch at once with the two picked Uris, as a multi-select gallery would.
        // No activity is started.
        val registry = object : ActivityResultRegistry() {
            override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
                dispatchResult(requestCode, picked)
            }
        }
        val owner = object : ActivityResultRegistryOwner { override val activityResultRegistry = registry }
        // Keeps the second upload suspended so the test can observe "Foto 2 de 2" before the
        // upload finishes.
        val secondPhoto = CompletableDeferred<Unit>()
        val sent = mutableListOf<String>()
        var history = listOf<ImagemOsPhotoItemDto>()
        compose.setContent {
            CompositionLocalProvider(LocalActivityResultRegistryOwner provides owner) {
                ImagemOsScreen(
                    orders = listOf(ServiceOrder(id = 3, osNumber = "OS-3", clientName = "Gráfica Sol")),
                    onUploadMultiple = { os, uris, desc, _, onProgress ->
                        if (desc.isBlank()) Result.failure(Exception("A descrição é obrigatória para vincular ao chamado no Gestão."))
                        else {
                            // Progress is reported before each photo: with two Uris the screen
                            // gets (1, 2), then (2, 2), and only then does it wait on secondPhoto.
                            uris.forEachIndexed { i, uri ->
                                onProgress(i + 1, uris.size)
                                if (i == 1) secondPhoto.await()
                                sent += "$os $uri"
                            }
                            // Replacing history lets the screen's next onFetchPhotos call return
                            // both photos under the typed description.
                            history = uris.map { ImagemOsPhotoItemDto(photo_id = it, description = desc) }
                            Result.success(uris.map { ImagemOsUploadResult(true, it, it, desc, null, "vinculado_a_os", "Foto enviada para a OS $os") })
                        }
                    },
                    onUploadPhoto = { _, _, _, _ -> error("one photo is not expected here") },
                    onFetchPhotos = { history },
                    endpointConfig = EndpointConfig(app),
                    authManager = null
                )
            }
        }
        compose.onNodeWithTag("imagem_os_select_os").performClick()
        compose.onNodeWithText("OS-3 • Gráfica Sol").performClick()
        // History is still the empty list, so the screen shows its no-photos text.
        compose.onNodeWithText("Nenhuma foto registrada para esta OS.").assertExists()
        compose.onNodeWithText("Galeria").performClick()
        compose.onNodeWithText("2 foto(s) selecionada(s)").assertExists()

        // First send with the description still blank, which must surface the failure message.
        compose.onNodeWithText("Enviar fotos").performScrollTo().performClick()
        compose.onNodeWithText("A descrição é obrigatória para vincular ao chamado no Gestão.").assertExists()
        assertEquals(0, sent.size)

        compose.onNodeWithText("Descrição da foto").performTextReplacement("Painel com erro SC542")
        compose.onNodeWithText("Enviar fotos").performScrollTo().performClick()
        // The upload is parked here on secondPhoto, so this progress text must be visible before
        // completion.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Foto 2 de 2").fetchSemanticsNodes().isNotEmpty() }
        secondPhoto.complete(Unit)
        compose.waitUntil(5_000) { compose.onAllNodesWithText("2 foto(s) enviada(s).", substring = true).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Foto enviada para a OS OS-3", substring = true).assertExists()
        assertEquals(listOf("OS-3 content://test/a.jpg", "OS-3 content://test/b.jpg"), sent)
        // Both photos now show in the OS history, reloaded after the upload.
        assertEquals(2, compose.onAllNodesWithText("Painel com erro SC542").fetchSemanticsNodes().size)
    }

    @Test fun completedOrderOpensItsDetails() {
        // initialKm 100.0 and finalKm 112.5; the details are expected to show "112.5 km".
        val done = ServiceOrder(
            id = 5, osNumber = "OS-5", status = "COMPLETED", clientName = "Escritório Lima", clientAddress = "Av. Central, 9",
            printerBrand = "Brother", printerModel = "MFC-L8900CDW", initialKm = 100.0, finalKm = 112.5,
            resolutionDescription = "Troca do cilindro", customerSignerName = "Paulo Lima", selectedResultCode = "RESOLVIDO"
        )
        var wentBack = false
        // The trailing lambda is the way back that "Ir para Minhas OS" must call.
        compose.setContent { CompletedOrdersScreen(listOf(done)) { wentBack = true } }
        compose.onNodeWithText("OS-5").performClick()
        compose.onNodeWithText("Av. Central, 9").assertExists()
        compose.onNodeWithText("Brother MFC-L8900CDW").assertExists()
        compose.onNodeWithText("112.5 km", substring = true).assertExists()
        compose.onNodeWithText("Troca do cilindro").assertExists()
        compose.onNodeWithText("RESOLVIDO").assertExists()
        compose.onNodeWithText("Fechar").performClick()
        // After "Fechar", the resolution text is gone, so it was shown only in the opened details.
        compose.onNodeWithText("Troca do cilindro").assertDoesNotExist()
        compose.onNodeWithText("Ir para Minhas OS").performClick()
        assertTrue(wentBack)
    }

    @Test fun settingsSaveNameAndServerThenSyncReachesItAndADeadServerFails() {
        // Grants location permissions and reports the active network as having
        // NET_CAPABILITY_INTERNET before the view model is built.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        EndpointConfig(app).endpointUrl = "http://127.0.0.1:1/"
        val stub = BackOfficeStub()
        val baseUrl = stub.start()
        try {
            val viewModel = FieldServiceViewModel(app)
            compose.setContent { SettingsScreen(viewModel) }

            compose.onNodeWithText("Nome do técnico").performScrollTo().performTextReplacement("Ana Souza")
            // Typed without the trailing slash; the check below expects the saved value to equal
            // baseUrl with its slash.
            compose.onNodeWithText("Endereço do servidor").performScrollTo().performTextReplacement(baseUrl.trimEnd('/'))
            compose.onNodeWithText("Salvar configurações").performScrollTo().performClick()
            val saved = EndpointConfig(app)
            assertEquals("Ana Souza", saved.technicianName)
            assertEquals(baseUrl, saved.endpointUrl)

            // An order changed offline is what "Sincronizar agora" pushes to the saved server.
            val id = runBlocking { viewModel.repository.orderDao.insertOrder(ServiceOrder(osNumber = "OS-9", isSynced = false)) }
            compose.onNodeWithText("Sincronizar agora").performScrollTo().performClick()
            // Waits up to 15 s for the feedback node to exist, then checks its text.
            compose.waitUntil(15_000) { compose.onAllNodesWithTag("settings_sync_feedback").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithTag("settings_sync_feedback").assertTextContains("Sincronização com a Central concluída!")
            // The syncing flag must be back to false once the feedback is shown.
            assertFalse(viewModel.isSyncing.value)
            assertTrue(stub.received.toList().toString(), stub.received.toList().contains("POST /api/v1/orders/$id/sync"))

            // Loopback port 1 refuses connections, so testing this address must not report
            // success.
            compose.onNodeWithText("Endereço do servidor").performScrollTo().performTextReplacement("http://127.0.0.1:1")
            compose.onNodeWithText("Testar servidor").performScrollTo().performClick()
            compose.waitUntil(15_000) { compose.onAllNodesWithTag("settings_endpoint_feedback").fetchSemanticsNodes().isNotEmpty() }
            // Only the absence of the success text is checked; the failure wording is not pinned.
            compose.onNodeWithText("Conexão bem sucedida com o endpoint!").assertDoesNotExist()
        } finally {
            stub.stop()
        }
    }
}
