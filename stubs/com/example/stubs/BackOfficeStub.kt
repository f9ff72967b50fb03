/*
 * Stand-in for the Gestão back office, which can't be had here: the app/v1 gateway the app signs in
 * to (OTP by phone, device authorization, permissions, orders, events, photos, close, support chat,
 * telemetry) and the legacy api/v1 routes. State is kept in memory, seeded from
 * stubs/backoffice-data.json (technicians with device policy, orders of both modules, result codes).
 * OTP codes are printed on stdout and readable with lastOtpCode(); the /admin routes let a person
 * act as the back office with curl (see CONTRACTS). Run standalone with main(args) (args[0] = port).
 */
package com.example.stubs

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.Instant
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

@Suppress("UNCHECKED_CAST")
class BackOfficeStub(dataFile: File = File("stubs/backoffice-data.json")) {
    class StubDevice(val id: String, val uid: String, val phone: String, var status: String,
                     var authorizedAt: String?, var blockReason: String?, val info: Map<String, Any?>)
    class StubPhoto(val id: String, val osNumber: String, val kind: String, val fileName: String?, val contentType: String,
                    val bytes: ByteArray, val fields: Map<String, String>, val url: String, val createdAt: String,
                    val linkedTicketCode: String?)
    class StubTicket(val id: String, val codigo: String, val osNumber: String, val phone: String, val categoria: String,
                     val descricao: String, val createdAt: String) {
        var status = "aberto"; var backofficeAssumiu = false; var seniorNome: String? = null; var assumidoEm: String? = null
        val messages = mutableListOf<Map<String, Any?>>()
    }
    private class Otp(val id: String, val phone: String, val code: String, val createdAt: Long, val expiresAt: Long) {
        var attempts = 0; var used = false
    }
    private class HttpError(val status: Int, val code: String, val error: String, val extra: Map<String, Any?> = emptyMap()) : Exception(error)
    private class Reply(val status: Int, val body: Any?, val contentType: String = "application/json; charset=utf-8")
    private class Part(val name: String, val fileName: String?, val contentType: String?, val bytes: ByteArray) {
        val text get() = String(bytes, Charsets.UTF_8)
    }

    private val json = Moshi.Builder().build().adapter(Any::class.java)
    private val random = SecureRandom()
    private val lock = Any()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private var seq = 0

    val received: MutableList<String> = Collections.synchronizedList(mutableListOf())
    var otpTtlMillis = 300_000L

    private val data = normalize(json.fromJson(dataFile.readText(Charsets.UTF_8))) as Map<String, Any?>
    private val technicians = (data["technicians"] as List<Map<String, Any?>>).map { it.toMutableMap() }
    private val orders = (data["orders"] as List<Map<String, Any?>>).map { it.toMutableMap() }
    private val otps = LinkedHashMap<String, Otp>()
    private val devices = LinkedHashMap<String, StubDevice>()     // by device_uid
    private val sessions = HashMap<String, String>()              // token -> device_uid
    private val events = HashMap<String, MutableList<Map<String, Any?>>>()
    private val photos = mutableListOf<StubPhoto>()
    private val finalized = HashMap<String, Map<String, Any?>>()
    private val telemetry = mutableListOf<Map<String, Any?>>()
    private val tickets = mutableListOf<StubTicket>()
    private val legacySyncs = mutableListOf<Map<String, Any?>>()

    fun start(port: Int = 0): String {
        val srv = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        executor = Executors.newCachedThreadPool { r -> Thread(r, "backoffice-stub").apply { isDaemon = true } }
        srv.executor = executor
        srv.createContext("/") { handle(it) }
        srv.start()
        server = srv
        return "http://127.0.0.1:${srv.address.port}/".also { println("[BackOfficeStub] ouvindo em $it") }
    }

    fun stop() {
        server?.stop(0); executor?.shutdownNow(); server = null
    }

    // ─── Back-office actions and read access (tests, start runner, /admin routes) ───

    fun lastOtpCode(phone: String): String? = synchronized(lock) { otps.values.lastOrNull { it.phone == phone }?.code }

    fun approveDevice(phone: String) {
        synchronized(lock) {
            devices.values.filter { it.phone == phone && it.status == "pendente" }.forEach {
                it.status = "autorizado"; it.authorizedAt = now(); it.blockReason = null
            }
        }
    }

