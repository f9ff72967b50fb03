/*
 * Sends a technician's printer question to a configured remote chat endpoint and turns the reply
 * into a CleidIAMessage. If the remote call cannot be used, it builds the answer locally by
 * matching keywords. When the URL is missing, has no http(s) scheme, contains "example.com",
 * fails, times out or answers with a non-success status, a fixed delay runs and then a canned
 * diagnostic text is chosen from the lowercased question. A second entry point probes a health URL
 * derived from a user-supplied address and reports the HTTP status as a Result. Both network paths
 * share one OkHttpClient and one EndpointConfig; the two brand-lookup helpers only feed text into
 * the local answers.
 */
package com.example.ai

import android.content.Context
import com.example.data.model.CleidIAMessage
import com.example.data.remote.EndpointConfig
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Holds no mutable state of its own beyond the shared client and config, so the two suspend entry
 * points can be called in any order.
 */
class CleidIAService(private val context: Context) {

    /**
     * The URL, API key and technician id are read from this object on every sendMessage call
     * rather than copied into fields here.
     */
    private val endpointConfig = EndpointConfig(context)
    /**
     * These timeouts bound the blocking execute() calls in both methods; hitting either one
     * throws, which sendMessage turns into the local fallback and testEndpointConnection turns
     * into a failure Result.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(6, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    /**
     * Envia a pergunta do usuário para o endpoint configurado.
     * Fallback integral para especialista técnico local offline para diagnósticos de impressoras.
     */
    suspend fun sendMessage(
        userMessage: String,
        selectedModel: String?,
        linkedOsInfo: String? = null
    ): CleidIAMessage = withContext(Dispatchers.IO) {
        // Trimmed so that surrounding whitespace does not defeat the scheme check below; an empty
        // value fails that check and goes straight to the local answer.
        val endpointUrl = endpointConfig.cleidIaEndpointUrl.trim()

        // Se o endpoint parecer uma URL válida e não for placeholder, tentaremos a requisição real
        if ((endpointUrl.startsWith("http://") || endpointUrl.startsWith("https://")) && !endpointUrl.contains("example.com")) {
            // Every exception in this block, including a reply body that is not valid JSON, is
            // swallowed so that control falls through to the local answer.
            try {
                // The request body always carries all five keys; a null model is sent as
                // "Genérica" and a null OS link as an empty string.
                val jsonPayload = JSONObject().apply {
                    put("message", userMessage)
                    put("printerModel", selectedModel ?: "Genérica")
                    put("linkedOs", linkedOsInfo ?: "")
                    put("technicianId", endpointConfig.technicianId)
                    put("apiKey", endpointConfig.cleidIaApiKey)
                }

                // The JSON is serialized once and sent as UTF-8, so accented Portuguese text in
                // the question is kept intact.
                val body = jsonPayload.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
                val requestBuilder = Request.Builder()
                    .url(endpointUrl)
                    .post(body)

                // The key also travels inside the JSON body, but the Bearer header is added only
                // when the key is not blank, so an empty key produces no Authorization header.
                if (endpointConfig.cleidIaApiKey.isNotBlank()) {
                    requestBuilder.addHeader("Authorization", "Bearer ${endpointConfig.cleidIaApiKey}")
                }

                // Runs synchronously on the IO dispatcher chosen by withContext, so the calling
                // coroutine is suspended but the thread is blocked until the reply or a timeout.
                val response = client.newCall(requestBuilder.build()).execute()
                // Any non-2xx status skips this branch, so the reply is closed below and the local
                // answer is used instead.
                if (response.isSuccessful && response.body != null) {
                    // The body can be read only once, so it is kept as a string and reused below
                    // both for parsing and as the last-resort reply text.
                    val respString = response.body!!.string()
                    val respJson = JSONObject(respString)
                    // Looks for "reply" first, then "response", and otherwise returns the whole
                    // raw body; for example {"response":"ok"} yields "ok", while {"text":"ok"}
                    // yields the full JSON text.
                    val reply = respJson.optString("reply", respJson.optString("response", respString))
                    // Returning here leaves withContext early, so a successful remote reply never
                    // pays the local delay.
                    return@withContext CleidIAMessage(
                        text = reply,
                        isFromAi = true,
                        printerModelContext = selectedModel
                    )
                }
                // A reply that was not read above is closed here, so its connection goes back to the pool.
                response.close()
            } catch (e: Exception) {
                // Em caso de timeout ou falha de rede, passamos silenciosamente para a IA de contingência local
            }
        }

        // Simula um tempo de processamento antes da resposta local
        delay(650)

        // Contingência: Engine de Heurística Técnica Avançada da CleidIA
        val advice = generateTechnicalPrinterAdvice(userMessage, selectedModel, linkedOsInfo)
        // This last expression is the value of the withContext block, so the local answer is
        // returned with the same model context as a remote one.
        CleidIAMessage(
            text = advice,
            isFromAi = true,
            printerModelContext = selectedModel
        )
    }

