/*
 * Sends a status event for a service order to the management API, or stores it as a
 * PendingOrderEvent when it cannot be delivered. Offline, the event is queued and the order's
 * local estado is moved forward from the event type. Online, a successful reply applies the
 * server's execution and retries the queue. A 409 refreshes orders and returns the pause reason,
 * while any other error or exception queues the event.
 */
package com.example.data.repository

import com.example.data.model.PendingOrderEvent
import com.example.data.remote.GestaoEventRequestDto
import kotlinx.coroutines.CancellationException

suspend fun FieldServiceRepository.sendOrderEvent(
    tipo: String,
    lat: Double?,
    lng: Double?,
    accuracyM: Float?,
    clientTs: String,
    osNumber: String
): EventResult {
    val eventReq = GestaoEventRequestDto(
        tipo = tipo,
        lat = lat,
        lng = lng,
        accuracy_m = accuracyM,
        client_ts = clientTs
    )

    // Only this branch changes estado locally; online, state comes from the server's execution
    // through applyServerExecution.
    if (!isOnline()) {
        val offlineEvent = PendingOrderEvent(
            osNumber = osNumber,
            tipo = tipo,
            lat = lat,
            lng = lng,
            accuracyM = accuracyM,
            clientTs = clientTs
        )
        db.pendingOrderEventDao().insertEvent(offlineEvent)

        // Atualizar o estado local da OS
        val order = orderDao.getOrderByOsNumberDirect(osNumber)
        if (order != null) {
            // Unknown event types keep the current estado, yet the copy is still written.
            // "retomado" maps back to em_atendimento, like atendimento_iniciado.
            val newStatus = when (tipo) {
                "deslocamento_iniciado" -> "em_deslocamento"
                "chegada" -> "no_local"
                "atendimento_iniciado" -> "em_atendimento"
                "pausado" -> "pausado"
                "retomado" -> "em_atendimento"
                "suporte_solicitado" -> "em_suporte"
                "finalizado" -> "finalizado"
                else -> order.estado
            }
            orderDao.update(order.copy(estado = newStatus))
        }

        return EventResult.QueuedOffline(tipo, clientTs)
    }

    try {
        val response = gestaoApi.sendOrderEvent(osNumber, eventReq)
        // A success status with an empty body takes the else branch, so it is queued and returned
        // as Error with that status code, e.g. 200.
        if (response.isSuccessful && response.body() != null) {
            val dto = response.body()!!
            dto.execucao?.let { exec ->
                applyServerExecution(osNumber, exec)
            }
            // Queued events are retried only here, after a request has succeeded.
            flushPendingOrderEvents()
            return EventResult.Success(dto.execucao)
        } else {
            val code = response.code()
            // The error body can be read only once, so it is kept for both branches.
            val errorBodyStr = response.errorBody()?.string()
            // A 409 is not queued, so this event is dropped and the order data is reloaded
            // instead.
            if (code == 409) {
                var motivo = "OS paralisada pelo backoffice"
                if (errorBodyStr != null && errorBodyStr.contains("motivo")) {
                    // extracting motivo from errorBody if available
                    val regex = """"motivo"\s*:\s*"([^"]+)"""".toRegex()
                    val match = regex.find(errorBodyStr)
                    if (match != null) {
                        motivo = match.groupValues[1]
                    }
                }
                // Refresh the order list and this order's detail
                fetchOrdersFromGestao()
                fetchOrderDetailFromGestao(osNumber)
                return EventResult.Paralisada(motivo)
            } else {
                // Other server error, enqueue it
                val offlineEvent = PendingOrderEvent(
                    osNumber = osNumber,
                    tipo = tipo,
                    lat = lat,
                    lng = lng,
                    accuracyM = accuracyM,
                    clientTs = clientTs
                )
                db.pendingOrderEventDao().insertEvent(offlineEvent)
                return EventResult.Error(code, errorBodyStr ?: "Erro ao registrar evento no servidor")
            }
        }
    } catch (e: Exception) {
        // A cancelled caller is not a failed request: nothing is queued and the cancellation goes on.
        if (e is CancellationException) throw e
        // Request failed, enqueue
        val offlineEvent = PendingOrderEvent(
            osNumber = osNumber,
            tipo = tipo,
            lat = lat,
            lng = lng,
            accuracyM = accuracyM,
            clientTs = clientTs
        )
        db.pendingOrderEventDao().insertEvent(offlineEvent)
    }

    // Reached only after an exception, so callers see the same result as when offline.
    return EventResult.QueuedOffline(tipo, clientTs)
}
