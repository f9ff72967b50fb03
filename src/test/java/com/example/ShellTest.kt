/*
 * Drives MainActivity end to end under Robolectric at a fixed phone-sized screen, with a
 * BackOfficeStub HTTP server as the endpoint. Each test calls launch first, which resets the
 * view-model factory singleton, grants location, camera and notification permissions, starts the
 * stub and stores its URL in EndpointConfig, and only then starts the activity. tearDown closes
 * the activity, stops the stub and drops the cached database. Sign-in types a phone, requests a
 * code, reads the issued code back from the stub and submits it; the tests then wait on texts or
 * test tags in the semantics tree.
 */
package com.example

import android.Manifest
import android.app.Application
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.data.local.AppDatabase
import com.example.data.remote.EndpointConfig
import com.example.stubs.BackOfficeStub
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The shell as a user meets it: MainActivity started against the back-office stand-in, sign-in by
 * WhatsApp code, the device gate, the drawer as the permissions shape it, and logout.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h914dp")
class ShellTest {
    /**
     * These numbers must match the stub's records, since each test's expectations about the device
     * gate and the drawer come from what the stub returns for them.
     */
    private val rafael = "5511987654321"   // autorizado: minhas_os, imagem_os, cleidia, os_concluidas
    private val juliana = "5511976543210"  // autorizado: entregador_os, os_concluidas
    private val marcos = "5521965432109"   // device pendente
    private val ana = "5531954321098"      // device bloqueado

    /**
     * An empty compose rule starts nothing itself; it finds the composition that ActivityScenario
     * starts in launch, so compose queries work only after launch.
     */
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * Both stay null until launch runs, so tearDown uses safe calls and still works when a test
     * fails before launching.
     */
    private var stub: BackOfficeStub? = null
    private var scenario: ActivityScenario<MainActivity>? = null

