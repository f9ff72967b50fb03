package com.example.ui.screens

import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.data.model.ServiceOrder
import com.example.data.remote.EndpointConfig
import com.example.stubs.CleidIaStub
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class CleidIATest {
    @get:Rule val compose = createComposeRule()
    private val stub = CleidIaStub()
    /**
     * The tests write the CleidIA endpoint on this object before the screen is composed.
     */
    private val config = EndpointConfig(ApplicationProvider.getApplicationContext<Context>())
    private val order = ServiceOrder(
        id = 7, osNumber = "OS-7", moduleType = "TECHNICIAN_PRINTER", clientName = "Gráfica Sol",
        printerBrand = "HP", printerModel = "LaserJet Pro M428fdw", reportedIssue = "Erro 50.4"
    )
    /**
     * Set only by the screen's onNavigateToOrder callback, so it stays null until an order is
     * opened from the chat.
     */
    private var opened: Long? = null

    @After fun stopStub() = stub.stop()

    private fun show() = compose.setContent { CleidIAScreen(listOf(order), onNavigateToOrder = { opened = it }) }

    /**
     * Polls the whole tree for up to 10 s for any node whose text contains replyPart. A reply that
     * never comes fails with a timeout, not a missing-node error.
     */
    private fun askAndAwait(question: String, replyPart: String) {
        compose.onNodeWithTag("cleidia_input_field").performTextInput(question)
        compose.onNodeWithTag("cleidia_send_button").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText(replyPart, substring = true).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test fun chosenModelAndLinkedOsReachTheServiceAndEachQuestionGetsItsReply() {
        config.cleidIaEndpointUrl = stub.start()
        show()
        compose.onNodeWithTag("cleidia_link_os_button").performClick()
        compose.onNodeWithText("Gráfica Sol").performClick()
        compose.onNodeWithTag("cleidia_select_model_button").performClick()
        compose.onNodeWithText("Ricoh MP 2014").performClick()
        // The expected fragment carries both the chosen model and the linked order's osNumber
        // "OS-7", so both selections must have reached the service.
        askAndAwait("Atolamento na bandeja", "CleidIA (Ricoh MP 2014, laser, OS OS-7")
        compose.onNodeWithText("roletes de pick-up", substring = true).assertExists()
        // The second reply must quote the second question, so it cannot simply be the first answer
        // repeated.
        askAndAwait("Manchas na cópia", "sobre \"Manchas na cópia\"")
        compose.onNodeWithText("teste de meia página", substring = true).assertExists()
        // "Abrir OS" must hand the linked order's id, 7, to onNavigateToOrder.
        compose.onNodeWithText("Abrir OS").performClick()
        assert(opened == 7L)
    }

    @Test fun unreachableEndpointGivesTheLocalAnswer() {
        // Loopback port 1 is expected to refuse the connection, so the reply must come from the
        // screen's local answer.
        config.cleidIaEndpointUrl = "http://127.0.0.1:1/v1/chat"
        show()
        askAndAwait("Erro de fusor", "Diagnóstico de Fusor")
        // Reads the raw Text of the matched node, so the whole reply, markdown included, can be
        // checked exactly.
        val reply = compose.onNodeWithText("Diagnóstico de Fusor", substring = true).fetchSemanticsNode().config[SemanticsProperties.Text].first().text
        // Pins the exact heading and the blank line after it. The lambda puts the full reply in
        // the failure message.
        assert(reply.startsWith("🔧 **Diagnóstico de Fusor — Brother MFC-L8900CDW**\n\n")) { reply }
    }

    @Test fun blankQuestionIsNotSent() {
        show()
        compose.onNodeWithTag("cleidia_input_field").performTextInput("   ")
        compose.onNodeWithTag("cleidia_send_button").assertIsNotEnabled()
    }
}