    fun pauseOrder(osNumber: String, motivo: String) {
        synchronized(lock) { order(osNumber).apply { put("paralisado", true); put("paralisado_motivo", motivo) } }
    }

    fun resumeOrder(osNumber: String) {
        synchronized(lock) { order(osNumber).apply { put("paralisado", false); put("paralisado_motivo", null) } }
    }

    fun replyToTicket(osNumber: String, text: String, operator: String = "Backoffice"): Map<String, Any?> = synchronized(lock) {
        val t = tickets.lastOrNull { it.osNumber == osNumber } ?: throw HttpError(404, "chamado_not_found", "Nenhum chamado aberto para a OS $osNumber")
        if (!t.backofficeAssumiu) { t.backofficeAssumiu = true; t.seniorNome = operator; t.assumidoEm = now(); t.status = "em_atendimento" }
        val msg = addMessage(t, "backoffice", operator, text)
        order(osNumber).apply {
            put("backoffice_assumiu", true); put("senior_nome", t.seniorNome); put("ultima_mensagem_id", msg["id"])
            put("nao_lidas", ((get("nao_lidas") as? Number)?.toInt() ?: 0) + 1)
        }
        msg
    }

    fun events(osNumber: String): List<Map<String, Any?>> = synchronized(lock) { events[osNumber].orEmpty().toList() }
    fun photos(osNumber: String): List<StubPhoto> = synchronized(lock) { photos.filter { it.osNumber == osNumber } }
    fun telemetry(): List<Map<String, Any?>> = synchronized(lock) { telemetry.toList() }
    fun finalized(osNumber: String): Map<String, Any?>? = synchronized(lock) { finalized[osNumber] }
    fun tickets(osNumber: String): List<StubTicket> = synchronized(lock) { tickets.filter { it.osNumber == osNumber } }
    fun orderState(osNumber: String): Map<String, Any?> = synchronized(lock) { order(osNumber).toMap() }
    fun devices(phone: String): List<StubDevice> = synchronized(lock) { devices.values.filter { it.phone == phone } }

    // ─── HTTP ───

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.rawPath
        received.add("${ex.requestMethod} $path")
        val reply = try {
            val body = ex.requestBody.readBytes()
            val segs = path.trim('/').split('/').map { URLDecoder.decode(it, "UTF-8") }
            synchronized(lock) {
                when {
                    segs[0] == "admin" -> admin(ex.requestMethod, segs.drop(1), query(ex))
                    segs.size > 2 && segs[0] == "app" && segs[1] == "v1" -> app(ex, segs.drop(2), body)
                    segs.size > 2 && segs[0] == "api" && segs[1] == "v1" -> legacy(ex, segs.drop(2), body)
                    else -> throw HttpError(404, "not_found", "Rota não encontrada")
                }
            }
        } catch (e: HttpError) {
            Reply(e.status, mapOf("error" to e.error, "code" to e.code) + e.extra)
        } catch (e: Exception) {
            Reply(500, mapOf("error" to (e.message ?: e.toString()), "code" to "internal_error"))
        }
        val bytes = reply.body as? ByteArray ?: json.toJson(reply.body).toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", reply.contentType)
        ex.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun app(ex: HttpExchange, p: List<String>, body: ByteArray): Reply {
        val m = ex.requestMethod
        val route = "$m ${p.joinToString("/")}"
        if (route == "POST auth/otp/request") return otpRequest(obj(body))
        if (route == "POST auth/otp/verify") return otpVerify(obj(body))
        val device = session(ex)
        val tech = tech(device.phone)
        return when {
            route == "GET me" -> ok(meBody(tech, device))
            route == "GET permissions" -> ok(mapOf("role" to tech["role"], "modulos_permitidos" to tech["modulos_permitidos"],
                "permissions" to tech["permissions"], "regras_globais" to data["regras_globais"], "modulos_visiveis" to tech["modulos_visiveis"]))
            route == "GET orders" -> ok(mapOf("orders" to ordersOf(tech).map(::orderDto), "cache" to cache()))
            p[0] == "orders" && p.size >= 2 -> orderRoute(ex, tech, order(p[1], tech), "$m ${p.drop(2).joinToString("/")}", body)
            route == "POST telemetry" -> {
                val pings = obj(body)["pings"] as? List<Map<String, Any?>> ?: throw HttpError(400, "sem_pings", "Lote de telemetria vazio")
                pings.forEach { telemetry.add(it + mapOf("tecnico" to tech["phone"], "received_at" to now())) }
                ok(mapOf("ok" to true, "accepted" to pings.size))
            }
            route == "GET support" -> ok(mapOf("chamados" to tickets.filter { it.phone == tech["phone"] }.map(::ticketBody)))
            route == "POST support" -> {
                val req = obj(body)
                val o = order(str(req["os_number"]), tech)
                ok(ticketBody(openTicket(o, tech, str(req["categoria"]), str(req["descricao"]))))
            }
            p[0] == "support" && p.size == 3 && p[2] == "messages" -> {
                val t = tickets.firstOrNull { it.id == p[1] && it.phone == tech["phone"] } ?: throw HttpError(404, "chamado_not_found", "Chamado não encontrado")
                if (m == "GET") {
                    order(t.osNumber)["nao_lidas"] = 0
                    ok(ticketBody(t) + mapOf("id" to t.id, "messages" to t.messages))
                } else {
                    val text = str(obj(body)["text"]).ifBlank { throw HttpError(400, "sem_texto", "Mensagem vazia") }
                    val msg = addMessage(t, "tecnico", str(tech["nome"]), text)
                    order(t.osNumber)["ultima_mensagem_id"] = msg["id"]
                    ok(mapOf("ok" to true, "message" to msg))
                }
            }
            m == "GET" && p[0] == "files" && p.size == 2 -> {
                val ph = photos.firstOrNull { it.id == p[1].substringBefore('.') } ?: throw HttpError(404, "foto_not_found", "Foto não encontrada")
                Reply(200, ph.bytes, ph.contentType)
            }
            else -> throw HttpError(404, "not_found", "Rota não encontrada")
        }
    }

