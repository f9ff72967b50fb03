package com.example.data.repository

import com.example.data.remote.GestaoExecucaoDto

/**
 * Resultado do envio de um evento da OS ao Gestão.
 */
sealed class EventResult {
    /** Aceito pelo servidor; execucao é o estado da OS que ele devolveu. */
    data class Success(val execucao: GestaoExecucaoDto?) : EventResult()

    /** Guardado na fila pending_order_events para envio posterior. */
    data class QueuedOffline(val tipo: String, val clientTs: String) : EventResult()

    /** 409: a OS está paralisada pelo backoffice; o evento não é enfileirado. */
    data class Paralisada(val motivo: String) : EventResult()

    /** Outro erro HTTP; o evento fica na fila. */
    data class Error(val code: Int, val message: String) : EventResult()
}
