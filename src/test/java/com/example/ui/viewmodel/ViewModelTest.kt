/*
 * Robolectric tests of FieldServiceViewModel wired to a BackOfficeStub HTTP server, which listens
 * on a free loopback port and is started anew for each test. setUp starts the server, saves its
 * URL through EndpointConfig, grants permissions, turns on GPS and network through shadows, and
 * only then creates the view model. Tests call view-model methods and then poll with until(),
 * which runs the main looper until the awaited state, notification or server-side record appears.
 * tearDown clears the ViewModelStore, stops the server, and closes and nulls the static
 * AppDatabase INSTANCE field, so no database object is carried over into the next test.
 */
package com.example.ui.viewmodel

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import com.example.data.auth.AuthState
import com.example.data.local.AppDatabase
import com.example.data.model.OrderStatus
import com.example.data.model.ServiceModuleType
import com.example.data.remote.EndpointConfig
import com.example.notification.FieldNotificationManager
import com.example.stubs.BackOfficeStub
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * FieldServiceViewModel as the screens drive it, against the back-office stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner::class)
class ViewModelTest {
    private val rafael = "5511987654321"   // tecnico, printer orders OS-2026-2001..2003
    private val juliana = "5511976543210"  // motorista, delivery orders ENT-2026-7001..7002
    private val marcos = "5521965432109"   // device pendente

    private lateinit var app: Application
    private lateinit var stub: BackOfficeStub
    private lateinit var locationManager: LocationManager
    /**
     * Owns the view model. clear() in tearDown calls its onCleared.
     */
    private val store = ViewModelStore()
    private lateinit var vm: FieldServiceViewModel

    @Before
    fun setUp() {
        app = ApplicationProvider.getApplicationContext()
        // The path is relative to the working directory the tests run in.
        stub = BackOfficeStub(File("stubs/backoffice-data.json"))
        // start() with its default port 0 binds a free port. The returned URL is saved before the
        // view model is created at the end of setUp.
        EndpointConfig(app).endpointUrl = stub.start()
        // Granting both permissions lets the location and notification code run in these tests.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
        locationManager = app.getSystemService(LocationManager::class.java)!!
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The default network of the test device reports no capabilities; give it internet access.
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        // cm.activeNetwork is the default network the comment above refers to; the shadow then
        // reports the internet capability for it.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        // AndroidViewModelFactory builds the view model with the Application, and the store keeps
        // it for the whole test.
        vm = ViewModelProvider(store, ViewModelProvider.AndroidViewModelFactory(app))[FieldServiceViewModel::class.java]
    }

    @After
    fun tearDown() {
        store.clear()
        stub.stop()
        // Closes whatever database this test opened and sets the private static field back to null
        // through reflection.
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply {
            isAccessible = true
            (get(null) as AppDatabase?)?.close()
            set(null, null)
        }
    }

