/*
 * Compose UI tests, run on the JVM under Robolectric, for TechnicianDashboardScreen and
 * TechnicianWorkflowScreen. Each callback handed to a screen appends a short line to `calls`, and
 * each test ends by comparing that list with the exact lines and order it expects. Gallery picks
 * launched by the workflow screen are answered by a local ActivityResultRegistry, which sends back
 * one fixed content Uri. Tests reach controls by their visible text and scroll to them before
 * acting. Dashboard items are brought into composition first by scrolling the tagged lazy list to
 * them.
 */
package com.example.ui.screens

import android.net.Uri
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.height
import androidx.core.app.ActivityOptionsCompat
import com.example.data.model.NotificationType
import com.example.data.model.RouteNotification
import com.example.data.model.ServiceOrder
import com.example.data.model.SupportChatMessage
import com.example.data.remote.OrderResultCodesResponseDto
import com.example.data.remote.ResultCodeItemDto
import com.example.location.LocationState
import com.example.ui.viewmodel.GestaoSyncState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class TechnicianScreensTest {

    /**
     * The rule hosts one composition per test, so each test calls setContent once, either directly
     * or through showWorkflow.
     */
    @get:Rule
    val rule = createComposeRule()

    /**
     * JUnit makes a new instance for each test method, so the list starts empty in every test and
     * only holds callbacks fired by that test.
     */
    private val calls = mutableListOf<String>()

    /**
     * Base order with id 7 and number OS-1001, which appear in every expected call line. Tests
     * copy it with the status and timestamps of the stage under test, and use initialKm = 0.0
     * where the km field must start empty.
     */
    private val order = ServiceOrder(
        id = 7,
        osNumber = "OS-1001",
        clientName = "Clínica Boa Vista",
        clientAddress = "Rua das Flores, 120",
        printerBrand = "HP",
        printerModel = "LaserJet M428",
        printerSerial = "BR123",
        reportedIssue = "Atolamento de papel",
        initialKm = 100.0
    )

    /** Answers every gallery pick with one image Uri, as the system picker would. */
    private val galleryOwner = object : ActivityResultRegistryOwner {
        // Launches go through onLaunch. Calling dispatchResult there delivers the result at once
        // to the callback the screen registered with this request code.
        override val activityResultRegistry = object : ActivityResultRegistry() {
            override fun <I, O> onLaunch(
                requestCode: Int,
                contract: ActivityResultContract<I, O>,
                input: I,
                options: ActivityOptionsCompat?
            ) {
                // Only GetContent launches are answered. Any other contract gets no result, so its
                // callback never runs.
                if (contract is ActivityResultContracts.GetContent) {
                    // The fixed Uri that the expected startTransit, support and finalize lines
                    // contain.
                    dispatchResult(requestCode, Uri.parse("content://media/external/images/media/42"))
                }
            }
        }
    }

    /**
     * Renders the workflow screen with a fixed GPS state, transitSeconds 65 (shown as 00:01:05)
     * and serviceSeconds 3725 (1 h, 2 min, 5 s, shown as 01:02:05). Tests pick only the order, the
     * previous km, the chat list and the result codes.
     */
    private fun showWorkflow(
        order: ServiceOrder,
        previousRecordedKm: Double? = null,
        chat: List<SupportChatMessage> = emptyList(),
        codes: OrderResultCodesResponseDto? = null
    ) {
        rule.setContent {
            // Giving the fake owner through LocalActivityResultRegistryOwner makes launchers
            // remembered inside the screen register with galleryOwner's registry.
            CompositionLocalProvider(LocalActivityResultRegistryOwner provides galleryOwner) {
                // onFinalize logs only whether the signature string starts with "M ", which gives
                // true, false or null, so the recorded line does not depend on the rest of that
                // string. onFetchResultCodes logs the OS number and then calls onResult at once
                // with `codes`, which is null unless a test passes some.
                TechnicianWorkflowScreen(
                    order = order,
                    locationState = LocationState(latitude = -23.5, longitude = -46.6, isTracking = true),
                    transitSeconds = 65,
                    serviceSeconds = 3725,
                    chatMessages = chat,
                    onBack = { calls += "back" },
                    onStartTransit = { id, km, photo -> calls += "startTransit $id $km $photo" },
                    onArrive = { id, km, photo -> calls += "arrive $id $km $photo" },
                    onStartService = { id -> calls += "startService $id" },
                    onRequestSupport = { id, category, description, photo -> calls += "support $id $category|$description|$photo" },
                    onSendChatMessage = { id, text -> calls += "chat $id $text" },
                    onSimulateBackofficeMessage = { id -> calls += "simulateMessage $id" },
                    onBackofficeResume = { id -> calls += "backofficeResume $id" },
                    onBackofficeSuspend = { id -> calls += "backofficeSuspend $id" },
                    onFinalize = { id, photo, desc, sig, name, doc, email, mono, color, parts, code ->
                        calls += "finalize " + listOf(id, photo, desc, sig?.startsWith("M "), name, doc, email, mono, color, parts, code).joinToString("|")
                    },
                    onFetchResultCodes = { os, onResult -> calls += "codes $os"; onResult(codes) },
                    onSimulateGps = { calls += "gps" },
                    previousRecordedKm = previousRecordedKm,
                    onPause = { id -> calls += "pause $id" },
                    onResume = { id -> calls += "resume $id" }
                )
            }
        }
    }

    /**
     * onNodeWithText matches the full text and needs exactly one node. The scroll brings the
     * control into the visible part of the scrolling screen before the click.
     */
    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()
    /**
     * Finds a text field by its label text and types into it.
     */
    private fun type(label: String, value: String) = rule.onNodeWithText(label).performScrollTo().performTextInput(value)
    /**
     * Acts as an assertion: with a substring match, the scroll fails the test when no node
     * contains the text.
     */
    private fun shown(text: String) = rule.onNodeWithText(text, substring = true).performScrollTo()

    /** The dashboard is a lazy list: items off screen exist only once scrolled to. */
    private fun dashboardNode(text: String): SemanticsNodeInteraction {
        // Items of a lazy list that lie off screen are not composed until scrolled to.
        // performScrollToNode on the tagged container composes the matching item, and only then
        // can onNodeWithText find it.
        rule.onNodeWithTag("technician_dashboard").performScrollToNode(hasText(text, substring = true))
        return rule.onNodeWithText(text, substring = true)
    }

    @Test
    fun dashboardShowsOpenOrdersSyncAndGpsAndOpensAnOrder() {
        rule.setContent {
            TechnicianDashboardScreen(
                orders = listOf(order.copy(status = "IN_TRANSIT")),
                locationState = LocationState(isTracking = true),
                syncState = GestaoSyncState(isStale = true, lastSyncFormatted = "10:42", hasError = true, lastErrorMessage = "HTTP 503"),
                onOpenOrder = { id -> calls += "open $id" },
                onSimulateGpsMovement = { calls += "gps" },
                onSimulateRouteUpdate = { calls += "route" },
                onRefreshFromBackoffice = { calls += "refresh" },
                notifications = emptyList(),
                onDismissNotification = {}
            )
        }
        // "HP LaserJet M428 • S/N BR123" is built from brand, model and serial. "Em deslocamento"
        // corresponds to status IN_TRANSIT. The sync texts come from the stale, error state passed
        // in.
        listOf(
            "Clínica Boa Vista", "Rua das Flores, 120", "HP LaserJet M428 • S/N BR123", "Defeito: Atolamento de papel",
            "Em deslocamento", "Última atualização: 10:42", "Dados desatualizados", "HTTP 503", "GPS ativo"
        ).forEach { dashboardNode(it).assertExists() }

        // The four clicks happen in the same order as the expected list below; "OS OS-1001" is the
        // label that opens order id 7.
        dashboardNode("Atualizar da Central").performClick()
        dashboardNode("Simular Movimento GPS").performClick()
        dashboardNode("Simular Atualização de Rota").performClick()
        dashboardNode("OS OS-1001").performClick()
        assertEquals(listOf("refresh", "gps", "route", "open 7"), calls)
    }

    @Test
    fun dashboardListsNotificationsAndDismissesOne() {
        rule.setContent {
            TechnicianDashboardScreen(
                orders = emptyList(),
                locationState = LocationState(),
                syncState = GestaoSyncState(),
                onOpenOrder = {}, onSimulateGpsMovement = {}, onSimulateRouteUpdate = {}, onRefreshFromBackoffice = {},
                notifications = listOf(RouteNotification("n1", "Aviso do Backoffice", "Conferir odômetro", type = NotificationType.ROUTE_UPDATE)),
                onDismissNotification = { id -> calls += "dismiss $id" }
            )
        }
        dashboardNode("Conferir odômetro").assertExists()
        // The single notification gives exactly one dismiss button, so its content description is
        // unique.
        rule.onNodeWithContentDescription("Dispensar notificação").performClick()
        assertEquals(listOf("dismiss n1"), calls)
    }

    @Test
    fun startTransitRequiresKmAndPassesKmAndOdometerPhoto() {
        // With initialKm 0.0 the first click must only show the km prompt; the empty `calls` list
        // proves no callback fired.
        showWorkflow(order.copy(initialKm = 0.0))
        click("Iniciar Deslocamento")
        shown("Informe o km inicial do odômetro.")
        assertTrue(calls.isEmpty())

        // The km is typed with a decimal comma, and the callback is expected to receive 1520.5.
        type("Km inicial do odômetro", "1520,5")
        click("Galeria: odômetro")
        shown("Foto anexada")
        // The second click passes id, km and the Uri the fake registry returned.
        click("Iniciar Deslocamento")
        assertEquals(listOf("startTransit 7 1520.5 content://media/external/images/media/42"), calls)
    }

    @Test
    fun arrivalShowsTransitTimerOffersPreviousKmAndPassesFinalKm() {
        // A non-zero transitStartTime puts the screen in transit mode; the timer text itself comes
        // from transitSeconds 65. Tapping arrive without typing a km passes the offered 120.5 and
        // a null photo.
        showWorkflow(order.copy(status = "IN_TRANSIT", transitStartTime = 1L), previousRecordedKm = 120.5)
        shown("Tempo de deslocamento: 00:01:05")
        shown("Último km registrado: 120.5")
        click("Cheguei ao Cliente")
        assertEquals(listOf("arrive 7 120.5 null"), calls)
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun photoButtonsShareTheRowOnA411dpScreenWithoutWrappingLetterByLetter() {
        showWorkflow(order.copy(status = "IN_TRANSIT", transitStartTime = 1L))
        // The unclipped bounds give the label's full height even where the scroll container clips
        // it.
        val gallery = rule.onNodeWithText("Galeria: odômetro na chegada").performScrollTo().getUnclippedBoundsInRoot()
        // 80 dp is the height limit this test allows for the gallery label.
        assertTrue("gallery label is ${gallery.height} high", gallery.height < 80.dp)
    }

    @Test
    fun arrivedOrderStartsServiceAndShowsBackofficeStop() {
        // The back office maps an arrived order (estado no_local) to IN_SERVICE before service starts.
        showWorkflow(order.copy(status = "IN_SERVICE", estado = "no_local", paralisado = true, paralisadoMotivo = "Aguardando peça"))
        // paralisado plus paralisadoMotivo produce the stop banner with the reason appended.
        shown("OS paralisada pelo Backoffice: Aguardando peça")
        click("Iniciar Atendimento")
        assertEquals(listOf("startService 7"), calls)
    }

    @Test
    fun serviceShowsTimerAndPausesAndResumes() {
        showWorkflow(order.copy(status = "IN_SERVICE", serviceStartTime = 1L))
        // 3725 s = 1 × 3600 + 2 × 60 + 5, shown as 01:02:05.
        shown("Tempo de atendimento: 01:02:05")
        click("Pausar Atendimento")
        click("Retomar Atendimento")
        assertEquals(listOf("pause 7", "resume 7"), calls)
    }

    @Test
    fun supportRequestNeedsCategoryAndDescription() {
        showWorkflow(order.copy(status = "IN_SERVICE", serviceStartTime = 1L))
        // The first click, with nothing chosen, must only show the validation text; the test then
        // fills category, description and photo and clicks again, so exactly one support line is
        // expected.
        click("Solicitar Suporte")
        shown("Escolha a categoria e descreva o problema.")
        click("Peças e Suprimentos")
        type("Descrição do problema", "Fusor queimado")
        click("Galeria: problema")
        click("Solicitar Suporte")
        assertEquals(listOf("support 7 Peças e Suprimentos|Fusor queimado|content://media/external/images/media/42"), calls)
    }

    @Test
    fun chatShowsBackofficeRepliesSendsAndRunsBackofficeActions() {
        val reply = SupportChatMessage(orderId = 7, senderType = "BACKOFFICE", senderName = "Carla", text = "Peça enviada hoje")
        // The back-office reply is passed in as a chat message with senderType BACKOFFICE.
        showWorkflow(order.copy(status = "IN_SERVICE", serviceStartTime = 1L, isPausedBySupport = true), chat = listOf(reply))
        shown("Peça enviada hoje")
        type("Mensagem para o suporte", "Obrigado")
        click("Enviar Mensagem")
        click("Simular Resposta do Backoffice")
        click("Simular Liberação da OS pelo Backoffice")
        click("Simular Paralisação da OS pelo Backoffice")
        assertEquals(
            listOf("chat 7 Obrigado", "simulateMessage 7", "backofficeResume 7", "backofficeSuspend 7"),
            calls
        )
    }

    @Test
    fun finalizePassesTheElevenValuesWithChosenResultCodeAndSignature() {
        // Two result codes are passed in. Each button is labelled with the code and its second
        // field in parentheses, as in "RESOLVIDO (sucesso)".
        val codes = OrderResultCodesResponseDto(codigos = listOf(ResultCodeItemDto("RESOLVIDO", "sucesso"), ResultCodeItemDto("SEM_PECA", "falha")))
        showWorkflow(order.copy(status = "IN_SERVICE", serviceStartTime = 1L), codes = codes)

        // This fires onFetchResultCodes with the OS number (OS-1001), not the id, and the codes
        // come back synchronously.
        click("Buscar Códigos de Resultado")
        click("RESOLVIDO (sucesso)")
        shown("Código escolhido: RESOLVIDO")

        // Finalizing is tried three times. With an empty form it stops at the report, with the
        // form filled it stops at the signature, and only the third try calls onFinalize.
        click("Finalizar OS")
        shown("Preencha o laudo técnico.")

        click("Galeria: serviço concluído")
        type("Laudo técnico *", "Fusor trocado")
        type("Contador P&B", "1500")
        type("Contador Colorido", "300")
        type("Peças utilizadas", "Fusor")
        type("Nome Completo do Cliente *", "Ana Lima")
        type("Documento do Cliente (CPF/RG) *", "123.456.789-00")
        type("Email do Cliente *", "ana@cliente.example")
        click("Finalizar OS")
        shown("Colete a assinatura do cliente.")

        click("Toque aqui para Assinar")
        // The swipe runs in the canvas's own coordinates and draws one stroke. The confirm button
        // is clicked without scrolling.
        rule.onNodeWithTag("fullscreen_signature_canvas").performTouchInput { swipe(Offset(40f, 350f), Offset(280f, 390f)) }
        rule.onNodeWithText("Confirmar Assinatura").performClick()
        shown("Assinatura do Cliente Confirmada")
        click("Finalizar OS")

        // Eleven values joined by "|" in order: id, photo Uri, report, signature check, name,
        // document, email, mono counter, colour counter, parts and result code.
        assertEquals(
            listOf(
                "codes OS-1001",
                "finalize 7|content://media/external/images/media/42|Fusor trocado|true|Ana Lima|123.456.789-00|" +
                    "ana@cliente.example|1500|300|Fusor|RESOLVIDO"
            ),
            calls
        )
    }

    @Test
    fun completedOrderShowsCloseAndGoesBackToTheList() {
        // A COMPLETED order shows the stored result code and signer name.
        showWorkflow(order.copy(status = "COMPLETED", selectedResultCode = "RESOLVIDO", customerSignerName = "Ana Lima"))
        shown("Código de resultado: RESOLVIDO")
        shown("Assinado por: Ana Lima")
        // Both buttons call onBack, hence two "back" entries.
        click("Voltar para Minhas OS")
        click("Voltar para a lista")
        assertEquals(listOf("back", "back"), calls)
    }
}
