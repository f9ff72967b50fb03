package com.example.data.auth

/**
 * Estado da sessão Gestão: sem sessão, autenticado, aparelho aguardando liberação ou bloqueado.
 */
enum class AuthState {
    UNAUTHENTICATED,
    AUTHENTICATED,
    DEVICE_PENDING,
    DEVICE_BLOCKED
}
