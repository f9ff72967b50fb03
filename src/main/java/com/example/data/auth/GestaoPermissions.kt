/*
 * Holds a technician's module permissions: a list of visible module keys, per-module access flags,
 * a role and global enable switches, with every default granting full access.
 */
package com.example.data.auth

data class GestaoPermissions(
    // Módulos visíveis e acesso por módulo
    val modulosVisiveis: List<String> = listOf("minhas_os", "entregador_os", "imagem_os", "cleidia", "os_concluidas"),
    val canAccessMinhasOs: Boolean = true,
    val canAccessEntregadorOs: Boolean = true,
    val canAccessImagemOs: Boolean = true,
    val canAccessCleidia: Boolean = true,
    val canAccessOsConcluidas: Boolean = true,
    
    // Nível de permissão do técnico
    val role: TechnicianRole = TechnicianRole.COMPLETO,

    // Módulos habilitados globalmente
    val globalMinhasOsEnabled: Boolean = true,
    val globalEntregadorOsEnabled: Boolean = true,
    val globalImagemOsEnabled: Boolean = true,
    val globalCleidiaEnabled: Boolean = true,
    val globalOsConcluidasEnabled: Boolean = true
) {
    /**
     * False when modulosVisiveis is empty, whatever the Boolean flags say.
     */
    val hasAnyModuleVisible: Boolean
        get() = modulosVisiveis.isNotEmpty()

    /**
     * Each is...Visible getter checks only modulosVisiveis by exact, case-sensitive key, so a typo
     * in a key hides that module; the canAccess and global flags are not consulted here.
     */
    val isMinhasOsVisible: Boolean
        get() = "minhas_os" in modulosVisiveis

    val isEntregadorOsVisible: Boolean
        get() = "entregador_os" in modulosVisiveis

    val isImagemOsVisible: Boolean
        get() = "imagem_os" in modulosVisiveis

    val isCleidiaVisible: Boolean
        get() = "cleidia" in modulosVisiveis

    val isOsConcluidasVisible: Boolean
        get() = "os_concluidas" in modulosVisiveis
}