    private fun orderRoute(ex: HttpExchange, tech: Map<String, Any?>, o: MutableMap<String, Any?>, route: String, body: ByteArray): Reply {
        val os = str(o["os_number"])
        return when (route) {
            "GET " -> ok(mapOf("order" to orderDto(o), "execucao" to execucao(o), "cache" to cache()))
            "POST eventos" -> {
                val req = obj(body)
                val list = req["eventos"] as? List<Map<String, Any?>> ?: listOf(req)
                checkNotPaused(o)
                if (list.any { str(it["tipo"]).isBlank() }) throw HttpError(400, "sem_tipo", "Tipo do evento obrigatório")
                list.forEach { e ->
                    events.getOrPut(os) { mutableListOf() }.add(e + ("received_at" to now()))
                    applyEvent(o, str(e["tipo"]), str(e["client_ts"]).ifBlank { now() })
                }
                ok(mapOf("ok" to true, "recebidos" to list.size, "execucao" to execucao(o)))
            }
            "POST fotos" -> {
                val parts = multipart(ex, body)
                val file = parts.firstOrNull { it.fileName != null } ?: throw HttpError(400, "sem_foto", "Arquivo da foto ausente")
                val f = parts.filter { it.fileName == null }.associate { it.name to it.text }
                if (f["etapa"].isNullOrBlank()) throw HttpError(400, "sem_etapa", "Etapa da foto obrigatória")
                val ph = savePhoto(ex, os, "foto", file, f, null)
                ok(mapOf("photo_id" to ph.id, "photo_url" to ph.url, "etapa" to f["etapa"]))
            }
            "POST photos" -> {
                if ("imagem_os" !in (tech["modulos_visiveis"] as List<*>)) throw HttpError(403, "modulo_desativado", "Módulo Imagem OS desativado para este técnico")
                val parts = multipart(ex, body)
                val f = parts.filter { it.fileName == null }.associate { it.name to it.text }
                if (f["description"].isNullOrBlank()) throw HttpError(400, "sem_descricao", "A descrição da foto é obrigatória")
                val file = parts.firstOrNull { it.name == "photo" && it.fileName != null } ?: throw HttpError(400, "sem_foto", "Arquivo da foto ausente")
                if (file.contentType?.startsWith("image/") != true) throw HttpError(415, "nao_imagem", "O arquivo enviado não é uma imagem")
                val t = tickets.lastOrNull { it.osNumber == os && it.status != "encerrado" }
                val ph = savePhoto(ex, os, "imagem_os", file, f, t?.codigo)
                if (t != null) addMessage(t, "tecnico", str(tech["nome"]), "[Imagem OS] ${f["description"]}", ph.url)
                ok(mapOf("photo_id" to ph.id, "photo_url" to ph.url, "linked_ticket_code" to t?.codigo,
                    "gestao_status" to if (t != null) "vinculado_com_sucesso" else "vinculado_a_os"))
            }
            "GET photos" -> ok(mapOf("os_number" to os, "photos" to photos.filter { it.osNumber == os }.map { ph ->
                mapOf("photo_id" to ph.id, "photo_url" to ph.url, "description" to (ph.fields["description"] ?: ph.fields["legenda"]),
                    "tipo" to (ph.fields["tipo"] ?: ph.fields["etapa"]), "lat" to ph.fields["lat"]?.toDoubleOrNull(),
                    "lng" to ph.fields["lng"]?.toDoubleOrNull(), "client_ts" to ph.fields["client_ts"], "created_at" to ph.createdAt,
                    "linked_ticket_code" to ph.linkedTicketCode,
                    "gestao_status" to if (ph.linkedTicketCode != null) "vinculado_com_sucesso" else "vinculado_a_os")
            }))
            "POST finalizar" -> {
                val req = obj(body)
                checkNotPaused(o)
                if (str(req["codigo_resultado"]).isBlank()) throw HttpError(400, "sem_codigo_resultado", "Código de resultado obrigatório")
                finalized[os] = req + ("received_at" to now())
                o["estado"] = "finalizado"; o["finalizado_at"] = str(req["client_ts"]).ifBlank { now() }
                ok(mapOf("ok" to true, "execucao" to execucao(o)))
            }
            "GET result-codes" -> {
                val codes = data["result_codes"] as Map<String, Any?>
                ok(mapOf("os_number" to os, "codigos" to (codes[str(o["modelo"])] ?: codes["TECNICO"])))
            }
            else -> throw HttpError(404, "not_found", "Rota não encontrada")
        }
    }

