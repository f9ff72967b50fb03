/*
 * Runs FieldServiceRepository against a BackOfficeStub HTTP server loaded from a JSON data file,
 * with EndpointConfig pointed at it before the repository is built. Tests sign in through the
 * repository's authManager by requesting a code and verifying the one the stub recorded, then sync
 * orders into Room and drive events, photos, finalization, support chat, telemetry and
 * permissions. Outcomes are read back from Room rows, SharedPreferences and the stub's log of
 * received requests. Offline paths come from pointing the endpoint at a closed local port or
 * clearing the shadow active network, and restoring it then checks that queued work is sent.
 */
package com.example.data.repository

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import androidx.test.core.app.ApplicationProvider
import com.example.data.auth.AuthState
import com.example.data.auth.TechnicianRole
import com.example.data.local.AppDatabase
import com.example.data.model.OrderStatus
import com.example.data.model.ServiceModuleType
import com.example.data.remote.EndpointConfig
import com.example.stubs.BackOfficeStub
import java.io.File
import java.net.ServerSocket
import java.util.Collections
import java.util.IdentityHashMap
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import kotlin.concurrent.thread
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * FieldServiceRepository against the back-office stand-in on 127.0.0.1, signed in as the view model does it.
 */
@RunWith(RobolectricTestRunner::class)
class RepositoryTest {
    private val rafael = "5511987654321"   // tecnico, printer orders OS-2026-2001..2003, device autorizado
    private val juliana = "5511976543210"  // motorista, delivery orders ENT-2026-7001..7002
    private val marcos = "5521965432109"   // device pendente

    private lateinit var context: Application
    private lateinit var stub: BackOfficeStub
    private lateinit var baseUrl: String
    private lateinit var repo: FieldServiceRepository

    @Before
    fun setUp() {
        context = ApplicationProvider.getApplicationContext()
        // The stub reads its users, devices and orders from this file, relative to the working
        // directory of the test run.
        stub = BackOfficeStub(File("stubs/backoffice-data.json"))
        baseUrl = stub.start()
        // Written before the repository exists, so its first request already goes to the stub.
        EndpointConfig(context).endpointUrl = baseUrl
        repo = FieldServiceRepository(context)
    }

    @After
    fun tearDown() {
        stub.stop()
        closeDatabase()
    }

    /** AppDatabase keeps one instance per process; each test gets a fresh application and database. */
    private fun closeDatabase() {
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply {
            isAccessible = true
            (get(null) as AppDatabase?)?.close()
            set(null, null)
        }
    }

    private fun signIn(phone: String) = runBlocking {
        // otp_id from the request's answer names the challenge that verifyOtp answers; getOrThrow
        // turns either call's failure into a test error.
        val otp = repo.authManager.requestOtp(repo.gestaoApi, phone).getOrThrow()
        repo.authManager.verifyOtp(repo.gestaoApi, otp.otp_id!!, stub.lastOtpCode(phone)!!).getOrThrow()
    }

    private fun signInWithOrders(phone: String = rafael) {
        signIn(phone)
        // The fetch writes the server's orders into Room; the order helper below reads those rows.
        assertTrue(runBlocking { repo.fetchOrdersFromGestao() } is GestaoOrdersResult.Success)
    }

    /**
     * Reads straight from Room; !! fails the test if the number was never synced.
     */
    private fun order(os: String) = runBlocking { repo.getOrderByOsNumberDirect(os)!! }

    /**
     * Counts logged requests that start with the method and contain the path part, such as POSTs
     * to an order's eventos path.
     */
    private fun received(method: String, pathPart: String) = stub.received.count { it.startsWith("$method ") && pathPart in it }

    @Test
    fun signInByOtpStoresTokenAndDeviceState() {
        // Collects every message OkHttp's java.util.logging logger publishes during sign-in, from
        // any thread, to check the token never shows up.
        val logged = Collections.synchronizedList(mutableListOf<String>())
        val okHttpLog = Logger.getLogger(OkHttpClient::class.java.name)
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { logged += record.message }
            override fun flush() {}
            override fun close() {}
        }
        okHttpLog.addHandler(handler)
        signIn(rafael)
        okHttpLog.removeHandler(handler)
        // gestao_auth_prefs is where the auth manager keeps the token and the device status.
        val prefs = context.getSharedPreferences("gestao_auth_prefs", Context.MODE_PRIVATE)
        val token = prefs.getString("auth_token", null)!!
        assertTrue(token.isNotBlank())
        // The token comes in a response body, which only a debuggable build writes to the log.
        assertFalse(logged.any { token in it })
        assertEquals("autorizado", prefs.getString("device_status", null))
        // A new repository reads the stored token and reports AUTHENTICATED, so the session
        // outlives the instance that signed in.
        assertEquals(AuthState.AUTHENTICATED, FieldServiceRepository(context).authManager.authState.value)

