package com.example

/**
 * Declaration order fixes each entry's ordinal and the order of entries.
 */
enum class AppNavigationItem { MINHAS_OS, ENTREGADOR_OS, IMAGEM_OS, CLEIDIA, OS_CONCLUIDAS, CONFIGURACOES }