    // ─── Auth ───

    private fun otpRequest(req: Map<String, Any?>): Reply {
        val phone = str(req["phone"]).filter { it.isDigit() }
        if (phone.length < 10) throw HttpError(400, "invalid_phone", "Telefone inválido")
        val tech = technicians.firstOrNull { it["phone"] == phone }
            ?: throw HttpError(404, "phone_not_found", "Número de telefone não pertence a um técnico cadastrado")
        val nowMs = System.currentTimeMillis()
        if (otps.values.count { it.phone == phone && nowMs - it.createdAt < 300_000 } >= 5) {
            throw HttpError(429, "rate_limited", "Limite de envios excedido. Aguarde 5 minutos.")
        }
        otps.values.filter { it.phone == phone }.forEach { it.used = true }
        val otp = Otp(hex(8), phone, "%06d".format(random.nextInt(1_000_000)), nowMs, nowMs + otpTtlMillis)
        otps[otp.id] = otp
        println("[BackOfficeStub] código OTP para $phone: ${otp.code}")
        return ok(mapOf("sent" to true, "otp_id" to otp.id, "tecnico_nome" to tech["nome"], "phone_masked" to mask(phone),
            "expires_in" to otpTtlMillis / 1000))
    }

    private fun otpVerify(req: Map<String, Any?>): Reply {
        val otp = otps[str(req["otp_id"])]
        if (otp == null || otp.used || System.currentTimeMillis() > otp.expiresAt) {
            otp?.used = true
            throw HttpError(410, "otp_expired", "Código expirado ou já utilizado. Solicite um novo código.")
        }
        if (str(req["code"]) != otp.code) {
            otp.attempts++
            val left = MAX_ATTEMPTS - otp.attempts
            if (left <= 0) { otp.used = true; throw HttpError(429, "too_many_attempts", "Tentativas excedidas. Solicite um novo código.") }
            throw HttpError(401, "otp_invalid", "Código incorreto. Restam $left tentativa(s).", mapOf("attempts_left" to left))
        }
        otp.used = true
        val tech = tech(otp.phone)
        val info = req["device"] as? Map<String, Any?> ?: emptyMap()
        val uid = str(info["device_uid"]).ifBlank { hex(8) }
        val device = devices[uid]?.takeIf { it.phone == otp.phone } ?: run {
            val policy = str(tech["device_policy"]).ifBlank { "pendente" }
            StubDevice("dev-${++seq}", uid, otp.phone, policy, if (policy == "autorizado") now() else null,
                if (policy == "bloqueado") str(tech["block_reason"]).ifBlank { "Aparelho bloqueado pelo backoffice" } else null, info)
                .also { devices[uid] = it }
        }
        val token = hex(24)
        sessions[token] = uid
        return ok(meBody(tech, device) + mapOf("token" to token, "expires_in_days" to 30))
    }