        // A device the back office has not approved yet stays pending until it is approved.
        signIn(marcos)
        assertEquals(AuthState.DEVICE_PENDING, repo.authManager.authState.value)
        stub.approveDevice(marcos)
        // checkMe reads the device status from the server again; after approval it moves the state
        // to AUTHENTICATED.
        assertTrue(runBlocking { repo.authManager.checkMe(repo.gestaoApi) }.isSuccess)
        assertEquals(AuthState.AUTHENTICATED, repo.authManager.authState.value)
    }

    @Test
    fun threadsOpeningTheDatabaseTogetherShareOneInstance() {
        // Starts with no instance so getDatabase has to create one.
        closeDatabase()
        // An identity set counts distinct instances separately even if they compared equal.
        val opened = Collections.synchronizedSet(Collections.newSetFromMap(IdentityHashMap<AppDatabase, Boolean>()))
        // Each thread finds no instance and then waits for the lock that getDatabase takes, held here.
        val threads = synchronized(AppDatabase) {
            (1..4).map { thread { opened += AppDatabase.getDatabase(context) } }
                .onEach { while (it.state != Thread.State.BLOCKED) Thread.sleep(5) }
        }
        // The threads proceed only after the synchronized block releases the lock; the first
        // creates the instance and the rest must find it.
        threads.forEach { it.join() }
        // More than one entry would mean two threads built separate databases.
        assertEquals(1, opened.size)
    }

    @Test
    fun ordersLandInRoomForBothModules() = runBlocking {
        // Before sign-in there is no token, so the server answers 401.
        val before = repo.fetchOrdersFromGestao()
        assertEquals(401, (before as GestaoOrdersResult.Error).code)

        signInWithOrders(rafael)
        val printer = repo.getOrdersByModule(ServiceModuleType.TECHNICIAN_PRINTER).first()
        assertEquals(listOf("OS-2026-2001", "OS-2026-2002", "OS-2026-2003"), printer.map { it.osNumber })
        assertEquals("Escritório Contábil Horizonte", printer[0].clientName)
        // A successful fetch records the sync time, which counts as fresh right after.
        assertNotNull(repo.getLastSyncedAt())
        assertFalse(repo.isLastSyncStale())

        // A later sync updates the row in place and keeps the technician's local work on it.
        repo.startTransit(printer[0].id, 1200.0, null)
        // Second fetch after startTransit has moved the order locally.
        assertTrue(repo.fetchOrdersFromGestao() is GestaoOrdersResult.Success)
        val again = order("OS-2026-2001")
        // Same row id, so the sync updated the row in place instead of inserting a new one.
        assertEquals(printer[0].id, again.id)
        assertEquals(OrderStatus.IN_TRANSIT, again.statusEnum)
        // The 1200 km from startTransit survives the sync; delta 0.0 asks for exact equality.
        assertEquals(1200.0, again.initialKm, 0.0)

        // Signing in with the delivery number on the same repository and syncing again replaces
        // the active set.
        signInWithOrders(juliana)
        assertEquals(listOf("ENT-2026-7001", "ENT-2026-7002"),
            repo.getOrdersByModule(ServiceModuleType.DRIVER_DELIVERY).first().map { it.osNumber })
        // The printer orders are not Juliana's: the sync drops them from the active list.
        assertTrue(repo.getOrdersByModule(ServiceModuleType.TECHNICIAN_PRINTER).first().isEmpty())
    }

    @Test
    fun eventReachesBackOfficeAndPausedOrderGivesParalisada() = runBlocking {
        signInWithOrders()
        val ok = repo.sendOrderEvent(tipo = "deslocamento_iniciado", lat = -23.56, lng = -46.65, accuracyM = 5f,
            clientTs = "2026-12-16T09:00:00Z", osNumber = "OS-2026-2001")
        // The server's execution state comes back in the result and is also written to the Room
        // row.
        assertEquals("em_deslocamento", (ok as EventResult.Success).execucao?.estado)
        assertEquals("em_deslocamento", order("OS-2026-2001").estado)
        // Exactly one POST, so the event was neither retried nor duplicated.
        assertEquals(1, received("POST", "OS-2026-2001/eventos"))

        // The stub marks the order paused with a reason, and the next event on it answers with
        // that reason.
        stub.pauseOrder("OS-2026-2002", "Aguardando peça do fornecedor")
        val paused = repo.sendOrderEvent(tipo = "chegada", lat = null, lng = null, accuracyM = null,
            clientTs = "2026-12-16T09:30:00Z", osNumber = "OS-2026-2002")
        assertEquals("Aguardando peça do fornecedor", (paused as EventResult.Paralisada).motivo)
        // A paused answer is final, so nothing is queued for resend.
        assertEquals(0, repo.db.pendingOrderEventDao().count())
        assertTrue(order("OS-2026-2002").paralisado)
    }

    @Test
    fun failedEventIsQueuedAndFlushedLater() = runBlocking {
        signInWithOrders()
        // Binding port 0 takes a free port and closing it leaves it unused, so connections there
        // are refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        repo.endpointConfig.endpointUrl = "http://127.0.0.1:$closedPort/"
        val queued = repo.sendOrderEvent(tipo = "deslocamento_iniciado", lat = null, lng = null, accuracyM = null,
            clientTs = "2026-12-16T09:00:00Z", osNumber = "OS-2026-2001")
        // A refused connection yields QueuedOffline and one queued event row.
        assertTrue(queued is EventResult.QueuedOffline)
        assertEquals(1, repo.db.pendingOrderEventDao().count())

        repo.endpointConfig.endpointUrl = baseUrl
        // flushPendingOrderEvents returns how many events it sent; the queue empties and the
        // server's state lands in Room.
        assertEquals(1, repo.flushPendingOrderEvents())
        assertEquals(0, repo.db.pendingOrderEventDao().count())
        assertEquals(1, received("POST", "OS-2026-2001/eventos"))
        assertEquals("em_deslocamento", order("OS-2026-2001").estado)
    }

    @Test
    fun photosUpload() = runBlocking {
        signInWithOrders()
        val file = File(context.cacheDir, "photos/km.jpg").apply {
            parentFile!!.mkdirs()
            // createFallbackImageBytes renders the label into image bytes, giving a real file to
            // upload.
            writeBytes(repo.createFallbackImageBytes("Odômetro 1200 km"))
        }
        val url = repo.uploadOrderPhoto("OS-2026-2001", file.path, "odometro", "Odômetro de Saída (1200.0 km)", -23.56, -46.65)
        // The returned photo URL is served from the stub's base URL.
        assertTrue(url.getOrThrow()!!.startsWith(baseUrl))

        // An Imagem OS upload also leaves a local chat note with the caption prefixed [Imagem OS]
        // and posts one event for the order.
        val imagem = repo.uploadImagemOsPhoto("OS-2026-2003", "simulated_etiqueta", "Etiqueta de patrimônio", "imagem_os", null, null)
        assertNotNull(imagem.getOrThrow().photoUrl)
        assertEquals(1, repo.fetchImagemOsPhotos("OS-2026-2003").getOrThrow().size)
        val note = repo.supportChatDao.getMessagesForOrderDirect(order("OS-2026-2003").id).single()
        assertEquals("[Imagem OS] Etiqueta de patrimônio", note.text)
        assertEquals(1, received("POST", "OS-2026-2003/eventos"))

        // A blank caption makes the upload fail.
        val blank = repo.uploadImagemOsPhoto("OS-2026-2003", "simulated_x", " ", "imagem_os", null, null)
        assertTrue(blank.isFailure)
    }

    @Test
    fun orderIsFinalized() = runBlocking {
        signInWithOrders()
        // Result codes come from the server per order, and the close uses one from that list.
        val codes = repo.fetchResultCodes("OS-2026-2001").getOrThrow().codigos!!.map { it.codigo }
        assertTrue("RESOLVIDO NO LOCAL" in codes)
        assertTrue(repo.finalizeOrder("OS-2026-2001", "RESOLVIDO NO LOCAL", "", -23.56, -46.65).isSuccess)
        val id = order("OS-2026-2001").id
        // finalizeService stores the local completion fields; afterwards the row is COMPLETED with
        // the chosen code, not queued, and in estado finalizado.
        repo.finalizeService(id, null, "Rolo da bandeja 2 trocado", "svg", "Patrícia Gomes", "123", "p@x.example", 1500, 0, "Rolo")

        val done = order("OS-2026-2001")
        assertEquals(OrderStatus.COMPLETED, done.statusEnum)
        assertEquals("RESOLVIDO NO LOCAL", done.selectedResultCode)
        assertFalse(done.isFinalizeQueued)
        assertEquals("finalizado", done.estado)
        assertEquals(listOf("OS-2026-2001"), repo.getCompletedOrders().first().map { it.osNumber })
    }

    @Test
    fun closeThatFailedIsResentBySyncNow() = runBlocking {
        signInWithOrders()
        // A closed port again, so the close fails and the order is flagged for resend.
        repo.endpointConfig.endpointUrl = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/"
        assertTrue(repo.finalizeOrder("OS-2026-2002", "AGUARDANDO PEÇA", "", null, null).isFailure)
        assertTrue(order("OS-2026-2002").isFinalizeQueued)

        repo.endpointConfig.endpointUrl = baseUrl
        // syncPendingData resends the queued close, and the stub records the result code it
        // received.
        assertTrue(repo.syncPendingData())
        assertEquals("AGUARDANDO PEÇA", stub.finalized("OS-2026-2002")!!["codigo_resultado"])
        assertFalse(order("OS-2026-2002").isFinalizeQueued)
        // Nothing unsynced is left after the resend.
        assertEquals(0, repo.getUnsyncedCount().first())
    }

    @Test
    fun offlineEventIsQueuedAndMovesTheLocalState() = runBlocking {
        signInWithOrders()
        // With no active network the repository queues the event without reaching the server.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val queued = repo.sendOrderEvent(tipo = "chegada", lat = null, lng = null, accuracyM = null,
            clientTs = "2026-12-16T09:00:00Z", osNumber = "OS-2026-2001")
        assertTrue(queued is EventResult.QueuedOffline)
        // The local state still moves to no_local for a chegada event while offline.
        assertEquals("no_local", order("OS-2026-2001").estado)
        // Without a network syncPendingData reports false and the event stays queued.
        assertFalse(repo.syncPendingData())
        assertEquals(1, repo.db.pendingOrderEventDao().count())
    }

    @Test
    fun supportMessageGoesOutAndBackOfficeReplyComesIn() = runBlocking {
        signInWithOrders()
        val id = order("OS-2026-2002").id
        // Opening support pauses the order and stores the ticket id the server returned.
        assertTrue(repo.requestSupport(id, "Peça", "Fusor com defeito", null))
        assertTrue(order("OS-2026-2002").isPausedBySupport)
        assertNotNull(order("OS-2026-2002").supportTicketRemoteId)

        assertTrue(repo.sendTechnicianChatMessage(id, "Preciso de um fusor novo"))
        // A reply is added on the stub side as a back-office message on the order's ticket.
        stub.replyToTicket("OS-2026-2002", "Fusor enviado, chega às 14h", "Carla Menezes")
        // Returns only the messages that were new to Room.
        val arrived = repo.syncSupportChatWithRemote(id)
        assertEquals(listOf("Fusor enviado, chega às 14h"), arrived.map { it.text })
        // A second sync stores nothing twice and reports nothing new.
        assertTrue(repo.syncSupportChatWithRemote(id).isEmpty())
        val chat = repo.supportChatDao.getMessagesForOrderDirect(id)
        // The technician's own message is stored once, not again when it comes back from the
        // server.
        assertEquals(1, chat.count { it.text == "Preciso de um fusor novo" })
        assertEquals(1, chat.count { it.senderType == "BACKOFFICE" })
        // Every message ends synced, the locally sent one included.
        assertTrue(chat.all { it.isSynced })
    }

    @Test
    fun telemetryBatchArrives() = runBlocking {
        signIn(rafael)
        // While online, recordLocation sends the ping right away, leaving none pending.
        repo.recordLocation(-23.5614, -46.6559, 32f, 5f, "OS-2026-2001")
        assertEquals(1, received("POST", "app/v1/telemetry"))
        assertEquals(0, repo.db.telemetryPingDao().getPendingCount())
    }

    @Test
    fun permissionsApplyModulosVisiveis() = runBlocking {
        signIn(rafael)
        // The role is set locally before the refresh; the visible modules afterwards are the
        // server's list for this user, not ones derived from that role.
        repo.authManager.accessControl.setTechnicianRole(TechnicianRole.MOTORISTA)
        assertTrue(repo.refreshPermissions())
        assertEquals(listOf("minhas_os", "imagem_os", "cleidia", "os_concluidas"),
            repo.authManager.accessControl.permissions.value.modulosVisiveis)
    }
}
