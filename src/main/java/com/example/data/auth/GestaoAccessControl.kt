/*
 * Keeps one GestaoPermissions snapshot and publishes it as a StateFlow. The snapshot combines a
 * role, five per-user access flags, five global module switches and a list of visible module ids.
 * At construction the snapshot is read from SharedPreferences. Each public mutator copies the
 * current value and applies one of the following: a role preset, partial overrides, or API
 * payloads in a fixed stage order. It then recomputes or accepts the visible module list and
 * passes the result to persistPermissions, which writes every key and then emits it. A module
 * counts as visible when both its user flag and its global flag are true, unless an API call
 * supplies the list explicitly.
 */
package com.example.data.auth

import android.content.Context
import android.content.SharedPreferences
import com.example.data.remote.PermissionsResponse
import com.example.data.remote.UserDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Controle de acesso e regras globais para o ambiente de gestão.
 */
class GestaoAccessControl(context: Context) {

    /**
     * Private preferences file that holds every key declared in the companion object.
     */
    private val prefs: SharedPreferences =
        context.getSharedPreferences("gestao_access_control_prefs", Context.MODE_PRIVATE)

    /**
     * Must stay declared after prefs, because property initializers run in order and
     * loadInitialPermissions reads prefs. If this line moved above prefs, construction would hit
     * an uninitialized field.
     */
    private val _permissions = MutableStateFlow(loadInitialPermissions())
    /**
     * Read-only view for collectors. The backing flow is assigned only in persistPermissions, so
     * every emitted value has already been queued to prefs.
     */
    val permissions: StateFlow<GestaoPermissions> = _permissions.asStateFlow()

    /**
     * Renaming any of these strings orphans the stored value, so that field falls back to its
     * default on the next load.
     */
    companion object {
        private const val KEY_ROLE = "perm_technician_role"
        private const val KEY_CAN_MINHAS_OS = "perm_can_minhas_os"
        private const val KEY_CAN_ENTREGADOR_OS = "perm_can_entregador_os"
        private const val KEY_CAN_IMAGEM_OS = "perm_can_imagem_os"
        private const val KEY_CAN_CLEIDIA = "perm_can_cleidia"
        private const val KEY_CAN_OS_CONCLUIDAS = "perm_can_os_concluidas"

        // Global switches are stored apart from the per-user flags, one for each of the same five
        // module ids.
        private const val KEY_GLOBAL_MINHAS_OS = "global_rule_minhas_os"
        private const val KEY_GLOBAL_ENTREGADOR_OS = "global_rule_entregador_os"
        private const val KEY_GLOBAL_IMAGEM_OS = "global_rule_imagem_os"
        private const val KEY_GLOBAL_CLEIDIA = "global_rule_cleidia"
        private const val KEY_GLOBAL_OS_CONCLUIDAS = "global_rule_os_concluidas"
        // Holds the visible module ids joined with commas, with no escaping, so ids must not
        // contain commas.
        private const val KEY_MODULOS_VISIVEIS = "gestao_modulos_visiveis_list"
    }