    private fun session(ex: HttpExchange): StubDevice {
        val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer")?.trim()
        val device = token?.let { sessions[it] }?.let { devices[it] }
            ?: throw HttpError(401, "unauthorized", "Sessão inválida ou expirada. Entre novamente.")
        when (device.status) {
            "pendente" -> throw HttpError(403, "device_pending", "Aparelho aguardando autorização do backoffice")
            "bloqueado" -> throw HttpError(403, "device_blocked", device.blockReason ?: "Aparelho bloqueado")
        }
        return device
    }

    private fun meBody(tech: Map<String, Any?>, d: StubDevice) = mapOf(
        "user" to mapOf("id" to tech["id"], "display_name" to tech["nome"], "iclass_login" to tech["iclass_login"],
            "phone_masked" to mask(str(tech["phone"])), "email" to tech["email"], "role" to tech["role"],
            "modulos_permitidos" to tech["modulos_permitidos"], "permissions" to tech["permissions"]),
        "device" to mapOf("device_id" to d.id, "status" to d.status, "authorized_at" to d.authorizedAt, "block_reason" to d.blockReason),
        "tecnico_nome" to tech["nome"], "regras_globais" to data["regras_globais"], "modulos_visiveis" to tech["modulos_visiveis"],
        "ferramentas_desativadas_global" to data["ferramentas_desativadas_global"])

    // ─── Orders, photos, support ───

    private fun tech(phone: String) = technicians.first { it["phone"] == phone }
    private fun ordersOf(tech: Map<String, Any?>) = orders.filter { it["tecnico"] == tech["phone"] }
    private fun order(os: String) = orders.firstOrNull { it["os_number"] == os } ?: throw HttpError(404, "order_not_found", "OS $os não encontrada")
    private fun order(os: String, tech: Map<String, Any?>) = orders.firstOrNull { it["os_number"] == os && it["tecnico"] == tech["phone"] }
        ?: throw HttpError(404, "order_not_found", "A OS não é do técnico logado")
    private fun orderDto(o: Map<String, Any?>) = o.filterKeys { it != "id" && it != "tecnico" && !it.startsWith("_") }
    private fun execucao(o: Map<String, Any?>) = o.filterKeys { it in EXECUCAO_KEYS }
    private fun cache() = mapOf("stale" to false, "synced_at" to now())

    private fun checkNotPaused(o: Map<String, Any?>) {
        if (o["paralisado"] == true) throw HttpError(409, "os_paralisada", "OS paralisada pelo backoffice",
            mapOf("motivo" to (o["paralisado_motivo"] ?: "OS paralisada pelo backoffice")))
    }

    private fun applyEvent(o: MutableMap<String, Any?>, tipo: String, ts: String) {
        ESTADOS[tipo]?.let { o["estado"] = it }
        when (tipo) {
            "deslocamento_iniciado" -> o["deslocamento_iniciado_at"] = ts
            "atendimento_iniciado" -> o["atendimento_iniciado_at"] = ts
            "finalizado" -> o["finalizado_at"] = ts
        }
    }

    private fun savePhoto(ex: HttpExchange, os: String, kind: String, file: Part, fields: Map<String, String>, ticket: String?): StubPhoto {
        val id = "ph-${++seq}"
        val host = ex.requestHeaders.getFirst("Host") ?: "127.0.0.1:${server?.address?.port}"
        return StubPhoto(id, os, kind, file.fileName, file.contentType ?: "application/octet-stream", file.bytes, fields,
            "http://$host/app/v1/files/$id.jpg", now(), ticket).also { photos.add(it) }
    }