    /**
     * Runs the main looper (where the view model's coroutines resume) until [cond] holds; with [tick]
     * the looper clock also moves on by that much each round, so the view model's delays run out.
     */
    private fun until(what: String, tick: Duration? = null, cond: () -> Boolean) {
        // A 15 s wall-clock limit per wait; check throws IllegalStateException naming the awaited
        // step.
        val end = System.currentTimeMillis() + 15_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // idle() runs the tasks that are due now. idleFor(tick) also moves the looper clock
            // forward, so delayed work becomes due.
            if (tick == null) shadowOf(Looper.getMainLooper()).idle() else shadowOf(Looper.getMainLooper()).idleFor(tick)
            // The short sleep gives the server threads and background I/O real time to finish
            // between rounds.
            Thread.sleep(10)
        }
    }

    private fun signIn(phone: String) {
        var otpId: String? = null
        // Only the otp_id from the response is kept. The code itself is read from the server with
        // lastOtpCode, since it is not sent back to the client.
        vm.requestOtp(phone) { _, res, _ -> otpId = res?.otp_id }
        until("otp") { otpId != null }
        vm.verifyOtp(otpId!!, stub.lastOtpCode(phone)!!) { _, _ -> }
        // The wait ends on any state other than UNAUTHENTICATED. For the pending device that state
        // is DEVICE_PENDING, not AUTHENTICATED.
        until("sign-in") { vm.authState.value != AuthState.UNAUTHENTICATED }
    }

    private fun signInWithOrders(phone: String = rafael) {
        signIn(phone)
        // Success of the first sync means the signed-in user's orders are in the local database.
        until("orders") { vm.syncState.value.isSuccess }
    }

    /**
     * Reads straight from the repository; the !! fails the test if the OS number is not stored.
     */
    private fun order(os: String) = runBlocking { vm.repository.getOrderByOsNumberDirect(os)!! }

    /** A GPS fix [afterSeconds] after now (the location manager drops fixes closer than its 2 s interval). */
    private fun fix(lat: Double, lng: Double, afterSeconds: Long) = Location(LocationManager.GPS_PROVIDER).apply {
        // With afterSeconds = 10 the fix is dated 10,000 ms later on the wall clock and
        // 10,000,000,000 ns later on elapsed realtime.
        latitude = lat; longitude = lng; accuracy = 4f; time = System.currentTimeMillis() + afterSeconds * 1000
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos() + afterSeconds * 1_000_000_000
    }

    private fun posted(): List<Notification> =
        shadowOf(app.getSystemService(NotificationManager::class.java)!!).allNotifications

    private fun Notification.title() = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString()

    @Test
    fun gpsFixesReachLocationStateAndArriveAsTelemetry() {
        signInWithOrders()
        // Started by hand here, as the permission result would start it in the app.
        vm.locationTracker.startTracking()   // what the permission result starts
        shadowOf(locationManager).simulateLocation(fix(-23.5610, -46.6560, 0))
        // Exact double comparison works because the same literal is passed through unchanged.
        until("first fix") { vm.locationState.value.latitude == -23.5610 }
        shadowOf(locationManager).simulateLocation(fix(-23.5625, -46.6575, 10))
        until("second fix") { vm.locationState.value.latitude == -23.5625 }
        assertEquals(4f, vm.locationState.value.accuracy)
        // The two fixes differ by 0.0015° in latitude (about 167 m) and 0.0015° in longitude
        // (about 153 m at 23.56° S), about 226 m in all, which clears 150.
        assertTrue(vm.locationState.value.accumulatedMeters > 150)

        // The second fix waits in the telemetry queue (one batch per 30 s); syncNow sends it.
        until("queued") { runBlocking { vm.repository.db.telemetryPingDao().getPendingPingsBatch(10) }.any { it.lat == -23.5625 } }
        vm.syncNow()
        until("telemetry") {
            // Each telemetry entry the server stored keeps the lat sent by the app as a JSON
            // number.
            stub.telemetry().map { (it["lat"] as Number).toDouble() }.containsAll(listOf(-23.5610, -23.5625))
        }
    }

    @Test
    fun startingTransitPostsItsNotificationAndKeepsTheProgress() {
        signInWithOrders()
        val order = order("OS-2026-2001")
        // The order is selected first, as the workflow screen would do.
        vm.selectOrder(order.id)
        vm.startTransit(order.id, 1200.0, null)
        until("notification") { posted().any { it.title() == "Status da OS: Em Deslocamento" } }
        assertEquals(FieldNotificationManager.CHANNEL_ID, posted().first { it.title() == "Status da OS: Em Deslocamento" }.channelId)
        assertEquals("Status da OS: Em Deslocamento", vm.notifications.value.first().title)
        // The server's event log for the OS ends with the event this transit start sent.
        assertEquals("deslocamento_iniciado", stub.events("OS-2026-2001").last()["tipo"])

        shadowOf(locationManager).simulateLocation(fix(-23.5610, -46.6560, 0))
        // 0.009° of latitude is about 1.0 km, so the stored transit distance should pass 0.9 km.
        shadowOf(locationManager).simulateLocation(fix(-23.5700, -46.6560, 10))
        until("fixes") { vm.locationState.value.latitude == -23.5700 }
        // Each round moves the looper clock forward 500 ms, so delayed progress updates in the
        // view model run.
        until("progress", tick = Duration.ofMillis(500)) { order("OS-2026-2001").transitDistanceKm > 0.9 }
    }

    @Test
    fun settingsSwitchOffPostsNoSystemNotification() {
        // Set before sign-in, so notifications are already switched off when the transit starts.
        EndpointConfig(app).notificationsEnabled = false
        signInWithOrders()
        val order = order("OS-2026-2001")
        vm.startTransit(order.id, 1200.0, null)
        // The in-app list still gets the entry; only the system notification is left out.
        until("in-app entry") { vm.notifications.value.first().title == "Status da OS: Em Deslocamento" }
        assertTrue(posted().isEmpty())
    }

    @Test
    fun backOfficeReplyPostsSupportNotificationWhoseIntentOpensTheOrder() {
        signInWithOrders()
        val order = order("OS-2026-2002")
        vm.requestSupport(order.id, "Peças", "Fusor com defeito", null)
        // Waits until the ticket id returned by the server is saved on the local order.
        until("ticket") { order("OS-2026-2002").supportTicketRemoteId != null }
        // single() also checks that exactly one ticket was opened for the OS.
        val ticket = stub.tickets("OS-2026-2002").single()
        // The server records the reply as a back-office message on that ticket; syncSupportChat
        // then fetches it.
        stub.replyToTicket("OS-2026-2002", "Peça enviada, aguarde.", "Carla Menezes")
        vm.syncSupportChat(order.id)

        until("support notification") { posted().any { it.channelId == FieldNotificationManager.SUPPORT_CHANNEL_ID } }
        val n = posted().first { it.channelId == FieldNotificationManager.SUPPORT_CHANNEL_ID }
        assertEquals("Suporte ${ticket.codigo}", n.title())
        assertEquals("Carla Menezes: Peça enviada, aguarde.", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The PendingIntent shadow exposes the Intent the PendingIntent was built from.
        val intent = shadowOf(n.contentIntent).savedIntent
        assertEquals("com.example.MainActivity", intent.component?.className)
        assertEquals("OS-2026-2002", intent.getStringExtra("open_os_number"))
        assertEquals(ticket.id, intent.getStringExtra("open_support_ticket_id"))
        assertEquals(ticket.codigo, intent.getStringExtra("open_support_ticket_code"))

        // Clears the selection, so only the deep link can select the order again.
        vm.selectOrder(null)
        vm.openOrderFromDeepLink(intent.getStringExtra("open_os_number"),
            intent.getStringExtra("open_support_ticket_id"), intent.getStringExtra("open_support_ticket_code"))
        until("order opened") { vm.selectedOrderId.value == order.id }
    }

    @Test
    fun deepLinkToAnOrderOfTheOtherModuleSelectsItInThatModule() {
        signInWithOrders(juliana)
        // A delivery-only user still starts in the printer module.
        assertEquals(ServiceModuleType.TECHNICIAN_PRINTER, vm.selectedModule.value)
        val order = order("ENT-2026-7002")
        vm.openOrderFromDeepLink("ENT-2026-7002", null, null)
        until("order opened") { vm.selectedOrderId.value == order.id }
        assertEquals(ServiceModuleType.DRIVER_DELIVERY, vm.selectedModule.value)
    }

    @Test
    fun deepLinkWithAnUnknownOsLeavesTheScreenAsItWas() {
        signInWithOrders()
        val current = order("OS-2026-2001").id
        vm.selectOrder(current)
        // Calling the suspend lookup inside runBlocking means it has finished before the asserts,
        // so no polling is needed.
        runBlocking { vm.openOrderFromDeepLinkLookup("OS-9999-0000", null, null) }
        assertEquals(current, vm.selectedOrderId.value)
        assertEquals(ServiceModuleType.TECHNICIAN_PRINTER, vm.selectedModule.value)
    }

    @Test
    fun pausedOrderAbortsStartTransitWithTheBackOfficeMotivo() {
        signInWithOrders()
        // Pausing sets paralisado and its reason on the server, so the event POST made by
        // startTransit is answered with HTTP 409 and that reason.
        stub.pauseOrder("OS-2026-2001", "Aguardando peça do fornecedor")
        vm.startTransit(order("OS-2026-2001").id, 1200.0, null)
        until("message") { vm.uiMessage.value?.isError == true }
        assertEquals("ATENÇÃO: OS paralisada pelo Backoffice (Aguardando peça do fornecedor)", vm.uiMessage.value!!.text)
        assertNotEquals(OrderStatus.IN_TRANSIT, order("OS-2026-2001").statusEnum)
        assertTrue(posted().none { it.title() == "Status da OS: Em Deslocamento" })
    }

    @Test
    fun eventQueuedOfflineStillStartsTheTransitLocally() {
        signInWithOrders()
        // With the server stopped, the event cannot be sent.
        stub.stop()
        vm.startTransit(order("OS-2026-2001").id, 1200.0, null)
        until("transit") { order("OS-2026-2001").statusEnum == OrderStatus.IN_TRANSIT }
        // The unsent event is expected to wait as one row in the pending-event table.
        assertEquals(1, runBlocking { vm.repository.db.pendingOrderEventDao().count() })
        until("message") { vm.uiMessage.value?.text == "Deslocamento iniciado! GPS e tempo em monitoramento ativo." }
    }

    @Test
    fun pendingDeviceIsPolledUntilTheBackOfficeApprovesIt() {
        signIn(marcos)
        // This phone's device policy leaves the new device pending.
        assertEquals(AuthState.DEVICE_PENDING, vm.authState.value)
        stub.approveDevice(marcos)
        // Ticks of 1 s let the view model's delayed polling run until approval is seen and orders
        // sync.
        until("authorized and synced", tick = Duration.ofSeconds(1)) { vm.authState.value == AuthState.AUTHENTICATED && vm.syncState.value.isSuccess }
    }
}