    /**
     * Builds the startup snapshot. Any missing boolean defaults to true, so a fresh install sees
     * every module enabled.
     */
    private fun loadInitialPermissions(): GestaoPermissions {
        // getString is typed as nullable even when given a non-null default, hence the elvis. An
        // id that matches no enum value also falls back to COMPLETO in the find below.
        val savedRoleStr = prefs.getString(KEY_ROLE, TechnicianRole.COMPLETO.id) ?: TechnicianRole.COMPLETO.id
        val savedRole = TechnicianRole.values().find { it.id == savedRoleStr } ?: TechnicianRole.COMPLETO

        // Null and blank are handled differently. A missing key yields all five ids. A stored
        // empty string, which joinToString writes for an empty list, yields an empty list, so
        // "nothing visible" survives a restart.
        val modulosSalvos = prefs.getString(KEY_MODULOS_VISIVEIS, null)
        val modulosList = if (modulosSalvos != null) {
            // Trimming tolerates spaces after commas, e.g. "minhas_os, cleidia" becomes
            // ["minhas_os", "cleidia"]. Case is left as stored.
            if (modulosSalvos.isBlank()) emptyList() else modulosSalvos.split(",").map { it.trim() }
        } else {
            // Same ids and order as calculateFallbackModulos produces when every flag is true.
            listOf("minhas_os", "entregador_os", "imagem_os", "cleidia", "os_concluidas")
        }

        return GestaoPermissions(
            modulosVisiveis = modulosList,
            canAccessMinhasOs = prefs.getBoolean(KEY_CAN_MINHAS_OS, true),
            canAccessEntregadorOs = prefs.getBoolean(KEY_CAN_ENTREGADOR_OS, true),
            canAccessImagemOs = prefs.getBoolean(KEY_CAN_IMAGEM_OS, true),
            canAccessCleidia = prefs.getBoolean(KEY_CAN_CLEIDIA, true),
            canAccessOsConcluidas = prefs.getBoolean(KEY_CAN_OS_CONCLUIDAS, true),
            role = savedRole,
            globalMinhasOsEnabled = prefs.getBoolean(KEY_GLOBAL_MINHAS_OS, true),
            globalEntregadorOsEnabled = prefs.getBoolean(KEY_GLOBAL_ENTREGADOR_OS, true),
            globalImagemOsEnabled = prefs.getBoolean(KEY_GLOBAL_IMAGEM_OS, true),
            globalCleidiaEnabled = prefs.getBoolean(KEY_GLOBAL_CLEIDIA, true),
            globalOsConcluidasEnabled = prefs.getBoolean(KEY_GLOBAL_OS_CONCLUIDAS, true)
        )
    }

    /**
     * Derives visible modules in a fixed order. An id is included only if both its per-user flag
     * and its global switch are true. Example: TECNICO_CAMPO flags with globalCleidiaEnabled false
     * give [minhas_os, imagem_os, os_concluidas].
     */
    private fun calculateFallbackModulos(perms: GestaoPermissions): List<String> {
        val list = mutableListOf<String>()
        if (perms.canAccessMinhasOs && perms.globalMinhasOsEnabled) list.add("minhas_os")
        if (perms.canAccessEntregadorOs && perms.globalEntregadorOsEnabled) list.add("entregador_os")
        if (perms.canAccessImagemOs && perms.globalImagemOsEnabled) list.add("imagem_os")
        if (perms.canAccessCleidia && perms.globalCleidiaEnabled) list.add("cleidia")
        if (perms.canAccessOsConcluidas && perms.globalOsConcluidasEnabled) list.add("os_concluidas")
        return list
    }

    /**
     * Applies a role preset to the five per-user flags. Global switches are left as they are. The
     * visible list is always recomputed, which replaces any list previously supplied by the
     * backend.
     */
    fun setTechnicianRole(role: TechnicianRole) {
        val current = _permissions.value
        val updated = when (role) {
            TechnicianRole.COMPLETO -> current.copy(
                role = role,
                canAccessMinhasOs = true,
                canAccessEntregadorOs = true,
                canAccessImagemOs = true,
                canAccessCleidia = true,
                canAccessOsConcluidas = true
            )
            // Every module except entregador_os.
            TechnicianRole.TECNICO_CAMPO -> current.copy(
                role = role,
                canAccessMinhasOs = true,
                canAccessEntregadorOs = false,
                canAccessImagemOs = true,
                canAccessCleidia = true,
                canAccessOsConcluidas = true
            )
            // Only entregador_os, imagem_os and os_concluidas.
            TechnicianRole.MOTORISTA -> current.copy(
                role = role,
                canAccessMinhasOs = false,
                canAccessEntregadorOs = true,
                canAccessImagemOs = true,
                canAccessCleidia = false,
                canAccessOsConcluidas = true
            )
            // Only imagem_os stays enabled.
            TechnicianRole.SOMENTE_IMAGEM_OS -> current.copy(
                role = role,
                canAccessMinhasOs = false,
                canAccessEntregadorOs = false,
                canAccessImagemOs = true,
                canAccessCleidia = false,
                canAccessOsConcluidas = false
            )
            // CUSTOM mantém as permissões atuais, só troca o papel
            TechnicianRole.CUSTOM -> current.copy(role = role)
        }
        // Recomputing here keeps modulosVisiveis consistent with the preset. Without it, the
        // previously stored list would survive the role change.
        val finalWithModulos = updated.copy(modulosVisiveis = calculateFallbackModulos(updated))
        persistPermissions(finalWithModulos)
    }