    private fun openTicket(o: MutableMap<String, Any?>, tech: Map<String, Any?>, categoria: String, descricao: String): StubTicket {
        val n = tickets.size + 1
        val t = StubTicket("ch-$n", "SUP-2026-%04d".format(n), str(o["os_number"]), str(tech["phone"]), categoria, descricao, now())
        tickets.add(t)
        o["chamado_id"] = t.id; o["chamado_codigo"] = t.codigo; o["backoffice_assumiu"] = false; o["senior_nome"] = null
        o["estado"] = "em_suporte"
        return t
    }

    private fun addMessage(t: StubTicket, senderType: String, senderName: String, text: String, attachment: String? = null): Map<String, Any?> =
        mapOf("id" to "msg-${++seq}", "sender_type" to senderType, "sender_name" to senderName, "sender_kind" to "humano",
            "text" to text, "created_at" to now(), "attachment_url" to attachment,
            "attachment_type" to attachment?.let { "image/jpeg" }, "attachment_name" to attachment?.substringAfterLast('/'))
            .also { t.messages.add(it) }

    private fun ticketBody(t: StubTicket) = mapOf("chamado_id" to t.id, "codigo" to t.codigo, "os_number" to t.osNumber,
        "status" to t.status, "categoria" to t.categoria, "descricao" to t.descricao, "backoffice_assumiu" to t.backofficeAssumiu,
        "senior_nome" to t.seniorNome, "assumido_em" to t.assumidoEm, "created_at" to t.createdAt,
        "ultima_mensagem_id" to t.messages.lastOrNull()?.get("id"))

    // ─── Legacy api/v1 (no auth; camelCase; {id} is the order's numeric id) ───

    private fun legacy(ex: HttpExchange, p: List<String>, body: ByteArray): Reply {
        val route = "${ex.requestMethod} ${p.joinToString("/")}"
        if (route == "GET orders") {
            val q = query(ex)
            val module = q["module"].orEmpty()
            if (module != "TECHNICIAN_PRINTER" && module != "DRIVER_DELIVERY") throw HttpError(400, "modulo_invalido", "Módulo inválido")
            val login = q["technicianId"].orEmpty()
            val phones = technicians.filter { login.isBlank() || it["iclass_login"] == login || it["id"] == login }.map { it["phone"] }
            return ok(orders.filter { moduleType(it) == module && it["tecnico"] in phones }.map(::legacyOrder))
        }
        if (route == "POST telemetry/location") {
            val list = json.fromJson(String(body, Charsets.UTF_8)) as? List<Map<String, Any?>> ?: throw HttpError(400, "json_invalido", "Lista esperada")
            list.forEach { telemetry.add(it + mapOf("source" to "legacy", "received_at" to now())) }
            return ok(sync("${list.size} posições recebidas"))
        }
        if (p.size < 3 || p[0] != "orders") throw HttpError(404, "not_found", "Rota não encontrada")
        val req = if (body.isEmpty()) emptyMap() else obj(body)
        val o = orders.firstOrNull { it["os_number"] == req["osNumber"] }
            ?: orders.firstOrNull { (it["id"] as? Number)?.toLong() == p[1].toLongOrNull() }
            ?: throw HttpError(404, "order_not_found", "OS não encontrada")
        val ticket = tickets.lastOrNull { it.osNumber == o["os_number"] }
        return when ("${ex.requestMethod} ${p.drop(2).joinToString("/")}") {
            "POST sync" -> {
                legacySyncs.add(req + ("received_at" to now()))
                LEGACY_ESTADOS[str(req["status"])]?.let { if (it != o["estado"]) applyEvent(o, TIPO_OF[it]!!, now()) }
                ok(sync("OS ${o["os_number"]} sincronizada"))
            }
            "POST support/request" -> {
                val t = openTicket(o, tech(str(o["tecnico"])), str(req["category"]), str(req["description"]))
                o["_pausado_suporte"] = true
                ok(mapOf("ticketId" to t.id, "ticketCode" to t.codigo, "status" to t.status, "createdAt" to millis(t.createdAt)))
            }
            "GET support/chat" -> ok(mapOf("ticketId" to ticket?.id, "status" to ticket?.status,
                "isPausedBySupport" to (o["_pausado_suporte"] == true), "isSuspendedByBackoffice" to (o["_suspensa"] == true),
                "messages" to ticket?.messages.orEmpty().map {
                    mapOf("id" to it["id"], "senderType" to it["sender_type"], "senderName" to it["sender_name"],
                        "text" to it["text"], "timestamp" to millis(str(it["created_at"])))
                }))
            "POST support/chat/messages" -> {
                val t = ticket ?: throw HttpError(404, "chamado_not_found", "Nenhum chamado para a OS")
                val text = str(req["text"]).ifBlank { throw HttpError(400, "sem_texto", "Mensagem vazia") }
                addMessage(t, "tecnico", str(req["senderName"]).ifBlank { str(tech(str(o["tecnico"]))["nome"]) }, text)
                ok(sync("Mensagem enviada"))
            }
            "POST support/suspend-for-other-orders" -> { o["_suspensa"] = true; ok(sync("OS suspensa para atender outras ordens")) }
            "POST support/resume" -> { o["_suspensa"] = false; o["_pausado_suporte"] = false; ok(sync("OS retomada")) }
            else -> throw HttpError(404, "not_found", "Rota não encontrada")
        }
    }