    /**
     * Testa o endpoint configurado fazendo um GET rápido de rede (/health).
     */
    suspend fun testEndpointConnection(url: String): Result<String> = withContext(Dispatchers.IO) {
        // An invalid URL passed to Request.Builder.url throws here as well, so malformed input
        // also ends as a failure Result rather than a crash.
        try {
            val testUrl = if (url.endsWith("/")) "${url}health" else "$url/health"
            // Every "/chat" in the URL becomes "/health", so ".../api/chat" is probed as
            // ".../api/health". Any other URL gets "/health" appended.
            val request = Request.Builder()
                .url(if (url.contains("/chat")) url.replace("/chat", "/health") else testUrl)
                .get()
                .build()

            // Only the status is read, so the reply is closed at once.
            val response = client.newCall(request).execute().also { it.close() }
            // Any status from 200 through 404 counts as reachable, so 401 or 404 reports success
            // with its code, while 500 reports failure.
            if (response.isSuccessful || response.code in 200..404) {
                Result.success("Endpoint CleidIA conectado com sucesso! (HTTP ${response.code})")
            } else {
                Result.failure(Exception("Servidor respondeu com status HTTP ${response.code}"))
            }
        } catch (e: Exception) {
            // Connection, DNS and timeout errors all land here, with the exception's message
            // embedded in the Portuguese text shown to the user.
            Result.failure(Exception("Não foi possível conectar ao endpoint (${e.localizedMessage}). Verifique a URL e a rede."))
        }
    }