    /**
     * Each null argument keeps the current flag. Any call, even one with all arguments null,
     * switches the role to CUSTOM.
     */
    fun updateTechnicianPermission(
        minhasOs: Boolean? = null,
        entregadorOs: Boolean? = null,
        imagemOs: Boolean? = null,
        cleidia: Boolean? = null,
        osConcluidas: Boolean? = null
    ) {
        val current = _permissions.value
        val updated = current.copy(
            role = TechnicianRole.CUSTOM,
            canAccessMinhasOs = minhasOs ?: current.canAccessMinhasOs,
            canAccessEntregadorOs = entregadorOs ?: current.canAccessEntregadorOs,
            canAccessImagemOs = imagemOs ?: current.canAccessImagemOs,
            canAccessCleidia = cleidia ?: current.canAccessCleidia,
            canAccessOsConcluidas = osConcluidas ?: current.canAccessOsConcluidas
        )
        // The visible list is recomputed from the merged flags and current global switches, so a
        // module whose global switch is false stays hidden even if enabled here.
        val finalWithModulos = updated.copy(modulosVisiveis = calculateFallbackModulos(updated))
        persistPermissions(finalWithModulos)
    }

    /**
     * Changes only the global switches. The role and per-user flags are untouched, and null
     * arguments keep current values.
     */
    fun updateGlobalRule(
        globalMinhasOs: Boolean? = null,
        globalEntregadorOs: Boolean? = null,
        globalImagemOs: Boolean? = null,
        globalCleidia: Boolean? = null,
        globalOsConcluidas: Boolean? = null
    ) {
        val current = _permissions.value
        val updated = current.copy(
            globalMinhasOsEnabled = globalMinhasOs ?: current.globalMinhasOsEnabled,
            globalEntregadorOsEnabled = globalEntregadorOs ?: current.globalEntregadorOsEnabled,
            globalImagemOsEnabled = globalImagemOs ?: current.globalImagemOsEnabled,
            globalCleidiaEnabled = globalCleidia ?: current.globalCleidiaEnabled,
            globalOsConcluidasEnabled = globalOsConcluidas ?: current.globalOsConcluidasEnabled
        )
        // A module switched off globally drops out of modulosVisiveis but its per-user flag stays
        // stored, so switching it back on restores it.
        val finalWithModulos = updated.copy(modulosVisiveis = calculateFallbackModulos(updated))
        persistPermissions(finalWithModulos)
    }

