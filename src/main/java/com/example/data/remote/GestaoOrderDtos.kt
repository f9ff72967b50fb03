package com.example.data.remote

import com.squareup.moshi.Json

/**
 * One order of the back office. modelo tells the module: "ENTREGADOR" is a delivery
 * (DRIVER_DELIVERY); "TECNICO" and "IMAGEM" are printer visits (TECHNICIAN_PRINTER), "IMAGEM" being
 * one that mainly collects photos. estado is the execution state moved by the events.
 */
data class OrderDto(
    @Json(name = "os_number")                val os_number: String,
    @Json(name = "modelo")                   val modelo: String? = null,
    @Json(name = "ordem")                    val ordem: Int? = null,
    @Json(name = "status_id")                val status_id: Int? = null,
    @Json(name = "status_descricao")         val status_descricao: String? = null,
    @Json(name = "tipo_servico")             val tipo_servico: String? = null,
    @Json(name = "grupo")                    val grupo: String? = null,
    @Json(name = "designada")                val designada: Boolean? = null,
    @Json(name = "prioridade")               val prioridade: String? = null,
    @Json(name = "agendamento")              val agendamento: String? = null,
    // Cliente
    @Json(name = "cliente_codigo")           val cliente_codigo: String? = null,
    @Json(name = "cliente_nome")             val cliente_nome: String? = null,
    @Json(name = "cliente_ambiente")         val cliente_ambiente: String? = null,
    @Json(name = "cliente_contato")          val cliente_contato: String? = null,
    @Json(name = "cliente_documento")        val cliente_documento: String? = null,
    @Json(name = "cliente_telefone")         val cliente_telefone: String? = null,
    @Json(name = "endereco")                 val endereco: String? = null,
    @Json(name = "codigo_endereco")          val codigo_endereco: String? = null,
    @Json(name = "bairro")                   val bairro: String? = null,
    @Json(name = "cidade")                   val cidade: String? = null,
    @Json(name = "uf")                       val uf: String? = null,
    @Json(name = "latitude")                 val latitude: Double? = null,
    @Json(name = "longitude")                val longitude: Double? = null,
    // Equipamento
    @Json(name = "equipamento_marca")        val equipamento_marca: String? = null,
    @Json(name = "equipamento_modelo")       val equipamento_modelo: String? = null,
    @Json(name = "equipamento_serie")        val equipamento_serie: String? = null,
    @Json(name = "defeito_relatado")         val defeito_relatado: String? = null,
    // Entrega
    @Json(name = "pacote_descricao")         val pacote_descricao: String? = null,
    @Json(name = "destinatario_contato")     val destinatario_contato: String? = null,
    // Execução
    @Json(name = "estado")                   val estado: String? = null,
    @Json(name = "paralisado")               val paralisado: Boolean? = null,
    @Json(name = "paralisado_motivo")        val paralisado_motivo: String? = null,
    @Json(name = "deslocamento_iniciado_at") val deslocamento_iniciado_at: String? = null,
    @Json(name = "atendimento_iniciado_at")  val atendimento_iniciado_at: String? = null,
    @Json(name = "finalizado_at")            val finalizado_at: String? = null,
    // Chamado de suporte
    @Json(name = "chamado_id")               val chamado_id: String? = null,
    @Json(name = "chamado_codigo")           val chamado_codigo: String? = null,
    @Json(name = "backoffice_assumiu")       val backoffice_assumiu: Boolean? = null,
    @Json(name = "senior_nome")              val senior_nome: String? = null,
    @Json(name = "ultima_mensagem_id")       val ultima_mensagem_id: String? = null,
    @Json(name = "nao_lidas")                val nao_lidas: Int? = null,
)

data class GestaoCacheDto(
    @Json(name = "stale")     val stale: Boolean? = null,
    @Json(name = "synced_at") val synced_at: String? = null,
)

data class GestaoOrdersResponse(
    @Json(name = "orders") val orders: List<OrderDto>? = null,
    @Json(name = "cache")  val cache: GestaoCacheDto? = null,
    // Erros
    @Json(name = "error")  val error: String? = null,
    @Json(name = "code")   val code: String? = null,
)

/**
 * Execution state of an order after an event, as the back office holds it.
 */
data class GestaoExecucaoDto(
    @Json(name = "os_number")                val os_number: String? = null,
    @Json(name = "estado")                   val estado: String? = null,
    @Json(name = "paralisado")               val paralisado: Boolean? = null,
    @Json(name = "paralisado_motivo")        val paralisado_motivo: String? = null,
    @Json(name = "deslocamento_iniciado_at") val deslocamento_iniciado_at: String? = null,
    @Json(name = "atendimento_iniciado_at")  val atendimento_iniciado_at: String? = null,
    @Json(name = "finalizado_at")            val finalizado_at: String? = null,
)

data class GestaoOrderDetailResponse(
    @Json(name = "order")    val order: OrderDto? = null,
    @Json(name = "execucao") val execucao: GestaoExecucaoDto? = null,
    @Json(name = "cache")    val cache: GestaoCacheDto? = null,
    // Erros
    @Json(name = "error")    val error: String? = null,
    @Json(name = "code")     val code: String? = null,
)

data class GestaoEventRequestDto(
    @Json(name = "tipo")       val tipo: String,
    @Json(name = "lat")        val lat: Double? = null,
    @Json(name = "lng")        val lng: Double? = null,
    @Json(name = "accuracy_m") val accuracy_m: Float? = null,
    @Json(name = "client_ts")  val client_ts: String
)

/**
 * Events queued offline for one order, sent in the order they happened.
 */
data class GestaoEventBatchRequestDto(
    @Json(name = "eventos") val eventos: List<GestaoEventRequestDto>
)

data class GestaoEventResponseDto(
    @Json(name = "ok")        val ok: Boolean? = null,
    @Json(name = "recebidos") val recebidos: Int? = null,
    @Json(name = "execucao")  val execucao: GestaoExecucaoDto? = null,
    // Erros
    @Json(name = "error")     val error: String? = null,
    @Json(name = "code")      val code: String? = null,
)

data class OrderFinalizeRequestDto(
    @Json(name = "codigo_resultado") val codigo_resultado: String,
    @Json(name = "motivo_falha")     val motivo_falha: String? = null,
    @Json(name = "lat")              val lat: Double? = null,
    @Json(name = "lng")              val lng: Double? = null,
    @Json(name = "client_ts")        val client_ts: String? = null
)

data class OrderFinalizeResponseDto(
    @Json(name = "ok")       val ok: Boolean? = null,
    @Json(name = "execucao") val execucao: GestaoExecucaoDto? = null,
    // Erros
    @Json(name = "error")    val error: String? = null,
    @Json(name = "code")     val code: String? = null,
)

/**
 * Result codes the technician may pick when closing this order.
 */
data class OrderResultCodesResponseDto(
    @Json(name = "os_number") val os_number: String? = null,
    @Json(name = "codigos")   val codigos: List<ResultCodeItemDto>? = null,
    // Erros
    @Json(name = "error")     val error: String? = null,
    @Json(name = "code")      val code: String? = null,
)