    /**
     * The branches are tested in order and the first match wins, so a question that matches
     * several topics gets the earliest one.
     */
    private fun generateTechnicalPrinterAdvice(query: String, model: String?, linkedOsInfo: String?): String {
        // Keywords are all lowercase, so lowercasing the query makes matching case-insensitive;
        // for example "Reset do FUSOR" matches "fusor" in the first branch before the reset branch
        // is reached.
        val q = query.lowercase().trim()
        // The default name contains none of the brand words the helpers look for, so a null model
        // always gets their generic procedure.
        val targetModel = model ?: "Multifuncional Corporativa"

        // 1. Erros de Fusor Térmico (Fusor e Temperatura)
        if (q.contains("50.") || q.contains("50.4") || q.contains("erro 50") || q.contains("fusor") || q.contains("fuser") || q.contains("sc 542") || q.contains("sc542") || q.contains("e000") || q.contains("c6000")) {
            // Plain trimIndent would not work here, because the interpolated reset procedure adds
            // lines with no indentation and the common indent would become zero; removing the
            // fixed 16-space prefix from each line, then trimming, strips the template indent
            // while leaving the inserted lines untouched.
            return """
                🔧 **Diagnóstico de Fusor — $targetModel**
                
                O sintoma/código indicado aponta anomalia no circuito térmico de fusão (aquecimento insuficiente, termistor aberto ou termostato de segurança desarmado).
                
                **Passo a passo para reparo em campo:**
                1. **Segurança:** Desligue a máquina da tomada e aguarde 15 minutos para esfriar a unidade.
                2. **Inspeção física:** Remova a unidade fusora. Inspecione a película de teflon/rolo quente quanto a rasgos e o rolo de pressão quanto a deformações ou buchas gastas.
                3. **Medição elétrica:** Com o multímetro na escala de continuidade/resistência, meça a lâmpada/resistência cerâmica (deve acusar entre 8Ω e 18Ω). Meça o termistor (resistência varia conforme temperatura ambiente ~300kΩ a 450kΩ).
                4. **Reset do Código:**
                   ${getFuserResetProcedure(targetModel)}
            """.lines().joinToString("\n") { it.removePrefix("                ") }.trim()
        }

        // 2. Atolamentos e Travamentos de Papel
        if (q.contains("atolamento") || q.contains("preso") || q.contains("engasg") || q.contains("gaveta 2") || q.contains("13.00") || q.contains("jam")) {
            // No multi-line value is interpolated into this template, so trimIndent can remove its
            // common indentation directly.
            return """
                📄 **Solução para Atolamento Recorrente — $targetModel**
                
                Atolamentos sistemáticos na bandeja ou no percurso interno geralmente são causados por perda de aderência mecânica ou sensor de passagem obstruído.
                
                **Procedimento de campo:**
                1. **Roletes de Tração (Pick-up e Feed Rollers):** Verifique se a borracha está lisa ou com acúmulo de pó de papel. Limpe com pano de microfibra umedecido em álcool isopropílico. Se houver desgaste acentuado das estrias, efetue a troca imediata do par de roletes.
                2. **Rolo de Separação / Retard Pad:** Inspecione a almofada de separação da bandeja. Se estiver desgastada, a máquina puxará folhas duplas e travará antes do registro.
                3. **Solenoide de Alimentação:** Verifique se o batente de esponja do solenoide degradou e virou uma cola pegajosa (defeito clássico em HP e Brother). Limpe a cola e aplique fita isolante ou feltro novo.
                4. **Sensores de Flag:** Certifique-se de que a palheta plástica do sensor de registro e do sensor de saída retorna livremente pela ação da mola.
            """.trimIndent()
        }

        // 3. Qualidade de Impressão (Sujeira, Listras, Manchas)
        if (q.contains("listra") || q.contains("linha") || q.contains("mancha") || q.contains("fundo cinza") || q.contains("suj") || q.contains("qualidade") || q.contains("falha")) {
            // Because "falha" and "linha" are checked here, a query such as "falha no bico" lands
            // in this quality branch and never reaches the ink branch below.
            return """
                🎨 **Análise de Defeito de Qualidade de Impressão — $targetModel**
                
                Para identificar a peça exata sem trocar componentes desnecessários:
                
                1. **Teste do Meio da Impressão (Stop Test):** Mande imprimir uma página densa e abra a tampa frontal no momento em que o papel estiver sob o cilindro.
                   - Se a mancha/listra já existir antes de passar pelo fusor: o defeito está no **Toner, Unidade de Cilindro (OPC) ou Lâmina de Limpeza**.
                   - Se a imagem estiver perfeita e a listra só aparecer na saída: o defeito é o **Rolo Fusor Quente riscado ou rolo de pressão avariado**.
                2. **Linhas Pretas Verticais:**
                   - Limpe o fio de corona deslizando a aba verde/azul de ponta a ponta 5 vezes (em Brother).
                   - Inspecione a lâmina dosadora do cartucho (Doctor Blade) para remover crostas de toner empedrado.
                3. **Repetição de Imagem (Ghosting):** Meça a distância entre as repetições com uma régua:
                   - ~75mm a 94mm: Circunferência do Cilindro Fotocondutor (OPC).
                   - ~50mm a 65mm: Circunferência do Rolo Fusor / Manga de Fixação.
                   - ~35mm a 40mm: Rolo de Carga Primária (PCR).
            """.trimIndent()
        }

        // 4. Modo de Manutenção / Service Mode / Reset de Contadores
        if (q.contains("modo manutencao") || q.contains("service mode") || q.contains("reset") || q.contains("menu de servico") || q.contains("codigo de servico") || q.contains("contador")) {
            // The interpolated maintenance text has unindented lines after its newlines, so the
            // same fixed-prefix stripping as the fuser branch is used instead of trimIndent.
            return """
                ⚙️ **Acesso ao Modo de Serviço & Reset de Contadores — $targetModel**
                
                ${getMaintenanceModeProcedure(targetModel)}
                
                ⚠️ **Atenção:** Anote os contadores atuais de Mono e Color antes de aplicar qualquer reset geral na NVRAM da máquina.
            """.lines().joinToString("\n") { it.removePrefix("                ") }.trim()
        }

        // 5. Tintas / Cartuchos / EcoTank / Caixa de Manutenção
        if (q.contains("bico") || q.contains("cabecote") || q.contains("tinta") || q.contains("caixa de manutencao") || q.contains("almofada") || q.contains("purge")) {
            // Reached only when none of the fuser, jam, quality or maintenance keywords matched
            // earlier.
            return """
                💧 **Procedimento Especial Jato de Tinta / EcoTank — $targetModel**
                
                1. **Verificação dos Jatos (Nozzle Check):** Imprima o padrão de teste para identificar exatamente quais cores estão falhando ou desalinhadas.
                2. **Desareamento dos Dutos:** Em tanques de tinta, certifique-se de que os dampers (amortecedores sobre a cabeça) não possuem bolhas de ar nos dutos transparentes. Se necessário, puxe a tinta com uma seringa sem agulha diretamente pela válvula do damper.
                3. **Bomba de Purga (Cap Station):** Limpe a borracha de vedação do bocal da bomba de purga com água deionizada ou álcool isopropílico suave.
                4. **Caixa de Manutenção / Waste Ink Pad:** Se acusar 'Fim da vida útil da almofada', substitua a caixa física (ex: T6716) ou resete o chip do reservatório com o programador de EEPROM.
            """.trimIndent()
        }

        // Resposta padrão
        val contextPrefix = if (!linkedOsInfo.isNullOrBlank()) {
            "Estou analisando o contexto da sua OS ativa ($linkedOsInfo) para o equipamento **$targetModel**.\n\n"
        } else {
            "Equipamento sob consulta técnica: **$targetModel**.\n\n"
        }

        // The prefix ends in two newlines and the user's query is embedded as typed, so the
        // 12-space template prefix is removed line by line rather than with trimIndent.
        return """
            ${contextPrefix}Olá técnico! Analisei sua solicitação: *"$query"*
            
            **Recomendações técnicas imediatas:**
            • Verifique o histórico de chamados e contadores de páginas do equipamento.
            • Realize a inspeção visual preliminar do trajeto de alimentação do papel, estado do toner/cartuchos e espelhos do módulo laser (LSU).
            • Execute uma página de status/configuração técnica pelo painel para conferir versão de firmware e logs de erro recentes.
            
            💡 *Dica:* Você pode me perguntar especificamente sobre códigos de erro (ex: "erro 50.4", "SC 542"), procedimentos de reset de cilindro/fusor, atolamentos na bandeja ou como entrar no modo de manutenção do modelo!
        """.lines().joinToString("\n") { it.removePrefix("            ") }.trim()
    }

