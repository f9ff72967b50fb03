/*
 * Keeps service orders in Room and moves them to and from the Gestão and legacy servers. Server
 * orders arrive through fetchOrdersFromGestao and fetchOrderDetailFromGestao and are merged field
 * by field into local rows, while the on-device flow (transit, service, finalize, support) writes
 * straight to Room and marks rows unsynced. Offline work waits in queues (pending order events,
 * telemetry pings, technician locations, unsynced orders and the isFinalizeQueued flag), which
 * flushPendingOrderEvents, flushTelemetry and syncPendingData drain when online. Sync metadata
 * lives in SharedPreferences, and each Retrofit client is cached against the endpoint URL it was
 * built for.
 */
package com.example.data.repository

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.ConnectivityManager
import android.net.Uri
import android.os.BatteryManager
import com.example.data.auth.GestaoAuthManager
import com.example.data.local.AppDatabase
import com.example.data.local.ServiceOrderDao
import com.example.data.local.SupportChatDao
import com.example.data.model.OrderStatus
import com.example.data.model.ServiceModuleType
import com.example.data.model.ServiceOrder
import com.example.data.model.SupportChatMessage
import com.example.data.model.TechnicianLocation
import com.example.data.model.TelemetryPingEntity
import com.example.data.remote.BackofficeActionDto
import com.example.data.remote.EndpointConfig
import com.example.data.remote.FieldServiceApi
import com.example.data.remote.GestaoApi
import com.example.data.remote.GestaoEventBatchRequestDto
import com.example.data.remote.GestaoEventRequestDto
import com.example.data.remote.GestaoExecucaoDto
import com.example.data.remote.ImagemOsPhotoItemDto
import com.example.data.remote.OrderDto
import com.example.data.remote.OrderFinalizeRequestDto
import com.example.data.remote.OrderFinalizeResponseDto
import com.example.data.remote.OrderResultCodesResponseDto
import com.example.data.remote.ServiceOrderDto
import com.example.data.remote.SupportChatDetailsResponseDto
import com.example.data.remote.SupportCreateRequestDto
import com.example.data.remote.SupportSendMessageRequestDto
import com.example.data.remote.TelemetryBatchDto
import com.example.data.remote.TelemetryPingDto
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Instant
import kotlinx.coroutines.flow.Flow
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response

/**
 * Única porta de dados do app: Room (field_service_database), o Gestão (app/v1) e a API legada (api/v1).
 * Os clientes Retrofit são refeitos quando o endereço do servidor muda nas configurações.
 */
class FieldServiceRepository(val context: Context) {

    /**
     * Every DAO the repository uses comes from this one database, including those fetched later
     * through db.
     */
    val db: AppDatabase = AppDatabase.getDatabase(context)
    val orderDao: ServiceOrderDao = db.serviceOrderDao()
    val supportChatDao: SupportChatDao = db.supportChatDao()

    /**
     * Read on every API access: its endpointUrl decides whether a cached client is reused, and its
     * technicianId takes precedence in technicianId().
     */
    val endpointConfig = EndpointConfig(context)
    val authManager = GestaoAuthManager(context)

    /**
     * Holds the three sync-metadata keys below. It is written only after a successful
     * fetchOrdersFromGestao and read by getLastSyncedAt and isLastSyncStale.
     */
    private val syncPrefs = context.getSharedPreferences("field_service_sync_prefs", Context.MODE_PRIVATE)

    /**
     * Each cached client is paired with the URL it was built for, and a mismatch on the next
     * access rebuilds it.
     */
    private var cachedGestaoApi: GestaoApi? = null
    private var cachedGestaoUrl: String? = null
    private var cachedFieldServiceApi: FieldServiceApi? = null
    private var cachedFieldServiceUrl: String? = null
    /**
     * Kept only in memory, so it starts at 0 for each repository instance, and the first
     * recordLocation with network uploads at once.
     */
    private var lastTelemetryUploadMillis = 0L

    /**
     * Parses the raw chat-details body in syncSupportChatWithRemote, because getSupportMessages
     * returns an unparsed body there.
     */
    private val chatDetailsAdapter = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()
        .adapter(SupportChatDetailsResponseDto::class.java)

    companion object {
        // Holds the server's synced_at string, or the device's ISO time when the server sends
        // none.
        private const val KEY_LAST_SYNCED_AT = "gestao_last_synced_at"
        // Holds the server cache's stale flag from the last successful order sync.
        private const val KEY_LAST_SYNC_STALE = "gestao_last_sync_stale"
        // Holds the device clock at the last successful sync. A value of 0 means no sync yet,
        // which isLastSyncStale treats as stale.
        private const val KEY_LAST_SYNC_MILLIS = "gestao_last_sync_millis"

        // Uma sincronização de ordens mais antiga que isso é mostrada como desatualizada.
        private const val STALE_AFTER_MS = 30 * 60 * 1000L

        // Os pings de GPS chegam a cada poucos segundos; o lote vai ao servidor no máximo a cada 30 s.
        private const val TELEMETRY_UPLOAD_INTERVAL_MS = 30_000L
        // At most this many pings go in one telemetry request. flushTelemetry keeps looping until
        // the queue is empty or a request falls short.
        private const val TELEMETRY_BATCH_SIZE = 100
    }

    val gestaoApi: GestaoApi
        get() {
            val url = endpointConfig.endpointUrl
            val current = cachedGestaoApi
            // The URL is read on every access. While it equals cachedGestaoUrl the same client is
            // returned; after the setting changes, a new client is built with authManager and
            // cached with the new URL.
            if (current != null && url == cachedGestaoUrl) return current
            return endpointConfig.buildGestaoApi(authManager).also {
                cachedGestaoApi = it
                cachedGestaoUrl = url
            }
        }

    val fieldServiceApi: FieldServiceApi
        get() {
            val url = endpointConfig.endpointUrl
            val current = cachedFieldServiceApi
            // Uses the same URL-keyed cache as gestaoApi, but builds from the plain Retrofit
            // instance without authManager.
            if (current != null && url == cachedFieldServiceUrl) return current
            return endpointConfig.buildRetrofit().create(FieldServiceApi::class.java).also {
                cachedFieldServiceApi = it
                cachedFieldServiceUrl = url
            }
        }