    private fun moduleType(o: Map<String, Any?>) = if (o["modelo"] == "ENTREGADOR") "DRIVER_DELIVERY" else "TECHNICIAN_PRINTER"

    private fun legacyOrder(o: Map<String, Any?>) = mapOf(
        "id" to o["id"], "osNumber" to o["os_number"], "orderIndex" to (o["ordem"] ?: 0), "moduleType" to moduleType(o),
        "status" to (STATUS_OF[str(o["estado"])] ?: "PENDING"), "clientName" to str(o["cliente_nome"]),
        "clientEnvironment" to o["cliente_ambiente"], "clientDocument" to o["cliente_documento"],
        "clientAddress" to str(o["endereco"]), "clientPhone" to o["cliente_telefone"], "clientLatitude" to o["latitude"],
        "clientLongitude" to o["longitude"], "scheduledTime" to o["agendamento"], "priority" to o["prioridade"],
        "printerBrand" to o["equipamento_marca"], "printerModel" to o["equipamento_modelo"], "printerSerial" to o["equipamento_serie"],
        "reportedIssue" to o["defeito_relatado"], "packageDescription" to o["pacote_descricao"],
        "recipientContact" to o["destinatario_contato"])

    private fun sync(message: String) = mapOf("success" to true, "message" to message, "serverTimestamp" to System.currentTimeMillis())

    // ─── Admin routes (mirror the back-office actions) ───

    private fun admin(m: String, p: List<String>, q: Map<String, String>): Reply = when {
        m == "GET" && p == listOf("otp") -> {
            val phone = q["phone"].orEmpty().filter { it.isDigit() }
            ok(mapOf("phone" to phone, "code" to (lastOtpCode(phone) ?: throw HttpError(404, "otp_not_found", "Nenhum código emitido para $phone"))))
        }
        m == "POST" && p.size == 3 && p[0] == "devices" && p[2] == "approve" -> { approveDevice(p[1]); ok(mapOf("ok" to true, "devices" to devices(p[1]).map { mapOf("device_id" to it.id, "status" to it.status) })) }
        m == "POST" && p.size == 3 && p[0] == "orders" && p[2] == "pause" -> { pauseOrder(p[1], q["motivo"] ?: "OS paralisada pelo backoffice"); ok(execucao(order(p[1]))) }
        m == "POST" && p.size == 3 && p[0] == "orders" && p[2] == "resume" -> { resumeOrder(p[1]); ok(execucao(order(p[1]))) }
        m == "POST" && p.size == 3 && p[0] == "orders" && p[2] == "reply" -> {
            replyToTicket(p[1], q["text"]?.takeIf { it.isNotBlank() } ?: throw HttpError(400, "sem_texto", "Informe text="), q["operator"] ?: "Backoffice")
            ok(mapOf("ok" to true, "messages" to tickets(p[1]).last().messages))
        }
        m == "GET" && p.size == 2 && p[0] == "orders" -> ok(mapOf("order" to order(p[1]), "eventos" to events(p[1]),
            "fotos" to photos(p[1]).map { it.url }, "finalizacao" to finalized(p[1]), "chamados" to tickets(p[1]).map(::ticketBody)))
        m == "GET" && p == listOf("telemetry") -> ok(telemetry())
        else -> throw HttpError(404, "not_found", "Rota não encontrada")
    }

