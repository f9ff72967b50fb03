/*
 * Stand-in for the CleidIA AI assistant service, which can't be had here. It answers the app's
 * POST <cleidia_endpoint> request ({message, printerModel, linkedOs, technicianId, apiKey}) with
 * {"reply": …} computed from the question, the printer model and the linked OS, using a small table
 * of symptoms and checks per printing technology. GET …/health answers 200.
 */
package com.example.stubs

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

class CleidIaStub {
    private var server: HttpServer? = null
    private val mapAdapter = Moshi.Builder().build()
        .adapter<Map<String, Any?>>(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))

    /** Symptom keywords -> checks, for laser and for ink printers. */
    private val checks = listOf(
        listOf("fusor", "50.", "sc 542", "aquec") to Pair(
            "meça a resistência da lâmpada do fusor e o termistor; confira se o fusor é da tensão da tomada",
            "máquinas de tinta não têm fusor: verifique o aquecimento do secador e a fonte"),
        listOf("atol", "preso", "jam", "papel") to Pair(
            "limpe os roletes de pick-up com álcool isopropílico e veja a almofada de separação",
            "verifique o rolete de alimentação traseiro e o sensor de papel (PE)"),
        listOf("listra", "mancha", "linha", "borr", "qualidade") to Pair(
            "faça o teste de meia página para separar cilindro/toner de fusor e meça a distância entre as repetições",
            "imprima o teste de bicos e faça a limpeza do cabeçote; verifique bolhas nos dutos"),
        listOf("reset", "contador", "manuten") to Pair(
            "entre no modo de serviço e zere o contador da peça trocada, anotando antes os contadores mono e color",
            "troque ou zere a almofada de tinta residual pelo modo de serviço"),
        listOf("toner", "tinta", "cartucho", "bico") to Pair(
            "confira o chip e a trava do cartucho de toner e o sensor de nível",
            "verifique o nível dos tanques e a escorva de tinta dos dutos")
    )

    fun reply(message: String, model: String, linkedOs: String): String {
        val q = message.lowercase()
        val ink = listOf("ecotank", "tinta", "ink", "jato").any { model.lowercase().contains(it) }
        val found = checks.filter { (keys, _) -> keys.any { q.contains(it) } }
            .map { (_, tips) -> if (ink) tips.second else tips.first }
        val tech = if (ink) "jato de tinta" else "laser"
        val os = if (linkedOs.isBlank()) "sem OS vinculada" else "OS $linkedOs"
        val advice = if (found.isEmpty()) "descreva o código de erro ou o sintoma que aparece no painel" else found.joinToString("; ")
        return "CleidIA ($model, $tech, $os): sobre \"${message.trim()}\" — $advice."
    }

    fun start(port: Int = 0): String {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.createContext("/") { ex ->
            val (code, body) = if (ex.requestMethod == "GET" && ex.requestURI.path.endsWith("/health")) {
                200 to "{\"status\":\"ok\"}"
            } else if (ex.requestMethod == "POST") {
                val req = mapAdapter.fromJson(ex.requestBody.readBytes().decodeToString()) ?: emptyMap()
                val text = reply(req["message"]?.toString() ?: "", req["printerModel"]?.toString() ?: "Genérica", req["linkedOs"]?.toString() ?: "")
                200 to mapAdapter.toJson(mapOf("reply" to text))
            } else 404 to "{\"error\":\"not found\"}"
            val bytes = body.toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            ex.sendResponseHeaders(code, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        s.start()
        server = s
        return "http://127.0.0.1:${s.address.port}/v1/chat"
    }

    fun stop() {
        server?.stop(0)
        server = null
    }
}