    // ─── Conectividade e utilidades ───

    fun isOnline(): Boolean {
        // A missing connectivity service and no active network both count as offline.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        @Suppress("DEPRECATION")
        return cm.activeNetworkInfo?.isConnected == true
    }

    /**
     * Gera um JPEG com a descrição escrita, usado quando a foto original não pode ser lida.
     */
    fun createFallbackImageBytes(description: String): ByteArray {
        // Uses a fixed 640×480 canvas, filled with one solid color before white 28 px text is
        // drawn on it.
        val bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.rgb(0x1E, 0x29, 0x3B))
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = 28f
        }
        canvas.drawText("Imagem OS", 32f, 64f, paint)
        // Splits the description into 38-character slices and keeps the first 10, so at most 380
        // characters appear. Line i sits at y = 120 + 36·i, so the tenth line lands at y = 444,
        // inside the 480-pixel height.
        description.chunked(38).take(10).forEachIndexed { i, line ->
            canvas.drawText(line, 32f, 120f + i * 36f, paint)
        }
        val out = ByteArrayOutputStream()
        // Encodes a JPEG at quality 85. The bitmap is recycled only after compress has written
        // every byte to the stream.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out)
        bitmap.recycle()
        return out.toByteArray()
    }

    /**
     * Gives device time as an ISO-8601 instant string. It is used for every client_ts and
     * createdAtIso the repository produces.
     */
    private fun nowIso(): String = Instant.now().toString()

    private fun textPart(value: String) = value.toRequestBody("text/plain".toMediaTypeOrNull())

    private fun errorMessage(response: Response<*>, fallback: String): String {
        // The error body can be read only once, and a read failure is treated as no body.
        val body = try { response.errorBody()?.string() } catch (e: Exception) { null }
        // Uses the server's error string when present. Otherwise, for example, fallback Falha ao
        // listar as fotos with HTTP 503 gives Falha ao listar as fotos (503).
        return jsonString(body, "error") ?: "$fallback (${response.code()})"
    }

    /**
     * One server call: its body on success; else the server's error, or [fallback] with the HTTP code.
     */
    private suspend fun <T : Any> bodyOf(fallback: String, call: suspend () -> Response<T>): Result<T> = try {
        val response = call()
        val body = response.body()
        // A 2xx reply with an empty body is a failure too. A thrown exception becomes a failure
        // instead of propagating to the caller.
        if (response.isSuccessful && body != null) Result.success(body) else Result.failure(Exception(errorMessage(response, fallback)))
    } catch (e: Exception) {
        Result.failure(e)
    }

    private fun jsonString(json: String?, field: String): String? {
        if (json.isNullOrBlank()) return null
        // Captures only a quoted string value. For {"error":"sem OS"} with field error it returns
        // sem OS; a numeric or null value, or blank input, gives null.
        return Regex("\"$field\"\\s*:\\s*\"([^\"]+)\"").find(json)?.groupValues?.get(1)
    }

    /**
     * Tries the configured id first, then the signed-in user's iclass_login, then the user's id,
     * then an empty string.
     */
    private fun technicianId(): String =
        endpointConfig.technicianId.ifBlank { authManager.user.value?.iclass_login ?: authManager.user.value?.id ?: "" }

    // ─── Leituras locais ───

    fun getOrdersByModule(module: ServiceModuleType): Flow<List<ServiceOrder>> = orderDao.getActiveOrdersByModule(module.name)

    fun getCompletedOrders(): Flow<List<ServiceOrder>> = orderDao.getCompletedOrders()

    fun getAllOrders(): Flow<List<ServiceOrder>> = orderDao.getAllOrders()

    fun getUnsyncedCount(): Flow<Int> = orderDao.getUnsyncedCount()

    suspend fun getOrderByIdDirect(id: Long): ServiceOrder? = orderDao.getOrderByIdDirect(id)

    suspend fun getOrderByOsNumberDirect(osNumber: String): ServiceOrder? = orderDao.getOrderByOsNumberDirect(osNumber)

    suspend fun getAllOrdersDirect(): List<ServiceOrder> = orderDao.getAllOrdersDirect()

    fun getSupportChatMessages(orderId: Long): Flow<List<SupportChatMessage>> = supportChatDao.getMessagesForOrder(orderId)

    suspend fun clearLegacyMocks() = orderDao.clearLegacyMocks()

    // ─── Metadados da sincronização ───

    fun getLastSyncedAt(): String? = syncPrefs.getString(KEY_LAST_SYNCED_AT, null)

    fun isLastSyncStale(): Boolean {
        val millis = syncPrefs.getLong(KEY_LAST_SYNC_MILLIS, 0L)
        // No recorded sync counts as stale. Otherwise either the server's stale flag or an age
        // over 30 minutes (1,800,000 ms) makes it stale, so a sync 31 minutes ago is stale even if
        // the server said fresh.
        if (millis == 0L) return true
        return syncPrefs.getBoolean(KEY_LAST_SYNC_STALE, false) || System.currentTimeMillis() - millis > STALE_AFTER_MS
    }

    // ─── Permissões ───

    suspend fun refreshPermissions(): Boolean {
        // Only a 2xx reply with a body updates the access control. Any other reply or an exception
        // returns false without calling it.
        return try {
            val response = gestaoApi.getPermissions()
            val body = response.body()
            if (response.isSuccessful && body != null) {
                authManager.accessControl.updateFromPermissionsResponse(body)
                true
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }

    // ─── Ordens do Gestão ───

    private fun moduleOf(modelo: String?): ServiceModuleType =
        if (modelo.equals("ENTREGADOR", ignoreCase = true)) ServiceModuleType.DRIVER_DELIVERY else ServiceModuleType.TECHNICIAN_PRINTER

    /**
     * Estado de execução do Gestão para o status local de uma OS nova.
     */
    private fun statusFromEstado(estado: String?): String = when (estado) {
        "finalizado" -> OrderStatus.COMPLETED.name
        "em_deslocamento", "no_local" -> OrderStatus.IN_TRANSIT.name
        "em_atendimento", "pausado", "em_suporte" -> OrderStatus.IN_SERVICE.name
        else -> OrderStatus.PENDING.name
    }

    /**
     * Copia os campos do servidor sobre a linha local (ou uma nova); os campos só do aparelho
     * (deslocamento, atendimento, fotos, assinatura, pedido de suporte) ficam como estão.
     */
    private fun OrderDto.toServiceOrder(existing: ServiceOrder?, index: Int): ServiceOrder {
        // A new row takes its status from the server estado. An existing row keeps its local
        // status unless the server says finalizado.
        val base = existing ?: ServiceOrder(
            osNumber = os_number,
            status = statusFromEstado(estado),
            isSynced = true
        )
        // A null server field keeps the local value, and orderIndex falls back to the position in
        // the server list. paralisadoMotivo is replaced whenever paralisado is present, so a null
        // reason then clears the stored one.
        return base.copy(
            orderIndex = ordem ?: index,
            moduleType = moduleOf(modelo).name,
            status = if (estado == "finalizado") OrderStatus.COMPLETED.name else base.status,
            clientName = cliente_nome ?: base.clientName,
            clientEnvironment = cliente_ambiente ?: base.clientEnvironment,
            clientContact = cliente_contato ?: base.clientContact,
            clientDocument = cliente_documento ?: base.clientDocument,
            clientAddress = endereco ?: base.clientAddress,
            clientPhone = cliente_telefone ?: base.clientPhone,
            clientLatitude = latitude ?: base.clientLatitude,
            clientLongitude = longitude ?: base.clientLongitude,
            addressCode = codigo_endereco ?: base.addressCode,
            scheduledTime = agendamento ?: base.scheduledTime,
            priority = prioridade ?: base.priority,
            printerBrand = equipamento_marca ?: base.printerBrand,
            printerModel = equipamento_modelo ?: base.printerModel,
            printerSerial = equipamento_serie ?: base.printerSerial,
            reportedIssue = defeito_relatado ?: base.reportedIssue,
            packageDescription = pacote_descricao ?: base.packageDescription,
            recipientContact = destinatario_contato ?: base.recipientContact,
            clientCode = cliente_codigo ?: base.clientCode,
            district = bairro ?: base.district,
            city = cidade ?: base.city,
            uf = uf ?: base.uf,
            serviceType = tipo_servico ?: base.serviceType,
            statusDescription = status_descricao ?: base.statusDescription,
            group = grupo ?: base.group,
            isDesignated = designada ?: base.isDesignated,
            statusId = status_id ?: base.statusId,
            estado = estado ?: base.estado,
            paralisado = paralisado ?: base.paralisado,
            paralisadoMotivo = if (paralisado != null) paralisado_motivo else base.paralisadoMotivo,
            deslocamentoIniciadoAt = deslocamento_iniciado_at ?: base.deslocamentoIniciadoAt,
            atendimentoIniciadoAt = atendimento_iniciado_at ?: base.atendimentoIniciadoAt,
            finalizadoAt = finalizado_at ?: base.finalizadoAt,
            supportTicketRemoteId = chamado_id ?: base.supportTicketRemoteId,
            supportTicketCode = chamado_codigo ?: base.supportTicketCode,
            backofficeAssumiu = backoffice_assumiu ?: base.backofficeAssumiu,
            seniorNome = senior_nome ?: base.seniorNome,
            ultimaMensagemId = ultima_mensagem_id ?: base.ultimaMensagemId,
            naoLidas = nao_lidas ?: base.naoLidas
        )
    }

    private suspend fun upsertOrder(updated: ServiceOrder, existing: ServiceOrder?): ServiceOrder {
        // A new row gets the id Room assigned on insert, so the returned order can be used by id
        // at once. An existing row is written only when some field differs, so a resync with
        // identical data writes nothing.
        if (existing == null) {
            val newId = orderDao.insertOrder(updated)
            return updated.copy(id = newId)
        }
        if (updated != existing) orderDao.update(updated)
        return updated
    }

    suspend fun fetchOrdersFromGestao(): GestaoOrdersResult {
        return try {
            val response = gestaoApi.getOrders()
            val body = response.body()
            if (!response.isSuccessful || body == null) {
                // On a non-2xx reply, the machine code and the readable error are both pulled from
                // the same error body, which can be read only once.
                val errBody = try { response.errorBody()?.string() } catch (e: Exception) { null }
                return GestaoOrdersResult.Error(
                    code = response.code(),
                    errorCode = jsonString(errBody, "code"),
                    message = jsonString(errBody, "error") ?: "Falha ao sincronizar ordens (${response.code()})"
                )
            }
            // A missing orders list is handled as an empty one.
            val orders = body.orders ?: emptyList()
            // Each DTO is matched to a local row by os_number and upserted one by one.
            orders.forEachIndexed { index, dto ->
                val existing = orderDao.getOrderByOsNumberDirect(dto.os_number)
                upsertOrder(dto.toServiceOrder(existing, index), existing)
            }
            // Remove da fila local as OS ativas que o servidor não devolve mais, módulo a módulo.
            ServiceModuleType.entries.forEach { module ->
                val active = orders.filter { moduleOf(it.modelo) == module }.map { it.os_number }
                orderDao.clearStaleActiveOrders(module.name, active)
            }
            // Reached only after every upsert and cleanup succeeded. An exception above skips it
            // and leaves the previous sync time and flags in place.
            syncPrefs.edit()
                .putString(KEY_LAST_SYNCED_AT, body.cache?.synced_at ?: nowIso())
                .putBoolean(KEY_LAST_SYNC_STALE, body.cache?.stale == true)
                .putLong(KEY_LAST_SYNC_MILLIS, System.currentTimeMillis())
                .apply()
            // The count is the number of orders received, not how many rows changed.
            GestaoOrdersResult.Success(orders.size, body.cache)
        } catch (e: Exception) {
            // Any exception, including a database error during the merge, becomes an Error with
            // neither an HTTP code nor a server code.
            GestaoOrdersResult.Error(null, null, "Sem conexão com a Central: ${e.localizedMessage ?: e.javaClass.simpleName}")
        }
    }

    suspend fun fetchOrderDetailFromGestao(osNumber: String): ServiceOrder? {
        return try {
            val response = gestaoApi.getOrderDetail(osNumber)
            val body = response.body()
            if (!response.isSuccessful || body == null) return null
            val existing = orderDao.getOrderByOsNumberDirect(osNumber)
            // The detail order keeps its stored orderIndex, or 0 for a new row. With no order in
            // the reply, the existing row is returned as it is.
            var order = body.order?.let { upsertOrder(it.toServiceOrder(existing, existing?.orderIndex ?: 0), existing) } ?: existing
            body.execucao?.let { exec ->
                applyServerExecution(osNumber, exec)
                // The row is read again so the returned order carries the execution fields
                // applyServerExecution just wrote.
                order = orderDao.getOrderByOsNumberDirect(osNumber)
            }
            order
        } catch (e: Exception) {
            // An exception returns null, the same as an HTTP failure.
            null
        }
    }

    suspend fun applyServerExecution(osNumber: String, exec: GestaoExecucaoDto) {
        // A server state for an OS with no local row is dropped.
        val order = orderDao.getOrderByOsNumberDirect(osNumber) ?: return
        // Only execution fields change, and status is left to the local flow. A present paralisado
        // replaces paralisadoMotivo even when the reason is null.
        val updated = order.copy(
            estado = exec.estado ?: order.estado,
            paralisado = exec.paralisado ?: order.paralisado,
            paralisadoMotivo = if (exec.paralisado != null) exec.paralisado_motivo else order.paralisadoMotivo,
            deslocamentoIniciadoAt = exec.deslocamento_iniciado_at ?: order.deslocamentoIniciadoAt,
            atendimentoIniciadoAt = exec.atendimento_iniciado_at ?: order.atendimentoIniciadoAt,
            finalizadoAt = exec.finalizado_at ?: order.finalizadoAt
        )
        // updatedAt is stamped only when some field actually changed.
        if (updated != order) orderDao.update(updated.copy(updatedAt = System.currentTimeMillis()))
    }

    /**
     * Envia a fila pending_order_events em lotes por OS, na ordem em que os eventos aconteceram.
     * Um lote aceito sai da fila; um 409 (OS paralisada) também, como no envio avulso; outros erros
     * deixam o lote para a próxima vez. Devolve quantos eventos foram aceitos.
     */
    suspend fun flushPendingOrderEvents(): Int {
        val eventDao = db.pendingOrderEventDao()
        val pending = eventDao.getAll()
        if (pending.isEmpty()) return 0
        var sent = 0
        // groupBy keeps each OS's events in the order getAll returned them, and one request is
        // sent per OS.
        for ((osNumber, events) in pending.groupBy { it.osNumber }) {
            val batch = GestaoEventBatchRequestDto(events.map {
                GestaoEventRequestDto(tipo = it.tipo, lat = it.lat, lng = it.lng, accuracy_m = it.accuracyM, client_ts = it.clientTs)
            })
            try {
                val response = gestaoApi.sendOrderEventsBatch(osNumber, batch)
                if (response.isSuccessful) {
                    // Accepted events leave the queue before the returned execution is applied,
                    // and only they count toward the returned total.
                    eventDao.deleteByIds(events.map { it.id })
                    response.body()?.execucao?.let { applyServerExecution(osNumber, it) }
                    sent += events.size
                } else if (response.code() == 409) {
                    // A 409 drops the batch and reads the OS detail again, so the local row takes
                    // the server's paralisado state. Any other HTTP error leaves the batch queued
                    // and moves on to the next OS.
                    eventDao.deleteByIds(events.map { it.id })
                    fetchOrderDetailFromGestao(osNumber)
                }
            } catch (e: Exception) {
                // An exception stops the whole flush, leaving this OS and every later one queued.
                break
            }
        }
        return sent
    }

    // ─── Fotos ───

    private fun readLocalBytes(localPath: String): ByteArray? {
        return try {
            // content: and file: URIs are opened through the ContentResolver, and anything else is
            // treated as a filesystem path. A missing file or any read error gives null.
            if (localPath.startsWith("content:") || localPath.startsWith("file:")) {
                context.contentResolver.openInputStream(Uri.parse(localPath))?.use { it.readBytes() }
            } else {
                File(localPath).takeIf { it.exists() }?.readBytes()
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Envia uma foto de etapa (odometro, depois) da OS; devolve a URL guardada no servidor.
     */
    suspend fun uploadOrderPhoto(
        osNumber: String,
        localPath: String,
        tipoFoto: String,
        comentario: String,
        lat: Double?,
        lng: Double?
    ): Result<String?> {
        // Checked before the file is read, so offline calls fail without touching storage.
        if (!isOnline()) return Result.failure(Exception("Sem conexão: a foto fica apenas no aparelho."))
        val bytes = readLocalBytes(localPath) ?: return Result.failure(Exception("Foto não encontrada no aparelho."))
        // bodyOf turns any HTTP error or exception into a failure. On success only photo_url is
        // kept, and it can be null.
        return bodyOf("Falha no envio da foto") {
            // The file part is named after the stage plus the current millis, so tipoFoto odometro
            // gives odometro_<millis>.jpg.
            val filePart = MultipartBody.Part.createFormData(
                "file",
                "${tipoFoto}_${System.currentTimeMillis()}.jpg",
                bytes.toRequestBody("image/jpeg".toMediaTypeOrNull())
            )
            gestaoApi.uploadOrderPhoto(
                osNumber = osNumber,
                file = filePart,
                etapa = textPart(tipoFoto),
                legenda = comentario.takeIf { it.isNotBlank() }?.let { textPart(it) },
                lat = lat?.let { textPart(it.toString()) },
                lng = lng?.let { textPart(it.toString()) },
                clientTs = textPart(nowIso())
            )
        }.map { it.photo_url }
    }

    /**
     * Takes the client timestamp at call time, passes it with every argument to
     * UploadImagemOsPhotoBlock, and invokes the block at once.
     */
    suspend fun uploadImagemOsPhoto(
        osNumber: String,
        fileUri: String,
        description: String,
        tipo: String,
        lat: Double?,
        lng: Double?
    ): Result<ImagemOsUploadResult> =
        UploadImagemOsPhotoBlock(description, this, osNumber, fileUri, tipo, nowIso(), lat, lng)()

    /**
     * A reply without a photos list gives an empty list, not a failure.
     */
    suspend fun fetchImagemOsPhotos(osNumber: String): Result<List<ImagemOsPhotoItemDto>> =
        bodyOf("Falha ao listar as fotos") { gestaoApi.getImagemOsPhotos(osNumber) }.map { it.photos ?: emptyList() }

    // ─── Fluxo local da OS ───

    suspend fun startTransit(orderId: Long, initialKm: Double, kmPhotoUri: String?) {
        // Like each flow step below, this does nothing when the local id is unknown.
        val order = orderDao.getOrderByIdDirect(orderId) ?: return
        val now = System.currentTimeMillis()
        // Clearing transitEndTime lets updateTransitProgress record again, and isSynced = false
        // puts the row in syncPendingData's next pass.
        orderDao.update(
            order.copy(
                status = OrderStatus.IN_TRANSIT.name,
                transitStartTime = now,
                transitEndTime = null,
                initialKm = initialKm,
                kmPhotoUri = kmPhotoUri,
                isSynced = false,
                updatedAt = now
            )
        )
    }

    suspend fun updateTransitProgress(orderId: Long, distanceKm: Double, elapsedSeconds: Long) {
        val order = orderDao.getOrderByIdDirect(orderId) ?: return
        // Progress is ignored after endTransit or outside IN_TRANSIT. It neither marks the row
        // unsynced nor touches updatedAt.
        if (order.statusEnum != OrderStatus.IN_TRANSIT || order.transitEndTime != null) return
        orderDao.update(order.copy(transitDistanceKm = distanceKm, transitDurationSeconds = elapsedSeconds))
    }

    suspend fun endTransit(orderId: Long, finalKm: Double, finalKmPhotoUri: String?) {
        val order = orderDao.getOrderByIdDirect(orderId) ?: return
        val now = System.currentTimeMillis()
        // With no start time, start equals now and the duration comes out as 0.
        val start = order.transitStartTime ?: now
        // Com odômetro informado, a distância é a diferença dos km; sem ele fica a medida do GPS.
        val distance = if (finalKm > order.initialKm && order.initialKm > 0) finalKm - order.initialKm else order.transitDistanceKm
        // With initialKm 1200 and finalKm 1235, 35 km is stored. finalKm 1190, or initialKm 0,
        // keeps the GPS transitDistanceKm. Status stays IN_TRANSIT here until startService.
        orderDao.update(
            order.copy(
                transitEndTime = now,
                transitDurationSeconds = (now - start) / 1000,
                transitDistanceKm = distance,
                finalKm = finalKm,
                finalKmPhotoUri = finalKmPhotoUri,
                isSynced = false,
                updatedAt = now
            )
        )
    }

    suspend fun startService(orderId: Long, finalKm: Double) {
        val order = orderDao.getOrderByIdDirect(orderId) ?: return
        val now = System.currentTimeMillis()
        orderDao.update(
            order.copy(
                status = OrderStatus.IN_SERVICE.name,
                serviceStartTime = now,
                finalKm = if (finalKm > 0) finalKm else order.finalKm,
                isSynced = false,
                updatedAt = now
            )
        )
    }

    suspend fun finalizeService(
        orderId: Long,
        photoUriStr: String?,
        laudo: String,
        signatureBase64: String?,
        signerName: String,
        signerDoc: String,
        signerEmail: String,
        counterMono: Int,
        counterColor: Int,
        partsUsed: String
    ) {
        val order = orderDao.getOrderByIdDirect(orderId) ?: return
        val now = System.currentTimeMillis()
        // Only the local row is closed here; closing in Gestão is finalizeOrder. The duration runs
        // from serviceStartTime, and the stored value is kept when service never started.
        orderDao.update(
            order.copy(
                status = OrderStatus.COMPLETED.name,
                serviceEndTime = now,
                serviceDurationSeconds = order.serviceStartTime?.let { (now - it) / 1000 } ?: order.serviceDurationSeconds,
                completionPhotoUri = photoUriStr,
                resolutionDescription = laudo,
                customerSignatureSvg = signatureBase64,
                customerSignerName = signerName,
                customerSignerDocument = signerDoc,
                customerSignerEmail = signerEmail,
                pageCounterMono = counterMono,
                pageCounterColor = counterColor,
                partsReplaced = partsUsed,
                isSynced = false,
                updatedAt = now
            )
        )
    }

    // ─── Encerramento no Gestão ───

    suspend fun fetchResultCodes(osNumber: String): Result<OrderResultCodesResponseDto> =
        bodyOf("Falha ao consultar códigos de resultado") { gestaoApi.getResultCodes(osNumber) }

    /**
     * Encerra a OS no Gestão. O código escolhido fica na OS; se o envio falhar, a OS fica marcada
     * (isFinalizeQueued) e syncPendingData tenta de novo.
     */
    suspend fun finalizeOrder(
        osNumber: String,
        resultCodeSelected: String,
        motivoFalha: String,
        lat: Double?,
        lng: Double?
    ): Result<OrderFinalizeResponseDto> {
        // mapCatching applies the returned execution to the local row, and if that write throws,
        // the whole result becomes a failure.
        val result = bodyOf("Falha ao encerrar a OS") {
            gestaoApi.finalizeOrder(
                osNumber,
                OrderFinalizeRequestDto(
                    codigo_resultado = resultCodeSelected,
                    motivo_falha = motivoFalha.takeIf { it.isNotBlank() },
                    lat = lat,
                    lng = lng,
                    client_ts = nowIso()
                )
            )
        }.mapCatching { body -> body.execucao?.let { applyServerExecution(osNumber, it) }; body }
        // The chosen code is stored whatever the outcome. isFinalizeQueued mirrors failure, so a
        // later success clears it. An OS without a local row gets nothing stored, and
        // syncPendingData never retries it.
        orderDao.getOrderByOsNumberDirect(osNumber)?.let { order ->
            orderDao.update(order.copy(selectedResultCode = resultCodeSelected, isFinalizeQueued = result.isFailure))
        }
        return result
    }

    // ─── Suporte e chat ───

    /**
     * Abre o chamado no Gestão, coloca a OS em suporte e registra o evento suporte_solicitado.
     */
    suspend fun requestSupport(orderId: Long, category: String, description: String, photoUri: String?): Boolean {
        val order = orderDao.getOrderByIdDirect(orderId) ?: return false
        // An offline request returns false before any upload or ticket is attempted.
        if (!isOnline()) return false
        val photoUrl = if (!photoUri.isNullOrBlank()) {
            // A failed photo upload is tolerated, and the ticket is still opened with a null
            // foto_url.
            uploadOrderPhoto(order.osNumber, photoUri, "suporte", description, null, null).getOrNull()
        } else null
        return try {
            val response = gestaoApi.createSupportTicket(
                SupportCreateRequestDto(
                    os_number = order.osNumber,
                    categoria = category,
                    descricao = description,
                    foto_url = photoUrl,
                    client_ts = nowIso()
                )
            )
            val body = response.body()
            // On a rejected ticket the local order is left untouched.
            if (!response.isSuccessful || body == null) return false
            val now = System.currentTimeMillis()
            // Built from the row read before the upload, so the row is overwritten with that
            // snapshot plus the support fields.
            orderDao.update(
                order.copy(
                    isPausedBySupport = true,
                    supportCategory = category,
                    supportDescription = description,
                    supportPhotoUri = photoUri,
                    supportPhotoRemoteUrl = photoUrl,
                    supportRequestedAt = now,
                    supportTicketStatus = body.status ?: "aberto",
                    supportTicketRemoteId = body.chamado_id,
                    supportTicketCode = body.codigo,
                    backofficeAssumiu = body.backoffice_assumiu ?: false,
                    seniorNome = body.senior_nome,
                    isSynced = false,
                    updatedAt = now
                )
            )
            // The event's outcome is not checked. True is returned once the ticket exists and the
            // row is saved.
            sendOrderEvent(tipo = "suporte_solicitado", lat = null, lng = null, accuracyM = null, clientTs = nowIso(), osNumber = order.osNumber)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Guarda a mensagem do técnico e a envia ao chamado da OS; sem chamado ou sem rede ela fica só
     * no aparelho (isSynced = false).
     */
    suspend fun sendTechnicianChatMessage(orderId: Long, messageText: String): Boolean {
        val order = orderDao.getOrderByIdDirect(orderId) ?: return false
        // Inserted before any ticket or network check, so the message shows in the chat even when
        // it cannot be sent.
        val msg = SupportChatMessage(
            orderId = orderId,
            senderType = "TECHNICIAN",
            senderName = authManager.user.value?.displayName ?: "Técnico",
            text = messageText.trim(),
            senderKind = "tecnico",
            createdAtIso = nowIso()
        )
        supportChatDao.insertMessage(msg)
        // Without a remote ticket id, or offline, the row stays unsynced and false is returned.
        val ticketId = order.supportTicketRemoteId ?: return false
        if (!isOnline()) return false
        return try {
            val response = gestaoApi.sendSupportMessage(ticketId, SupportSendMessageRequestDto(text = msg.text ?: "", client_msg_id = msg.id))
            if (!response.isSuccessful) return false
            val remoteId = response.body()?.message?.id
            // A returned server id is stored on the row; without one, the row is only marked
            // synced.
            if (remoteId != null) supportChatDao.updateRemoteId(msg.id, remoteId) else supportChatDao.markAsSynced(msg.id)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Matching ignores case, so Backoffice gives BACKOFFICE. An unknown value such as bot is
     * upper-cased to BOT, and null becomes SYSTEM.
     */
    private fun senderTypeOf(remote: String?): String = when (remote?.lowercase()) {
        "backoffice" -> "BACKOFFICE"
        "tecnico" -> "TECHNICIAN"
        "sistema" -> "SYSTEM"
        else -> remote?.uppercase() ?: "SYSTEM"
    }

    /**
     * Traz as mensagens do chamado da OS e o estado do chamado. Devolve as mensagens do backoffice
     * que chegaram nesta sincronização (para a notificação).
     */
    suspend fun syncSupportChatWithRemote(orderId: Long): List<SupportChatMessage> {
        val order = orderDao.getOrderByIdDirect(orderId) ?: return emptyList()
        val ticketId = order.supportTicketRemoteId ?: return emptyList()
        if (!isOnline()) return emptyList()
        return try {
            val response = gestaoApi.getSupportMessages(ticketId)
            val raw = response.body()?.string()
            if (!response.isSuccessful || raw.isNullOrBlank()) return emptyList()
            // An empty body, or JSON that parses to null, ends the sync with no changes. A parse
            // exception falls to the catch below.
            val details = chatDetailsAdapter.fromJson(raw) ?: return emptyList()
            val existing = supportChatDao.getMessagesForOrderDirect(orderId)
            val byRemoteId = existing.filter { it.remoteId != null }.associateBy { it.remoteId }
            // Local rows are looked up by stored remote id first, then by their own id.
            val byId = existing.associateBy { it.id }
            val items = details.getAllMessages()
            val newBackoffice = mutableListOf<SupportChatMessage>()
            val messages = items.mapIndexed { index, item ->
                val remoteId = item.id ?: "$ticketId-$index"
                val local = byRemoteId[remoteId] ?: byId[remoteId]
                // A matched row keeps its local id and timestamp. Otherwise the timestamp comes
                // from created_at, or from the current time when that is missing or unparsable.
                val msg = SupportChatMessage(
                    id = local?.id ?: remoteId,
                    orderId = orderId,
                    senderType = senderTypeOf(item.sender_type),
                    senderName = item.sender_name,
                    text = item.text,
                    timestamp = local?.timestamp
                        ?: item.created_at?.let { runCatching { Instant.parse(it).toEpochMilli() }.getOrNull() }
                        ?: System.currentTimeMillis(),
                    isSynced = true,
                    remoteId = remoteId,
                    senderKind = item.sender_kind ?: item.sender_type ?: "",
                    createdAtIso = item.created_at,
                    attachmentUrl = item.attachment_url,
                    attachmentType = item.attachment_type,
                    attachmentName = item.attachment_name
                )
                // Only backoffice messages with no local match count as new, so a repeated sync
                // does not report them again.
                if (local == null && msg.senderType == "BACKOFFICE") newBackoffice.add(msg)
                msg
            }
            // Every message from the server is written on each sync, not only the new ones.
            if (messages.isNotEmpty()) supportChatDao.insertAll(messages)
            // The unread count grows by the new backoffice messages, so 2 unread plus 3 new gives
            // 5; nothing here resets it.
            val updated = order.copy(
                backofficeAssumiu = details.backoffice_assumiu ?: order.backofficeAssumiu,
                seniorNome = details.senior_nome ?: order.seniorNome,
                ultimaMensagemId = items.lastOrNull()?.id ?: order.ultimaMensagemId,
                naoLidas = order.naoLidas + newBackoffice.size,
                supportTicketStatus = details.status ?: order.supportTicketStatus
            )
            if (updated != order) orderDao.update(updated.copy(updatedAt = System.currentTimeMillis()))
            newBackoffice
        } catch (e: Exception) {
            // An exception returns an empty list, and rows written before the failure stay.
            emptyList()
        }
    }

    /**
     * Avisa a rota legada do backoffice (quando há rede) e aplica a ação na OS local. A rota
     * identifica a OS pelo id local, que só o servidor legado conhece; a resposta não bloqueia a ação.
     */
    private suspend fun notifyBackofficeAction(order: ServiceOrder, resume: Boolean) {
        // Offline, the server is not told, but the caller still applies the local action.
        if (!isOnline()) return
        val action = BackofficeActionDto(operatorName = order.seniorNome, timestamp = System.currentTimeMillis())
        // Both exceptions and the HTTP reply are ignored.
        try {
            if (resume) fieldServiceApi.resumeOrderFromSupport(order.id, action)
            else fieldServiceApi.suspendOrderForOtherOrders(order.id, action)
        } catch (e: Exception) {
        }
    }

    /**
     * O backoffice libera a OS que estava em suporte: volta ao atendimento.
     */
    suspend fun backofficeResumeOrder(orderId: Long): Boolean {
        val order = orderDao.getOrderByIdDirect(orderId) ?: return false
        // The server is notified first, and the local update runs whatever that call did.
        notifyBackofficeAction(order, resume = true)
        // A completed order keeps COMPLETED; any other goes back to IN_SERVICE, and both pause
        // flags are cleared.
        orderDao.update(
            order.copy(
                status = if (order.statusEnum == OrderStatus.COMPLETED) order.status else OrderStatus.IN_SERVICE.name,
                isPausedBySupport = false,
                isSuspendedByBackoffice = false,
                isSynced = false,
                updatedAt = System.currentTimeMillis()
            )
        )
        return true
    }

    /**
     * O backoffice suspende a OS (aguardando peças, etc.) e libera o técnico para outras ordens.
     */
    suspend fun backofficeSuspendOrderForOtherOrders(orderId: Long): Boolean {
        val order = orderDao.getOrderByIdDirect(orderId) ?: return false
        notifyBackofficeAction(order, resume = false)
        // Status is left as it is. Only the suspension flag is set and the row marked unsynced.
        orderDao.update(
            order.copy(
                isSuspendedByBackoffice = true,
                isSynced = false,
                updatedAt = System.currentTimeMillis()
            )
        )
        return true
    }

    // ─── Telemetria ───

    private fun appState(): String {
        val info = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(info)
        // A lower importance number means more important, so only IMPORTANCE_FOREGROUND or above
        // is reported as foreground.
        return if (info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) "foreground" else "background"
    }

    /**
     * Guarda o ponto na fila de telemetria e no histórico de localizações, e envia a fila em lote.
     */
    suspend fun recordLocation(
        latitude: Double,
        longitude: Double,
        speedKmh: Float,
        accuracyMeters: Float,
        osNumber: String? = null
    ) {
        val now = System.currentTimeMillis()
        // Passing a null receiver returns the sticky battery broadcast without registering
        // anything.
        val battery = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        // The percentage is level·100/scale in integer math, so level 45 of scale 50 gives 90. A
        // missing level or scale gives null.
        val level = battery?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val scale = battery?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1
        val plugged = battery?.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        // Each fix is stored twice: as a pending ping for Gestão, and as a TechnicianLocation for
        // the legacy upload in syncPendingData.
        db.telemetryPingDao().insertPing(
            TelemetryPingEntity(
                lat = latitude,
                lng = longitude,
                accuracyM = accuracyMeters,
                speedKmh = speedKmh,
                batteryPct = if (level >= 0 && scale > 0) level * 100 / scale else null,
                batteryCharging = plugged?.takeIf { it >= 0 }?.let {
                    // A full battery counts as charging, and a missing status leaves the flag
                    // null.
                    it == BatteryManager.BATTERY_STATUS_CHARGING || it == BatteryManager.BATTERY_STATUS_FULL
                },
                osNumber = osNumber,
                appState = appState(),
                recordedAt = Instant.ofEpochMilli(now).toString(),
                createdAtMillis = now
            )
        )
        db.technicianLocationDao().insertLocation(
            TechnicianLocation(
                technicianId = technicianId(),
                latitude = latitude,
                longitude = longitude,
                speedKmh = speedKmh,
                accuracy = accuracyMeters,
                timestamp = now
            )
        )
        // Uploads at most once per 30 s. The timestamp is set before flushing, so a failed flush
        // also waits the full interval before the next try.
        if (now - lastTelemetryUploadMillis >= TELEMETRY_UPLOAD_INTERVAL_MS && isOnline()) {
            lastTelemetryUploadMillis = now
            flushTelemetry()
        }
    }

    /**
     * Envia a fila telemetry_pending_pings em lotes e apaga o que o servidor aceitou.
     */
    private suspend fun flushTelemetry(): Boolean {
        val pingDao = db.telemetryPingDao()
        while (true) {
            // Each round takes up to TELEMETRY_BATCH_SIZE of the oldest pending pings. An empty
            // queue means everything went out, so the method returns true.
            val batch = pingDao.getPendingPingsBatch(TELEMETRY_BATCH_SIZE)
            if (batch.isEmpty()) return true
            try {
                val response = gestaoApi.sendTelemetry(TelemetryBatchDto(batch.map {
                    TelemetryPingDto(
                        lat = it.lat,
                        lng = it.lng,
                        accuracy_m = it.accuracyM,
                        speed_kmh = it.speedKmh,
                        battery_pct = it.batteryPct,
                        battery_charging = it.batteryCharging,
                        os_number = it.osNumber,
                        app_state = it.appState,
                        recorded_at = it.recordedAt
                    )
                }))
                // A non-2xx reply keeps the whole batch.
                if (!response.isSuccessful) return false
                // With a batch of 100 and accepted 60, the first 60 are deleted and the method
                // stops with false. A missing accepted counts as 100, and values above the batch
                // size are clamped to it.
                val accepted = (response.body()?.accepted ?: batch.size).coerceIn(0, batch.size)
                // Nothing accepted means nothing is deleted. The loop stops here, since the next
                // round would fetch the same batch.
                if (accepted == 0) return false
                pingDao.deletePings(batch.take(accepted).map { it.id })
                if (accepted < batch.size) return false
            } catch (e: Exception) {
                // An exception leaves the current batch queued and returns false.
                return false
            }
        }
    }

    // ─── API legada (api/v1) ───

    private fun ServiceOrderDto.toServiceOrder(existing: ServiceOrder?): ServiceOrder {
        // New rows take their status from the legacy DTO, and existing rows keep theirs.
        val base = existing ?: ServiceOrder(osNumber = osNumber, status = status, isSynced = true)
        // orderIndex, moduleType, clientName and clientAddress are always overwritten; the other
        // fields fall back to the local value on null.
        return base.copy(
            orderIndex = orderIndex,
            moduleType = moduleType,
            clientName = clientName,
            clientEnvironment = clientEnvironment ?: base.clientEnvironment,
            clientDocument = clientDocument ?: base.clientDocument,
            clientAddress = clientAddress,
            clientPhone = clientPhone ?: base.clientPhone,
            clientLatitude = clientLatitude ?: base.clientLatitude,
            clientLongitude = clientLongitude ?: base.clientLongitude,
            scheduledTime = scheduledTime ?: base.scheduledTime,
            priority = priority ?: base.priority,
            printerBrand = printerBrand ?: base.printerBrand,
            printerModel = printerModel ?: base.printerModel,
            printerSerial = printerSerial ?: base.printerSerial,
            reportedIssue = reportedIssue ?: base.reportedIssue,
            packageDescription = packageDescription ?: base.packageDescription,
            recipientContact = recipientContact ?: base.recipientContact
        )
    }

    /**
     * Busca as ordens do módulo na rota legada (usada para testar o endereço do servidor) e as grava.
     */
    suspend fun fetchOrdersFromEndpoint(module: ServiceModuleType): Result<List<ServiceOrderDto>> {
        // Passes the module name and technicianId() to the legacy route. A database error while
        // saving turns the result into a failure through mapCatching.
        return bodyOf("Falha ao consultar o servidor") { fieldServiceApi.getOrders(module.name, technicianId()) }.mapCatching { body ->
            body.forEach { dto ->
                val existing = orderDao.getOrderByOsNumberDirect(dto.osNumber)
                upsertOrder(dto.toServiceOrder(existing), existing)
            }
            body
        }
    }

    /**
     * "Sincronizar agora": ordens alteradas no aparelho, encerramentos pendentes, eventos da fila,
     * telemetria e localizações. Devolve true quando tudo foi aceito.
     */
    suspend fun syncPendingData(): Boolean {
        // Offline, it returns false at once without trying any queue.
        if (!isOnline()) return false
        var ok = true
        // Each unsynced order is posted by local id to the legacy route. A failure flips ok, but
        // the loop goes on.
        for (order in orderDao.getUnsyncedOrders()) {
            try {
                val response = fieldServiceApi.syncOrder(order.id, order)
                if (response.isSuccessful) orderDao.markAsSynced(order.id) else ok = false
            } catch (e: Exception) {
                ok = false
            }
        }
        // Queued finalizations are retried with the stored result code, an empty failure reason
        // and no location.
        orderDao.getAllOrdersDirect().filter { it.isFinalizeQueued }.forEach { order ->
            if (finalizeOrder(order.osNumber, order.selectedResultCode, "", null, null).isFailure) ok = false
        }
        flushPendingOrderEvents()
        // Success of the event flush is judged by whether the queue is empty afterwards, not by
        // the count it returned.
        if (db.pendingOrderEventDao().count() > 0) ok = false
        if (!flushTelemetry()) ok = false
        val locationDao = db.technicianLocationDao()
        // All unsynced locations go in one request and are marked synced only on a 2xx reply.
        val locations = locationDao.getUnsyncedLocations()
        if (locations.isNotEmpty()) {
            try {
                val response = fieldServiceApi.sendLocationTelemetry(locations)
                if (response.isSuccessful) locationDao.markLocationsSynced(locations.map { it.id }) else ok = false
            } catch (e: Exception) {
                ok = false
            }
        }
        return ok
    }
}
