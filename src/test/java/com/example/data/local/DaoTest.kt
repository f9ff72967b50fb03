/*
 * Exercises the Room DAOs against an in-memory AppDatabase built for each test and closed after
 * it, with main-thread queries allowed so runBlocking can call them directly. Service orders are
 * checked for a full column round trip through every read query, for the split into active and
 * completed lists by module and status, and for pruning of stale active rows. Queued order events,
 * support chat messages and technician locations are checked for order, counts and sync marking.
 * Flow queries are read once with first, so each assertion sees the rows as they are at that
 * moment.
 */
package com.example.data.local

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.example.data.model.OrderStatus
import com.example.data.model.PendingOrderEvent
import com.example.data.model.ServiceOrder
import com.example.data.model.SupportChatMessage
import com.example.data.model.TechnicianLocation
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DaoTest {
    private lateinit var db: AppDatabase
    private lateinit var orders: ServiceOrderDao

    @Before
    fun setUp() {
        // An in-memory database starts empty and is gone on close, so no test sees another's rows.
        db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java)
            .allowMainThreadQueries()
            .build()
        orders = db.serviceOrderDao()
    }

    @After
    fun tearDown() = db.close()

    /** Every column set to a value unlike its default, so a swapped or dropped column shows. */
    private fun fullOrder(os: String) = ServiceOrder(
        osNumber = os, orderIndex = 7, moduleType = "DRIVER_DELIVERY", status = "IN_TRANSIT",
        clientName = "Cliente", clientEnvironment = "Ambiente", clientContact = "Contato", clientDocument = "22.333.444/0001-55",
        clientAddress = "Rua A, 1", clientPhone = "11999990000", clientLatitude = -23.5, clientLongitude = -46.6,
        addressCode = "AC1", scheduledTime = "09:00", priority = "ALTA", printerBrand = "Marca", printerModel = "Modelo",
        printerSerial = "SN1", reportedIssue = "Atolamento", pageCounterMono = 11, pageCounterColor = 12, partsReplaced = "Rolo",
        packageDescription = "Caixa", recipientContact = "Portaria", transitStartTime = 1001L, transitEndTime = 1002L,
        transitDurationSeconds = 13L, transitDistanceKm = 4.5, initialKm = 100.5, finalKm = 105.0, kmPhotoUri = "km1",
        finalKmPhotoUri = "km2", serviceStartTime = 1003L, serviceEndTime = 1004L, serviceDurationSeconds = 14L,
        technicalNotes = "Notas", completionPhotoUri = "foto", resolutionDescription = "Resolvido", customerSignatureSvg = "svg",
        customerSignerName = "Assinante", customerSignerDocument = "123", customerSignerEmail = "a@b.c", selectedResultCode = "R1",
        isFinalizeQueued = true, clientCode = "C1", district = "Centro", city = "Cidade", uf = "SP", serviceType = "Corretiva",
        statusDescription = "Em rota", group = "G1", isDesignated = true, statusId = 3, estado = "em_deslocamento",
        paralisado = true, paralisadoMotivo = "Motivo", deslocamentoIniciadoAt = "2026-01-01T10:00:00Z",
        atendimentoIniciadoAt = "2026-01-01T11:00:00Z", finalizadoAt = "2026-01-01T12:00:00Z", isPausedBySupport = true,
        isSuspendedByBackoffice = true, supportCategory = "Peça", supportDescription = "Falta peça", supportPhotoUri = "sp",
        supportPhotoRemoteUrl = "spr", supportRequestedAt = 1005L, supportTicketStatus = "aberto", supportTicketRemoteId = "t1",
        supportTicketCode = "TK-1", backofficeAssumiu = true, seniorNome = "Senior", ultimaMensagemId = "m9", naoLidas = 2,
        isSynced = true, updatedAt = 1006L
    )

    @Test
    fun everyReadPathKeepsAll76ColumnsAndUpdateRewritesThem() = runBlocking {
        // insertOrder returns the generated row id, which the expected value takes through copy
        // because the id exists only after the insert.
        val id = orders.insertOrder(fullOrder("OS-900"))
        val stored = fullOrder("OS-900").copy(id = id)
        // statusEnum maps the stored IN_TRANSIT string to the enum, so string and enum agree.
        assertEquals(OrderStatus.IN_TRANSIT, stored.statusEnum)
        // Data class equality compares every constructor property, so one equals check covers all
        // columns on each read path.
        assertEquals(stored, orders.getOrderByIdDirect(id))
        assertEquals(stored, orders.getOrderById(id).first())
        assertEquals(stored, orders.getOrderByOsNumberDirect("OS-900"))
        assertEquals(listOf(stored), orders.getAllOrdersDirect())
        assertEquals(listOf(stored), orders.getAllOrders().first())
        // Status IN_TRANSIT in module DRIVER_DELIVERY counts as active and, as the only such row,
        // is also the next pending one.
        assertEquals(listOf(stored), orders.getActiveOrdersByModule("DRIVER_DELIVERY").first())
        assertEquals(stored, orders.getNextPendingOrder("DRIVER_DELIVERY").first())

        // Setting a nullable column to null checks that update writes nulls instead of keeping old
        // values; COMPLETED moves the row into the completed list.
        val changed = stored.copy(status = "COMPLETED", estado = "finalizado", paralisadoMotivo = null, isSynced = false, naoLidas = 0)
        orders.update(changed)
        assertEquals(changed, orders.getOrderByIdDirect(id))
        assertEquals(listOf(changed), orders.getCompletedOrders().first())
        // isSynced false makes it the only unsynced row; markAsSynced by id drops the count from
        // one to zero.
        assertEquals(listOf(changed), orders.getUnsyncedOrders())
        assertEquals(1, orders.getUnsyncedCount().first())
        orders.markAsSynced(id)
        assertEquals(0, orders.getUnsyncedCount().first())
    }

    @Test
    fun activeAndCompletedAreSplitByModuleAndStatus() = runBlocking {
        // p1 keeps the default status, which the active query counts as active.
        val p1 = orders.insertOrder(ServiceOrder(osNumber = "P-1", orderIndex = 2, moduleType = "TECHNICIAN_PRINTER"))
        orders.insertOrder(ServiceOrder(osNumber = "P-0", orderIndex = 1, moduleType = "TECHNICIAN_PRINTER", status = "COMPLETED", updatedAt = 1))
        orders.insertOrder(ServiceOrder(osNumber = "P-2", orderIndex = 3, moduleType = "TECHNICIAN_PRINTER", status = "IN_SERVICE"))
        orders.insertOrder(ServiceOrder(osNumber = "D-1", orderIndex = 0, moduleType = "DRIVER_DELIVERY"))

        // Active printer rows in orderIndex order: P-1 (2) before P-2 (3); P-0 is completed and
        // D-1 belongs to another module.
        assertEquals(listOf("P-1", "P-2"), orders.getActiveOrdersByModule("TECHNICIAN_PRINTER").first().map { it.osNumber })
        // P-1 has the lowest orderIndex among the active printer rows and is the expected pick.
        assertEquals("P-1", orders.getNextPendingOrder("TECHNICIAN_PRINTER").first()?.osNumber)

        // The third argument becomes updatedAt; 2 is above P-0's 1, and the completed list expects
        // P-1 first, so newer completions lead.
        orders.updateStatus(p1, "COMPLETED", 2)
        assertEquals(listOf("P-2"), orders.getActiveOrdersByModule("TECHNICIAN_PRINTER").first().map { it.osNumber })
        assertEquals(listOf("P-1", "P-0"), orders.getCompletedOrders().first().map { it.osNumber })
    }

    @Test
    fun clearStaleActiveOrdersKeepsListedCompletedAndOtherModule() = runBlocking {
        // Three active printer rows, of which only A and C are kept by the list passed below.
        listOf("A", "B", "C").forEach { orders.insertOrder(ServiceOrder(osNumber = it, moduleType = "TECHNICIAN_PRINTER")) }
        orders.insertOrder(ServiceOrder(osNumber = "DONE", moduleType = "TECHNICIAN_PRINTER", status = "COMPLETED"))
        orders.insertOrder(ServiceOrder(osNumber = "X", moduleType = "DRIVER_DELIVERY"))

        // Only active rows of the named module whose numbers are missing from the list are
        // deleted: B goes, DONE stays as completed and X as another module.
        orders.clearStaleActiveOrders("TECHNICIAN_PRINTER", listOf("A", "C"))

        assertEquals(setOf("A", "C", "DONE", "X"), orders.getAllOrdersDirect().map { it.osNumber }.toSet())
    }

    @Test
    fun pendingEventsComeBackInQueueOrderAndLeaveWhenDeleted() = runBlocking {
        val events = db.pendingOrderEventDao()
        // insertEvent returns the generated id, used below to build the expected first row.
        val first = events.insertEvent(PendingOrderEvent(osNumber = "OS-1", tipo = "deslocamento_iniciado", lat = -23.0, clientTs = "t1"))
        events.insertEvent(PendingOrderEvent(osNumber = "OS-1", tipo = "chegada", accuracyM = 4.5f, clientTs = "t2"))
        events.insertEvent(PendingOrderEvent(osNumber = "OS-2", tipo = "pausado", clientTs = "t3"))

        val queued = events.getAll()
        // Events come back in insertion order across order numbers, the order in which they are to
        // be sent.
        assertEquals(listOf("deslocamento_iniciado", "chegada", "pausado"), queued.map { it.tipo })
        // Positional constructor: id, osNumber, tipo, lat, two nulls for the unset fields,
        // clientTs, and createdAt copied from the stored row because its value is set when the
        // event is created.
        assertEquals(PendingOrderEvent(first, "OS-1", "deslocamento_iniciado", -23.0, null, null, "t1", queued[0].createdAt), queued[0])
        // 4.5 is exact in binary, so the Float column can be compared without a tolerance.
        assertEquals(4.5f, queued[1].accuracyM)

        // Deleting the first two ids leaves only the third event, whatever its order number.
        events.deleteByIds(queued.take(2).map { it.id })
        assertEquals(1, events.count())
        assertEquals("pausado", events.getAll().single().tipo)
    }

    @Test
    fun chatMessagesWithoutServerTimeComeFirstByTimestampThenByServerTime() = runBlocking {
        val chat = db.supportChatDao()
        // Order 1 gets two back-office messages with server times and two local ones without;
        // their timestamps are chosen so timestamp order and server-time order disagree.
        chat.insertMessage(SupportChatMessage(id = "b", orderId = 1, senderType = "BACKOFFICE", text = "segunda", timestamp = 1, createdAtIso = "2026-01-01T10:05:00Z"))
        chat.insertMessage(SupportChatMessage(id = "a", orderId = 1, senderType = "BACKOFFICE", text = "primeira", timestamp = 9, createdAtIso = "2026-01-01T10:00:00Z"))
        chat.insertMessage(SupportChatMessage(id = "l2", orderId = 1, senderType = "TECHNICIAN", text = "local 2", timestamp = 5))
        chat.insertMessage(SupportChatMessage(id = "l1", orderId = 1, senderType = "TECHNICIAN", text = "local 1", timestamp = 3))
        chat.insertMessage(SupportChatMessage(id = "o", orderId = 2, senderType = "BACKOFFICE", text = "outra OS"))

        // Trace: l1 and l2 have no server time and sort by timestamp, 3 then 5; a and b follow by
        // server time, 10:00 before 10:05, even though b's timestamp 1 is the smallest. Message o
        // is on order 2 and absent.
        assertEquals(listOf("l1", "l2", "a", "b"), chat.getMessagesForOrder(1).first().map { it.id })
        // Counts only BACKOFFICE senders on order 1, that is a and b.
        assertEquals(2, chat.countBackofficeMessages(1))

        // Storing the remote id also marks the message synced, as the next assertion checks.
        chat.updateRemoteId("l1", "r-1")
        val synced = chat.getMessagesForOrderDirect(1).first { it.id == "l1" }
        assertEquals("r-1" to true, synced.remoteId to synced.isSynced)
    }

    @Test
    fun syncedLocationsLeaveTheUnsyncedList() = runBlocking {
        val locations = db.technicianLocationDao()
        // insertLocation returns the row id that markLocationsSynced takes.
        val a = locations.insertLocation(TechnicianLocation(technicianId = "t", latitude = 1.0, longitude = 2.0, speedKmh = 30f, accuracy = 5f, timestamp = 1))
        locations.insertLocation(TechnicianLocation(technicianId = "t", latitude = 3.0, longitude = 4.0, speedKmh = 0f, accuracy = 8f, timestamp = 2))

        locations.markLocationsSynced(listOf(a))

        // Only the second fix stays unsynced, recognised by its latitude 3.0 and accuracy 8.
        assertEquals(listOf(3.0 to 8f), locations.getUnsyncedLocations().map { it.latitude to it.accuracy })
    }
}