    private fun launch() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // AndroidViewModelFactory keeps the first Application it saw; each test has a new one.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply {
            isAccessible = true
            set(null, null)
        }
        // Granted before the activity starts, so any permission check the app makes on start
        // already sees them as held.
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS
        )
        // start returns the server's base URL; writing it to EndpointConfig before the launch
        // sends the activity's first requests to the stub.
        val backOffice = BackOfficeStub().also { stub = it }
        EndpointConfig(app).endpointUrl = backOffice.start()
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    /**
     * Polls the semantics tree for up to ten seconds until a node shows the text; with substring
     * set, a partial match such as the start of a server message is enough. A timeout throws and
     * fails the test.
     */
    private fun waitForText(text: String, substring: Boolean = false) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    /**
     * With no code given, the code the stub issued last for this phone is used; the double !!
     * fails at once if the stub holds no code for it.
     */
    private fun signIn(phone: String, code: String? = null) {
        compose.onNodeWithText("Telefone").performTextInput(phone)
        compose.onNodeWithText("Receber código").performClick()
        // The code field appears only after the code request succeeds, so typing waits for it.
        waitForText("Código")
        compose.onNodeWithText("Código").performTextInput(code ?: stub!!.lastOtpCode(phone)!!)
        compose.onNodeWithText("Entrar").performClick()
    }

    /**
     * The hamburger button's tag shows that sign-in and the device gate are past and the shell is
     * composed.
     */
    private fun waitForShell() = compose.waitUntil(10_000) {
        compose.onAllNodes(hasTestTag("hamburger_menu_button")).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Drawer entries are tagged drawer_item_ plus a module key or logout, so presence checks do
     * not depend on labels.
     */
    private fun drawerItem(tag: String) = compose.onNodeWithTag("drawer_item_$tag")

    @After
    fun tearDown() {
        // The activity is closed before the stub stops and before the database is dropped.
        scenario?.close()
        stub?.stop()
        // AppDatabase keeps one instance per process; each test gets a fresh application and database.
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply {
            // The open instance is closed before the field is cleared; clearing alone would leave
            // it open while the next test builds another.
            isAccessible = true
            (get(null) as AppDatabase?)?.close()
            set(null, null)
        }
    }

    @Test
    fun startShowsTheSignInScreen() {
        launch()
        compose.onNodeWithText("Entrar com WhatsApp").assertExists()
        compose.onNodeWithText("Telefone").assertExists()
    }

    @Test
    fun signInWithTheIssuedCodeShowsTheDrawerAndTheFirstModule() {
        launch()
        signIn(rafael)
        waitForShell()
        // The first module in this number's allowed list is opened after sign-in, so its title is
        // shown.
        waitForText("Minhas OS")
        waitForText("Escritório Contábil Horizonte")   // OS-2026-2001, from the back office
        compose.onNodeWithTag("hamburger_menu_button").performClick()
        drawerItem("minhas_os").assertExists()
        drawerItem("imagem_os").assertExists()
        drawerItem("cleidia").assertExists()
        drawerItem("os_concluidas").assertExists()
        // entregador_os is not among this number's modules, so its item must be absent, not just
        // disabled.
        drawerItem("entregador_os").assertDoesNotExist()
    }

    @Test
    fun wrongCodeShowsTheServerMessage() {
        launch()
        // A code that cannot be the issued one; the server's rejection text shows and the code
        // field stays so the user can retry.
        signIn(rafael, code = "00000a")
        waitForText("Código incorreto", substring = true)
        compose.onNodeWithText("Código").assertExists()
    }

    @Test
    fun pendingDevicePassesOnOnceTheBackOfficeApproves() {
        launch()
        signIn(marcos)
        waitForText("Dispositivo aguardando autorização")
        // Approval happens on the stub while the gate screen is up; the retry button checks again
        // and the shell appears without a new sign-in.
        stub!!.approveDevice(marcos)
        compose.onNodeWithText("Verificar novamente").performClick()
        waitForShell()
    }

    @Test
    fun blockedDeviceShowsItsReason() {
        launch()
        signIn(ana)
        waitForText("Dispositivo bloqueado")
        // The reason text comes from the stub's record for this blocked device.
        compose.onNodeWithText("Motivo: Aparelho não homologado pela TI. Procure seu supervisor.").assertExists()
    }

    @Test
    fun restrictedModulesShowOnlyTheAllowedItemsAndMoveToTheFirstOne() {
        launch()
        signIn(juliana)
        waitForShell()
        waitForText("Entregador OS")
        waitForText("ENT-2026-7001")   // the driver's own deliveries, not the printer list
        drawerItem("entregador_os").assertExists()
        drawerItem("os_concluidas").assertExists()
        // Modules outside this number's list have no drawer item at all.
        drawerItem("minhas_os").assertDoesNotExist()
        drawerItem("imagem_os").assertDoesNotExist()
        drawerItem("cleidia").assertDoesNotExist()
    }

    @Test
    fun noModuleShowsTheLockedNoticeWhoseLogoutReturnsToSignIn() {
        launch()
        // A number with no module granted, so the shell shows a locked notice instead of a module.
        signIn("5511900001111")
        waitForText("Nenhum módulo liberado")
        compose.onNodeWithText("Verificar Permissões").assertExists()
        // The notice's own exit signs out, so the phone field comes back.
        compose.onNodeWithText("Sair").performClick()
        waitForText("Telefone")
    }

    @Test
    fun drawerLogoutReturnsToSignInAndSaysSo() {
        launch()
        signIn(rafael)
        waitForShell()
        compose.onNodeWithTag("hamburger_menu_button").performClick()
        // The clock is held so the snackbar's display time does not run out while the test looks.
        compose.mainClock.autoAdvance = false
        drawerItem("logout").performClick()
        // One second lets navigation and the snackbar appear while staying inside the snackbar's
        // display time.
        compose.mainClock.advanceTimeBy(1_000)
        compose.onNodeWithText("Telefone").assertExists()
        compose.onNodeWithText("Sessão desconectada do portal Backoffice.").assertExists()
    }
}