    /**
     * Atualiza as permissões com base no retorno detalhado de permissões da API.
     */
    fun updateFromPermissionsResponse(response: PermissionsResponse) {
        // current is threaded through four stages in order; each stage reads the result of the
        // previous one before the single persist at the end.
        var current = _permissions.value

        // 1. Role e Módulos Permitidos
        val roleStr = response.role?.lowercase()
        // Lowercasing makes module and role matching case-insensitive, e.g. "Tecnico" matches
        // "tecnico".
        val rawModulos = response.modulos_permitidos?.map { it.lowercase() }
        val rawPermissions = response.permissions

        // A non-empty module list takes precedence over the role string. The role becomes CUSTOM
        // and each flag is set exactly from the list, so absent modules turn false. Example:
        // ["TECNICO", "Fotos"] enables minhas_os and imagem_os only.
        if (!rawModulos.isNullOrEmpty()) {
            val hasMinhasOs = rawModulos.contains("minhas_os") || rawModulos.contains("tecnico")
            val hasEntregador = rawModulos.contains("entregador_os") || rawModulos.contains("motorista")
            val hasImagem = rawModulos.contains("imagem_os") || rawModulos.contains("fotos")
            val hasCleidia = rawModulos.contains("cleidia") || rawModulos.contains("ia")
            val hasOsConcluidas = rawModulos.contains("os_concluidas") || rawModulos.contains("historico")

            current = current.copy(
                role = TechnicianRole.CUSTOM,
                canAccessMinhasOs = hasMinhasOs,
                canAccessEntregadorOs = hasEntregador,
                canAccessImagemOs = hasImagem,
                canAccessCleidia = hasCleidia,
                canAccessOsConcluidas = hasOsConcluidas
            )
        } else if (!roleStr.isNullOrBlank()) {
            // Any unrecognised string maps to COMPLETO. Only the role is replaced here; the five
            // flags keep their prior values rather than taking the preset used in
            // setTechnicianRole.
            val mappedRole = when (roleStr) {
                "motorista", "entregador" -> TechnicianRole.MOTORISTA
                "tecnico", "campo" -> TechnicianRole.TECNICO_CAMPO
                "imagem_os", "fotos" -> TechnicianRole.SOMENTE_IMAGEM_OS
                else -> TechnicianRole.COMPLETO
            }
            current = current.copy(role = mappedRole)
        }

        // 2. Permissions Map
        if (rawPermissions != null) {
            // Map entries override stage 1 per key. Only a missing key falls through the elvis, so
            // an explicit false disables the module.
            val hasMinhasOsOnly = rawPermissions["minhas_os"] ?: current.canAccessMinhasOs
            // The "entregador_os" entry is checked before the "motorista" alias, so it wins when
            // both are present.
            val hasEntregadorOnly = rawPermissions["entregador_os"] ?: rawPermissions["motorista"] ?: current.canAccessEntregadorOs
            val hasImagemOnly = rawPermissions["imagem_os"] ?: current.canAccessImagemOs
            val hasCleidiaOnly = rawPermissions["cleidia"] ?: current.canAccessCleidia
            val hasOsConcluidasOnly = rawPermissions["os_concluidas"] ?: current.canAccessOsConcluidas

            current = current.copy(
                canAccessMinhasOs = hasMinhasOsOnly,
                canAccessEntregadorOs = hasEntregadorOnly,
                canAccessImagemOs = hasImagemOnly,
                canAccessCleidia = hasCleidiaOnly,
                canAccessOsConcluidas = hasOsConcluidasOnly
            )
        }

        // 3. Regras Globais
        val rawGlobals = response.regras_globais
        if (rawGlobals != null) {
            // The "_enabled" key is preferred over the bare key, e.g. {"cleidia": false,
            // "cleidia_enabled": true} resolves to true. Keys are matched as given, without
            // lowercasing.
            val globalMinhasOs = rawGlobals["minhas_os_enabled"] ?: rawGlobals["minhas_os"] ?: current.globalMinhasOsEnabled
            val globalEntregadorOs = rawGlobals["entregador_os_enabled"] ?: rawGlobals["entregador_os"] ?: current.globalEntregadorOsEnabled
            val globalImagemOs = rawGlobals["imagem_os_enabled"] ?: rawGlobals["imagem_os"] ?: current.globalImagemOsEnabled
            val globalCleidia = rawGlobals["cleidia_enabled"] ?: rawGlobals["cleidia"] ?: current.globalCleidiaEnabled
            val globalOsConcluidas = rawGlobals["os_concluidas_enabled"] ?: rawGlobals["os_concluidas"] ?: current.globalOsConcluidasEnabled

            current = current.copy(
                globalMinhasOsEnabled = globalMinhasOs,
                globalEntregadorOsEnabled = globalEntregadorOs,
                globalImagemOsEnabled = globalImagemOs,
                globalCleidiaEnabled = globalCleidia,
                globalOsConcluidasEnabled = globalOsConcluidas
            )
        }

        // 4. Módulos Visíveis Explícitos do Backend
        val remoteVisiveis = response.modulos_visiveis
        // A non-null backend list is used verbatim, even when empty. It is not lowercased or
        // filtered by the flags, so it may name modules whose flags are false. Only a null list
        // falls back to the derived one.
        val finalVisiveis = remoteVisiveis ?: calculateFallbackModulos(current)
        current = current.copy(modulosVisiveis = finalVisiveis)

        // Writes and emits the combined result in one step, so collectors never see a partially
        // applied response.
        persistPermissions(current)
    }