    /**
     * Matches the brand as a case-insensitive substring of the model text, checked in the order
     * shown, so "hp laserjet" selects the HP text and any unrecognized model falls to the generic
     * steps.
     */
    private fun getFuserResetProcedure(model: String): String {
        return when {
            model.contains("Brother", ignoreCase = true) -> {
                "**Para Brother:**\n1. Abra a tampa frontal da impressora.\n2. Pressione e segure o botão **Go** ou **OK** por 5 segundos até aparecer 'Reset Menu' ou 'Substituir Peças'.\n3. No visor touch, pressione simultaneamente **#** ou asterisco e navegue até 'Unidade Fusora'. Selecione 'Reset' e confirme.\n4. Se travada em erro de temperatura, entre no Modo Manutenção digitando **Menu * 2 8 6 4**, digite **88**, selecione fuser reset e saia com **99**."
            }
            model.contains("Ricoh", ignoreCase = true) -> {
                "**Para Ricoh:**\n1. Digite no teclado: Tecla Amarela **Clear Mode** -> **1** -> **0** -> **7** -> Segure **Stop** por 5 segundos.\n2. No painel, toque em **System Sp**.\n3. Vá em **SP-5-810-001** (SC Code Reset).\n4. Toque em **Execute**, confirme e reinicie a chave geral da máquina."
            }
            model.contains("HP", ignoreCase = true) -> {
                "**Para HP LaserJet:**\n1. Acesse o menu **Administração** -> **Manutenção** -> **Recuperação de Erros**.\n2. Selecione **Limpar Log de Eventos de Fusor**.\n3. Se o erro 50 persistir após o reset, verifique se a voltagem do fusor instalado (110V vs 220V) corresponde exatamente à tomada do cliente."
            }
            else -> {
                "1. Acesse o menu de serviço técnico do fabricante.\n2. Localize a rotina de reset de código de erro de fixação térmica (Fuser Error Reset).\n3. Desligue a máquina, aguarde 30 segundos e ligue mantendo a tampa frontal aberta se o painel travar em bootloop."
            }
        }
    }

