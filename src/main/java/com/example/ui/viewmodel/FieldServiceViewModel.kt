/*
 * Holds the UI state for field service orders and moves each order through transit, service, pause
 * and closing. Each step sends an event to the backoffice through the repository and then updates
 * the local record. Screens read StateFlows built from repository flows, the auth manager and the
 * location tracker, and call the public methods, most of which launch coroutines in
 * viewModelScope. A set of Job fields holds the timers and pollers: each start function cancels
 * its previous job before launching, and selectOrder stops the current order's jobs before the new
 * order's state decides which ones restart. Outcomes reach the screen through uiMessage, syncState
 * and posted notifications.
 */
package com.example.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.auth.TechnicianRole
import com.example.data.model.NotificationType
import com.example.data.model.OrderStatus
import com.example.data.model.RouteNotification
import com.example.data.model.ServiceModuleType
import com.example.data.model.ServiceOrder
import com.example.data.model.SupportChatMessage
import com.example.data.remote.ImagemOsPhotoItemDto
import com.example.data.remote.OrderResultCodesResponseDto
import com.example.data.remote.OtpRequestResponse
import com.example.data.repository.EventResult
import com.example.data.repository.FieldServiceRepository
import com.example.data.repository.GestaoOrdersResult
import com.example.data.repository.ImagemOsUploadResult
import com.example.data.repository.receiveBackofficeChatMessage
import com.example.data.repository.sendOrderEvent
import com.example.location.LocationState
import com.example.location.LocationTracker
import com.example.notification.FieldNotificationManager
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Methods that launch in viewModelScope return before their work finishes; callers that need an
 * outcome use the callback variants or the suspend functions.
 */
class FieldServiceViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Job handles for the background loops are kept so each start function can cancel the running
     * copy; a second start then replaces the loop instead of adding another.
     */
    private var chatPollingJob: Job? = null
    /**
     * Repeats the order detail fetch and chat sync for the open order; selectOrder(null) is the
     * only place that sets it back to null.
     */
    private var orderDetailPollingJob: Job? = null
    /**
     * Internal rather than private, so it is reachable from elsewhere in the module; onCleared
     * cancels it along with the other jobs.
     */
    internal var pendingDevicePollingJob: Job? = null

    // Polling background 300.000ms (5 mn)
    private var permissionsPollingJob: Job? = null
    /**
     * Counts elapsed service time; pause, support requests, backoffice suspension and finalization
     * all cancel it, which is how the count stops.
     */
    private var serviceTimerJob: Job? = null
    /**
     * Counts elapsed transit time; endTransit and startService both cancel it before doing
     * anything else.
     */
    private var transitTimerJob: Job? = null

    /**
     * Declared before _syncState because that field's initializer reads the last sync metadata
     * from it; Kotlin runs property initializers in declaration order, so moving this below would
     * leave it unset at that point.
     */
    val repository = FieldServiceRepository(application)
    val locationTracker = LocationTracker(application)
    /**
     * Posts the route and system notifications shown after order actions; its notifications flow
     * also feeds the overlay list below.
     */
    val notificationManager = FieldNotificationManager(application)

    // Current selected module (Technician vs Driver)
    private val _selectedModule = MutableStateFlow(ServiceModuleType.TECHNICIAN_PRINTER)
    /**
     * Defaults to the printer technician module; setModule is the only writer of the mutable
     * source.
     */
    val selectedModule: StateFlow<ServiceModuleType> = _selectedModule.asStateFlow()

    // Selected Order Detail
    internal val _selectedOrderId = MutableStateFlow<Long?>(null)
    /**
     * The mutable source is internal, so code in the same module can change the open order without
     * going through selectOrder and its job handling; currentChatMessages switches to the new
     * order's messages whenever it changes.
     */
    val selectedOrderId: StateFlow<Long?> = _selectedOrderId.asStateFlow()

    // Syncing state
    private val _isSyncing = MutableStateFlow(false)
    /**
     * Set by both the order fetch and syncNow; when both run at once, whichever finishes first
     * clears it.
     */
    val isSyncing: StateFlow<Boolean> = _isSyncing.asStateFlow()

    // État détaillé de synchronisation Backoffice (métadados cache e mensagens de erro)
    private val _syncState = MutableStateFlow(
        GestaoSyncState(
            isSyncing = false,
            isStale = repository.isLastSyncStale(),
            syncedAt = repository.getLastSyncedAt(),
            lastSyncFormatted = formatTimeFromIsoOrTimestamp(repository.getLastSyncedAt()),
            lastErrorMessage = null,
            lastErrorCode = null,
            lastErrorHttpCode = null,
            hasError = false,
            isSuccess = false
        )
    )
    /**
     * The initial value comes from the repository's stored metadata at construction, so the screen
     * shows a last sync time before any fetch; when none is stored, lastSyncFormatted falls back
     * to the current time.
     */
    val syncState: StateFlow<GestaoSyncState> = _syncState.asStateFlow()

    // UI Message snackbars
    private val _uiMessage = MutableStateFlow<UiMessage?>(null)
    /**
     * Holds one message at a time; showMessage overwrites any unread one, and clearUiMessage
     * resets it to null after display.
     */
    val uiMessage: StateFlow<UiMessage?> = _uiMessage.asStateFlow()

    // Live Location
    val locationState: StateFlow<LocationState> = locationTracker.locationState

    // Notifications overlay list
    val notifications: StateFlow<List<RouteNotification>> = notificationManager.notifications

    // Unsynced counters
    val unsyncedCount: StateFlow<Int> = repository.getUnsyncedCount()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    // List of ordens depending on active module
    val orders: StateFlow<List<ServiceOrder>> = combine(
        _selectedModule,
        repository.getOrdersByModule(ServiceModuleType.TECHNICIAN_PRINTER),
        repository.getOrdersByModule(ServiceModuleType.DRIVER_DELIVERY)
    ) { module, printerOrders, driverOrders ->
        if (module == ServiceModuleType.DRIVER_DELIVERY) driverOrders else printerOrders
    }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * WhileSubscribed(5000) keeps the repository flow collected for five seconds after the last
     * collector leaves, so a brief screen change does not restart the query; until the first
     * emission the list is empty.
     */
    val completedOrders: StateFlow<List<ServiceOrder>> = repository.getCompletedOrders()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Unfiltered by module, unlike orders above. That combine collects both module flows at all
     * times, so switching module picks the other list's latest value without a new query.
     */
    val allOrders: StateFlow<List<ServiceOrder>> = repository.getAllOrders()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Gestão Auth & Permissions Control Centrals
    val authManager = repository.authManager
    /**
     * The role and permission setters below forward to this object; permissions is its state as
     * exposed to the screens.
     */
    val accessControl = authManager.accessControl
    val permissions = accessControl.permissions

    // Live Transit Timers
    internal val _transitSeconds = MutableStateFlow(0L)
    /**
     * The mutable counters are internal and written by the timer loops; cancelling a timer job in
     * this class does not reset them, so the last count stays visible.
     */
    val transitSeconds: StateFlow<Long> = _transitSeconds.asStateFlow()

    internal val _serviceSeconds = MutableStateFlow(0L)
    val serviceSeconds: StateFlow<Long> = _serviceSeconds.asStateFlow()

    // Chat Support State
    @OptIn(ExperimentalCoroutinesApi::class)
    val currentChatMessages: StateFlow<List<SupportChatMessage>> = _selectedOrderId
        .flatMapLatest { id ->
            if (id == null) flowOf(emptyList())
            else repository.getSupportChatMessages(id)
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Auth Stats
    val authState = authManager.authState
    val authenticatedUser = authManager.user
    val registeredDevice = authManager.device
    val isDemoMode = authManager.isDemoMode

    private val _lastOtpResponse = MutableStateFlow<OtpRequestResponse?>(null)
    /**
     * Replaced only by a successful OTP request; a failed request leaves the previous response in
     * place.
     */
    val lastOtpResponse: StateFlow<OtpRequestResponse?> = _lastOtpResponse.asStateFlow()

    /**
     * Holds the collection of location updates started in init, so onCleared can cancel it.
     */
    private var telemetryJob: Job? = null

    /**
     * Property initializers above run before this block, so the repository, auth manager and flows
     * are ready here. The first coroutine works in a fixed order: it removes legacy local data,
     * then starts GPS, then syncs according to the stored token.
     */
    init {
        viewModelScope.launch {
            // Limpa os mocks legados da base local
            repository.clearLegacyMocks()
            
            // Iniciar tracking de GPS automaticamente quando o app carregar
            locationTracker.startTracking()
            
            // Synchroniser ou autoriser selon l'état du jeton
            if (authManager.authToken.value.isNullOrBlank()) {
                // With no token stored, orders and permissions are fetched only when the auth
                // manager still reports a session; otherwise nothing is fetched at startup.
                if (authManager.isAuthenticated()) {
                    fetchOrdersFromGestaoPortal()
                    refreshPermissions()
                }
            } else {
                // Essai d'auto-vérification de l'appareil au démarrage
                val meResult = authManager.checkMe(repository.gestaoApi)
                // A stored token is first checked against the portal. Both calls below launch
                // their own coroutines, so startup does not wait for them.
                if (meResult.isSuccess && authManager.isAuthenticated()) {
                    fetchOrdersFromGestaoPortal()
                    refreshPermissions()
                }
            }
        }

        // Initialiser le polling des permissions (toutes les 5 minutes)
        startPermissionsPolling()

        viewModelScope.launch {
            // Collects auth state for the life of the view model; the collector receives this view
            // model and its scope.
            authManager.authState.collect(DevicePendingCollector(this@FieldServiceViewModel, viewModelScope))
        }

        telemetryJob = viewModelScope.launch {
            // Each location update is handed to LocationCollector together with this view model.
            locationTracker.locationState.collect(LocationCollector(this@FieldServiceViewModel))
        }
    }

    /**
     * Solicitar OTP para autenticação
     */
    fun requestOtp(phone: String, onResult: (Boolean, OtpRequestResponse?, String?) -> Unit) {
        // On success the callback gets the response and no message; on failure it gets no response
        // and the failure's message, which may itself be null.
        viewModelScope.launch {
            val api = repository.gestaoApi
            val res = authManager.requestOtp(api, phone)
            if (res.isSuccess) {
                val response = res.getOrNull()
                _lastOtpResponse.value = response
                onResult(true, response, null)
            } else {
                onResult(false, null, res.exceptionOrNull()?.message)
            }
        }
    }

    /**
     * Verificar OTP na rota de autenticação
     */
    fun verifyOtp(otpId: String, code: String, onResult: (Boolean, String?) -> Unit) {
        viewModelScope.launch {
            val api = repository.gestaoApi
            val res = authManager.verifyOtp(api, otpId, code)
            // The order fetch is launched, not awaited, so onResult can run before orders arrive;
            // onResult runs on success and failure alike.
            if (res.isSuccess && authManager.isAuthenticated()) {
                // Sincroniza ordens após conectar com sucesso
                fetchOrdersFromGestaoPortal()
            }
            onResult(res.isSuccess, res.exceptionOrNull()?.message)
        }
    }

    /**
     * Atualiza o status do dispositivo junto ao portal.
     */
    fun refreshDeviceStatus(onComplete: ((Boolean) -> Unit)? = null) {
        viewModelScope.launch {
            val api = repository.gestaoApi
            val res = authManager.checkMe(api)
            // onComplete reports whether the device check succeeded, even when no session follows
            // and no fetch is launched.
            if (res.isSuccess && authManager.isAuthenticated()) {
                fetchOrdersFromGestaoPortal()
            }
            onComplete?.invoke(res.isSuccess)
        }
    }

    /**
     * Modo de Demonstração
     */
    fun activateDemoMode() {
        // Runs on the caller's thread with no coroutine, and the confirmation message is set right
        // after the auth manager call returns.
        authManager.activateDemoMode()
        showMessage("Modo de Demonstração ativado com sucesso!")
    }

    /**
     * Desconectar dispositivo
     */
    fun logout() {
        authManager.logout()
        showMessage("Sessão desconectada do portal Backoffice.")
    }

    /**
     * Extrai HH:mm de datas ISO; sem data válida usa a hora atual
     */
    private fun formatTimeFromIsoOrTimestamp(isoString: String?): String {
        // Blank input, other input without a T, fewer than two time parts, or any exception all
        // yield the current local time, not the stored one.
        if (isoString.isNullOrBlank()) {
            val sdf = java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault())
            return sdf.format(java.util.Date())
        }
        // Conversions go from most to least specific: epoch milliseconds first, then a zoned ISO
        // value, then splitting the text after T.
        return try {
            // A timestamp in epoch milliseconds, or an ISO date with a zone (Z or an offset), is
            // shown in the device's local time.
            val millis = isoString.trim().toLongOrNull()
                ?: runCatching { java.time.OffsetDateTime.parse(isoString.trim()).toInstant().toEpochMilli() }.getOrNull()
            // For example, the input 0 is read as the epoch and formatted in the device zone, so
            // it shows 00:00 only on a device set to UTC.
            if (millis != null) return java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault()).format(java.util.Date(millis))
            // Limpa o fuso e tenta extrair o horário H:m sem importar a estrutura original
            val cleanIso = isoString.replace("Z", "")
            if (cleanIso.contains("T")) {
                val timePart = cleanIso.substringAfter("T")
                val parts = timePart.split(":")
                // For example, a part after T of 9:5:00 gives 09:05, with seconds and fractions
                // dropped; a part of just 09 has one piece and falls back to the current time.
                if (parts.size >= 2) {
                    "${parts[0].padStart(2, '0')}:${parts[1].padStart(2, '0')}"
                } else {
                    val sdf = java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault())
                    sdf.format(java.util.Date())
                }
            } else {
                val sdf = java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault())
                sdf.format(java.util.Date())
            }
        } catch (_: Exception) {
            val sdf = java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault())
            sdf.format(java.util.Date())
        }
    }

    /**
     * Solicita as ordens abertas ao backoffice e atualiza o estado de sincronização.
     */
    fun fetchOrdersFromGestaoPortal() {
        viewModelScope.launch {
            // Each call starts its own coroutine and overlapping calls are not merged, so the last
            // one to finish sets syncState. The previous syncedAt, staleness and error codes stay
            // in place while fetching; only the error message and flag are cleared.
            _isSyncing.value = true

            // Actualizar estado para indicar sincronização em curso
            _syncState.value = _syncState.value.copy(
                isSyncing = true,
                lastErrorMessage = null,
                hasError = false
            )

            // Suspends until the repository returns Success or Error; the when below handles both.
            val result = repository.fetchOrdersFromGestao()

            _isSyncing.value = false

            when (result) {
                is GestaoOrdersResult.Success -> {
                    val cache = result.cache
                    // The result counts as stale when its cache marks it so; otherwise the
                    // repository's own check decides. Without cache data, the stored last sync
                    // time stands in for syncedAt.
                    val stale = cache?.stale == true
                    val syncedAt = cache?.synced_at ?: repository.getLastSyncedAt()
                    val isStale = if (stale) true else repository.isLastSyncStale()

                    // Extrair texto legible HH:mm de syncedAt ISO ou timestamp
                    val lastUpdateText = formatTimeFromIsoOrTimestamp(syncedAt)

                    // Success replaces the whole state and clears earlier error codes. The error
                    // branch below copies the old state instead, so the last successful syncedAt
                    // and its time text stay visible.
                    _syncState.value = GestaoSyncState(
                        isSyncing = false,
                        isStale = isStale,
                        syncedAt = syncedAt,
                        lastSyncFormatted = lastUpdateText,
                        lastErrorMessage = null,
                        lastErrorCode = null,
                        lastErrorHttpCode = null,
                        hasError = false,
                        isSuccess = true
                    )

                    // A sync that returns zero orders shows no message, though syncState still
                    // reports success.
                    if (result.ordersCount > 0) {
                        showMessage("${result.ordersCount} OS(s) ativa(s) sincronizada(s) com a Central.")
                    }
                }
                is GestaoOrdersResult.Error -> {
                    _syncState.value = _syncState.value.copy(
                        lastErrorMessage = result.message,
                        lastErrorCode = result.errorCode,
                        lastErrorHttpCode = result.code,
                        hasError = true,
                        isSyncing = false,
                        isSuccess = false
                    )
                    
                    // The result's message is both kept in syncState and shown as an error
                    // message.
                    showMessage(result.message, true)
                }
            }
        }
    }

    /**
     * Waits before the first fetch because selectOrder has just fetched the detail and synced the
     * chat. It then repeats both every ten seconds until cancelled, and the chat sync runs
     * whatever the detail fetch returned.
     */
    private fun startOrderDetailPolling(orderId: Long, osNumber: String) {
        orderDetailPollingJob?.cancel()
        orderDetailPollingJob = viewModelScope.launch {
            while (isActive) {
                delay(10000) // 10 seconds polling interval
                repository.fetchOrderDetailFromGestao(osNumber)
                syncSupportChatWithRemote(orderId)
            }
        }
    }

    /**
     * Unlike the detail poll, this syncs at once and then every ten seconds. selectOrder starts it
     * only for paused or halted orders, and those orders also get the detail poll, so both loops
     * sync the chat.
     */
    private fun startChatPolling(orderId: Long) {
        chatPollingJob?.cancel()
        chatPollingJob = viewModelScope.launch {
            while (isActive) {
                syncSupportChatWithRemote(orderId)
                delay(10000) // 10 seconds polling interval
            }
        }
    }

    // Set technician vs driver module
    fun setModule(module: ServiceModuleType) {
        _selectedModule.value = module
        // Closing through selectOrder(null) also stops the old order's timers and polling.
        selectOrder(null) // Clear detail when changing module
    }

    // Open order detail
    fun selectOrder(orderId: Long?) {
        // Only the detail polling reference is nulled. The other jobs are cancelled but kept, and
        // each start function cancels its previous job before launching a new one. Opening another
        // order first stops the previous order's timers and polling.
        _selectedOrderId.value = orderId
        // Both branches cancel the same four jobs, so selecting the same order again restarts its
        // polling and timers from a fresh fetch.
        if (orderId == null) {
            transitTimerJob?.cancel()
            serviceTimerJob?.cancel()
            chatPollingJob?.cancel()
            orderDetailPollingJob?.cancel()
            orderDetailPollingJob = null
        } else {
            transitTimerJob?.cancel()
            serviceTimerJob?.cancel()
            chatPollingJob?.cancel()
            orderDetailPollingJob?.cancel()
            // Timers are restarted only when the new order's state starts one.
            viewModelScope.launch {
                // When the order is not stored locally, no fetch or polling starts, and the null
                // read below leaves every timer stopped.
                val order = repository.getOrderByIdDirect(orderId)
                if (order != null) {
                    // Puxa o detalhe da OS e sincroniza o chat
                    repository.fetchOrderDetailFromGestao(order.osNumber)
                    syncSupportChatWithRemote(orderId)
                    startOrderDetailPolling(orderId, order.osNumber)
                }

                // Reiniciar cronómetros em memória conforme o estado local da OS
                val updatedOrder = repository.getOrderByIdDirect(orderId)
                // The order is read again after the detail fetch so the choice uses any state that
                // fetch stored. Transit is checked first; service time runs only when neither
                // pause flag is set, and a paused or halted order gets chat polling with no timer.
                // A missing start time counts from now.
                if (updatedOrder?.statusEnum == OrderStatus.IN_TRANSIT) {
                    startTransitTimer(updatedOrder.transitStartTime ?: System.currentTimeMillis())
                } else if (updatedOrder?.statusEnum == OrderStatus.IN_SERVICE && !updatedOrder.isPausedBySupport && !updatedOrder.paralisado) {
                    startServiceTimer(updatedOrder.serviceStartTime ?: System.currentTimeMillis())
                } else if (updatedOrder?.isPausedBySupport == true || updatedOrder?.paralisado == true) {
                    serviceTimerJob?.cancel()
                    startChatPolling(orderId)
                }
            }
        }
    }

    /**
     * Lida com Deep Links enviados das notificações do Backoffice
     */
    fun openOrderFromDeepLink(osNumber: String?, ticketId: String?, ticketCode: String?) {
        // The lookup runs in viewModelScope, so the caller returns before the order is found or
        // opened.
        viewModelScope.launch {
            openOrderFromDeepLinkLookup(osNumber, ticketId, ticketCode)
        }
    }

    // Start transit countdown
    fun startTransit(orderId: Long, initialKm: Double, kmPhotoUri: String?) {
        viewModelScope.launch {
            // A missing local order ends the call with no event, upload or message.
            val order = repository.getOrderByIdDirect(orderId) ?: return@launch
            
            // Évènement deslocamento_iniciado
            val loc = locationTracker.locationState.value
            // The departure event is sent before any local change; its location fields are
            // whatever the tracker last reported.
            val evRes = repository.sendOrderEvent(
                osNumber = order.osNumber,
                tipo = "deslocamento_iniciado",
                lat = loc.latitude,
                lng = loc.longitude,
                accuracyM = loc.accuracy,
                clientTs = java.time.Instant.now().toString()
            )

            // A halted order stops the flow here, so no photo is uploaded and the local order does
            // not enter transit; any other result continues.
            if (evRes is EventResult.Paralisada) {
                showMessage("ATENÇÃO: OS paralisada pelo Backoffice (${evRes.motivo})", true)
                return@launch
            }

            // Gravar Odômetro inicial enviando foto categoria odometro
            if (!kmPhotoUri.isNullOrBlank()) {
                // The upload result is not checked, and the local transit start still runs. The
                // reading goes into the comment text, so 1234.5 becomes Odômetro de Saída (1234.5
                // km).
                repository.uploadOrderPhoto(
                    osNumber = order.osNumber,
                    localPath = kmPhotoUri,
                    tipoFoto = "odometro",
                    comentario = "Odômetro de Saída ($initialKm km)",
                    lat = loc.latitude,
                    lng = loc.longitude
                )
            }

            // Update local order to transit
            repository.startTransit(orderId, initialKm, kmPhotoUri)
            
            // Start GPS tracking listener flow
            locationTracker.startTracking()

            // Start background timer
            startTransitTimer(System.currentTimeMillis())
            
            // The transit timer started just above counts from now; when the order is reopened,
            // selectOrder uses the stored transitStartTime instead.
            showMessage("Deslocamento iniciado! GPS e tempo em monitoramento ativo.")
            
            // Notification trigger
            notificationManager.postNotification(
                title = "Status da OS: Em Deslocamento",
                message = "Técnico a caminho do cliente. Rastreamento GPS ativo.",
                type = NotificationType.ROUTE_UPDATE
            )
        }
    }

    /**
     * Cancelling before the launch keeps a single transit count; the loop receives the start time
     * in epoch milliseconds.
     */
    private fun startTransitTimer(startTime: Long) {
        transitTimerJob?.cancel()
        transitTimerJob = viewModelScope.launch { runTransitTimer(startTime) }
    }

    // End transit and calculate Km traveled
    fun endTransit(orderId: Long, finalKm: Double, finalKmPhotoUri: String?) {
        viewModelScope.launch {
            // The transit timer is stopped before the order lookup and the event, so it stays
            // stopped even if the order is missing or the backoffice reports it halted.
            transitTimerJob?.cancel()
            val order = repository.getOrderByIdDirect(orderId) ?: return@launch

            // Évènement chegada
            val loc = locationTracker.locationState.value
            val chegadaRes = repository.sendOrderEvent(
                osNumber = order.osNumber,
                tipo = "chegada",
                lat = loc.latitude,
                lng = loc.longitude,
                accuracyM = loc.accuracy,
                clientTs = java.time.Instant.now().toString()
            )

            // When the order is halted, the arrival photo and the local end of transit are both
            // skipped.
            if (chegadaRes is EventResult.Paralisada) {
                showMessage("ATENÇÃO: OS paralisada pelo Backoffice (${chegadaRes.motivo})", true)
                return@launch
            }

            // Gravar foto Odômetro na chegada
            if (!finalKmPhotoUri.isNullOrBlank()) {
                // This follows the departure pattern: the upload result is ignored, and the final
                // reading appears in the comment text.
                repository.uploadOrderPhoto(
                    osNumber = order.osNumber,
                    localPath = finalKmPhotoUri,
                    tipoFoto = "odometro",
                    comentario = "Odômetro de Chegada ($finalKm km)",
                    lat = loc.latitude,
                    lng = loc.longitude
                )
            }

            repository.endTransit(orderId, finalKm, finalKmPhotoUri)
            
            showMessage("Deslocamento finalizado com sucesso! Botão Iniciar Atendimento liberado.")
        }
    }

    // Start service/printing task
    fun startService(orderId: Long, finalKm: Double = 0.0) {
        viewModelScope.launch {
            // As in endTransit, the transit timer is cancelled first; when no reading is given,
            // finalKm defaults to 0.0.
            transitTimerJob?.cancel()
            val order = repository.getOrderByIdDirect(orderId) ?: return@launch

            // Évènement atendimento_iniciado
            val loc = locationTracker.locationState.value
            val atendimentoRes = repository.sendOrderEvent(
                osNumber = order.osNumber,
                tipo = "atendimento_iniciado",
                lat = loc.latitude,
                lng = loc.longitude,
                accuracyM = loc.accuracy,
                clientTs = java.time.Instant.now().toString()
            )

            if (atendimentoRes is EventResult.Paralisada) {
                showMessage("ATENÇÃO: OS paralisada pelo Backoffice (${atendimentoRes.motivo})", true)
                return@launch
            }

            // The local status changes only after the event was not answered as halted; the
            // service timer then counts from now.
            repository.startService(orderId, finalKm)
            startServiceTimer(System.currentTimeMillis())
            
            showMessage("Atendimento técnico iniciado!")
            notificationManager.postNotification(
                title = "Status da OS: Em Atendimento",
                message = "Técnico iniciou o atendimento no cliente.",
                type = NotificationType.ROUTE_UPDATE
            )
        }
    }

    // Suspender ordem (pausado) temporariamente sem fechar o terminal
    fun pauseOrder(orderId: Long) {
        viewModelScope.launch {
            // Unlike the other events, pause sends no location and does not check for Paralisada.
            // The timer is cancelled once the send returns, and the local order record is not
            // touched here.
            val order = repository.getOrderByIdDirect(orderId) ?: return@launch
            repository.sendOrderEvent(
                osNumber = order.osNumber,
                tipo = "pausado",
                lat = null,
                lng = null,
                accuracyM = null,
                clientTs = java.time.Instant.now().toString()
            )
            // Pausar o cronómetro localmente apenas com cancelar
            serviceTimerJob?.cancel()
            showMessage("Atendimento pausado temporariamente.")
        }
    }

    // Retomar ordem pausada
    fun resumeOrder(orderId: Long) {
        // Location is omitted here as well, but a halted answer keeps the timer stopped and skips
        // the message.
        viewModelScope.launch {
            val order = repository.getOrderByIdDirect(orderId) ?: return@launch
            
            val atendimentoRes = repository.sendOrderEvent(
                osNumber = order.osNumber,
                tipo = "retomado",
                lat = null,
                lng = null,
                accuracyM = null,
                clientTs = java.time.Instant.now().toString()
            )

            if (atendimentoRes is EventResult.Paralisada) {
                showMessage("ATENÇÃO: OS paralisada pelo Backoffice (${atendimentoRes.motivo})", true)
                return@launch
            }

            // Retomar cronómetro
            startServiceTimer(order.serviceStartTime ?: System.currentTimeMillis())
            // The timer restarted just above counts from the stored service start time, or from
            // now when none is stored.
            showMessage("Atendimento retomado.")
        }
    }

    // Récupère les codes de résultat pour clôture; null en cas d'échec
    fun fetchResultCodes(osNumber: String, onResult: (OrderResultCodesResponseDto?) -> Unit) {
        // This is the callback form of the suspend fetchResultCodes further down; a failure
        // reaches the callback as null, and the error itself is dropped.
        viewModelScope.launch {
            val res = repository.fetchResultCodes(osNumber)
            onResult(res.getOrNull())
        }
    }

    /**
     * Shared by startService, resumeOrder, selectOrder and backofficeResumeOrder; because it
     * cancels first, a resume while the timer runs restarts the count instead of adding a second
     * loop.
     */
    private fun startServiceTimer(startTime: Long) {
        serviceTimerJob?.cancel()
        serviceTimerJob = viewModelScope.launch { runServiceTimer(startTime) }
    }

    // Finalize order, transmet les compteurs, assinatura et code de résultat
    fun finalizeOrder(
        orderId: Long,
        photoUri: String?,
        description: String,
        signatureSvg: String?,
        signerName: String,
        signerDoc: String,
        signerEmail: String,
        counterMono: Int = 0,
        counterColor: Int = 0,
        partsUsed: String = "",
        resultCode: String? = null
    ) {
        viewModelScope.launch {
            // The service timer is stopped before the lookup, so it stays stopped even when the
            // order is not found locally.
            serviceTimerJob?.cancel()
            val order = repository.getOrderByIdDirect(orderId) ?: return@launch
            val loc = locationTracker.locationState.value

            // 1. Upload da foto final, categoria depois
            var uploadedUrl: String? = null
            // With no photo, or a failed upload, uploadedUrl stays null, and the local record
            // later keeps the device path instead.
            if (!photoUri.isNullOrBlank()) {
                val photoRes = repository.uploadOrderPhoto(
                    osNumber = order.osNumber,
                    localPath = photoUri,
                    tipoFoto = "depois",
                    comentario = "Serviço Concluído",
                    lat = loc.latitude,
                    lng = loc.longitude
                )
                uploadedUrl = photoRes.getOrNull()
            }

            // 2. Clôture de l'OS auprès du backoffice
            val selectedResultCode = resultCode ?: order.selectedResultCode.takeUnless { it.isBlank() } ?: "ENCERRADO VIA API"
            // The result code comes from the argument first, then a non-blank code stored on the
            // order, then the fixed closing text. For example, a null argument with a blank stored
            // code sends ENCERRADO VIA API, and the description is sent as the failure reason.
            repository.finalizeOrder(
                osNumber = order.osNumber,
                resultCodeSelected = selectedResultCode,
                motivoFalha = description,
                lat = loc.latitude,
                lng = loc.longitude
            )
            // Envia o evento de conclusão de ordem
            repository.sendOrderEvent(
                osNumber = order.osNumber,
                tipo = "finalizado",
                lat = loc.latitude,
                lng = loc.longitude,
                accuracyM = loc.accuracy,
                clientTs = java.time.Instant.now().toString()
            )

            // The local record is written after the remote close and the finalized event have been
            // sent, and neither of their results is read here.
            repository.finalizeService(
                orderId = orderId,
                photoUriStr = uploadedUrl ?: photoUri,
                laudo = description,
                signatureBase64 = signatureSvg,
                signerName = signerName,
                signerDoc = signerDoc,
                signerEmail = signerEmail,
                counterMono = counterMono,
                counterColor = counterColor,
                partsUsed = partsUsed
            )

            showMessage("Chamado encerrado com sucesso! OS arquivada em Concluídas.")
            
            notificationManager.postNotification(
                title = "OS Concluída com Sucesso",
                message = "Assinatura do cliente e fotos arquivadas com segurança.",
                type = NotificationType.SYSTEM_ALERT
            )
        }
    }

    // Force sync unsynced items to remote server endpoint
    fun syncNow() {
        viewModelScope.launch {
            // isSyncing is cleared before the message is set; the error flag on the message
            // depends only on the boolean from syncPendingData.
            _isSyncing.value = true
            val success = repository.syncPendingData()
            _isSyncing.value = false
            if (success) {
                showMessage("Dados sincronizados com o servidor com sucesso!")
            } else {
                showMessage("Sincronizado localmente. Aguardando conexão ativa com o servidor.", true)
            }
        }
    }

    // Configurar url do endpoint dinamicamente
    fun testEndpoint(url: String, onResult: (Boolean, String?) -> Unit) {
        // An offline device is rejected before the stored URL changes. Once online, the new URL is
        // written to the config before the test fetch, and any exception from the write or the
        // fetch becomes a callback with its message.
        viewModelScope.launch {
            val isOnline = repository.isOnline()
            if (!isOnline) {
                onResult(false, "Sem conexão com a internet.")
                return@launch
            }
            try {
                // Update dynamic service url
                repository.endpointConfig.endpointUrl = url
                // Test fetch 
                val result = repository.fetchOrdersFromEndpoint(_selectedModule.value)
                // The test fetch uses the current module; on failure the callback gets the
                // localized message, or a fixed text when there is none.
                if (result.isSuccess) {
                    onResult(true, "Conexão bem sucedida com o endpoint!")
                } else {
                    onResult(false, result.exceptionOrNull()?.localizedMessage ?: "Erro na conexão")
                }
            } catch (e: Exception) {
                onResult(false, "Erro: ${e.localizedMessage}")
            }
        }
    }

    // Save API configuration
    fun saveEndpointSettings(url: String, techName: String, techId: String) {
        // Writes straight to the repository's config with no network call; the technician name set
        // here appears in the simulated backoffice greeting.
        val config = repository.endpointConfig
        config.endpointUrl = url
        config.technicianName = techName
        config.technicianId = techId
        showMessage("Configurações do servidor salvas!")
    }

    // Reset seed data in database
    fun clearAndResyncOrders() {
        // fetchOrdersFromGestaoPortal launches its own coroutine, so the cleared-base message
        // appears while the fetch is still running; it is overwritten later if the fetch shows a
        // message of its own.
        viewModelScope.launch {
            repository.clearLegacyMocks()
            // Relancer uma consulta de ordens vivas na Central
            fetchOrdersFromGestaoPortal()
            showMessage("Base local limpa! Consultando ordens reais na Central...")
        }
    }

    // Simulate route notification
    fun simulateRouteUpdate() {
        // Picks one of three fixed notices at random, posts it as a route update and repeats its
        // title in a message; the repository is not called.
        val updates = listOf(
            Pair("Atualização de Rota pela Central", "Rota otimizada pela Central Acme: tráfego intenso na rota atual."),
            Pair("Aviso do Backoffice", "A central solicitou conferência de horários e odômetro do veículo."),
            Pair("Informação do Cliente", "O cliente informou que a recepção já liberou a entrada para a equipe técnica.")
        )
        val update = updates.random()
        notificationManager.postNotification(
            title = update.first,
            message = update.second,
            type = NotificationType.ROUTE_UPDATE
        )
        showMessage("Notificação recebida: ${update.first}")
    }

    // Dev helper to simulate moving for live map motion
    fun simulateGpsMovement() {
        // The step runs on the caller's thread and the state is read right after it; only the
        // repository write runs in a coroutine.
        locationTracker.simulateMovementStep(500.0)
        val loc = locationTracker.locationState.value
        viewModelScope.launch {
            repository.recordLocation(loc.latitude, loc.longitude, loc.speedKmh, loc.accuracy)
        }
    }

    fun dismissNotification(id: String) {
        notificationManager.dismissNotification(id)
    }

    fun clearUiMessage() {
        _uiMessage.value = null
    }

    /**
     * Public so screens can post their own messages; isError marks failures, as the sync and
     * halted-order paths do.
     */
    fun showMessage(msg: String, isError: Boolean = false) {
        _uiMessage.value = UiMessage(text = msg, isError = isError)
    }

    // Helper to request support
    fun requestSupport(orderId: Long, category: String, description: String, photoUri: String?) {
        viewModelScope.launch {
            // Pause the timer
            serviceTimerJob?.cancel()
            // Only a true result shows the message and the notification; a false result is silent.
            val success = repository.requestSupport(orderId, category, description, photoUri)
            if (success) {
                showMessage("Suporte solicitado ao Backoffice! Chamado colocado em Suporte.")
                notificationManager.postNotification(
                    title = "Suporte Backoffice Solicitado",
                    message = "Chamado colocado em Suporte. Aguardando retorno da central.",
                    type = NotificationType.SYSTEM_ALERT
                )
            }
        }
    }

    fun sendChatMessage(orderId: Long, messageText: String) {
        // Blank or whitespace-only text returns before any coroutine starts.
        if (messageText.isBlank()) return
        viewModelScope.launch {
            repository.sendTechnicianChatMessage(orderId, messageText)
        }
    }

    // Simulator to get a Backoffice Call on the Chat (Live feature simulation)
    fun simulateBackofficeMessage(orderId: Long, customText: String? = null) {
        viewModelScope.launch {
            // customText replaces this default greeting, which reads the technician name from the
            // endpoint config when the coroutine runs.
            val defaultText = "Olá ${repository.endpointConfig.technicianName}! Recebemos seu pedido de suporte para esta OS. O time de Backoffice já está analisando o caso com você. Como podemos ajudar?"
            repository.receiveBackofficeChatMessage(
                orderId,
                "Carla Menezes (Backoffice N2)",
                customText ?: defaultText
            )
            showMessage("O time de Backoffice entrou em contato! O chat agora está liberado para você.")
            notificationManager.postNotification(
                title = "Backoffice entrou em contato!",
                message = "Carla Menezes (Backoffice N2) enviou uma mensagem. Chat liberado para resposta.",
                type = NotificationType.SYSTEM_ALERT
            )
        }
    }

    // After support solution sent from Backoffice, release the technician's order to In Service again
    fun backofficeResumeOrder(orderId: Long) {
        viewModelScope.launch {
            // The timer restarts only if the order is back in service after the repository call;
            // the message and the notification follow any success.
            val success = repository.backofficeResumeOrder(orderId)
            if (success) {
                val order = repository.getOrderByIdDirect(orderId)
                if (order?.statusEnum == OrderStatus.IN_SERVICE) {
                    startServiceTimer(order.serviceStartTime ?: System.currentTimeMillis())
                }
                showMessage("OS liberada pelo Backoffice! Atendimento técnico retomado.")
                notificationManager.postNotification(
                    title = "OS Liberada pelo Backoffice",
                    message = "Você pode continuar o atendimento técnico normalmente.",
                    type = NotificationType.SYSTEM_ALERT
                )
            }
        }
    }

    fun backofficeSuspendOrderForOtherOrders(orderId: Long) {
        viewModelScope.launch {
            // The timer is cancelled before the call, so a failed suspension still leaves it
            // stopped, with no message.
            serviceTimerJob?.cancel()
            val success = repository.backofficeSuspendOrderForOtherOrders(orderId)
            if (success) {
                showMessage("OS paralisada pelo Backoffice. Você foi liberado para atender outras ordens de serviço.")
                notificationManager.postNotification(
                    title = "OS Paralisada (Aguardando Peças)",
                    message = "Backoffice paralisou a OS. Você pode voltar e atender outros chamados do dia.",
                    type = NotificationType.SYSTEM_ALERT
                )
            }
        }
    }

    fun syncSupportChat(orderId: Long) {
        // Runs a one-off chat sync and shares the notification logic below with the pollers.
        viewModelScope.launch {
            syncSupportChatWithRemote(orderId)
        }
    }

    // Sincroniza o chat da OS e avisa cada nova mensagem do Backoffice (notificação com deep-link)
    private suspend fun syncSupportChatWithRemote(orderId: Long) {
        // Returns before the order lookup when the repository reports no new messages.
        val newMessages = repository.syncSupportChatWithRemote(orderId)
        if (newMessages.isEmpty()) return
        val order = repository.getOrderByIdDirect(orderId) ?: return
        // Posts one notification per new message. The ticket code falls back to the OS number and
        // the sender to Backoffice; the text and the ticket id fall back to empty strings.
        newMessages.forEach { msg ->
            notificationManager.postSupportMessageNotification(
                ticketCode = order.supportTicketCode ?: order.osNumber,
                seniorNome = msg.senderName ?: "Backoffice",
                messageText = msg.text ?: "",
                ticketId = order.supportTicketRemoteId ?: "",
                osNumber = order.osNumber
            )
        }
    }

    /**
     * Récupère les codes de résultat possibles pour l'OS; null en cas d'échec
     */
    suspend fun fetchResultCodes(osNumber: String): OrderResultCodesResponseDto? {
        // Same fetch as the callback form above, for callers already running in a coroutine.
        return repository.fetchResultCodes(osNumber).getOrNull()
    }

    fun setTechnicianRole(role: TechnicianRole) {
        accessControl.setTechnicianRole(role)
    }

    /**
     * Forwards all five flags unchanged; what a null flag means is decided by accessControl.
     */
    fun updateTechnicianPermission(
        minhasOs: Boolean? = null,
        entregadorOs: Boolean? = null,
        imagemOs: Boolean? = null,
        cleidia: Boolean? = null,
        osConcluidas: Boolean? = null
    ) {
        accessControl.updateTechnicianPermission(minhasOs, entregadorOs, imagemOs, cleidia, osConcluidas)
    }

    fun updateGlobalRule(
        globalMinhasOs: Boolean? = null,
        globalEntregadorOs: Boolean? = null,
        globalImagemOs: Boolean? = null,
        globalCleidia: Boolean? = null,
        globalOsConcluidas: Boolean? = null
    ) {
        accessControl.updateGlobalRule(globalMinhasOs, globalEntregadorOs, globalImagemOs, globalCleidia, globalOsConcluidas)
    }

    fun startPermissionsPolling() {
        // The first refresh waits five minutes, while init refreshes at once when a session
        // exists. Calling this again cancels the running loop and restarts the wait.
        permissionsPollingJob?.cancel()
        permissionsPollingJob = viewModelScope.launch {
            while (isActive) {
                delay(300000L) // 300000 ms
                refreshPermissions()
            }
        }
    }

    fun refreshPermissions() {
        viewModelScope.launch {
            // The session check runs inside the coroutine, so it uses the state at that moment;
            // unauthenticated calls do nothing.
            if (authManager.isAuthenticated()) {
                repository.refreshPermissions()
            }
        }
    }

    /**
     * Envoi d'une photo par le service `imagem-os` avec capture GPS
     */
    suspend fun uploadImagemOsPhoto(
        osNumber: String,
        photoUri: String,
        description: String,
        tipo: String = "imagem_os"
    ): Result<ImagemOsUploadResult> {
        // Location is read once, at call time, from the tracker's latest state.
        val loc = locationState.value
        val lat = loc.latitude
        val lng = loc.longitude
        return repository.uploadImagemOsPhoto(
            osNumber = osNumber,
            fileUri = photoUri,
            description = description,
            tipo = tipo,
            lat = lat,
            lng = lng
        )
    }

    /**
     * Traitement d'envoi multi-photos séquentiel en boucle; s'arrête au premier échec
     */
    suspend fun uploadMultipleImagemOsPhotos(
        osNumber: String,
        photoUris: List<String>,
        description: String,
        tipo: String = "imagem_os",
        onProgress: (current: Int, total: Int) -> Unit = { _, _ -> }
    ): Result<List<ImagemOsUploadResult>> {
        // An empty list fails before anything is sent, with a failure rather than an empty
        // success.
        if (photoUris.isEmpty()) {
            return Result.failure(IllegalArgumentException("Nenhuma foto selecionada para envio."))
        }
        // One location reading is taken for the whole batch, so every photo carries the same
        // coordinates.
        val loc = locationState.value
        val lat = loc.latitude
        val lng = loc.longitude
        
        val results = mutableListOf<ImagemOsUploadResult>()
        for ((index, uri) in photoUris.withIndex()) {
            // Progress is reported before each upload with a 1-based index, so the first call is
            // (1, total) and the last is (total, total), even if that upload then fails.
            onProgress(index + 1, photoUris.size)
            // The suffix is added only for batches with a description, so a blank one is still
            // refused. For example, the second of three becomes "desc (Foto 2 de 3)".
            val finalDesc = if (photoUris.size > 1 && description.isNotBlank()) {
                "$description (Foto ${index + 1} de ${photoUris.size})"
            } else {
                description
            }
            val res = repository.uploadImagemOsPhoto(
                osNumber = osNumber,
                fileUri = uri,
                description = finalDesc,
                tipo = tipo,
                lat = lat,
                lng = lng
            )
            if (res.isSuccess) {
                // A success carrying no value is skipped, so the returned list can be shorter than
                // the input.
                res.getOrNull()?.let { results.add(it) }
            } else {
                // The first failure ends the loop: photos already sent are not included in the
                // result, and later photos are not tried. The fallback text gives the 1-based
                // position, such as 2 de 3.
                return Result.failure(res.exceptionOrNull() ?: Exception("Falha ao enviar foto ${index + 1} de ${photoUris.size}"))
            }
        }
        return Result.success(results)
    }

    /**
     * Consultation des fichiers déposés; liste vide en cas d'échec
     */
    suspend fun fetchImagemOsPhotos(osNumber: String): List<ImagemOsPhotoItemDto> {
        // A failure and an empty answer both give an empty list here.
        return repository.fetchImagemOsPhotos(osNumber).getOrDefault(emptyList())
    }

    override fun onCleared() {
        super.onCleared()
        // Tracking is stopped explicitly. The listed jobs would also end with viewModelScope,
        // which the framework cancels when the view model is cleared.
        locationTracker.stopTracking()
        transitTimerJob?.cancel()
        serviceTimerJob?.cancel()
        chatPollingJob?.cancel()
        telemetryJob?.cancel()
        permissionsPollingJob?.cancel()
        pendingDevicePollingJob?.cancel()
    }
}
