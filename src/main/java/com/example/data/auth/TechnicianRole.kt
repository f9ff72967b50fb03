package com.example.data.auth

/**
 * Perfil do técnico. O [id] é o valor gravado em perm_technician_role.
 */
enum class TechnicianRole(val id: String) {
    COMPLETO("completo"),
    TECNICO_CAMPO("tecnico_campo"),
    MOTORISTA("motorista"),
    SOMENTE_IMAGEM_OS("somente_imagem_os"),
    CUSTOM("custom")
}