    /**
     * Follows the same stage order as updateFromPermissionsResponse, with an extra stage for
     * globally disabled tools. A null user skips the role, module and permission-map stages
     * entirely.
     */
    fun updateFromGestaoApi(
        user: UserDto?,
        regrasGlobais: Map<String, Boolean>? = null,
        ferramentasDesativadasGlobal: List<String>? = null,
        modulosVisiveis: List<String>? = null
    ) {
        var current = _permissions.value

        // 1. Role e Módulos Permitidos do Usuário
        if (user != null) {
            val roleStr = user.role?.lowercase()
            val rawModulos = user.modulos_permitidos?.map { it.lowercase() }
            val rawPermissions = user.permissions

            if (!rawModulos.isNullOrEmpty()) {
                val hasMinhasOs = rawModulos.contains("minhas_os") || rawModulos.contains("tecnico")
                val hasEntregador = rawModulos.contains("entregador_os") || rawModulos.contains("motorista")
                val hasImagem = rawModulos.contains("imagem_os") || rawModulos.contains("fotos")
                val hasCleidia = rawModulos.contains("cleidia") || rawModulos.contains("ia")
                val hasOsConcluidas = rawModulos.contains("os_concluidas") || rawModulos.contains("historico")

                current = current.copy(
                    role = TechnicianRole.CUSTOM,
                    canAccessMinhasOs = hasMinhasOs,
                    canAccessEntregadorOs = hasEntregador,
                    canAccessImagemOs = hasImagem,
                    canAccessCleidia = hasCleidia,
                    canAccessOsConcluidas = hasOsConcluidas
                )
            } else if (!roleStr.isNullOrBlank()) {
                // Same role-string mapping as updateFromPermissionsResponse.
                val mappedRole = when (roleStr) {
                    "motorista", "entregador" -> TechnicianRole.MOTORISTA
                    "tecnico", "campo" -> TechnicianRole.TECNICO_CAMPO
                    "imagem_os", "fotos" -> TechnicianRole.SOMENTE_IMAGEM_OS
                    else -> TechnicianRole.COMPLETO
                }
                // Unlike updateFromPermissionsResponse, the role preset is applied to the flags
                // here. COMPLETO falls into the else branch and only sets the role, so flags that
                // were false stay false.
                current = when (mappedRole) {
                    TechnicianRole.TECNICO_CAMPO -> current.copy(
                        role = mappedRole,
                        canAccessMinhasOs = true,
                        canAccessEntregadorOs = false,
                        canAccessImagemOs = true,
                        canAccessCleidia = true,
                        canAccessOsConcluidas = true
                    )
                    TechnicianRole.MOTORISTA -> current.copy(
                        role = mappedRole,
                        canAccessMinhasOs = false,
                        canAccessEntregadorOs = true,
                        canAccessImagemOs = true,
                        canAccessCleidia = false,
                        canAccessOsConcluidas = true
                    )
                    TechnicianRole.SOMENTE_IMAGEM_OS -> current.copy(
                        role = mappedRole,
                        canAccessMinhasOs = false,
                        canAccessEntregadorOs = false,
                        canAccessImagemOs = true,
                        canAccessCleidia = false,
                        canAccessOsConcluidas = false
                    )
                    else -> current.copy(role = mappedRole)
                }
            }

            // Still inside the user block. The map overrides flags only for keys it contains,
            // after the role or module stage has run.
            if (rawPermissions != null) {
                val hasMinhasOsOnly = rawPermissions["minhas_os"] ?: current.canAccessMinhasOs
                val hasEntregadorOnly = rawPermissions["entregador_os"] ?: rawPermissions["motorista"] ?: current.canAccessEntregadorOs
                val hasImagemOnly = rawPermissions["imagem_os"] ?: current.canAccessImagemOs
                val hasCleidiaOnly = rawPermissions["cleidia"] ?: current.canAccessCleidia
                val hasOsConcluidasOnly = rawPermissions["os_concluidas"] ?: current.canAccessOsConcluidas

                current = current.copy(
                    canAccessMinhasOs = hasMinhasOsOnly,
                    canAccessEntregadorOs = hasEntregadorOnly,
                    canAccessImagemOs = hasImagemOnly,
                    canAccessCleidia = hasCleidiaOnly,
                    canAccessOsConcluidas = hasOsConcluidasOnly
                )
            }
        }

        // 2. Regras Globais
        if (regrasGlobais != null) {
            // The "_enabled" key wins over the bare key, and a key missing from both keeps the
            // current switch.
            val globalMinhasOs = regrasGlobais["minhas_os_enabled"] ?: regrasGlobais["minhas_os"] ?: current.globalMinhasOsEnabled
            val globalEntregadorOs = regrasGlobais["entregador_os_enabled"] ?: regrasGlobais["entregador_os"] ?: current.globalEntregadorOsEnabled
            val globalImagemOs = regrasGlobais["imagem_os_enabled"] ?: regrasGlobais["imagem_os"] ?: current.globalImagemOsEnabled
            val globalCleidia = regrasGlobais["cleidia_enabled"] ?: regrasGlobais["cleidia"] ?: current.globalCleidiaEnabled
            val globalOsConcluidas = regrasGlobais["os_concluidas_enabled"] ?: regrasGlobais["os_concluidas"] ?: current.globalOsConcluidasEnabled

            current = current.copy(
                globalMinhasOsEnabled = globalMinhasOs,
                globalEntregadorOsEnabled = globalEntregadorOs,
                globalImagemOsEnabled = globalImagemOs,
                globalCleidiaEnabled = globalCleidia,
                globalOsConcluidasEnabled = globalOsConcluidas
            )
        }

        // 3. Ferramentas Desativadas Globalmente
        if (!ferramentasDesativadasGlobal.isNullOrEmpty()) {
            // Runs after regrasGlobais, so it wins. Example: regrasGlobais {"imagem_os": true}
            // with disabled ["IMAGEM_OS"] leaves imagem_os off. Listing a tool here only forces
            // false; omitting a tool never re-enables it.
            val disabledLower = ferramentasDesativadasGlobal.map { it.lowercase() }
            current = current.copy(
                globalMinhasOsEnabled = if (disabledLower.contains("minhas_os")) false else current.globalMinhasOsEnabled,
                globalEntregadorOsEnabled = if (disabledLower.contains("entregador_os") || disabledLower.contains("motorista")) false else current.globalEntregadorOsEnabled,
                globalImagemOsEnabled = if (disabledLower.contains("imagem_os")) false else current.globalImagemOsEnabled,
                globalCleidiaEnabled = if (disabledLower.contains("cleidia")) false else current.globalCleidiaEnabled,
                globalOsConcluidasEnabled = if (disabledLower.contains("os_concluidas")) false else current.globalOsConcluidasEnabled
            )
        }

        // 4. Módulos Visíveis Calculados
        val finalVisiveis = modulosVisiveis ?: calculateFallbackModulos(current)
        // As in updateFromPermissionsResponse, a non-null modulosVisiveis argument replaces the
        // derived list verbatim.
        current = current.copy(modulosVisiveis = finalVisiveis)

        persistPermissions(current)
    }