    // ─── Helpers ───

    private fun ok(body: Any?) = Reply(200, body)
    private fun now() = Instant.now().toString()
    private fun millis(iso: String) = runCatching { Instant.parse(iso).toEpochMilli() }.getOrNull()
    private fun str(v: Any?) = v?.toString().orEmpty()
    private fun hex(bytes: Int) = ByteArray(bytes).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }
    private fun mask(phone: String) = if (phone.length < 8) phone else
        "+${phone.take(2)} (${phone.substring(2, 4)}) *****-${phone.takeLast(4)}"

    private fun obj(body: ByteArray): Map<String, Any?> = if (body.isEmpty()) emptyMap() else
        runCatching { json.fromJson(String(body, Charsets.UTF_8)) as Map<String, Any?> }.getOrNull()
            ?: throw HttpError(400, "json_invalido", "Corpo JSON inválido")

    private fun query(ex: HttpExchange): Map<String, String> = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }

    /** Parses multipart/form-data for real: parts split on the boundary, headers, then raw bytes. */
    private fun multipart(ex: HttpExchange, body: ByteArray): List<Part> {
        val ct = ex.requestHeaders.getFirst("Content-Type").orEmpty()
        val boundary = Regex("boundary=\"?([^\";]+)\"?").find(ct)?.groupValues?.get(1)
            ?: throw HttpError(400, "multipart_esperado", "Envie multipart/form-data")
        return String(body, Charsets.ISO_8859_1).split("--$boundary").drop(1).filter { !it.startsWith("--") }.mapNotNull { chunk ->
            val sep = chunk.indexOf("\r\n\r\n").takeIf { it >= 0 } ?: return@mapNotNull null
            val headers = String(chunk.substring(0, sep).toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8).trim().lines()
            val disposition = headers.firstOrNull { it.startsWith("Content-Disposition", true) } ?: return@mapNotNull null
            Part(Regex(";\\s*name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: return@mapNotNull null,
                Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1),
                headers.firstOrNull { it.startsWith("Content-Type", true) }?.substringAfter(':')?.trim(),
                chunk.substring(sep + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
        }
    }

    /** Whole numbers from the data file become Long, so ids and counts go out as 7001, not 7001.0. */
    private fun normalize(v: Any?): Any? = when (v) {
        is Map<*, *> -> v.entries.associate { it.key as String to normalize(it.value) }
        is List<*> -> v.map { normalize(it) }
        is Double -> if (v % 1.0 == 0.0 && Math.abs(v) < 1e15) v.toLong() else v
        else -> v
    }

    companion object {
        private const val MAX_ATTEMPTS = 5
        private val ESTADOS = mapOf("deslocamento_iniciado" to "em_deslocamento", "chegada" to "no_local",
            "atendimento_iniciado" to "em_atendimento", "pausado" to "pausado", "retomado" to "em_atendimento",
            "suporte_solicitado" to "em_suporte", "finalizado" to "finalizado")
        private val STATUS_OF = mapOf("pendente" to "PENDING", "em_deslocamento" to "IN_TRANSIT", "no_local" to "IN_SERVICE",
            "em_atendimento" to "IN_SERVICE", "pausado" to "IN_SERVICE", "em_suporte" to "IN_SERVICE", "finalizado" to "COMPLETED")
        private val LEGACY_ESTADOS = mapOf("IN_TRANSIT" to "em_deslocamento", "IN_SERVICE" to "em_atendimento", "COMPLETED" to "finalizado")
        private val TIPO_OF = mapOf("em_deslocamento" to "deslocamento_iniciado", "em_atendimento" to "atendimento_iniciado", "finalizado" to "finalizado")
        private val EXECUCAO_KEYS = setOf("os_number", "estado", "paralisado", "paralisado_motivo", "deslocamento_iniciado_at",
            "atendimento_iniciado_at", "finalizado_at")

        @JvmStatic
        fun main(args: Array<String>) {
            val stub = BackOfficeStub(args.getOrNull(1)?.let { File(it) } ?: File("stubs/backoffice-data.json"))
            stub.start(args.getOrNull(0)?.toIntOrNull() ?: 8090)
            Runtime.getRuntime().addShutdownHook(Thread { stub.stop() })
            Thread.currentThread().join()
        }
    }
}