    /**
     * Brand checks work as in getFuserResetProcedure but cover a different set: there is no HP
     * branch here, so an HP model gets the generic menu instruction while Canon and Kyocera get
     * their own texts.
     */
    private fun getMaintenanceModeProcedure(model: String): String {
        return when {
            model.contains("Brother", ignoreCase = true) -> {
                "**Modo Manutenção Brother:**\n• Para modelos com tela touch: Pressione e segure o botão **Home** (casa) por 5 segundos até aparecer 4 retângulos vazios. Pressione o retângulo inferior em branco por 2 segundos. Digite ***2864** no teclado numérico. O visor exibirá **|| MAINTENANCE ||**.\n• Comandos úteis:\n  - **01**: Teste geral de sensores.\n  - **77**: Impressão completa de log de manutenção e histórico de atolamentos.\n  - **88**: Reset de contadores de peças (fusor, laser, kit alimentação).\n  - **99**: Sair do modo manutenção e reiniciar a máquina."
            }
            model.contains("Ricoh", ignoreCase = true) -> {
                "**Modo de Serviço Ricoh (SP Mode):**\n• Digite a sequência rápida: **Reset (Amarelo)** -> **1** -> **0** -> **7** -> Segure **Clear/Stop (Vermelho)** até mudar a tela.\n• Em máquinas mais novas com Android Smart Operation Panel: Pressione **Verificar Status** -> **Informações do Equipamento** -> toque nos cantos superior esquerdo e inferior esquerdo -> digite **806182** e segure a tecla **C**.\n• Menu SP 5-xxx: Parâmetros do sistema e reset de códigos SC."
            }
            model.contains("Canon", ignoreCase = true) -> {
                "**Modo de Serviço Canon (imageRUNNER):**\n• Pressione a tecla **Ajustes/Gravação** -> Pressione simultaneamente as teclas **2** e **8** no teclado numérico -> Pressione novamente **Ajustes/Gravação**.\n• Selecione **COPIER** -> **FUNCTION** -> **CLEAR** -> **ERR** para limpar bloqueios de erro."
            }
            model.contains("Kyocera", ignoreCase = true) -> {
                "**Modo de Serviço Kyocera:**\n• Digite no teclado: **1 0 8 7 1 0 8 7** (Maintenance Mode).\n• Digite o número do programa de teste:\n  - **U000**: Relatório de status e histórico de manutenção.\n  - **U030**: Teste de motores de alimentação e embreagens.\n  - **U906**: Reset de código de travamento de fusor."
            }
            else -> {
                "• Pressione o botão Menu/Configurações, navegue até Ferramentas de Administrador e insira a senha de serviço (geralmente 1111, 1234 ou admin)."
            }
        }
    }
}