    /**
     * Writes all twelve fields in one editor transaction, then publishes the snapshot. This is the
     * only path that changes _permissions.
     */
    private fun persistPermissions(perms: GestaoPermissions) {
        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // a later loadInitialPermissions in the same process reads these values.
        prefs.edit()
            .putString(KEY_MODULOS_VISIVEIS, perms.modulosVisiveis.joinToString(","))
            .putBoolean(KEY_CAN_MINHAS_OS, perms.canAccessMinhasOs)
            .putBoolean(KEY_CAN_ENTREGADOR_OS, perms.canAccessEntregadorOs)
            .putBoolean(KEY_CAN_IMAGEM_OS, perms.canAccessImagemOs)
            .putBoolean(KEY_CAN_CLEIDIA, perms.canAccessCleidia)
            .putBoolean(KEY_CAN_OS_CONCLUIDAS, perms.canAccessOsConcluidas)
            .putString(KEY_ROLE, perms.role.id)
            .putBoolean(KEY_GLOBAL_MINHAS_OS, perms.globalMinhasOsEnabled)
            .putBoolean(KEY_GLOBAL_ENTREGADOR_OS, perms.globalEntregadorOsEnabled)
            .putBoolean(KEY_GLOBAL_IMAGEM_OS, perms.globalImagemOsEnabled)
            .putBoolean(KEY_GLOBAL_CLEIDIA, perms.globalCleidiaEnabled)
            .putBoolean(KEY_GLOBAL_OS_CONCLUIDAS, perms.globalOsConcluidasEnabled)
            .apply()

        // Emission happens after the write is queued; collectors receive the exact object that was
        // stored.
        _permissions.value = perms
    }
}
